/*
 * Carries one article record. It has @DBField-annotated scalars for the title, three dates,
 * engagement counters, status, evaluation, renew and an originalId string. It also has @Relation
 * references to the creating ClientUser, an auditor ClientUser and a List of Product. Each
 * instance field has a getter and setter that only store or return the value, with no validation,
 * defaulting or derived state, so each counter is whatever the caller last set. The three Date
 * fields and the product list are held by reference and shared with whoever passes them in or
 * reads them out.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;
import com.pelbelia.dao.Relation;
import com.pelbelia.dao.RelationType;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.Product;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class BaseArticle implements Serializable
{

	static final long serialVersionUID = 1L;
	public static final String TABLENAME = "Article";
	@DBField(fieldName = "_id", maxLength = 36)
	private String articleId;
	@DBField(fieldName = "article_title", maxLength = 120)
	private String articleTitle;
	@DBField(fieldName = "create_date")
	private Date createDate;
	@DBField(fieldName = "approve_date")
	private Date approveDate;
	@DBField(fieldName = "modify_date")
	private Date modifyDate;
	/**
	 * The counters are boxed Integer and start as null, not zero, so code that increments one must
	 * handle null first; for example, a null browseCount plus one throws NullPointerException on
	 * unboxing.
	 */
	@DBField(fieldName = "browse_count", maxLength = 20)
	private Integer browseCount;
	@DBField(fieldName = "favorite_count", maxLength = 20)
	private Integer favoriteCount;
	@DBField(fieldName = "praise_count", maxLength = 20)
	private Integer praiseCount;
	@DBField(fieldName = "comment_count", maxLength = 20)
	private Integer commentCount;
	@DBField(fieldName = "audio_count", maxLength = 20)
	private Integer audioCount;
	@DBField(fieldName = "status")
	private Integer status;
	@DBField(fieldName = "evaluation")
	private Integer evaluation;
	@DBField(fieldName = "renew")
	private Integer renew;

	/**
	 * Here createBy holds a ClientUser object under the key create_by, whereas BaseAppVersion's
	 * createBy is a plain String.
	 */
	@Relation(target = "ClientUser", type = RelationType.REFERENCE, multi = false, fieldName = "create_by")
	private ClientUser createBy;
	/**
	 * originalId is kept as a plain string bounded to 36 by its annotation, rather than as an
	 * object reference like createBy and auditor.
	 */
	@DBField(fieldName = "original_id", maxLength=36)
	private String originalId;
	@Relation(target = "ClientUser", type = RelationType.REFERENCE, multi = false, fieldName = "auditor")
	private ClientUser auditor;
	
	/**
	 * multi = true pairs with the List type here, while the single-object relations above use
	 * multi = false.
	 */
	@Relation(target = "Product", type = RelationType.REFERENCE, multi = true, fieldName = "article_products")
	private List<Product> articleProducts;

	public String getArticleId()
	{
		return articleId;
	}

	public void setArticleId(String articleId)
	{
		this.articleId = articleId;
	}

	public String getArticleTitle()
	{
		return articleTitle;
	}

	public void setArticleTitle(String articleTitle)
	{
		this.articleTitle = articleTitle;
	}

	

	public Date getCreateDate()
	{
		return createDate;
	}

	public void setCreateDate(Date createDate)
	{
		this.createDate = createDate;
	}

	public Date getApproveDate()
	{
		return approveDate;
	}

	public void setApproveDate(Date approveDate)
	{
		this.approveDate = approveDate;
	}

	public Date getModifyDate()
	{
		return modifyDate;
	}

	public void setModifyDate(Date modifyDate)
	{
		this.modifyDate = modifyDate;
	}

	public Integer getBrowseCount()
	{
		return browseCount;
	}

	public void setBrowseCount(Integer browseCount)
	{
		this.browseCount = browseCount;
	}

	public Integer getFavoriteCount()
	{
		return favoriteCount;
	}

	public void setFavoriteCount(Integer favoriteCount)
	{
		this.favoriteCount = favoriteCount;
	}

	public Integer getPraiseCount()
	{
		return praiseCount;
	}

	public void setPraiseCount(Integer praiseCount)
	{
		this.praiseCount = praiseCount;
	}

	public Integer getCommentCount()
	{
		return commentCount;
	}

	public void setCommentCount(Integer commentCount)
	{
		this.commentCount = commentCount;
	}

	public Integer getAudioCount()
	{
		return audioCount;
	}

	public void setAudioCount(Integer audioCount)
	{
		this.audioCount = audioCount;
	}

	public Integer getStatus()
	{
		return status;
	}

	public void setStatus(Integer status)
	{
		this.status = status;
	}

	public Integer getEvaluation()
	{
		return evaluation;
	}

	public void setEvaluation(Integer evaluation)
	{
		this.evaluation = evaluation;
	}

	public Integer getRenew()
	{
		return renew;
	}

	public void setRenew(Integer renew)
	{
		this.renew = renew;
	}

	public String getOriginalId()
	{
		return originalId;
	}

	public void setOriginalId(String originalId)
	{
		this.originalId = originalId;
	}

	public ClientUser getCreateBy()
	{
		return createBy;
	}

	public void setCreateBy(ClientUser createBy)
	{
		this.createBy = createBy;
	}

	public ClientUser getAuditor()
	{
		return auditor;
	}

	public void setAuditor(ClientUser auditor)
	{
		this.auditor = auditor;
	}

	/**
	 * Returns the stored list itself, so changes made through it affect this article.
	 */
	public List<Product> getArticleProducts()
	{
		return articleProducts;
	}

	public void setArticleProducts(List<Product> articleProducts)
	{
		this.articleProducts = articleProducts;
	}
	
	

}

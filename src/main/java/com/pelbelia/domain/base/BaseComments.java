/*
 * Represents one comment. Its id, text contents (bounded to 500), integer status and date are
 * @DBField values. The author and the commented Product are single @Relation references to
 * ClientUser and Product. Accessors store and return values unchanged, so linking a comment to its
 * author and product is entirely the caller's job.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;
import com.pelbelia.dao.Relation;
import com.pelbelia.dao.RelationType;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.Product;

import java.io.Serializable;
import java.util.Date;

public class BaseComments implements Serializable
{

	static final long serialVersionUID = 1L;
	public static final String TABLENAME = "Comments";

	@DBField(fieldName = "_id", maxLength = 36)
	private String commentsId;
	@DBField(fieldName = "contents", maxLength = 500)
	private String contents;
	/**
	 * The annotation gives status a maxValue and minValue of 8, while the setter accepts any
	 * Integer, null included.
	 */
	@DBField(fieldName = "status", maxValue = 8, minValue = 8)
	private Integer status;
	@DBField(fieldName = "comment_date")
	private Date commentDate;

	@Relation(target = "ClientUser", type = RelationType.REFERENCE, multi = false, fieldName = "comment_by")
	private ClientUser commentBy;
	/**
	 * Only a Product can be the target here, unlike Favorites and Praised, which store a target id
	 * string plus a type code.
	 */
	@Relation(target = "Product", type = RelationType.REFERENCE, multi = false, fieldName = "comment_prod")
	private Product commentProd;

	public String getCommentsId()
	{
		return commentsId;
	}

	public void setCommentsId(String commentsId)
	{
		this.commentsId = commentsId;
	}

	public String getContents()
	{
		return contents;
	}

	public void setContents(String contents)
	{
		this.contents = contents;
	}

	public Integer getStatus()
	{
		return status;
	}

	public void setStatus(Integer status)
	{
		this.status = status;
	}

	public Date getCommentDate()
	{
		return commentDate;
	}

	public void setCommentDate(Date commentDate)
	{
		this.commentDate = commentDate;
	}

	public ClientUser getCommentBy()
	{
		return commentBy;
	}

	public void setCommentBy(ClientUser commentBy)
	{
		this.commentBy = commentBy;
	}

	public Product getCommentProd()
	{
		return commentProd;
	}

	public void setCommentProd(Product commentProd)
	{
		this.commentProd = commentProd;
	}

}

/*
 * A serializable product record whose name, description, site, date, status and counters are
 * DBField columns. It also holds relations: the photo, the audio and the tag list are marked
 * COMPOSITION, and the catalog, added brands, creator and article are marked REFERENCE. Each
 * accessor only reads or assigns its field, so unset relations and counters come back null.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;
import com.pelbelia.dao.Relation;
import com.pelbelia.dao.RelationType;
import com.pelbelia.domain.Article;
import com.pelbelia.domain.AudioFile;
import com.pelbelia.domain.Brand;
import com.pelbelia.domain.Catalog;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.ImageFile;
import com.pelbelia.domain.Tag;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Persisted to the Product table: one photo of an article with its tags and optional audio.
 */
public class BaseProduct implements Serializable {

	/**
	 * Fixes the Java serialization version; changing it stops products serialized under the old
	 * value from being read back.
	 */
	static final long serialVersionUID = 1L;
	public static final String TABLENAME = "Product";

	/**
	 * The product id goes to the _id column, which is limited to 36 characters.
	 */
	@DBField(fieldName = "_id", maxLength = 36)
	private String productId;
	@DBField(fieldName = "product_name")
	private String productName;
	@DBField(fieldName = "product_description")
	private String productDescription;
	@DBField(fieldName = "product_site")
	private String productSite;
	@DBField(fieldName = "create_date")
	private Date createDate;
	@DBField(fieldName = "status")
	private Integer status;
	/**
	 * Both counts are Integer, so they read back null rather than 0 until set. A caller that adds
	 * 1 to a praise count must start from 0 when the count is null.
	 */
	@DBField(fieldName = "praise_count")
	private Integer praiseCount;
	@DBField(fieldName = "comment_count")
	private Integer commentCount;
	/**
	 * The photo and audio are single COMPOSITION relations and the tags a multi-valued COMPOSITION
	 * list, whereas every relation after productTags is a REFERENCE.
	 */
	@Relation(fieldName = "product_photoe", target = "ImageFile", multi = false, type = RelationType.COMPOSITION)
	private ImageFile productPhotoe;
	@Relation(fieldName = "product_audio", target = "AudioFile", multi = false, type = RelationType.COMPOSITION)
	private AudioFile productAudio;
	@Relation(fieldName = "product_tags", target = "Tag", multi = true, type = RelationType.COMPOSITION)
	private List<Tag> productTags;
	@Relation(fieldName = "product_catalog", target = "Catalog", multi = false, type = RelationType.REFERENCE)
	private Catalog productCatalog;
	/**
	 * Brands created while tagging this product.
	 */
	@Relation(fieldName = "added_brands", target = "Brand", multi = true, type = RelationType.REFERENCE)
	private List<Brand> addedBrands;
	/**
	 * Here create_by is a ClientUser relation, whereas BaseBrand stores create_by as a plain id
	 * string.
	 */
	@Relation(fieldName = "create_by", target = "ClientUser", multi = false, type = RelationType.REFERENCE)
	private ClientUser createBy;
	/**
	 * A single REFERENCE to the owning Article; it stays null until set.
	 */
	@Relation(fieldName = "product_article", target = "Article", multi = false, type = RelationType.REFERENCE)
	private Article productArticle;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public String getProductSite() {
		return productSite;
	}

	public void setProductSite(String productSite) {
		this.productSite = productSite;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(Integer praiseCount) {
		this.praiseCount = praiseCount;
	}

	public Integer getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}

	public ImageFile getProductPhotoe() {
		return productPhotoe;
	}

	public void setProductPhotoe(ImageFile productPhotoe) {
		this.productPhotoe = productPhotoe;
	}

	public AudioFile getProductAudio() {
		return productAudio;
	}

	public void setProductAudio(AudioFile productAudio) {
		this.productAudio = productAudio;
	}

	/**
	 * Returns the tag list object itself, or null when none was set; edits made through it change
	 * this product's tags.
	 */
	public List<Tag> getProductTags() {
		return productTags;
	}

	public void setProductTags(List<Tag> productTags) {
		this.productTags = productTags;
	}

	public Catalog getProductCatalog() {
		return productCatalog;
	}

	public void setProductCatalog(Catalog productCatalog) {
		this.productCatalog = productCatalog;
	}

	/**
	 * The same list object that was set, or null; adding a brand to it changes this product's
	 * addedBrands directly.
	 */
	public List<Brand> getAddedBrands() {
		return addedBrands;
	}

	public void setAddedBrands(List<Brand> addedBrands) {
		this.addedBrands = addedBrands;
	}

	public ClientUser getCreateBy() {
		return createBy;
	}

	public void setCreateBy(ClientUser createBy) {
		this.createBy = createBy;
	}

	public Article getProductArticle() {
		return productArticle;
	}

	public void setProductArticle(Article productArticle) {
		this.productArticle = productArticle;
	}
}

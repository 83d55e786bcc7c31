/*
 * A serializable brand record whose plain fields are bound by DBField to named columns. It also
 * holds one logo ImageFile marked COMPOSITION and a list of Product entries marked REFERENCE. Each
 * getter and setter only passes its field through, with no checks or copies, so an unset field
 * reads back as null.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;
import com.pelbelia.dao.Relation;
import com.pelbelia.dao.RelationType;
import com.pelbelia.domain.ImageFile;
import com.pelbelia.domain.Product;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Persisted to the Brand table.
 */
public class BaseBrand implements Serializable {

	/**
	 * Fixes the Java serialization version; changing it stops instances serialized under the old
	 * value from being read back.
	 */
	static final long serialVersionUID = 1L;
	public static final String TABLENAME = "Brand";

	/**
	 * The id goes to the _id column, which is limited to 36 characters.
	 */
	@DBField(fieldName = "_id", maxLength = 36)
	private String brandId;
	@DBField(fieldName = "brand_name")
	private String brandName;
	@DBField(fieldName = "brand_desc")
	private String brandDesc;
	@DBField(fieldName = "create_date")
	private Date createDate;
	/**
	 * Id of the creating user, not a relation.
	 */
	@DBField(fieldName = "create_by")
	private String createBy;
	/**
	 * 2 marks a brand created by a user.
	 */
	@DBField(fieldName = "status")
	private Integer status;
	/**
	 * A single-valued relation (multi = false) marked COMPOSITION, unlike recentProds below, which
	 * is a multi-valued REFERENCE.
	 */
	@Relation(fieldName = "brand_logo", target = "ImageFile", multi = false, type = RelationType.COMPOSITION)
	private ImageFile brandLogo;
	@Relation(fieldName = "recent_prods", target = "Product", multi = true, type = RelationType.REFERENCE)
	private List<Product> recentProds;

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandDesc() {
		return brandDesc;
	}

	public void setBrandDesc(String brandDesc) {
		this.brandDesc = brandDesc;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	/**
	 * Status is an Integer, so it is null until set, and unboxing it to compare with 2 throws
	 * NullPointerException in that case.
	 */
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public ImageFile getBrandLogo() {
		return brandLogo;
	}

	public void setBrandLogo(ImageFile brandLogo) {
		this.brandLogo = brandLogo;
	}

	/**
	 * Returns the list object itself, so a caller that edits it changes this brand's list.
	 */
	public List<Product> getRecentProds() {
		return recentProds;
	}

	public void setRecentProds(List<Product> recentProds) {
		this.recentProds = recentProds;
	}
}

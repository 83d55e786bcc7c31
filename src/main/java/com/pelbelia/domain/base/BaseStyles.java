/*
 * Serializable bean for one Styles record: name, alias, description, creation Date, creator, an
 * attention count, an Integer status, a logo image and a list of recent users. The String fields
 * carry increasing maxLength limits (50, 200, 1000) on their @DBField annotations. styleLogo is a
 * single COMPOSITION ImageFile. recentUsers is a multi-valued REFERENCE list of ClientUser. The
 * accessors store and return values unchanged.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;
import com.pelbelia.dao.Relation;
import com.pelbelia.dao.RelationType;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.ImageFile;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class BaseStyles implements Serializable{

	static final long serialVersionUID = 1L;
	public static final String TABLENAME ="Styles";
	
	@DBField(fieldName="_id",maxLength=36)
	private String styleId;
	@DBField(fieldName="style_name",maxLength=50)
	private String styleName;
    @DBField(fieldName="style_alias",maxLength=200)
    private String styleAlias;
    @DBField(fieldName="style_desc",maxLength=1000)
	private String styleDesc;
    @DBField(fieldName="create_date")
	private Date  createDate;
    /**
     * createBy is a plain String with no maxLength, not a ClientUser relation, so it holds
     * whatever value the caller sets.
     */
    @DBField(fieldName="create_by")
	private String createBy; 
    @DBField(fieldName="attention_num",minValue=500000,maxValue=500000)
	private Integer attentionNum;
    @DBField(fieldName="status")
    private Integer status;
    @Relation(fieldName="style_logo",multi=false,target="ImageFile",type=RelationType.COMPOSITION)
	private ImageFile styleLogo;
    /**
     * multi=true makes this the one list-valued relation in the class; target still names the
     * element type, ClientUser.
     */
    @Relation(fieldName="recent_users",multi=true,target="ClientUser",type=RelationType.REFERENCE)
    private List<ClientUser>  recentUsers; 
    
    public String getStyleId() {
		return styleId;
	}

	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}

	public String getStyleName() {
		return styleName;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	public String getStyleAlias() {
		return styleAlias;
	}

	public void setStyleAlias(String styleAlias) {
		this.styleAlias = styleAlias;
	}

	public String getStyleDesc() {
		return styleDesc;
	}

	public void setStyleDesc(String styleDesc) {
		this.styleDesc = styleDesc;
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

	public Integer getAttentionNum() {
		return attentionNum;
	}

	public void setAttentionNum(Integer attentionNum) {
		this.attentionNum = attentionNum;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public ImageFile getStyleLogo() {
		return styleLogo;
	}

	public void setStyleLogo(ImageFile styleLogo) {
		this.styleLogo = styleLogo;
	}

	/**
	 * Returns the held list itself, not a copy, so changes a caller makes to it show up in this
	 * bean.
	 */
	public List<ClientUser> getRecentUsers() {
		return recentUsers;
	}

	/**
	 * Stores the caller's list as given, and null is accepted; later changes to that list also
	 * change this bean.
	 */
	public void setRecentUsers(List<ClientUser> recentUsers) {
		this.recentUsers = recentUsers;
	}
 

	
	
}

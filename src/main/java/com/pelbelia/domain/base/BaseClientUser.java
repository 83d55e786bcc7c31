/*
 * A serializable user record whose profile, login and counter fields are bound by DBField to named
 * columns. It also holds relations to one face ImageFile and to lists of Article, Styles,
 * ClientUser, ShareCred and Device entries. The ImageFile, ShareCred and Device relations are
 * marked COMPOSITION and the rest REFERENCE. Every accessor only reads or assigns its field, with
 * no checks, conversion or copying.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;
import com.pelbelia.dao.Relation;
import com.pelbelia.dao.RelationType;
import com.pelbelia.domain.Article;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.Device;
import com.pelbelia.domain.ImageFile;
import com.pelbelia.domain.ShareCred;
import com.pelbelia.domain.Styles;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Persisted to the ClientUser table. The local row with status 3 is the logged-in user.
 */
public class BaseClientUser implements Serializable {

	/**
	 * Fixes the Java serialization version; changing it stops user objects serialized under the
	 * old value from being read back.
	 */
	static final long serialVersionUID = 1L;
	public static final String TABLENAME = "ClientUser";

	/**
	 * The user id goes to the _id column, which is limited to 36 characters.
	 */
	@DBField(fieldName = "_id", maxLength = 36)
	private String userID;
	@DBField(fieldName = "user_name")
	private String userName;
	/**
	 * Bound to the password column as given; neither accessor transforms the value.
	 */
	@DBField(fieldName = "password")
	private String password;
	@Relation(fieldName = "user_face", target = "ImageFile", multi = false, type = RelationType.COMPOSITION)
	private ImageFile userFace;
	/**
	 * Integer rather than int, so gender and the other numeric fields read back as null when they
	 * were never set.
	 */
	@DBField(fieldName = "gender")
	private Integer gender;
	@DBField(fieldName = "birth_day")
	private Date birthDay;
	@DBField(fieldName = "contact_number")
	private String contactNumber;
	/**
	 * Phone number for a phone login, the platform's user id for an SNS login.
	 */
	@DBField(fieldName = "open_id")
	private String openID;
	/**
	 * "0" phone, "1" Sina Weibo, "6" QZone, "22" Wechat.
	 */
	@DBField(fieldName = "sns_type")
	private String snsType;
	@DBField(fieldName = "access_token")
	private String accessToken;
	@DBField(fieldName = "user_desc")
	private String userDesc;
	@DBField(fieldName = "verify_type")
	private Integer verifyType;
	@DBField(fieldName = "verify_reason")
	private String verifyReason;
	/**
	 * 3 marks the logged-in user; 1 a password login, 0 an SNS login.
	 */
	@DBField(fieldName = "status")
	private Integer status;
	/**
	 * The counters are Integer, so a user whose counts were never filled in returns null from the
	 * getters, not 0; a caller doing arithmetic must check for null first.
	 */
	@DBField(fieldName = "attention_num")
	private Integer attentionNum;
	@DBField(fieldName = "fans_num")
	private Integer fansNum;
	@DBField(fieldName = "praised_times")
	private Integer praisedTimes;
	@DBField(fieldName = "total_share_num")
	private Integer totalShareNum;
	/**
	 * 1 when the current user follows this user, else 0.
	 */
	@DBField(fieldName = "focused")
	private Integer focused;
	@Relation(fieldName = "share_articles", target = "Article", multi = true, type = RelationType.REFERENCE)
	private List<Article> shareArticles;
	@Relation(fieldName = "attention_styles", target = "Styles", multi = true, type = RelationType.REFERENCE)
	private List<Styles> attentionStyles;
	/**
	 * attentionUsers and fansUsers both target ClientUser, so a user can hold users who hold it in
	 * turn. Java serialization writes such a shared object once and restores the reference instead
	 * of looping.
	 */
	@Relation(fieldName = "attention_users", target = "ClientUser", multi = true, type = RelationType.REFERENCE)
	private List<ClientUser> attentionUsers;
	@Relation(fieldName = "fans_users", target = "ClientUser", multi = true, type = RelationType.REFERENCE)
	private List<ClientUser> fansUsers;
	/**
	 * Marked COMPOSITION like userFace and userDevices, while the article, style and user lists
	 * above are REFERENCE.
	 */
	@Relation(fieldName = "share_creds", target = "ShareCred", multi = true, type = RelationType.COMPOSITION)
	private List<ShareCred> shareCreds;
	@Relation(fieldName = "user_devices", target = "Device", multi = true, type = RelationType.COMPOSITION)
	private List<Device> userDevices;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public ImageFile getUserFace() {
		return userFace;
	}

	public void setUserFace(ImageFile userFace) {
		this.userFace = userFace;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public Date getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(Date birthDay) {
		this.birthDay = birthDay;
	}

	public String getContactNumber() {
		return contactNumber;
	}

	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}

	public String getOpenID() {
		return openID;
	}

	public void setOpenID(String openID) {
		this.openID = openID;
	}

	public String getSnsType() {
		return snsType;
	}

	public void setSnsType(String snsType) {
		this.snsType = snsType;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getUserDesc() {
		return userDesc;
	}

	public void setUserDesc(String userDesc) {
		this.userDesc = userDesc;
	}

	public Integer getVerifyType() {
		return verifyType;
	}

	public void setVerifyType(Integer verifyType) {
		this.verifyType = verifyType;
	}

	public String getVerifyReason() {
		return verifyReason;
	}

	public void setVerifyReason(String verifyReason) {
		this.verifyReason = verifyReason;
	}

	/**
	 * Unboxing a null status throws NullPointerException, so check for null before comparing it
	 * with 3, 1 or 0.
	 */
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getAttentionNum() {
		return attentionNum;
	}

	public void setAttentionNum(Integer attentionNum) {
		this.attentionNum = attentionNum;
	}

	public Integer getFansNum() {
		return fansNum;
	}

	public void setFansNum(Integer fansNum) {
		this.fansNum = fansNum;
	}

	public Integer getPraisedTimes() {
		return praisedTimes;
	}

	public void setPraisedTimes(Integer praisedTimes) {
		this.praisedTimes = praisedTimes;
	}

	public Integer getTotalShareNum() {
		return totalShareNum;
	}

	public void setTotalShareNum(Integer totalShareNum) {
		this.totalShareNum = totalShareNum;
	}

	/**
	 * Null when unset, so test it with Integer.valueOf(1).equals(getFocused()) or a null check
	 * rather than by unboxing.
	 */
	public Integer getFocused() {
		return focused;
	}

	public void setFocused(Integer focused) {
		this.focused = focused;
	}

	/**
	 * Returns the list object itself, which may be null; edits made through it change this user's
	 * list directly.
	 */
	public List<Article> getShareArticles() {
		return shareArticles;
	}

	public void setShareArticles(List<Article> shareArticles) {
		this.shareArticles = shareArticles;
	}

	public List<Styles> getAttentionStyles() {
		return attentionStyles;
	}

	public void setAttentionStyles(List<Styles> attentionStyles) {
		this.attentionStyles = attentionStyles;
	}

	public List<ClientUser> getAttentionUsers() {
		return attentionUsers;
	}

	public void setAttentionUsers(List<ClientUser> attentionUsers) {
		this.attentionUsers = attentionUsers;
	}

	public List<ClientUser> getFansUsers() {
		return fansUsers;
	}

	public void setFansUsers(List<ClientUser> fansUsers) {
		this.fansUsers = fansUsers;
	}

	public List<ShareCred> getShareCreds() {
		return shareCreds;
	}

	public void setShareCreds(List<ShareCred> shareCreds) {
		this.shareCreds = shareCreds;
	}

	public List<Device> getUserDevices() {
		return userDevices;
	}

	public void setUserDevices(List<Device> userDevices) {
		this.userDevices = userDevices;
	}
}

/*
 * Holds one app version record as a plain serializable bean. Each private field carries a @DBField
 * annotation giving its stored key and, for some fields, length or value bounds. A matching getter
 * and setter pair reads or replaces each field with no checks or conversion. The TABLENAME
 * constant names the store for the type. The setters do not enforce the annotated bounds.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;

import java.io.Serializable;
import java.util.Date;

public class BaseAppVersion implements Serializable
{

	/**
	 * Java serialization compares this value with the one in the stream, so changing it makes
	 * previously serialized instances fail to deserialize with InvalidClassException.
	 */
	static final long serialVersionUID = 1L;
	/**
	 * This is a compile-time constant, so classes that use it copy the value in when they compile
	 * and must be recompiled if it changes.
	 */
	public static final String TABLENAME = "AppVersion";
	@DBField(fieldName = "_id", maxLength = 36)
	private String appVersionID;
	@DBField(fieldName = "app_key", maxValue = 8, minValue = 8)
	private String appKey;
	/**
	 * Boxed Integer that starts as null, and unboxing a null into an int throws
	 * NullPointerException.
	 */
	@DBField(fieldName = "version_number")
	private Integer versionNumber;
	@DBField(fieldName = "version_code")
	private String versionCode;
	@DBField(fieldName = "version_name")
	private String versionName;
	@DBField(fieldName = "descriptoin")
	private String descriptoin;
	@DBField(fieldName = "apk_url", maxLength = 2000)
	private String apkUrl;
	@DBField(fieldName = "file_size", maxLength = 2000)
	private Integer fileSize;
	@DBField(fieldName = "create_date")
	private Date createDate;
	@DBField(fieldName = "create_by")
	private String createBy;

	public String getAppVersionID()
	{
		return appVersionID;
	}

	public void setAppVersionID(String appVersionID)
	{
		this.appVersionID = appVersionID;
	}

	public String getAppKey()
	{
		return appKey;
	}

	public void setAppKey(String appKey)
	{
		this.appKey = appKey;
	}

	public Integer getVersionNumber()
	{
		return versionNumber;
	}

	public void setVersionNumber(Integer versionNumber)
	{
		this.versionNumber = versionNumber;
	}

	public String getVersionCode()
	{
		return versionCode;
	}

	public void setVersionCode(String versionCode)
	{
		this.versionCode = versionCode;
	}

	public String getVersionName()
	{
		return versionName;
	}

	public void setVersionName(String versionName)
	{
		this.versionName = versionName;
	}

	public String getDescriptoin()
	{
		return descriptoin;
	}

	public void setDescriptoin(String descriptoin)
	{
		this.descriptoin = descriptoin;
	}

	public String getApkUrl()
	{
		return apkUrl;
	}

	public void setApkUrl(String apkUrl)
	{
		this.apkUrl = apkUrl;
	}

	public Integer getFileSize()
	{
		return fileSize;
	}

	public void setFileSize(Integer fileSize)
	{
		this.fileSize = fileSize;
	}

	/**
	 * Returns the stored Date object itself, so a caller that mutates it also changes this record.
	 */
	public Date getCreateDate()
	{
		return createDate;
	}

	public void setCreateDate(Date createDate)
	{
		this.createDate = createDate;
	}

	public String getCreateBy()
	{
		return createBy;
	}

	public void setCreateBy(String createBy)
	{
		this.createBy = createBy;
	}

}

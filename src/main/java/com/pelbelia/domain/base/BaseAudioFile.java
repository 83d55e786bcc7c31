/*
 * Describes one audio file record with an id, a type string, a length held as a Double, a URL and
 * an integer status. Each is annotated with its stored key and exposed through a plain getter and
 * setter pair.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;

import java.io.Serializable;

public class BaseAudioFile implements Serializable
{

	static final long serialVersionUID = 1L;
	public static final String TABLENAME = "AudioFile";

	@DBField(fieldName = "_id", maxLength = 36)
	private String audioeFileId;
	@DBField(fieldName = "audio_type", maxLength = 5)
	private String audioType;
	/**
	 * audioLength is a boxed Double that starts as null, so unboxing it to a double without a
	 * check throws NullPointerException.
	 */
	@DBField(fieldName = "audio_length", maxLength = 5)
	private Double audioLength;
	@DBField(fieldName = "audio_url", maxLength = 2000)
	private String audioUrl;
	@DBField(fieldName = "status")
	private Integer status;

	public String getAudioeFileId()
	{
		return audioeFileId;
	}

	public void setAudioeFileId(String audioeFileId)
	{
		this.audioeFileId = audioeFileId;
	}

	public String getAudioType()
	{
		return audioType;
	}

	public void setAudioType(String audioType)
	{
		this.audioType = audioType;
	}

	public Double getAudioLength()
	{
		return audioLength;
	}

	public void setAudioLength(Double audioLength)
	{
		this.audioLength = audioLength;
	}

	public String getAudioUrl()
	{
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl)
	{
		this.audioUrl = audioUrl;
	}

	public Integer getStatus()
	{
		return status;
	}

	public void setStatus(Integer status)
	{
		this.status = status;
	}

}

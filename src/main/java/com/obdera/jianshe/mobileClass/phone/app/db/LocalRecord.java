/*
 * Carries the fields of one study-history record between the database code and its callers; each
 * value is stored and returned exactly as given, with no parsing, trimming or defaulting, so the
 * two time fields stay in whatever text format the writer chose.
 */
package com.obdera.jianshe.mobileClass.phone.app.db;

/**
 * One study-history record (a C_HISTORY row): six string fields with no checks. Every field is null until set.
 */
public class LocalRecord {
	private String videoId;
	private String cwareId;
	private String userId;
	private String cwareUrl;
	private String updateTime;
	private String nextBeginTime;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getCwareId() {
		return cwareId;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCwareUrl() {
		return cwareUrl;
	}

	public void setCwareUrl(String cwareUrl) {
		this.cwareUrl = cwareUrl;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getNextBeginTime() {
		return nextBeginTime;
	}

	public void setNextBeginTime(String nextBeginTime) {
		this.nextBeginTime = nextBeginTime;
	}
}

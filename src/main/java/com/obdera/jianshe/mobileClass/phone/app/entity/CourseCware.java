/*
 * Represents one video of a courseware. It extends the framework's downloadable Cware with
 * chapter, audition, type and download fields plus playback fields. The video id lives in the
 * inherited url field rather than in a field of its own.
 */
package com.obdera.jianshe.mobileClass.phone.app.entity;

import com.obdera.frame.cwarepackage.Cware;

/**
 * 课程中的一个视频（可下载的课件项）
 */
public class CourseCware extends Cware {
	private static final long serialVersionUID = 1L;
	private String chapterId;
	/** "1"：可试听 */
	private String audition;
	/** 3：该知识点不提供视频 */
	private int type;
	/**
	 * Set by DataParser.markDownloads; stays false for videos with no download record.
	 */
	private boolean downloaded;

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	/** 视频 id：即框架课件项的 url（下载队列与下载记录以它为视频的标识） */
	public String getVideoId() {
		// Because this is the inherited url, calling setUrl elsewhere changes the video id too.
		return getUrl();
	}

	public void setVideoId(String videoId) {
		setUrl(videoId);
	}

	public String getAudition() {
		return audition;
	}

	public void setAudition(String audition) {
		this.audition = audition;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	// 播放：所属课件与视频的网络地址
	private String cwareId;
	private String mediaUrl;

	public String getCwareId() {
		return cwareId;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}
}

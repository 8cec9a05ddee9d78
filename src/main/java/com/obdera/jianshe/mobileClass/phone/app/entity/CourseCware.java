package com.obdera.jianshe.mobileClass.phone.app.entity;

import com.obdera.frame.cwarepackage.Cware;

/**
 * 课程中的一个视频（可下载的课件项）
 */
public class CourseCware extends Cware {
	private static final long serialVersionUID = 1L;
	private String chapterId;
	private String videoId;

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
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

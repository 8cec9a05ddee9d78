package com.obdera.jianshe.mobileClass.phone.app.entity;

import com.obdera.frame.cwarepackage.Cware;

/**
 * 课程中的一个视频（可下载的课件项）
 */
public class CourseCware extends Cware {
	private static final long serialVersionUID = 1L;
	private String chapterId;

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	/** 视频 id：即框架课件项的 url（下载队列与下载记录以它为视频的标识） */
	public String getVideoId() {
		return getUrl();
	}

	public void setVideoId(String videoId) {
		setUrl(videoId);
	}
}

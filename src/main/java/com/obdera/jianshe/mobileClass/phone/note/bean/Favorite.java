/*
 * Plain bean for one favourite video row: the video's name and id, its subject, courseware and
 * chapter, and the owning user. The accessors only copy values, with no checks or defaults, so
 * unset fields stay null.
 */
package com.obdera.jianshe.mobileClass.phone.note.bean;

/**
 * 收藏的视频（c_favorite）
 */
public class Favorite {
	private String videoName;
	private String subjectId;
	private String subjectName;
	private String cwareId;
	private String chapterId;
	private String videoId;
	private String userId;

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getCwareId() {
		return cwareId;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}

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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}

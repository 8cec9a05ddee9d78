/*
 * Plain holder for the combined report; every value, score included, stays the text the caller
 * set, with no parsing or checks.
 */
package com.obdera.jianshe.mobileClass.phone.course.bean;

/**
 * 所有报分综合数据：综合得分、老师点评与诊断；获取失败时只有 errorMsg
 */
public class AllReport {
	/**
	 * All fields start null, and getters return null for anything never set.
	 */
	private String score;
	private String lecturePrompt;
	/**
	 * teacherName and imgUrl are stored as given; nothing here loads or checks the image URL.
	 */
	private String teacherName;
	private String imgUrl;
	private String prompt;
	private String errorMsg;

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getLecturePrompt() {
		return lecturePrompt;
	}

	public void setLecturePrompt(String lecturePrompt) {
		this.lecturePrompt = lecturePrompt;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}

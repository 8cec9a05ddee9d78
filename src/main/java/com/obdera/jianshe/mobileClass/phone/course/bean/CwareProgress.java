/*
 * Plain holder for course progress and lesson-hour figures, all kept as strings exactly as set,
 * with no parsing or range checks.
 */
package com.obdera.jianshe.mobileClass.phone.course.bean;

/**
 * 课程进度及课时：已学课时、总课时、课程进度与诊断；获取失败时只有 errorMsg
 */
public class CwareProgress {
	/**
	 * Every field starts null; getters return null for values never set.
	 */
	private String studyHours;
	private String totalHours;
	/**
	 * Stored as text, so any number formatting is up to whoever sets and displays it.
	 */
	private String studyPercent;
	private String prompt;
	private String errorMsg;

	public String getStudyHours() {
		return studyHours;
	}

	public void setStudyHours(String studyHours) {
		this.studyHours = studyHours;
	}

	public String getTotalHours() {
		return totalHours;
	}

	public void setTotalHours(String totalHours) {
		this.totalHours = totalHours;
	}

	public String getStudyPercent() {
		return studyPercent;
	}

	public void setStudyPercent(String studyPercent) {
		this.studyPercent = studyPercent;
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

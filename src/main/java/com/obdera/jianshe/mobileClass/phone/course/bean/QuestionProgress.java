/*
 * Plain holder for question progress, kept as strings exactly as set; all fields start null and
 * nothing is parsed or validated.
 */
package com.obdera.jianshe.mobileClass.phone.course.bean;

/**
 * 做题进度：做题百分比、超过同期学员的百分比与诊断；获取失败时只有 errorMsg
 */
public class QuestionProgress {
	/**
	 * Percentages are stored as text, so any arithmetic or comparison requires parsing them first.
	 */
	private String doQuestionPercent;
	private String beatPeoplePercent;
	private String prompt;
	private String errorMsg;

	public String getDoQuestionPercent() {
		return doQuestionPercent;
	}

	public void setDoQuestionPercent(String doQuestionPercent) {
		this.doQuestionPercent = doQuestionPercent;
	}

	public String getBeatPeoplePercent() {
		return beatPeoplePercent;
	}

	public void setBeatPeoplePercent(String beatPeoplePercent) {
		this.beatPeoplePercent = beatPeoplePercent;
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

/*
 * Plain holder for listening-rate figures, kept as strings exactly as set; every field starts null
 * and nothing is validated.
 */
package com.obdera.jianshe.mobileClass.phone.course.bean;

/**
 * 听课率：本人的听课率、同期学员的平均听课率与诊断；获取失败时只有 errorMsg
 */
public class ListenReport {
	/**
	 * Both rates are text, so comparing them needs parsing by the caller.
	 */
	private String listenPercent;
	private String avgListenPercent;
	private String prompt;
	private String errorMsg;

	public String getListenPercent() {
		return listenPercent;
	}

	public void setListenPercent(String listenPercent) {
		this.listenPercent = listenPercent;
	}

	public String getAvgListenPercent() {
		return avgListenPercent;
	}

	public void setAvgListenPercent(String avgListenPercent) {
		this.avgListenPercent = avgListenPercent;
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

/*
 * Carries one question and, once loaded, its options. The DAO tests show that a question with no
 * stored rows still comes back with an empty option list. Fields are set only through the setters,
 * with no checks and no defaults beyond Java's zero and null.
 */
package com.obdera.jianshe.mobileClass.phone.practice.entity;

/**
 * 问题（qz_question）及其选项
 */
public class Question {
	private String questionId;
	private int status;
	/**
	 * Id of the question this one belongs under. The tests store "0" for stand-alone questions and
	 * the id of a type-5 question for the questions under it.
	 */
	private String parentId;
	private int quesTypeId;
	private String quesViewType;
	private String content;
	private String answer;
	private String analysis;
	private float score;
	private String createTime;
	/**
	 * Kept as text, not a number; nothing here parses it.
	 */
	private String limitMinute;
	/**
	 * Null until setOptions is called. getOptions hands back the same list object, so changes made
	 * to it show in this question.
	 */
	private java.util.List<QuestionOption> options;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public int getQuesTypeId() {
		return quesTypeId;
	}

	public void setQuesTypeId(int quesTypeId) {
		this.quesTypeId = quesTypeId;
	}

	public String getQuesViewType() {
		return quesViewType;
	}

	public void setQuesViewType(String quesViewType) {
		this.quesViewType = quesViewType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnalysis() {
		return analysis;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getLimitMinute() {
		return limitMinute;
	}

	public void setLimitMinute(String limitMinute) {
		this.limitMinute = limitMinute;
	}

	public java.util.List<QuestionOption> getOptions() {
		return options;
	}

	public void setOptions(java.util.List<QuestionOption> options) {
		this.options = options;
	}
}

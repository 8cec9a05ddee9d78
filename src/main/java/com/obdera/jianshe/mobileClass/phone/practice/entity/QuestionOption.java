/*
 * One choice of a question, tied to it by questionId and ordered by sequence; plain data.
 */
package com.obdera.jianshe.mobileClass.phone.practice.entity;

/**
 * 问题的选择项（qz_question_option）
 */
public class QuestionOption {
	private String questionId;
	/**
	 * The text shown for the choice, such as "甲" in the tests.
	 */
	private String quesOption;
	/**
	 * The choice's key, such as "A"; when the tests save the same key twice, only one option is
	 * kept.
	 */
	private String quesValue;
	private int sequence;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getQuesOption() {
		return quesOption;
	}

	public void setQuesOption(String quesOption) {
		this.quesOption = quesOption;
	}

	public String getQuesValue() {
		return quesValue;
	}

	public void setQuesValue(String quesValue) {
		this.quesValue = quesValue;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
}

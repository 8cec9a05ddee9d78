/*
 * One user's outcome on one question of a scored paper: the result flag, the answer given and the
 * points earned.
 */
package com.obdera.jianshe.mobileClass.phone.practice.entity;

/**
 * 做题结果（qz_member_paper_question）
 */
public class QuestionResult {
	/**
	 * Id of the paper-score row this result belongs to; the tests take it from the value
	 * insertPaperScore returns.
	 */
	private int paperScoreId;
	private String questionId;
	private String result;
	private String userAnswer;
	private float userScore;

	public int getPaperScoreId() {
		return paperScoreId;
	}

	public void setPaperScoreId(int paperScoreId) {
		this.paperScoreId = paperScoreId;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public float getUserScore() {
		return userScore;
	}

	public void setUserScore(float userScore) {
		this.userScore = userScore;
	}
}

/*
 * Holds one row that places a question in a paper: the paper and part it belongs to, its order
 * there, its score and its parent question. It has plain getters and setters only, with no checks.
 */
package com.obdera.jianshe.mobileClass.phone.practice.entity;

/**
 * 问题在试卷中的位置（qz_paper_question）
 */
public class PaperQuestion {
	private String questionId;
	private String paperId;
	private String partId;
	/**
	 * Position within the part. The DAO tests list a part's questions by this value, so 107 with 2
	 * comes before 106 with 3.
	 */
	private int sequence;
	private float score;
	private String createTime;
	/**
	 * Id of the question this one hangs under; the tests use "0" for questions that stand alone.
	 */
	private String parentId;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getPartId() {
		return partId;
	}

	public void setPartId(String partId) {
		this.partId = partId;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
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

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}

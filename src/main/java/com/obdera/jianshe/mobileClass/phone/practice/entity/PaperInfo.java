/*
 * Plain mutable holder for one test paper's fields, together with score-record fields such as
 * counts and a score id. It has no logic beyond getters and setters. Nothing checks the values or
 * keeps fields consistent with each other. Unset strings stay null and unset numbers stay 0, which
 * callers cannot tell apart from a real zero.
 */
package com.obdera.jianshe.mobileClass.phone.practice.entity;

/**
 * 试卷（qz_paper），成绩列表里也带成绩记录的字段
 */
public class PaperInfo {
	private String paperId;
	private String paperViewId;
	private String paperViewName;
	private String subjectId;
	private String courseId;
	private String chapterId;
	private String centerId;
	/**
	 * Stored as given; nothing converts it to another unit or requires a positive value.
	 */
	private int limitMinute;
	private int sequence;
	private int status;
	/**
	 * Kept as a string, so no numeric parsing or range check takes place.
	 */
	private String paperYear;
	/**
	 * A float, so fractional totals are kept.
	 */
	private float totalScore;
	/**
	 * Plain text; no date format is enforced.
	 */
	private String createTime;
	private int paperOpenStatus;
	/**
	 * quesNum, rightNum and errorNum are separate fields; setting one never updates the others, so
	 * nothing guarantees they add up.
	 */
	private int quesNum;
	private int rightNum;
	private int errorNum;
	/**
	 * An int, unlike the string ids above.
	 */
	private int paperScoreId;
	private int flag;

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getPaperViewId() {
		return paperViewId;
	}

	public void setPaperViewId(String paperViewId) {
		this.paperViewId = paperViewId;
	}

	public String getPaperViewName() {
		return paperViewName;
	}

	public void setPaperViewName(String paperViewName) {
		this.paperViewName = paperViewName;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getCenterId() {
		return centerId;
	}

	public void setCenterId(String centerId) {
		this.centerId = centerId;
	}

	public int getLimitMinute() {
		return limitMinute;
	}

	public void setLimitMinute(int limitMinute) {
		this.limitMinute = limitMinute;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getPaperYear() {
		return paperYear;
	}

	public void setPaperYear(String paperYear) {
		this.paperYear = paperYear;
	}

	public float getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(float totalScore) {
		this.totalScore = totalScore;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getPaperOpenStatus() {
		return paperOpenStatus;
	}

	public void setPaperOpenStatus(int paperOpenStatus) {
		this.paperOpenStatus = paperOpenStatus;
	}

	public int getQuesNum() {
		return quesNum;
	}

	public void setQuesNum(int quesNum) {
		this.quesNum = quesNum;
	}

	public int getRightNum() {
		return rightNum;
	}

	public void setRightNum(int rightNum) {
		this.rightNum = rightNum;
	}

	public int getErrorNum() {
		return errorNum;
	}

	public void setErrorNum(int errorNum) {
		this.errorNum = errorNum;
	}

	public int getPaperScoreId() {
		return paperScoreId;
	}

	public void setPaperScoreId(int paperScoreId) {
		this.paperScoreId = paperScoreId;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}

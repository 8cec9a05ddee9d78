/*
 * Plain holder for one part of a paper, linked to its paper only through the paperId string; the
 * getters and setters do nothing else.
 */
package com.obdera.jianshe.mobileClass.phone.practice.entity;

/**
 * 试卷的场次（qz_paper_part）
 */
public class PaperPart {
	private String partId;
	private String paperId;
	private String partName;
	/**
	 * An order value stored as given; nothing in this class sorts parts by it.
	 */
	private int sequence;
	private String quesViewType;

	public String getPartId() {
		return partId;
	}

	public void setPartId(String partId) {
		this.partId = partId;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getPartName() {
		return partName;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getQuesViewType() {
		return quesViewType;
	}

	public void setQuesViewType(String quesViewType) {
		this.quesViewType = quesViewType;
	}
}

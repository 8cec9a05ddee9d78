/*
 * Serializable description of one courseware under a course. It is filled from the cwares array of
 * the course list response and saved to c_cware by CatalogLoader.saveCware. cwId and cwareId are
 * separate identifiers; c_cware stores both and is keyed by cwareId.
 */
package com.obdera.jianshe.mobileClass.phone.app.entity;

import java.io.Serializable;

/**
 * 课程下的一个课件（打开课件页时以 "cware" 传递）
 */
public class CwareInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cwId;
	private String cwareId;
	private String cwareName;
	private String cwareUrl;
	private String description;

	public String getCwId() {
		return cwId;
	}

	public void setCwId(String cwId) {
		this.cwId = cwId;
	}

	public String getCwareId() {
		return cwareId;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}

	public String getCwareName() {
		return cwareName;
	}

	public void setCwareName(String cwareName) {
		this.cwareName = cwareName;
	}

	public String getCwareUrl() {
		return cwareUrl;
	}

	public void setCwareUrl(String cwareUrl) {
		this.cwareUrl = cwareUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}

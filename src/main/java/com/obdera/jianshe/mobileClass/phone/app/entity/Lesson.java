/*
 * Serializable course entry parsed from a subject's lessons array. Every field is read with
 * optString, so an absent key gives an empty string. allowDownload is stored in
 * c_user_major_subject as given.
 */
package com.obdera.jianshe.mobileClass.phone.app.entity;

import java.io.Serializable;

/**
 * 科目下的一门课程（可购买）
 */
public class Lesson implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String price;
	private String allowDownload;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAllowDownload() {
		return allowDownload;
	}

	public void setAllowDownload(String allowDownload) {
		this.allowDownload = allowDownload;
	}
}

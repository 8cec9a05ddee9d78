package com.obdera.jianshe.mobileClass.phone.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 课件的一章，持有本章的视频列表（getVideos、getCwareList、getCwares 是同一个列表）
 */
public class Chapter implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private ArrayList<CourseCware> cwares = new ArrayList<CourseCware>();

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

	public ArrayList<CourseCware> getCwares() {
		return cwares;
	}

	public ArrayList<CourseCware> getVideos() {
		return cwares;
	}

	public ArrayList<CourseCware> getCwareList() {
		return cwares;
	}

	public void setCwares(ArrayList<CourseCware> cwares) {
		this.cwares = cwares;
	}
}

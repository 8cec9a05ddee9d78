/*
 * Serializable holder for one chapter and its ordered videos. The video list starts empty and is
 * filled in place through getVideos, which returns the live list.
 */
package com.obdera.jianshe.mobileClass.phone.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 课件的一章及其视频
 */
public class Chapter implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private ArrayList<CourseCware> videos = new ArrayList<CourseCware>();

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

	public ArrayList<CourseCware> getVideos() {
		return videos;
	}
}

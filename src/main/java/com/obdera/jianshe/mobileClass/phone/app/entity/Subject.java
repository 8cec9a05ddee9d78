/*
 * Serializable subject with its lessons. The list is whatever setLessons stored and stays null
 * until it is set; DataParser.parseSubjects always sets a non-null list.
 */
package com.obdera.jianshe.mobileClass.phone.app.entity;

import java.util.List;
import java.io.Serializable;

/**
 * 科目，含其下的课程
 */
public class Subject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private List<Lesson> lessons;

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

	public List<Lesson> getLessons() {
		return lessons;
	}

	public void setLessons(List<Lesson> lessons) {
		this.lessons = lessons;
	}
}

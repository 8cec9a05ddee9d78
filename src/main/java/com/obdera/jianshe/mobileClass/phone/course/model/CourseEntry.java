/*
 * Immutable id-and-name pair; Serializable so it can be put into Intent extras or Bundles.
 */
package com.obdera.jianshe.mobileClass.phone.course.model;

import java.io.Serializable;

/**
 * 课件列表中的课程行（只显示名称）
 */
public class CourseEntry implements Serializable {
	/**
	 * A fixed version id keeps serialized copies readable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;

	public CourseEntry(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

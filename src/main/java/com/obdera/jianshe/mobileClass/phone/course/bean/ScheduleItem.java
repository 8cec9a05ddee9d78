/*
 * Immutable schedule entry: color, course name and percentage are fixed by the constructor, and no
 * setters exist.
 */
package com.obdera.jianshe.mobileClass.phone.course.bean;

/**
 * 一门课程的课时进度：显示用的颜色、课程名与百分比（0.35 记作 35.0）
 */
public class ScheduleItem {
	/**
	 * Color is kept as text, as received; nothing here parses it.
	 */
	private String color;
	private String courseName;
	private float percentage;

	public ScheduleItem(String color, String courseName, float percentage) {
		this.color = color;
		this.courseName = courseName;
		this.percentage = percentage;
	}

	public String getColor() {
		return color;
	}

	public String getCourseName() {
		return courseName;
	}

	public float getPercentage() {
		return percentage;
	}
}

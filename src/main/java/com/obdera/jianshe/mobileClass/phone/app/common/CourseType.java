/*
 * Names the two kinds of course list a loader can request.
 */
package com.obdera.jianshe.mobileClass.phone.app.common;

/**
 * 课程列表的种类
 */
public class CourseType {

	/** Subject: 科目及其课程；Cware: 一门课程的课件 */
	public enum Kind {
		Subject, Cware
	}
}

/*
 * Process-wide static state shared across pages: the signed-in user's uid, name and sid, the
 * current subject and course, a union pay id and the session purchase flag. Nothing is persisted,
 * so every value starts as null or false in a new process. LoaderFactory reads uid and courseId
 * when building requests, and CatalogLoader.isPurchased reads the purchase flag.
 */
package com.obdera.jianshe.mobileClass.phone.app.entity;

/**
 * 当前页面共享的状态：登录的用户、当前科目与课程、是否已购买
 */
public class PageExtra {
	private static String uid;
	private static String userName;
	private static String sid;
	private static String subjectId;
	private static String courseId;
	private static String unionPayId;
	private static boolean purchased;

	public static String getUid() {
		return uid;
	}

	/** 同 {@link #getUid()} */
	public static String getUserId() {
		return uid;
	}

	public static void setUid(String uid) {
		PageExtra.uid = uid;
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		PageExtra.userName = userName;
	}

	public static String getSid() {
		return sid;
	}

	public static void setSid(String sid) {
		PageExtra.sid = sid;
	}

	/**
	 * An empty uid counts as signed out, the same as null.
	 */
	public static boolean isLogin() {
		return uid != null && uid.length() > 0;
	}

	public static String getSubjectId() {
		return subjectId;
	}

	public static void setSubjectId(String subjectId) {
		PageExtra.subjectId = subjectId;
	}

	public static String getCourseId() {
		return courseId;
	}

	public static void setCourseId(String courseId) {
		PageExtra.courseId = courseId;
	}

	public static String getUnionPayId() {
		return unionPayId;
	}

	public static void setUnionPayId(String unionPayId) {
		PageExtra.unionPayId = unionPayId;
	}

	public static boolean isPurchased() {
		return purchased;
	}

	public static void setPurchased(boolean purchased) {
		PageExtra.purchased = purchased;
	}
}

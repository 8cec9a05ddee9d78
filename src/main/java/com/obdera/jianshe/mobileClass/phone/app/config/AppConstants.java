package com.obdera.jianshe.mobileClass.phone.app.config;

/**
 * 应用的常量
 */
public class AppConstants {
	/** 讲义的默认类型 */
	public static final int TYPE_DEFAULT = 0;
}

package com.obdera.jianshe.mobileClass.phone.app.config;

/**
 * 应用的常量
 */
public class AppConstants {
	/** 讲义的默认类型 */
	public static final int TYPE_DEFAULT = 0;

	/** 播放页当前一节开始播放的秒（打开一节时记下，随学习记录保存） */
	public static int current;
}

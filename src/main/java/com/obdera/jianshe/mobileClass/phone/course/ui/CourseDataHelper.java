/*
 * Thin wrapper that saves progress through the shared StudyRecorder. It passes null as the chapter
 * id, which record does not read.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import com.obdera.jianshe.mobileClass.phone.course.player.StudyRecorder;

/**
 * 播放页的学习记录：打开一节时记下正在学习的视频和它开始的位置
 */
class CourseDataHelper {
	private final StudyRecorder recorder;

	CourseDataHelper(StudyRecorder recorder) {
		this.recorder = recorder;
	}

	/** 记下视频 videoId 在第 second 秒处正在学习 */
	void saveRecord(String videoId, int second) {
		recorder.record(null, videoId, second);
	}
}

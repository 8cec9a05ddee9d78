package com.obdera.jianshe.mobileClass.phone.player.ui;

import android.view.View;

import com.obdera.jianshe.mobileClass.phone.course.player.PlayPosition;
import com.obdera.lib.util.StringUtil;
import com.obdera.lib.widget.MyToast;

/**
 * 下一节
 */
class PlayControllerNextClickListener implements View.OnClickListener {

	/**
	 * Holds the play controller shared by this listener; every step below reads lesson data and
	 * playback state from it.
	 */
	final PlayController controller;

	PlayControllerNextClickListener(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		PlayController.setFullScreenFlag(true);
		// Progress is recorded before any branch, so the position is saved even when the
		// last-lesson toast is the only result.
		controller.recordProgress();
		if (!controller.playInfo.hasNextLesson()) {
			MyToast.show(controller.activity, "已是最后一节");
		} else {
			String id = controller.chapters
					.get(controller.playInfo.getChapterIndex()).getVideos()
					.get(controller.playInfo.getLessonIndex()).getCwareId();
			String url = controller.chapters
					.get(controller.playInfo.getChapterIndex()).getVideos()
					.get(controller.playInfo.getLessonIndex()).getMediaUrl();
			// Switching happens only when both the courseware id and url of the current lesson are
			// non-empty.
			if (StringUtil.isNotNull(id) && StringUtil.isNotNull(url)) {
				// The next lesson: the next one in this chapter, else the first of a later chapter.
				PlayPosition next = new PlayPosition(controller.playInfo.getChapterIndex(),
						controller.playInfo.getLessonIndex(), controller.chapters);
				next.advance();
				if (controller.selectLesson(next.getChapterIndex(), next.getLessonIndex())) {
					controller.activity.setPlayInfo(controller.playInfo);
					controller.activity.startPlay();
				} else {
					// When the lesson cannot be selected, the play info is advanced instead of
					// starting playback.
					controller.playInfo.advance();
				}
			} else {
				controller.showToastOrLogin("课程正在制作，敬请期待");
				controller.playInfo.advance();
			}
		}
	}

}

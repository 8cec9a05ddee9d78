package com.obdera.jianshe.mobileClass.phone.course.ui;

/**
 * 写笔记时暂停播放，关闭笔记后继续播放（只在打开笔记前正在播放时）
 */
class NoteHelper {
	private final CourseClassNewActivity activity;
	private boolean resumeAfterNote;

	NoteHelper(CourseClassNewActivity activity) {
		this.activity = activity;
	}

	/**
	 * Remembers whether the inner player was playing when the note opened, so a video that was
	 * already paused stays paused after the note closes.
	 */
	void handleNoteOpened() {
		resumeAfterNote = activity.player.player.playing;
		if (resumeAfterNote) {
			activity.player.pausePlayback();
			activity.playing = false;
			activity.paused = true;
		}
	}

	void handleNoteClosed() {
		if (resumeAfterNote) {
			// Reset so that a second close without a new open does nothing.
			resumeAfterNote = false;
			activity.player.startPlayback();
			activity.playing = true;
			activity.paused = false;
		}
	}
}

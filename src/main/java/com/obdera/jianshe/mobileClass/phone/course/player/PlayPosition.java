/*
 * Tracks a chapter and lesson index into a shared chapter list, plus the play state of the current
 * lesson. select and advance move the position while keeping it inside the list, and getChapter
 * and getCware return null for a position outside it. hasNextLesson and advance skip chapters that
 * have no videos.
 */
package com.obdera.jianshe.mobileClass.phone.course.player;

import com.obdera.jianshe.mobileClass.phone.app.entity.Chapter;
import com.obdera.jianshe.mobileClass.phone.app.entity.CourseCware;

import java.util.ArrayList;

/**
 * 播放位置：当前播放的是课件章节列表中的哪一章、哪一节，以及这一节的播放状态
 * （下载状态：-1 未下载，在线播放；错误类型：0 无，1 文件错误，2 网络错误）
 */
public class PlayPosition {
	private final ArrayList<Chapter> chapters;
	private int chapterIndex;
	private int lessonIndex;
	private int downloadState = -1;
	private int errorType;

	public PlayPosition(int chapterIndex, int lessonIndex, ArrayList<Chapter> chapters) {
		this.chapterIndex = chapterIndex;
		this.lessonIndex = lessonIndex;
		this.chapters = chapters;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	public int getLessonIndex() {
		return lessonIndex;
	}

	/**
	 * 选中第 chapterIndex 章的第 lessonIndex 节；位置不存在时不变并返回 false
	 */
	public boolean select(int chapterIndex, int lessonIndex) {
		// Bounds are checked against the target chapter's own video count, so an index valid in
		// one chapter may be refused in another.
		if (chapters == null || chapterIndex < 0 || chapterIndex >= chapters.size()
				|| lessonIndex < 0 || lessonIndex >= chapters.get(chapterIndex).getVideos().size()) {
			return false;
		}
		this.chapterIndex = chapterIndex;
		this.lessonIndex = lessonIndex;
		return true;
	}

	public Chapter getChapter() {
		if (chapters == null || chapterIndex < 0 || chapterIndex >= chapters.size()) {
			return null;
		}
		return chapters.get(chapterIndex);
	}

	/** 当前一节，位置不存在时为 null */
	public CourseCware getCware() {
		Chapter chapter = getChapter();
		if (chapter == null || lessonIndex < 0 || lessonIndex >= chapter.getVideos().size()) {
			return null;
		}
		return chapter.getVideos().get(lessonIndex);
	}

	public String getVideoId() {
		// Assumes a valid position, since the null that getCware can return is not checked here.
		return getCware().getVideoId();
	}

	public String getCwareId() {
		return getCware().getCwareId();
	}

	/**
	 * 打开新一节前记下它的下载状态，并清除上一节的错误
	 */
	public void setPlayState(int downloadState, int errorType) {
		this.downloadState = downloadState;
		this.errorType = errorType;
	}

	public int getDownloadState() {
		return downloadState;
	}

	/** 1 在线播放（需要网络），2 播放已下载的文件 */
	public int getPlayType() {
		// Any state other than -1 counts as downloaded.
		return downloadState == -1 ? 1 : 2;
	}

	public int getErrorType() {
		return errorType;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	// ==================== 下一节（PlayControllerNextClickListener） ====================
	/** 当前一节之后是否还有一节（本章或后面的章） */
	public boolean hasNextLesson() {
		if (chapters == null) {
			return false;
		}
		// Assumes chapterIndex is in range, as select and advance keep it.
		if (lessonIndex + 1 < chapters.get(chapterIndex).getVideos().size()) {
			return true;
		}
		// Example: with video counts [2, 0, 3] at chapter 0, lesson 1, this chapter is done,
		// chapter 1 is empty and skipped, and chapter 2 makes the result true.
		for (int i = chapterIndex + 1; i < chapters.size(); i++) {
			if (!chapters.get(i).getVideos().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/** 移到下一节（本章的下一节，本章已完时为后面一章的第一节）；没有下一节时不变 */
	public void advance() {
		// Checking hasNextLesson first means the scan below always finds a chapter once it is
		// reached; in the [2, 0, 3] case the position becomes chapter 2, lesson 0.
		if (!hasNextLesson()) {
			return;
		}
		if (lessonIndex + 1 < chapters.get(chapterIndex).getVideos().size()) {
			lessonIndex++;
			return;
		}
		for (int i = chapterIndex + 1; i < chapters.size(); i++) {
			if (!chapters.get(i).getVideos().isEmpty()) {
				chapterIndex = i;
				lessonIndex = 0;
				return;
			}
		}
	}
}

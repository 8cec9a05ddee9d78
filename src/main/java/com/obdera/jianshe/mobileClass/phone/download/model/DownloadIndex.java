/*
 * Value key for a video, made of its chapter position and video position. It works in hash sets
 * and lists because equals and hashCode both use only the two ints.
 */
package com.obdera.jianshe.mobileClass.phone.download.model;

import java.io.Serializable;

/**
 * 下载项在课件目录中的位置：章节序号与视频序号（两者都相同即为同一项）
 */
public class DownloadIndex implements Serializable {
	private static final long serialVersionUID = 1L;
	private int chapterIndex;
	private int videoIndex;

	public DownloadIndex(int chapterIndex, int videoIndex) {
		this.chapterIndex = chapterIndex;
		this.videoIndex = videoIndex;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	public int getVideoIndex() {
		return videoIndex;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DownloadIndex && ((DownloadIndex) o).chapterIndex == chapterIndex
				&& ((DownloadIndex) o).videoIndex == videoIndex;
	}

	@Override
	public int hashCode() {
		// For example, (2,5) hashes to 67, and (0,67) hashes the same but is not equal.
		return chapterIndex * 31 + videoIndex;
	}
}

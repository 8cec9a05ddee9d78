/*
 * Mutable holder for one queued download. It has only accessors and does no checks, so every field
 * stays null or 0 until it is set.
 */
package com.obdera.jianshe.mobileClass.phone.download.model;

/**
 * 下载队列中的一项：课件、位置、视频、解析后的下载地址与大小
 */
public class DownloadTask {
	private String cwareId;
	private String cwareUrl;
	/**
	 * Compared with DownloadIndex.equals to find which list row this task belongs to, as the
	 * download adapter does.
	 */
	private DownloadIndex index;
	private String videoId;
	private String videoName;
	private String url;
	private int size;
	private int downloadSize;

	public String getCwareId() {
		return cwareId;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}

	public void setCwareUrl(String cwareUrl) {
		this.cwareUrl = cwareUrl;
	}

	public DownloadIndex getIndex() {
		return index;
	}

	public void setIndex(DownloadIndex index) {
		this.index = index;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	/** 解析后的下载地址 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setDownloadSize(int downloadSize) {
		this.downloadSize = downloadSize;
	}
}

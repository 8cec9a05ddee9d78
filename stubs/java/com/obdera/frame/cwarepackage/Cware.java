/*
 * Stand-in for the maker's frame library (not served): one downloadable courseware item, with its
 * addresses (primary, secondary, backup: full URL or a path joined to the base URL), its local file
 * and its download state.
 */
package com.obdera.frame.cwarepackage;

import java.io.Serializable;

public class Cware implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 标题 */
	private String title;
	/** 该项在课件中的标识（程序放入视频 id），本地文件夹名也由它而来 */
	private String url;
	/** 文件总大小 */
	private int size;
	/** 已下载大小 */
	private int downloadSize;
	/** 下载百分比 */
	private int percent;
	/** 解析后的下载地址 */
	private String downloadPath;
	/** 本地保存路径 */
	private String filePath;
	/** 下载状态：0 未下载，1 已下载，3 下载中/等待，4 暂停 */
	private int downloadStatus;
	/** 下载类型（1 取主地址） */
	private int downloadType;
	private String primaryUrl;
	private String primaryPath;
	private String secondaryUrl;
	private String secondaryPath;
	private String backupUrl;
	private String backupPath;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(int downloadSize) {
		this.downloadSize = downloadSize;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public int getDownloadType() {
		return downloadType;
	}

	public void setDownloadType(int downloadType) {
		this.downloadType = downloadType;
	}

	public String getPrimaryUrl() {
		return primaryUrl;
	}

	public void setPrimaryUrl(String primaryUrl) {
		this.primaryUrl = primaryUrl;
	}

	public String getPrimaryPath() {
		return primaryPath;
	}

	public void setPrimaryPath(String primaryPath) {
		this.primaryPath = primaryPath;
	}

	public String getSecondaryUrl() {
		return secondaryUrl;
	}

	public void setSecondaryUrl(String secondaryUrl) {
		this.secondaryUrl = secondaryUrl;
	}

	public String getSecondaryPath() {
		return secondaryPath;
	}

	public void setSecondaryPath(String secondaryPath) {
		this.secondaryPath = secondaryPath;
	}

	public String getBackupUrl() {
		return backupUrl;
	}

	public void setBackupUrl(String backupUrl) {
		this.backupUrl = backupUrl;
	}

	public String getBackupPath() {
		return backupPath;
	}

	public void setBackupPath(String backupPath) {
		this.backupPath = backupPath;
	}
}

/*
 * Base for offline download queues. It keeps a list of download indexes and turns a courseware's
 * primary, secondary or backup entries into download URLs, while subclasses implement start, pause
 * and resume. Each entry may hold a full URL or a path, and a path is joined with baseUrl through
 * UrlBuilder.
 */
package com.obdera.jianshe.mobileClass.phone.download.service;

import android.content.Context;

import com.obdera.frame.cwarepackage.Cware;
import com.obdera.frame.cwarepackage.download.DownloadPathUtil;
import com.obdera.frame.cwarepackage.download.UrlBuilder;
import com.obdera.jianshe.mobileClass.phone.download.model.DownloadIndex;
import com.obdera.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线下载队列
 */

public abstract class AbstractDownloadQueue {
	protected Context context;
	protected String filePath;
	protected String baseUrl;

	private List<DownloadIndex> indexes = new ArrayList<DownloadIndex>();

	public List<DownloadIndex> getIndexes() {
		ensureIndexes();
		return indexes;
	}

	private void ensureIndexes() {
		if (indexes == null) {
			indexes = new ArrayList<DownloadIndex>();
		}
	}

	// 添加到下载列表中
	public void addIndex(DownloadIndex index) {
		ensureIndexes();
		indexes.add(index);
	}

	public void removeIndex(DownloadIndex index) {
		if (indexes != null) {
			try {
				indexes.remove(index);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Refreshes filePath from DownloadPathUtil on every call, so subclasses read the current path
	 * after calling this.
	 */
	public boolean hasFilePath() {
		filePath = DownloadPathUtil.getDownloadPath(context);
		return StringUtil.isNotEmpty(filePath);
	}

	public abstract void pauseDownload(DownloadIndex index, Cware cware);

	public abstract void startDownload(DownloadIndex index, Cware cware,
			int downloadType);

	public abstract void resumeDownload(DownloadIndex index,
			Cware cware, int downloadType);

	/**
	 * A full primary URL wins. Otherwise the primary path is built against baseUrl, and if both
	 * are empty the empty value is returned.
	 */
	protected String resolvePrimaryUrl(Cware cware) {
		String url = cware.getPrimaryUrl();
		if (StringUtil.isEmpty(url)) {
			url = cware.getPrimaryPath();
			if (StringUtil.isNotEmpty(url)) {
				url = UrlBuilder.build(url, baseUrl);
			}
		}
		return url;
	}

	protected String resolveSecondaryUrl(Cware cware) {
		String url = cware.getSecondaryUrl();
		if (StringUtil.isEmpty(url)) {
			url = cware.getSecondaryPath();
			if (StringUtil.isNotEmpty(url)) {
				url = UrlBuilder.build(url, baseUrl);
			}
		}
		return url;
	}

	/**
	 * Falls back in order from the backup URL to the backup path built against baseUrl, and then
	 * to the whole secondary chain.
	 */
	protected String resolveBackupUrl(Cware cware) {
		String url = cware.getBackupUrl();
		if (StringUtil.isEmpty(url)) {
			String backUrl = cware.getBackupPath();
			if (StringUtil.isNotEmpty(backUrl)) {
				url = UrlBuilder.build(backUrl, baseUrl);
			} else {
				url = resolveSecondaryUrl(cware);
			}
		}
		return url;
	}

	/**
	 * Type 1 always takes the primary chain. Any other type takes the backup chain when
	 * DownloadConfig's download type is "1", and the secondary chain otherwise; for example, type
	 * 2 with config "0" resolves the secondary URL.
	 */
	protected String resolveUrlForType(Cware cware, int currentType) {
		if (currentType == 1) {
			return resolvePrimaryUrl(cware);
		} else {
			if ("1".equals(com.obdera.frame.cwarepackage.download.config.DownloadConfig.getInstance()
					.getDownloadType())) {
				return resolveBackupUrl(cware);
			} else {
				return resolveSecondaryUrl(cware);
			}

		}
	}

}

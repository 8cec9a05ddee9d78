/*
 * Persistence contract for download records keyed by courseware ID and video ID. The service reads
 * the target path from getVideoPath and writes throttled sizes and completion. File tasks write
 * the total size and, after a zip is activated, the new video path.
 */
package com.obdera.jianshe.mobileClass.phone.download.service;

import android.content.Context;

import com.obdera.frame.cwarepackage.Cware;
import com.obdera.frame.store.BaseStore;

public abstract class DownloadStore extends BaseStore {

	public DownloadStore(Context context) {
		super(context);
	}

	public abstract String getVideoPath(String cwareId, String videoId);

	public abstract void updateVideoPath(String cwareId, String videoId, String path);

	public abstract void updateDownloadSize(String cwareId,
			String videoId, int downloadSize);

	public abstract void addDownload(String cwareId, Cware cware,
			int downloadType, String userId, String filedir);

	public abstract void removeDownload(String cwareId, Cware cware);

	public abstract void updateTotalSize(String cwareID, String videoId,
			int totalSize);

	/**
	 * Called when a download completes, marking its record downloaded.
	 */
	public abstract void finishDownload(String cwareID, String videoId);

}

package com.obdera.jianshe.mobileClass.phone.download.service;

import android.content.Context;

import com.obdera.frame.cwarepackage.Cware;
import com.obdera.frame.store.BaseStore;

/**
 * Persistence used by the service and its tasks. Records are keyed by courseware id plus video id.
 */
public abstract class DownloadStore extends BaseStore {

	public DownloadStore(Context context) {
		super(context);
	}

	public abstract String getVideoPath(String cwareId, String videoId);

	public abstract void updateVideoPath(String cwareId, String videoId, String path);

	public abstract void updateDownloadSize(String cwareId,
			String videoId, int downloadSize);

	public abstract void saveProgress(String cwareId, Cware cware,
			int progress, String videoId, String filedir);

	public abstract void saveCware(String cwareId, Cware cware);

	public abstract void updateDownloadStatus(String cwareID, String videoId,
			int status);

	/**
	 * Called when a download completes, marking its record downloaded.
	 */
	public abstract void deleteDownload(String cwareID, String videoId);

}

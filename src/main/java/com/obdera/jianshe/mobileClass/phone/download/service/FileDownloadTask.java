/*
 * One file download built on FileDownloader, whose callbacks turn transfer state into handler
 * messages. It sends 5 for progress, 6 when all bytes are in, 8 or 7 for success or failure of the
 * follow-up step, and -1 for a stall. A finished zip is activated into a courseware folder, and
 * any other file is copied to videofile.dat beside the download.
 */
package com.obdera.jianshe.mobileClass.phone.download.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obdera.frame.download.FileDownloader;
import com.obdera.jianshe.mobileClass.phone.download.model.DownloadIndex;
import com.obdera.lib.io.StreamUtil;
import com.obdera.lib.util.FileUtil;
import com.obdera.lib.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FileDownloadTask extends FileDownloader {

	private String cwareId;
	private DownloadIndex index;
	private Handler handler;
	public String videoId;
	private DownloadStore store;
	/**
	 * A fresh map is made for each message, because the queued message holds the map until it is
	 * handled.
	 */
	private Map<String, Object> payload = null;
	private boolean finished = false;
	private int stallCount = 0;
	private int maxPercent = 0;

	public FileDownloadTask(DownloadIndex index, String cwareId, String videoId, String URL, File file,
			String name, int threadCount, Handler handler, Context appContext, String cachePath,
			DownloadStore dataStore) {
		this.context = appContext;
		this.index = index;
		this.cwareId = cwareId;
		this.videoId = videoId;
		this.handler = handler;
		this.url = URL; // 文件的下载地址
		this.saveDir = file; // 文件的存放目录
		this.savePath = file.getAbsolutePath(); // 下载文件的存放路径
		this.fileName = name; // 存储的文件名称
		this.threadCount = threadCount; // 线程数
		this.cachePath = cachePath; // 缓存路径
		this.store = dataStore;
	}

	@Override
	public void onStatusChanged() {
		store.updateTotalSize(cwareId, videoId,
				this.status);
		// Skips sending while a progress message is still queued, which limits messages to the
		// rate at which the main thread handles them.
		if (!handler.hasMessages(5)) {
			payload = new HashMap<String, Object>();
			payload.put("downloadSize", downloadedSize);
			payload.put("size", getFileSize());
			payload.put("percent", percent);
			sendProgress(payload, 5);
		}
	}

	@Override
	public void onProgressChanged() throws Exception {
		// 判断卡顿次数若达到阈值，判定为下载失败，如果两次进度不一致，卡顿次数置为0
		if (percent > maxPercent) {
			stallCount = 0;
			maxPercent = percent;
		}
		if (paused) {
			running = false;
		} else if (!handler.hasMessages(5) && percent < 100) {
			// stallCount grows on each callback that can send while percent has not risen. A rise
			// resets it to 0 before this increment, so it reads 1. For example, 51 such callbacks
			// stuck at 37 percent report -1 and stop the task.
			stallCount++;
			payload = new HashMap<String, Object>();
			if (maxPercent == percent && stallCount > 50) {
				sendProgress(payload, -1);
				running = false;
				stop(true);
			} else {
				payload.put("downloadSize", downloadedSize);
				payload.put("size", getFileSize());
				payload.put("percent", percent);
				sendProgress(payload, 5);
			}
		}
		// Runs whatever the branch above did; reaching the file size sends 6, then 8 or 7
		// depending on the follow-up step.
		if (downloadedSize >= getFileSize()) {

			payload = new HashMap<String, Object>();
			payload.put("downloadSize", downloadedSize);
			payload.put("size", getFileSize());
			sendProgress(payload, 6);
			if (url.contains(".zip")) { // 下载完成zip包，则进行后续解压操作，取得视频文件

				String coursePath = ZipActivateUtil.activateZip(
						downloadFile.getAbsolutePath(), cwareId, cachePath);
				// If activateZip returns null, finished stays false and 7 is sent.
				finished = coursePath != null;
				if (finished) {
					// 课件包的视频在激活的课件目录里，下载记录指向那里
					store.updateVideoPath(cwareId, videoId, coursePath);
				}

			} else {

				// Non-zip files are copied to videofile.dat in the same folder. Only when that
				// copy succeeds is the raw download deleted and the task finished.
				File dcfFile = new File(downloadFile.getParent(),
						"videofile.dat");
				InputStream is = null;
				try {
					is = new FileInputStream(downloadFile);
					boolean result = StreamUtil.saveToFile(is,
							dcfFile, cachePath);
					if (result) {
						// Records the cache path under the courseware ID joined with the encoded
						// video ID.
						com.obdera.frame.cwarepackage.download.config.DownloadConfig.getInstance()
								.put(cwareId
										+ StringUtil.encode(videoId),
										cachePath);
						FileUtil.delete(downloadFile.getAbsolutePath());
					}

					// An exception from opening or copying skips this line, which leaves finished
					// false so that 7 is sent.
					finished = result;
				} catch (Exception e) {

					e.printStackTrace();

				} finally {
					if (is != null) {
						is.close();
					}
				}
			}

			if (finished) {
				payload = new HashMap<String, Object>();
				sendProgress(payload, 8);
				running = false;
				stop(true);
			} else {
				payload = new HashMap<String, Object>();
				sendProgress(payload, 7);

				running = false;
				stop(true);
			}
		}
	}

	// 发送handler消息
	private void sendProgress(Map<String, Object> payload, int what) {
		// Adds the identifying keys that every handler case reads; a null payload sends nothing.
		if (payload != null) {
			Message msg = new Message();
			msg.what = what;
			payload.put("cwareID", cwareId);
			payload.put("index", index);
			payload.put("videoId", videoId);
			msg.obj = payload;
			handler.sendMessage(msg);
		}
	}

	public String getCwareId() {
		return cwareId;
	}

	public DownloadIndex getIndex() {
		return index;
	}

	public boolean isFinished() {
		return finished;
	}
}

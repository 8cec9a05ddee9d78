/*
 * Android service that runs queued courseware downloads. onCreate starts a worker thread that
 * feeds each queued task to startNextDownload, which builds a FileDownloadTask. File tasks report
 * through ProgressHandler, which updates the store and rebroadcasts status under one action with a
 * "cmd" code. Receivers stop matching tasks on a pause command, cancel everything on a cancel
 * broadcast, and cancel on network changes. The list of live file tasks is shared by the worker
 * thread and the main thread.
 */
package com.obdera.jianshe.mobileClass.phone.download.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obdera.frame.cwarepackage.download.DownloadPathUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.player.paper.PaperLoader;
import com.obdera.jianshe.mobileClass.phone.download.model.DownloadIndex;
import com.obdera.jianshe.mobileClass.phone.download.model.DownloadTask;
import com.obdera.lib.util.FileUtil;
import com.obdera.lib.util.StorageUtil;
import com.obdera.lib.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 详细描述:下载的Service
 */
public class DownloadService extends Service {
	private PauseReceiver pauseReceiver;
	private CancelReceiver cancelReceiver;
	private Context appContext;
	private String cacheDir;
	private DownloadStore dataStore;
	private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);
	private ProgressHandler progressHandler;
	/**
	 * Counts progress messages between store writes of the downloaded size.
	 */
	private int updateCounter = 4;
	/** Copied on write: the worker removes from it while the main thread goes through it. */
	List<FileDownloadTask> downloadTasks;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		pauseReceiver = new PauseReceiver();
		cancelReceiver = new CancelReceiver();
		// Created on the main thread in onCreate with no Looper argument, so it handles its
		// messages there, including those sent from download threads.
		progressHandler = new ProgressHandler();
		downloadTasks = new CopyOnWriteArrayList<FileDownloadTask>();
		cacheDir = StorageUtil.getCacheDir(appContext);
		// The store is read only once here, so DownloadQueue.setStore must have been called before
		// the service starts.
		dataStore = DownloadQueue.getStore();
		registerReceivers();
		// Started last so the worker sees the handler, the task list and the receivers already in
		// place.
		new Thread(new DownloadQueueWorker(this)).start();
	}

	@Override
	public void onDestroy() {
		// Stops the matching file task and clears the queue before unregistering; each receiver
		// registered in registerReceivers is unregistered here.
		stopCurrentDownload();
		unregisterReceiver(pauseReceiver);
		unregisterReceiver(cancelReceiver);
		unregisterReceiver(networkReceiver);
		pauseReceiver = null;
		networkReceiver = null;
		dataStore = null;
		super.onDestroy();
	}

	private class ProgressHandler extends Handler {
		/**
		 * Every payload carries cwareID, index and videoId, and progress messages also carry
		 * downloadSize, size and percent as Integer values. Each case rebroadcasts under the
		 * update action with the same cmd code.
		 */
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			Map<String, Object> payload = (Map<String, Object>) msg.obj;
			String cwareID = (String) payload.get("cwareID");
			DownloadIndex index = (DownloadIndex) payload.get("index");
			String videoId = (String) payload.get("videoId");

			switch (msg.what) {
			case 5:// 进度
				int downloadSize = (Integer) payload.get("downloadSize");
				int size = (Integer) payload.get("size");
				int percent = (Integer) payload.get("percent");
				// A progress message whose downloaded size reaches the file size is handled like
				// cmd 8: the store record is marked downloaded and completion is broadcast.
				if (downloadSize >= size) {
					// 实际是下载完成
					// 更新store中的下载状态
					dataStore.finishDownload(cwareID, videoId);
					intent.setAction("com.obdera.frame.downloadUpdate");
					intent.putExtra("cmd", 8);
					intent.putExtra("cwareID", cwareID);
					intent.putExtra("index", index);
					sendBroadcast(intent);

				} else {
					// The current task's size in memory is updated on every message, while the
					// store is updated less often.
					DownloadQueue.getCurrentTask().setDownloadSize(downloadSize);
					// Store writes are throttled: the counter starts at 4, so the first message
					// writes and resets it to 0, the next four only count from 1 to 4, and the
					// sixth writes again.
					updateCounter++;
					if (updateCounter > 4) {
						dataStore.updateDownloadSize(cwareID, videoId,
								downloadSize);
						updateCounter = 0;
					}
					intent.setAction("com.obdera.frame.downloadUpdate");

					intent.putExtra("cmd", 5);
					intent.putExtra("cwareID", cwareID);
					intent.putExtra("index", index);
					intent.putExtra("downloadSize", downloadSize);
					intent.putExtra("size", size);
					intent.putExtra("percent", percent);
					sendBroadcast(intent);
				}
				break;
			case 6:// 文件下载完毕
				intent.setAction("com.obdera.frame.downloadUpdate");
				intent.putExtra("cmd", 6);
				intent.putExtra("cwareID", cwareID);
				intent.putExtra("index", index);
				sendBroadcast(intent);
				break;
			case 7:// 下载失败
				// The iterator goes through a snapshot, so matching tasks are removed from the list
				// itself.
				if (downloadTasks != null) {
					Iterator<FileDownloadTask> iterator = downloadTasks.iterator();
					while (iterator.hasNext()) {
						FileDownloadTask fileTask = iterator.next();
						if (fileTask.getCwareId().equals(cwareID)
								&& fileTask.videoId.equals(videoId)) {
							downloadTasks.remove(fileTask);
						}
					}
				}
				intent.setAction("com.obdera.frame.downloadUpdate");
				intent.putExtra("cmd", 7);
				intent.putExtra("cwareID", cwareID);
				intent.putExtra("index", index);
				sendBroadcast(intent);
				break;
			case 8:// 下载完成
				// 更新store中的下载状态
				dataStore.finishDownload(cwareID, videoId);
				intent.setAction("com.obdera.frame.downloadUpdate");
				intent.putExtra("cmd", 8);
				intent.putExtra("cwareID", cwareID);
				intent.putExtra("index", index);
				sendBroadcast(intent);
				break;
			case -1:// 错误
				// Only stops the matching tasks; removing them from the list is left to the
				// worker.
				if (downloadTasks != null) {
					for (FileDownloadTask fileTask : downloadTasks) {
						if (fileTask.getCwareId().equals(cwareID)
								&& fileTask.videoId.equals(videoId)) {
							fileTask.stop(true);
						}
					}
				}
				intent.setAction("com.obdera.frame.downloadUpdate");
				intent.putExtra("cmd", -1);
				intent.putExtra("cwareID", cwareID);
				intent.putExtra("index", index);
				sendBroadcast(intent);
				break;
			default:

				break;
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
	}

	// 注册监听取消下载(CANCEL)和网络变化的receiver
	private void registerReceivers() {
		// The pause receiver listens on the same action this service broadcasts, so it also
		// receives every status update, but it acts only on cmd 4.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.obdera.frame.downloadUpdate");
		registerReceiver(pauseReceiver, intentFilter);
		IntentFilter networkFilter = new IntentFilter();
		networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(networkReceiver, networkFilter);
		IntentFilter filter = new IntentFilter();
		filter.addAction("pauseFileDownloader");
		registerReceiver(cancelReceiver, filter);
	}

	// 下载暂停监听
	final class PauseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int cmd = intent.getIntExtra("cmd", -1);
			// Only cmd 4 pauses, and a missing cmd defaults to -1, which is ignored. The lookup
			// stops the first unfinished file task with the same courseware ID and index.
			if (cmd == 4) {
				String cwareID = intent.getStringExtra("cwareID");
				DownloadIndex index = (DownloadIndex) intent
						.getSerializableExtra("index");
				if (downloadTasks != null) {
					for (FileDownloadTask fileTask : downloadTasks) {
						if (fileTask.getCwareId().equals(cwareID)
								&& fileTask.getIndex().equals(index)
								&& !fileTask.isFinished()) {
							fileTask.stop(true);
							break;
						}
					}
				}
			}
		}
	}

	// 下载取消所有正在下载的任务
	final class CancelReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			cancelAllDownloads();
		}
	}

	/*
	 * 取消所有下载
	 */

	final void cancelAllDownloads() {
		// Stops every file task only while a current task is set. It then clears the queue so the
		// worker ends after the current task, and broadcasts cmd 0.
		if (DownloadQueue.getCurrentTask() != null && downloadTasks != null) {
			for (FileDownloadTask fileDownloadTask : downloadTasks) {
				fileDownloadTask.stop(true);
			}

		}
		DownloadQueue.clearTasks();
		Intent intent = new Intent();
		intent.setAction("com.obdera.frame.downloadUpdate");
		intent.putExtra("cmd", 0);
		sendBroadcast(intent);
		Logger.debug("DownloadService", "发送广播取消和暂停所有课件下载队列");
	}

	final void startNextDownload() {
		// Runs on the worker thread for the task just set as current. Any failure is reported as
		// cmd -1 through the handler, which stops the matching file tasks.
		DownloadTask task = DownloadQueue.getCurrentTask();

		if (task != null) {
			DownloadIndex index = task.getIndex();
			String URL = task.getUrl();
			String filePath = dataStore
					.getVideoPath(task.getCwareId(), task.getVideoId());
			// 如果不存在该目录就创建
			FileUtil.createDir(filePath);
			if (!DownloadPathUtil.isPathUsable(appContext, filePath)
					|| StringUtil.isEmpty(filePath) || StringUtil.isEmpty(URL)) {
				HashMap<String, Object> payload = new HashMap<String, Object>();
				payload.put("cwareID", task.getCwareId());
				payload.put("index", index);
				payload.put("videoId", task.getVideoId());
				Message msg = new Message();
				msg.obj = payload;
				msg.what = -1;
				progressHandler.sendMessage(msg);
				return;
			}
			// The store may return the path of the final videofile.dat, so it is cut to its
			// folder; for example "/a/b/videofile.dat" becomes "/a/b", since the file task writes
			// that file inside the folder.
			if (filePath.contains("videofile.dat")) {
				filePath = filePath.substring(0, filePath.lastIndexOf("/"));
			}
			// 在文件夹中新建一个目录
			FileUtil.createDir(filePath);
			String name = "";
			// The URL decides the saved name: ".mp4" also starts a PaperLoader, ".zip" gets a
			// fixed host when it has no scheme, and anything else keeps an empty name.
			if (URL.contains(".mp4")) {
				Logger.info("", "mp4下载。。。。。。。。。。。。。。");
				new PaperLoader(appContext, task.getCwareId(),
						task.getVideoName(), task.getVideoId(),
						filePath, cacheDir)
						.load();
				name = "videofile.mp4";// 本地保存文件名
			} else if (URL.contains(".zip")) {
				Logger.info("", "zip下载。。。。。。。。。。。。。。");
				if (!URL.contains("http://") && !URL.contains("https://")) {
					URL = "http://files.example" + URL;
				}
				name = "videofile.zip"; // 压缩包zip
			}
			FileDownloadTask fileDownloadTask = new FileDownloadTask(index,
					task.getCwareId(), task.getVideoId(), URL, new File(
							filePath), name, 4, progressHandler,
					appContext, cacheDir, dataStore);

			// Added before start so that pause, cancel and error handling can find it while it
			// runs.
			downloadTasks.add(fileDownloadTask);
			try {
				fileDownloadTask.start();
			} catch (Exception e) {
				HashMap<String, Object> payload = new HashMap<String, Object>();
				payload.put("cwareID", task.getCwareId());
				payload.put("index", index);
				payload.put("videoId", task.getVideoId());
				Message msg = new Message();
				msg.obj = payload;
				msg.what = -1;
				progressHandler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	}

	
	private void stopCurrentDownload() {
		// Matches by courseware ID and the same index object, stops at most one task, and always
		// clears the queue.
		DownloadTask task = DownloadQueue.getCurrentTask();
		if (task != null && downloadTasks != null) {
			for (FileDownloadTask fileTask : downloadTasks) {
				if (fileTask.getCwareId().equals(task.getCwareId())
						&& fileTask.getIndex() == task.getIndex()) {
					fileTask.stop(true);
					break;
				}
			}

		}
		DownloadQueue.clearTasks();
	}
}

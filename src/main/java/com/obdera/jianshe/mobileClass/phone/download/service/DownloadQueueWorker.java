/*
 * Worker thread body that runs the pending queue head by head until it is empty, then stops the
 * service. For each task it publishes it as the current task, asks the service to start it,
 * removes it from the queue and drops the first matching file download.
 */
package com.obdera.jianshe.mobileClass.phone.download.service;

import com.obdera.jianshe.mobileClass.phone.download.model.DownloadTask;

import java.util.List;

class DownloadQueueWorker implements Runnable {
	final DownloadService service;

	DownloadQueueWorker(DownloadService service) {
		this.service = service;
	}

	@Override
	public void run() {
		List<DownloadTask> tasks = DownloadQueue.getPendingTasks();
		while (tasks.size() > 0) {
			DownloadTask task;
			// A cancel on the main thread may empty the queue between the check and the read.
			synchronized (DownloadQueue.class) {
				if (tasks.isEmpty()) {
					break;
				}
				task = tasks.get(0);
			}
			DownloadQueue.setCurrentTask(task);
			service.startNextDownload();

			DownloadQueue.removeTask(task);
			if(service.downloadTasks != null) {
				try {
					for (FileDownloadTask fileTask : service.downloadTasks) {
						if (fileTask.getCwareId().equals(task.getCwareId()) && fileTask.videoId.equals(task.getVideoId())) {
							service.downloadTasks.remove(fileTask);
							break;
						}
					}
					// Sleeps one second between tasks, but only when the service's task list
					// exists.
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			tasks = DownloadQueue.getPendingTasks();
		}
		service.stopSelf();
	}
}

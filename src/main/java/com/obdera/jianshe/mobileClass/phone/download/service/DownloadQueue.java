/*
 * Process-wide download queue holding a pending task list, the task being downloaded and the store
 * the service reads on creation. Producers add tasks, the worker thread takes the head, and cancel
 * paths clear the list. setStore must run before the service is created, because its onCreate
 * copies the store once.
 */
package com.obdera.jianshe.mobileClass.phone.download.service;

import com.obdera.jianshe.mobileClass.phone.download.model.DownloadIndex;
import com.obdera.jianshe.mobileClass.phone.download.model.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 待下载队列
 */
public class DownloadQueue {
	/**
	 * Static state shared by the service, the worker thread and the receivers. The list is
	 * changed and gone through only while holding the class's lock.
	 */
	private static DownloadTask currentTask;
	private static DownloadStore store;
	private static ArrayList<DownloadTask> pendingTasks;

	public static DownloadTask getCurrentTask() {
		return currentTask;
	}

	public static synchronized ArrayList<DownloadTask> getPendingTasks() {
		if (pendingTasks == null) {
			pendingTasks = new ArrayList<DownloadTask>();
		}
		return pendingTasks;
	}

	public static void setCurrentTask(DownloadTask downloadTask) {
		currentTask = downloadTask;
	}

	/**
	 * Does nothing until getPendingTasks or clearTasks has created the list.
	 */
	public static synchronized void addTask(DownloadTask task) {
		if (pendingTasks != null) {
			pendingTasks.add(task);
		}
	}

	public static synchronized void removeTask(DownloadTask task) {
		if (pendingTasks != null) {
			pendingTasks.remove(task);
		}

	}

	public static synchronized void clearTasks() {
		getPendingTasks().clear();
	}

	/**
	 * Appends, in queue order, the index of every pending task of the given courseware to the
	 * caller's list.
	 */
	public static synchronized void collectIndexes(List<DownloadIndex> indexes,
			String cwareId) {
		if (getPendingTasks() != null) {
			for (DownloadTask task : getPendingTasks()) {
				if (task.getCwareId().equals(cwareId)) {
					indexes.add(task.getIndex());
				}
			}
		}
	}

	/**
	 * Removes only the first match; breaking right after the removal keeps the loop from stepping
	 * the iterator over the changed list.
	 */
	public static synchronized void removeMatchingTask(String cwareID, DownloadIndex index) {
		for (DownloadTask task : getPendingTasks()) {
			if (task.getCwareId().equals(cwareID) && task.getIndex().equals(index)) {
				getPendingTasks().remove(task);
				break;
			}
		}
	}

	public static DownloadStore getStore() {
		return store;
	}

	public static void setStore(DownloadStore dataStore) {
		store = dataStore;
	}
}

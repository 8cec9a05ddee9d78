/*
 * Queues courseware downloads for one user and one cware id through the static DownloadQueue,
 * while the DownloadStore callback keeps the stored records. Starting a download resolves a URL
 * for the chosen type, gives the item a file path and record only once, builds a DownloadTask and
 * starts DownloadService. Pausing signals the running task by broadcast if it is this one, saves
 * its size and drops it from the queue. Resuming queues again only items left at status 4 by
 * pausing.
 */
package com.obdera.jianshe.mobileClass.phone.download.service;

import android.content.Context;
import android.content.Intent;

import com.obdera.frame.cwarepackage.Cware;
import com.obdera.jianshe.mobileClass.phone.download.model.DownloadIndex;
import com.obdera.jianshe.mobileClass.phone.download.model.DownloadTask;
import com.obdera.lib.util.FileUtil;
import com.obdera.lib.util.StringUtil;
import com.obdera.lib.widget.MyToast;

import java.io.File;

/**
 * 课件下载类
 */
public class CwareDownloader extends AbstractDownloadQueue {

    private String userId;
    private String cwareId;
    private String cwareUrl;
    private DownloadStore callback;

    public CwareDownloader(Context context, String userId, String cwareId, String cwareUrl, DownloadStore callback) {
        // context, baseUrl and filePath are not declared in this class, so they are inherited from
        // AbstractDownloadQueue; baseUrl and cwareUrl get the same value.
        this.context = context;
        this.userId = userId;
        this.cwareId = cwareId;
        this.baseUrl = this.cwareUrl = cwareUrl;
        this.callback = callback;
        // As soon as the downloader is built, its store is handed to DownloadQueue and its indexes
        // are collected under cwareId.
        DownloadQueue.setStore(callback);
        DownloadQueue.collectIndexes(getIndexes(), cwareId);
    }

    protected void queueDownloadTask(DownloadIndex index, Cware cwareItem) {
        DownloadTask task = new DownloadTask();
        task.setCwareUrl(cwareUrl);
        task.setCwareId(cwareId);
        task.setIndex(index);
        task.setVideoName(cwareItem.getTitle());
        // The item's own URL serves as the task's video id, while the URL actually fetched is the
        // download path the caller set just before.
        task.setVideoId(cwareItem.getUrl());
        task.setSize(cwareItem.getSize());
        task.setUrl(cwareItem.getDownloadPath());
        DownloadQueue.addTask(task);
        addIndex(index);
        // The service is started only after the task is already in the queue.
        context.startService(new Intent(context, DownloadService.class));
    }

    public void deleteDownload(Cware item) {
        if (item != null) {
            String path = item.getFilePath();
            if (StringUtil.isNotEmpty(path)) {
                FileUtil.delete(path);
            }
            // The stored record is removed, then the item's status is reset.
            callback.removeDownload(cwareId, item);
            item.setDownloadStatus(0);
        }
    }

    @Override
    public void startDownload(DownloadIndex index, Cware item, int downloadType) {
        String currentUrl = resolveUrlForType(item, downloadType);
        if (StringUtil.isEmpty(currentUrl)) {
            MyToast.show(context, "下载地址是空的，请与客服联系");
            return;
        }
        item.setDownloadPath(currentUrl);
        item.setDownloadType(downloadType);
        String path = item.getFilePath();
        String currUrl = item.getUrl();
        // A path is made only the first time; later starts reuse it and add no new record. If
        // filePath is /sd/dl, cwareId is 12 and getFileName of the item URL gives a.mp4, the path
        // is /sd/dl/12/a.mp4.
        if (StringUtil.isEmpty(path)) {
            path = filePath + File.separator + cwareId + File.separator + StringUtil.getFileName(currUrl);
            // The record is added with the new path before the item itself is given it.
            callback.addDownload(cwareId, item, downloadType, userId, path);
            item.setFilePath(path);
        }
        queueDownloadTask(index, item);
        item.setDownloadStatus(3);
    }

    @Override
    public void pauseDownload(DownloadIndex index, Cware item) {
        DownloadTask task = DownloadQueue.getCurrentTask();
        if (task != null) {
            // The broadcast and size save happen only when the running task is this cware's at the
            // same index; a waiting task is just taken out of the queue below.
            if (task.getCwareId().equals(cwareId) && task.getIndex().equals(index)) {
                Intent intent = new Intent();
                intent.putExtra("cmd", 4);
                intent.putExtra("cwareID", cwareId);
                intent.putExtra("index", index);
                intent.setAction("com.obdera.frame.downloadUpdate");
                context.sendBroadcast(intent);
                callback.updateDownloadSize(cwareId, item.getUrl(), item.getDownloadSize());
            }
        }
        DownloadQueue.removeMatchingTask(cwareId, index);
        removeIndex(index);
        item.setDownloadStatus(4);
    }

    @Override
    public void resumeDownload(DownloadIndex index, Cware item, int downloadType) {
        // Only a paused item (status 4) is queued again; any other status just becomes 3 with no
        // new task.
        if (item.getDownloadStatus() == 4) {
            String newUrl = resolveUrlForType(item, downloadType);
            if (StringUtil.isEmpty(newUrl)) {
                MyToast.show(context, "下载地址是空的");
                return;
            }
            item.setDownloadPath(newUrl);
            queueDownloadTask(index, item);
        }
        item.setDownloadStatus(3);
    }
}

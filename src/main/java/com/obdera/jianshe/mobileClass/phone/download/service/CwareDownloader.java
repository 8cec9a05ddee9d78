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

    private String cwareTitle;
    private String cwareId;
    private String cwareUrl;
    private DownloadStore callback;

    public CwareDownloader(Context context, String cwareTitle, String cwareId, String cwareUrl, DownloadStore callback) {
        this.context = context;
        this.cwareTitle = cwareTitle;
        this.cwareId = cwareId;
        this.baseUrl = this.cwareUrl = cwareUrl;
        this.callback = callback;
        // Registers the store on the shared DownloadQueue and collects this courseware's indexes
        // before any task for it can be queued.
        DownloadQueue.setStore(callback);
        DownloadQueue.collectIndexes(getIndexes(), cwareId);
    }

    protected void queueDownloadTask(DownloadIndex index, Cware cwareItem) {
        DownloadTask task = new DownloadTask();
        task.setCwareUrl(cwareUrl);
        task.setCwareId(cwareId);
        task.setIndex(index);
        task.setVideoName(cwareItem.getTitle());
        task.setVideoId(cwareItem.getUrl());
        task.setSize(cwareItem.getSize());
        task.setUrl(cwareItem.getDownloadPath());
        DownloadQueue.addTask(task);
        addIndex(index);
        // The service is started on every queue call.
        Intent service = new Intent(context, DownloadService.class);
        context.startService(service);
    }

    public void deleteDownload(Cware item) {
        if (item != null) {
            String path = item.getFilePath();
            if (StringUtil.isNotEmpty(path)) {
                FileUtil.delete(path);
            }
            // The item is saved before its status is reset, so the stored copy keeps the earlier
            // status.
            callback.saveCware(cwareId, item);
            item.setDownloadStatus(0);
        }
    }

    @Override
    public void onDownloadProgress(DownloadIndex index, Cware item, int currpercent) {
        String currentUrl = resolveUrlForType(item, currpercent);
        if (StringUtil.isEmpty(currentUrl)) {
            MyToast.show(context, "下载地址是空的，请与客服联系");
            return;
        }
        item.setDownloadPath(currentUrl);
        item.setDownloadType(currpercent);
        String path = item.getFilePath();
        String currUrl = item.getUrl();
        if (StringUtil.isEmpty(path)) {
            // The file path is only built when none is stored, so a resumed item keeps its earlier
            // file. With filePath "/sdcard/dl", cwareId "12" and URL ".../a.mp4" it becomes
            // "/sdcard/dl/12/a.mp4".
            path = filePath + File.separator + cwareId + File.separator + StringUtil.getFileName(currUrl);
            // Progress is saved with the new path before the item itself is given it.
            callback.saveProgress(cwareId, item, currpercent, cwareTitle, path);
            item.setFilePath(path);
        }
        queueDownloadTask(index, item);
        item.setDownloadStatus(3);
    }

    @Override
    public void onDownloadStarted(DownloadIndex index, Cware item) {
        DownloadTask task = DownloadQueue.getCurrentTask();
        if (task != null) {
            // The broadcast and size update happen only when the running task is this courseware
            // and index. The removal below runs either way.
            if (task.getCwareId().equals(cwareId) && task.getIndex().equals(index)) {
                Intent intent = new Intent();
                intent.putExtra("cmd", 4);
                intent.putExtra("cwareID", cwareId);
                intent.putExtra("index", index);
                intent.setAction("com.obdera.frame.downloadUpdate");
                context.sendBroadcast(intent);
                String url = item.getUrl();
                int size = item.getDownloadSize();
                callback.updateDownloadSize(cwareId, url, size);
            }
        }
        DownloadQueue.removeMatchingTask(cwareId, index);
        removeIndex(index);
        item.setDownloadStatus(4);
    }

    @Override
    public void onDownloadStateChanged(DownloadIndex index, Cware item, int state) {
        // Only status 4 is queued again. If the URL is empty it returns before the status becomes
        // 3.
        if (item.getDownloadStatus() == 4) {
            String newUrl = resolveUrlForType(item, state);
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

/*
 * On click, deletes the downloads of the selected lessons, resets their download fields, then
 * clears the selection and refreshes the list and manage buttons. Selected keys have the form
 * "group-child", built from chapter index i and video index j. Each key is matched by scanning
 * every chapter and video.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import android.view.View;

import com.obdera.jianshe.mobileClass.phone.app.entity.CourseCware;
import com.obdera.jianshe.mobileClass.phone.download.model.DownloadIndex;

import java.util.ArrayList;

class DeleteSelectedClickListener implements View.OnClickListener {

    final ChapterAndDownloadActivity activity;

    DeleteSelectedClickListener(ChapterAndDownloadActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // When chapters or the selection is missing or empty, the method returns early and the
        // selection is left untouched.
        if (activity.chapters == null || activity.selectedKeys == null || activity.selectedKeys.isEmpty()) return;
        
        // 删除选中项
        for (String key : activity.selectedKeys) {
            // 在所有章节中查找对应的CourseWare并删除
            int groupCount = activity.chapters.size();
            // Each key scans all positions, so k keys over n videos cost k×n comparisons. For
            // example, key "1-2" matches only at i=1, j=2.
            for (int i = 0; i < groupCount; i++) {
                ArrayList<CourseCware> children = activity.chapters.get(i).getVideos();
                int childCount = children.size();
                for (int j = 0; j < childCount; j++) {
                    String chapterKey = i + "-" + j;
                    if (key.equals(chapterKey)) {
                        DownloadIndex index = new DownloadIndex(i, j);
                        CourseCware cw = children.get(j);
                        
                        // 在下载队列中的先暂停
                        if (activity.downloadService.getIndexes().contains(index)) {
                            // Pausing first stops a queued task before any of its content is
                            // deleted.
                            activity.downloadService.pauseDownload(new DownloadIndex(i, j), cw);
                        }
                        
                        // 状态为1或4时删除下载内容
                        if (cw.getDownloadStatus() == 1 || cw.getDownloadStatus() == 4) {
                            // Only items with status 1 or 4 have their download content deleted.
                            // Items with other statuses only have their fields reset below.
                            activity.downloadService.deleteDownload(cw);
                        }
                        
                        // 重置状态
                        cw.setDownloadStatus(0);
                        cw.setDownloadSize(0);
                        cw.setSize(0);
                        cw.setFilePath("");
                        cw.setDownloaded(false);
                    }
                }
            }
        }
        
        // 清空选中项并刷新
        activity.selectedKeys.clear();
        activity.downloadAdapter.notifyDataSetChanged();
        activity.setNoneSelected();
        activity.resetManageButtons();
    }
}

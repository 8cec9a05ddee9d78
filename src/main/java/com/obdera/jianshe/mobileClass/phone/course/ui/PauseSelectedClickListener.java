/*
 * On click, pauses the queued downloads of the selected lessons, matching "i-j" keys against every
 * chapter and video. It then clears the selection and refreshes the list and manage buttons. An
 * item is paused only when its status is above 1 and its index is in the download service's queue.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import android.view.View;

import com.obdera.jianshe.mobileClass.phone.app.entity.CourseCware;
import com.obdera.jianshe.mobileClass.phone.download.model.DownloadIndex;

import java.util.ArrayList;

class PauseSelectedClickListener implements View.OnClickListener {

    final ChapterAndDownloadActivity activity;

    PauseSelectedClickListener(ChapterAndDownloadActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Missing or empty input returns early without clearing the selection.
        if (activity.chapters == null || activity.selectedKeys == null || activity.selectedKeys.isEmpty()) return;
        
        // 暂停选中的下载项
        for (String key : activity.selectedKeys) {
            // 在所有章节中查找对应的CourseWare并暂停
            int groupCount = activity.chapters.size();
            for (int i = 0; i < groupCount; i++) {
                ArrayList<CourseCware> children = activity.chapters.get(i).getVideos();
                int childCount = children.size();
                for (int j = 0; j < childCount; j++) {
                    CourseCware cw = children.get(j);
                    String chapterKey = i + "-" + j;
                    if (key.equals(chapterKey)) {
                        // 只处理状态大于1的项
                        if (cw.getDownloadStatus() > 1) {
                            DownloadIndex index = new DownloadIndex(i, j);
                            // 仅在下载队列中时暂停
                            if (activity.downloadService.getIndexes().contains(index)) {
                                activity.downloadService.pauseDownload(index, cw);
                            }
                        }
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

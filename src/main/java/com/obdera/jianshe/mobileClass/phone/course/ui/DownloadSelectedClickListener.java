/*
 * On click, queues downloads for the selected lessons once the network/storage check, the course's
 * download permission and a download path all pass. "i-j" keys are matched against every chapter i
 * and video j. Items already queued are skipped, status 0 items start only when trialAllowed is
 * set, status 4 items resume, and other statuses are left alone. Afterwards the selection is
 * cleared and the list and manage buttons are refreshed.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import android.content.Context;
import android.view.View;

import com.obdera.jianshe.mobileClass.phone.app.config.AppConfig;
import com.obdera.jianshe.mobileClass.phone.app.entity.CourseCware;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;
import com.obdera.jianshe.mobileClass.phone.download.model.DownloadIndex;
import com.obdera.jianshe.mobileClass.phone.download.precheck.NetworkStorageChecker;
import com.obdera.lib.widget.MyToast;

import java.util.ArrayList;

class DownloadSelectedClickListener implements View.OnClickListener {

    final ChapterAndDownloadActivity activity;

    DownloadSelectedClickListener(ChapterAndDownloadActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Context context = activity.activity;
        // If the checker rejects the download, the click ends here and the selection is kept.
        if (!NetworkStorageChecker.canDownload(context)) return;
        // Any result other than 1 blocks the download. The toast tells the user that downloading
        // opens seven days after buying the course.
        if (activity.courseHelper.isDownloadAllowed(PageExtra.getCourseId(), PageExtra.getUserId()) != 1) {
            MyToast.showText(activity.activity, "购买课程7天后才能下载");
            return;
        }

        // These checks come after the permission checks, so the toast still appears when nothing
        // is selected but downloads are not yet allowed.
        if (activity.chapters == null || activity.selectedKeys == null || activity.selectedKeys.isEmpty()
                || !activity.downloadService.hasFilePath()) return;

        // Read once and passed as the download type to every start and resume call.
        final int downloadType = AppConfig.getInstance().getDownloadType();

        // 只处理选中的项
        for (String key : activity.selectedKeys) {
            // 在所有章节中查找对应的CourseWare并加入下载队列
            int groupCount = activity.chapters.size();
            for (int i = 0; i < groupCount; i++) {
                ArrayList<CourseCware> children = activity.chapters.get(i).getVideos();
                int childCount = children.size();
                for (int j = 0; j < childCount; j++) {
                    String chapterKey = i + "-" + j;
                    if (key.equals(chapterKey)) {
                        CourseCware cw = children.get(j);
                        DownloadIndex downloadIndex = new DownloadIndex(i, j);
                        
                        // 跳过已经在下载队列中的项
                        if (activity.downloadService.getIndexes().contains(downloadIndex)) {
                            // This skips only the current position; the scan continues with the
                            // next video.
                            continue;
                        }
                        
                        // 状态为0时开始下载，状态为4时继续下载
                        if (cw.getDownloadStatus() == 0) {
                            // When trialAllowed is false, a status 0 item is skipped without
                            // notice, yet its key is still cleared below.
                            if (activity.trialAllowed) {
                                activity.downloadService.startDownload(downloadIndex, cw, downloadType);
                            }
                        } else if (cw.getDownloadStatus() == 4) {
                            activity.downloadService.resumeDownload(downloadIndex, cw, downloadType);
                        }
                    }
                }
            }
        }
        // The selection is cleared even for items that were skipped or already queued.
        activity.selectedKeys.clear();
        activity.downloadAdapter.notifyDataSetChanged();
        activity.setNoneSelected();
        activity.resetManageButtons();
    }
}

/*
 * Forwards each child tap in the chapter list to the OnChapterClickListener registered on the
 * owning ChapterListView. The listener receives that view's chapter list and the tapped group and
 * child positions.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import android.view.View;
import android.widget.ExpandableListView;

class ChapterChildClickListener implements ExpandableListView.OnChildClickListener {
    final ChapterListView chapterList;

    ChapterChildClickListener(ChapterListView chapterListView) {
        this.chapterList = chapterListView;
    }
    
    public boolean onChildClick(ExpandableListView groupView, View chapterView, int groupPosition, int childPosition,
            long id) {
    	// 课件播放列表点击响应
        if(chapterList.listener != null) {
            chapterList.listener.onChapterClick(chapterList.chapters, groupView, chapterView, groupPosition, childPosition);
        }
		// Returning false reports the child click as not consumed.
		return false;
    }

}

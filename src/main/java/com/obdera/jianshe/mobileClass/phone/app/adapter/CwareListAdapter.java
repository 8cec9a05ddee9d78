/*
 * Fills a list of courseware rows from a paged adapter that either holds a local list or draws
 * from a loader whose request comes from LoaderFactory for the Cware kind. Each row is a new
 * CwareItemView whose text depends on the item's type, and rows alternate an even or odd style by
 * position.
 */
package com.obdera.jianshe.mobileClass.phone.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.jianshe.mobileClass.phone.app.common.CourseType;
import com.obdera.jianshe.mobileClass.phone.app.entity.CwareInfo;
import com.obdera.jianshe.mobileClass.phone.app.loader.LoaderFactory;
import com.obdera.jianshe.mobileClass.phone.app.ui.widget.CwareItemView;
import com.obdera.jianshe.mobileClass.phone.course.model.CourseEntry;

import java.util.List;

/**
 * 
 * 课件列表适配器
 * 
 *
 */
public class CwareListAdapter extends PagedListAdapter<Object> {

    private Context context;

    public CwareListAdapter(Context context, List<Object> items) {
        super(items);
        this.context = context;
    }

    public CwareListAdapter(Context context) {
        // The queue-backed form passes a null request tag to the base loader, and getView then
        // reads items through that loader.
        super(BaseApplication.getInstance().getRequestQueue(), null);
        this.context = context;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call builds and returns a fresh row view.
        CwareItemView cwareItemView = new CwareItemView();
        View cwareItem = cwareItemView.createView(context);

        Object obj = getItem(position);
        if (obj != null) {
            // A CourseEntry shows only its name with the description hidden; a CwareInfo shows
            // name and description; a null or any other item keeps the view's defaults.
            if (obj instanceof CourseEntry) {
                CourseEntry courseEntry = (CourseEntry) obj;
                cwareItemView.setTitle(courseEntry.getName());
                cwareItemView.hideDescription();
            } else if (obj instanceof CwareInfo) {
                CwareInfo cwareInfo = (CwareInfo) obj;
                cwareItemView.setTitle(cwareInfo.getCwareName());
                cwareItemView.setDescription(cwareInfo.getDescription());
            }
        }
        // Even is counted from zero: position 0 gets true, 1 false, 2 true.
        if (position % 2 == 1) {
            cwareItemView.setEvenRow(false);
        } else {
            cwareItemView.setEvenRow(true);
        }

        return cwareItem;
    }

    @Override
    protected com.android.volley.Request createRequest() {
        // Called back by the base loader when it needs a request; this adapter's loader goes to
        // the factory together with the Cware kind.
        return LoaderFactory.getInstance().createRequest(context, CourseType.Kind.Cware,
                loader);
    }

}

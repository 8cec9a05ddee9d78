/*
 * Shows Subject groups with Lesson children, drawn either from a local list or from loader data
 * whose request comes from LoaderFactory for the Subject kind. In local mode groups and children
 * come from items; otherwise groups come from the base loader and children from getLoadedData read
 * as a list of Subject. Each group and child view is newly built per call.
 */
package com.obdera.jianshe.mobileClass.phone.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.jianshe.mobileClass.phone.app.common.CourseType;
import com.obdera.jianshe.mobileClass.phone.app.entity.Lesson;
import com.obdera.jianshe.mobileClass.phone.app.entity.Subject;
import com.obdera.jianshe.mobileClass.phone.app.loader.LoaderFactory;
import com.obdera.jianshe.mobileClass.phone.app.ui.widget.CourseGroupItem;
import com.obdera.jianshe.mobileClass.phone.app.ui.widget.SubjectChildItem;

import java.util.List;

public class SubjectExpandableAdapter extends PagedExpandableAdapter<Subject> {

    private Context context;

    public SubjectExpandableAdapter(Context context, List<Subject> items) {
        super(items);
        this.context = context;
    }
    
    public SubjectExpandableAdapter(Context context) {
        // The queue-backed form passes a null request tag to the base loader.
        super(BaseApplication.getInstance().getRequestQueue(), null);
        this.context = context;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (useLocalData) {
            return getChildCountOf(groupPosition);
        }
        // The loader's data is cast to a list of Subject, so it must hold Subject objects.
        List<Subject> groups = (List<Subject>) getLoadedData();
        // No loaded data yet counts as no children.
        if (groups == null || groups.isEmpty()) {
            return 0;
        }
        // A subject whose lessons are null or empty has 0 children; one with 3 lessons has 3.
        return groups.get(groupPosition).getLessons() == null
                || groups.get(groupPosition).getLessons().isEmpty() ? 0 : groups
                .get(groupPosition).getLessons().size();
    }

    public int getChildCountOf(int groupPosition) {
        // Without local items, or with null lessons for the group, the count is 0.
        return items == null ? 0
                : items.get(groupPosition).getLessons() == null ? 0 : items.get(
                        groupPosition).getLessons().size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (useLocalData) {
            return getChildAt(groupPosition, childPosition);
        }
        // Returns null before any data is loaded; once loaded, the group's lessons must be
        // non-null.
        List<Subject> groups = (List<Subject>) getLoadedData();
        return groups == null ? null : groups.get(groupPosition).getLessons()
                .get(childPosition);
    }

    public Object getChildAt(int groupPosition, int childPosition) {
        // A null or empty local list yields no child; otherwise the group's lessons must be
        // non-null.
        return items == null || items.isEmpty() ? null : items.get(
                groupPosition).getLessons().get(childPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        CourseGroupItem courseGroupItem = new CourseGroupItem(context);
        // getGroup returns null when no data source supplies the group, leaving the header text
        // unset.
        Subject subject = (Subject) getGroup(groupPosition);
        if (subject != null) {
            courseGroupItem.setGroupText(subject.getName());
        }
        return courseGroupItem;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        Lesson lesson = (Lesson) getChild(groupPosition, childPosition);
        SubjectChildItem subjectChildItem = new SubjectChildItem(context);
        // A null lesson leaves the child row's text unset.
        if (lesson != null) {
            subjectChildItem.setChildText(lesson.getName());
        }
        return subjectChildItem;
    }

    @Override
    protected Request createRequest() {
        // Called back by the base loader; this adapter's loader goes to the factory together with
        // the Subject kind.
        return LoaderFactory.getInstance().createRequest(context, CourseType.Kind.Subject,
                loader);
    }

}

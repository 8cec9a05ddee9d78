/*
 * Lists path entries held as maps with "img", "title" and "tag" keys and keeps a single selection
 * in selectedIndex. getView reuses convertView through a ViewHolder and attaches a
 * PathCheckListener for the row's position on every bind; that listener updates selectedIndex,
 * tells PathActivity the chosen title and redraws so only the selected row's box stays checked.
 */
package com.obdera.jianshe.mobileClass.phone.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.ui.PathActivity;

import java.util.List;
import java.util.Map;

public class PathAdapter extends BaseAdapter {
    List<Map<String, Object>> items; // 存放内容
    PathActivity activity; // 上下文
    /**
     * -1 means no row is selected.
     */
    int selectedIndex = -1; // 默认哪一个 选中当前选择的项

    public PathAdapter(PathActivity activity, List<Map<String, Object>> items) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        public TextView titleView;
        public CheckBox checkBox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.path_item, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.folderItemTextView);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.pathcheckbox);
            // The box's tag holds this adapter so PathCheckListener can read it back and redraw.
            holder.checkBox.setTag(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each map must hold an Integer under "img" and a Boolean under "tag"; a missing value
        // unboxes null and throws.
        int img = (Integer) items.get(position).get("img");
        boolean showCheckBox = (Boolean) items.get(position).get("tag");
        if (!showCheckBox)
            holder.checkBox.setVisibility(View.GONE);
        else
            holder.checkBox.setVisibility(View.VISIBLE);
        holder.titleView.setText((String) items.get(position).get("title"));
        // The image goes on the left side; a 0 means no drawable on the other sides.
        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(img, 0, 0, 0);
        // A recycled box may now show a different position, so a new listener for this position
        // replaces the old one.
        holder.checkBox
                .setOnCheckedChangeListener(new PathCheckListener(this, position));
        // 更新单选框状态
        if (selectedIndex == position) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        return convertView;
    }

}

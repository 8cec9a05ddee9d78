/*
 * Backs a side menu whose rows come from two parallel arrays, a title and an icon per index.
 * getView builds a new MenuItem on each call, and a row's button click goes through
 * MenuClickHandler to the MenuClickListener set on this adapter.
 */
package com.obdera.jianshe.mobileClass.phone.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.ui.widget.MenuItem;

public class MenuAdapter extends BaseAdapter {

    /**
     * Titles and icons are matched by index, and getCount uses the title count, so both arrays
     * must keep the same length.
     */
    private String[] menuTitles = { "我的课程", "购买课程", "答疑板", "错题集", "题目收藏",
            "课程收藏", "笔记本", "设置" };
    private int[] menuIcons = { R.drawable.slidmenu_course_normal,
            R.drawable.slidmenu_buy_normal,
            R.drawable.slidmenu_question_normal,
            R.drawable.slidmenu_wrong_normal,
            R.drawable.slidmenu_store_normal,
            R.drawable.slidmenu_coursestore_normal,
            R.drawable.slidmenu_note_normal,
            R.drawable.slidmenu_setting_normal };
    private Context context;
    MenuClickListener listener;

    public MenuAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return menuTitles.length;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no data object; callers work from the position, which getItemId also returns.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MenuItem menuItem = new MenuItem(context);

        menuItem.setContentText(menuTitles[position]);
        menuItem.setLeftImageBackground(menuIcons[position]);
        // Every row gets a handler, and it reads the listener at click time, so
        // setMenuClickListener may run after the rows are built.
        menuItem.setOnListenButtonClickListener(new MenuClickHandler(this));

        // Only the second row sets its button visible; the others keep whatever visibility
        // MenuItem starts with.
        if (position == 1) {
            menuItem.setListenButtonVisible(true);
        }

        return menuItem;
    }

    public void setMenuClickListener(MenuClickListener listener) {
        this.listener = listener;
    }

    public interface MenuClickListener {
        public void onMenuClick(View view);
    }
}

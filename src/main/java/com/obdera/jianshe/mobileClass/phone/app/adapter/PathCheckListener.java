/*
 * Reacts to a path row's checkbox. Checking makes that row the selection and passes its title to
 * PathActivity; unchecking the selected row clears the selection to -1. Either way the adapter
 * redraws, so with row 0 selected, checking row 2 sets selectedIndex to 2 and the redraw unchecks
 * row 0.
 */
package com.obdera.jianshe.mobileClass.phone.app.adapter;

import android.widget.CompoundButton;

class PathCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PathAdapter owner;
    private final int position;

    PathCheckListener(PathAdapter pathAdapter, int position) {
        owner = pathAdapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean check) {
        // The adapter is taken from the box's tag, which PathAdapter.getView sets to itself.
        PathAdapter pathAdapter = (PathAdapter) view.getTag();
        if (check) {
            owner.selectedIndex = position;
            owner.activity.onPathSelected((String) owner.items.get(position).get(
                    "title"));
        } else if (owner.selectedIndex == position) {
            owner.selectedIndex = -1;
        }
        pathAdapter.notifyDataSetChanged();
    }
}

/*
 * Forwards a menu row's button click to MenuAdapter's listener, which must be set through
 * setMenuClickListener before any click.
 */
package com.obdera.jianshe.mobileClass.phone.app.adapter;

import android.view.View;

class MenuClickHandler implements View.OnClickListener {

    final MenuAdapter menu;

    MenuClickHandler(MenuAdapter menu) {
        super();
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.listener.onMenuClick(v);
    }

}

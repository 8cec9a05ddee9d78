package com.obdera.jianshe.mobileClass.phone.app.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.ui.widget.GuidePageView;

import java.util.List;

/**
 * The caller supplies the page views. This adapter only decorates them, attaches them and removes
 * them.
 */
public class GuidePagerAdapter extends PagerAdapter {

    /**
     * Images for the pages before the button page, indexed by page position.
     */
    private int[] guideDrawables = { R.drawable.guide2,
            R.drawable.guide3, R.drawable.guide4 };
    private List<GuidePageView> guideImages;
    GuideListener listener;

    public GuidePagerAdapter(List<GuidePageView> views) {
        this.guideImages = views;
    }

    @Override
    public int getCount() {
        return guideImages.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page object is the view itself, as returned by instantiateItem.
        return arg0 == arg1;
    }

    // 销毁条目对应的View
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(guideImages.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GuidePageView guideView = guideImages.get(position);
        // With a single page, that page is treated as the last one and shows the buttons.
        if (guideImages.size() > 1) {
            // Position 3 shows the buttons. Positions 0 to 2 take the image at the same index in
            // guideDrawables.
            if (position == 3) {// 最后一张显示按钮
                guideView.prepareLastPage();
                guideView.showButtons();
            } else {
                guideView.setImage(guideDrawables[position]);
            }
        } else {
            guideView.prepareLastPage();
            guideView.showButtons();
        }
        // Fresh click listeners are attached each time a page is instantiated.
        guideView.setOnLoginListener(new GuideLoginClickListener(this));
        guideView.setOnRegisterListener(new GuideRegisterClickListener(this));
        ((ViewPager) container).addView(guideView);
        return guideView;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
        super.restoreState(arg0, arg1);
    }

    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    public void setGuideListener(GuideListener listener) {
        this.listener = listener;
    }

    public interface GuideListener {
        public void onLoginClick(View view);
        public void onRegisterClick(View view);
    }

}

/*
 * Pages a fixed, pre-built list of GuidePageView objects: instantiateItem dresses the view for a
 * position and adds it to the container, and destroyItem removes that same view, so views are
 * reused rather than created. Each page gets fresh login and register forwarders that call the
 * GuideListener set through setGuideListener.
 */
package com.obdera.jianshe.mobileClass.phone.app.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.ui.widget.GuidePageView;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

    /**
     * Images for the pages before the last, indexed by position: with four views, positions 0, 1
     * and 2 take entries 0, 1 and 2.
     */
    private int[] guideDrawables = { R.drawable.guide2,
            R.drawable.guide3, R.drawable.guide4 };
    private List<GuidePageView> guideViews;
    GuideListener listener;

    public GuidePagerAdapter(List<GuidePageView> views) {
        this.guideViews = views;
    }

    @Override
    public int getCount() {
        return guideViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity is enough because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    // 销毁条目对应的View
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(guideViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GuidePageView guideView = guideViews.get(position);
        // A single view becomes the last page with its buttons; otherwise only position 3 gets
        // buttons and other positions index guideDrawables.
        if (guideViews.size() > 1) {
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
        // The forwarders read listener when clicked, so a listener set after the page is built
        // still receives the click.
        guideView.setOnLoginListener(new GuideLoginClickListener(this));
        guideView.setOnRegisterListener(new GuideRegisterClickListener(this));
        container.addView(guideView);
        return guideView;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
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

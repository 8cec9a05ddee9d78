/*
 * Base for expandable lists whose groups come either from a local list or from a DataLoader,
 * chosen per call by useLocalData. The queue constructor builds an ExpandableLoader that calls
 * back createRequest on this adapter and reports results to onLoaded or onLoadFailed, both of
 * which just redraw. Children are left to subclasses.
 */
package com.obdera.jianshe.mobileClass.phone.app.adapter;

import android.widget.BaseExpandableListAdapter;

import com.android.volley.Request;
import com.obdera.jianshe.mobileClass.phone.app.loader.DataLoader;
import com.obdera.jianshe.mobileClass.phone.app.loader.LoadListener;

import java.util.List;

public abstract class PagedExpandableAdapter<D> extends BaseExpandableListAdapter implements LoadListener {

    protected DataLoader<D> loader;

    /** The items. */
    protected List<D> items;

    protected String requestTag;

    /**
     * Starts false, so an adapter built from a local list shows zero groups until
     * setLocalMode(true); with five items, getGroupCount goes from 0 to 5.
     */
    protected boolean useLocalData = false;

    public PagedExpandableAdapter(com.android.volley.RequestQueue requestQueue, String requestTag) {
        super();
        loader = new ExpandableLoader(this, requestQueue, requestTag);
        this.requestTag = requestTag;
        loader.setLoadListener(this);
    }
    
    public PagedExpandableAdapter(List<D> items) {
        super();
        this.items = items;
    }

    @Override
    public boolean isEmpty() {
        // Without a loader, emptiness follows getGroupCount, which is 0 in loader mode.
        return loader == null ? getGroupCount() == 0 : loader.isEmpty();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getGroupCount() {
    	return useLocalData ? getLocalCount() : loader == null ? 0 : loader.getCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
    	return useLocalData ? getLocalItem(groupPosition) : loader == null ? null : loader.getItem(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onLoaded() {
        // Success and failure are handled alike; the list simply asks its views to redraw from
        // current data.
        notifyDataSetChanged();
    }

    @Override
    public void onLoadFailed(Throwable error) {
        notifyDataSetChanged();
    }

    public Object getLocalItem(int position) {
        // Position must be within the list, or List.get throws.
        return items == null ? null : items.get(position);
    }

    public int getLocalCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Requires the queue constructor; with the list constructor loader is null.
     */
    public void refresh() {
        loader.load();
    }
    
    /**
     * Views are invalidated first, then the loader is reset when one exists.
     */
    public void invalidateAll() {
    	notifyDataSetInvalidated();
    	if (loader != null) {
    		loader.reset();
    	}
    }

    /**
     * Subclasses override this to give the loader its request.
     */
    protected Request createRequest() {
        return null;
    }

    public Object getLoadedData() {
        // Requires a loader, as refresh does.
        return loader.getData();
    }
    
    public void setLocalMode(boolean useLocal) {
    	this.useLocalData = useLocal;
    }
}

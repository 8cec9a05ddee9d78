/*
 * Base for flat lists whose rows come either from a local list or from a DataLoader, chosen per
 * call by useLocalData. The queue constructor builds a ListLoader that calls back createRequest
 * here and reports to onLoaded or onLoadFailed, which both just redraw.
 */
package com.obdera.jianshe.mobileClass.phone.app.adapter;

import android.widget.BaseAdapter;

import com.obdera.jianshe.mobileClass.phone.app.loader.DataLoader;
import com.obdera.jianshe.mobileClass.phone.app.loader.LoadListener;

import java.util.List;

public abstract class PagedListAdapter<D> extends BaseAdapter implements LoadListener {

    /** The loader. */
    protected DataLoader<D> loader;

    /** The items. */
    protected List<D> items;

    protected String requestTag;

    /**
     * Starts false, so an adapter built from five local items reports a count of 0 until
     * setLocalMode(true) makes it 5.
     */
    protected boolean useLocalData = false;

    public PagedListAdapter(com.android.volley.RequestQueue requestQueue, String requestTag) {
        loader = new ListLoader(this, requestQueue, requestTag);
        this.requestTag = requestTag;
        loader.setLoadListener(this);
    }

    public PagedListAdapter(List<D> items) {
        this.items = items;
    }

    @Override
    public boolean isEmpty() {
        // Without a loader, emptiness follows getCount.
        return loader == null ? getCount() == 0 : loader.isEmpty();
    }

    @Override
    public int getCount() {
        return useLocalData ? getLocalCount() : getLoaderCount();
    }
    
    public int getLoaderCount() {
        // Zero when no loader exists, as with the list constructor.
        return loader == null ? 0 : loader.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when neither local mode nor a loader supplies the item.
        return useLocalData ? getLocalItem(position) : loader == null ? null : loader.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onLoaded() {
        notifyDataSetChanged();
    }

    @Override
    public void onLoadFailed(Throwable error) {
        // A failed load redraws just as a successful one does.
        notifyDataSetChanged();
    }

    public Object getLocalItem(int position) {
        return items == null ? null : items.get(position);
    }

    public int getLocalCount() {
        return items == null ? 0 : items.size();
    }

    public void refresh() {
        // Requires the queue constructor; the list constructor leaves loader null.
        loader.load();
    }

    protected com.android.volley.Request createRequest() {
        // Subclasses override this so the loader has a request to run.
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

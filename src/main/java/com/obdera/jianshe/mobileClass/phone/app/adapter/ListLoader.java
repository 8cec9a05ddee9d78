package com.obdera.jianshe.mobileClass.phone.app.adapter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.obdera.jianshe.mobileClass.phone.app.loader.DataLoader;

/**
 * This loader hands request creation to the owning PagedListAdapter, so each adapter subclass
 * chooses what to fetch.
 */
class ListLoader extends DataLoader {

    /** The owner. */
    final PagedListAdapter owner;

    /**
     * Instantiates a new paged list adapter loader.
     *
     * @param owner
     *            the owner
     * @param requestQueue
     *            the request queue
     * @param requestTag
     *            the request tag
     */
    ListLoader(PagedListAdapter owner, RequestQueue requestQueue,
            String requestTag) {
        super(requestQueue, requestTag);
        this.owner = owner;
    }

    @Override
    protected Request createRequest() {
        return owner.createRequest();
    }

}

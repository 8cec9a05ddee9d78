package com.obdera.jianshe.mobileClass.phone.app.adapter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.obdera.jianshe.mobileClass.phone.app.loader.DataLoader;

/**
 * This loader takes its request from the owning adapter, so each adapter subclass decides what to
 * fetch without needing its own loader type.
 */
class ExpandableLoader extends DataLoader {

    /** The owner. */
    final PagedExpandableAdapter owner;

    /**
     * Instantiates a new paged expandable list adapter loader.
     *
     * @param owner
     *            the owner
     * @param requestQueue
     *            the request queue
     * @param requestTag
     *            the request tag
     */
    ExpandableLoader(PagedExpandableAdapter owner, RequestQueue requestQueue,
                     String requestTag) {
        super(requestQueue, requestTag);
        this.owner = owner;
    }

    @Override
    protected Request createRequest() {
        return owner.createRequest();
    }
}

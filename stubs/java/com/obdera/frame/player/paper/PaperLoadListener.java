/* Stand-in for the maker's frame library (not served): told where a loaded lecture paper was saved. */
package com.obdera.frame.player.paper;

public interface PaperLoadListener {
	void onLoadSuccess(String path);

	void onLoadFailure(String path);
}

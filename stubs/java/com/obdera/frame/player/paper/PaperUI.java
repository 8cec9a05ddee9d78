/*
 * Stand-in for the maker's frame library (not served): the lecture paper view (a WebView) with
 * its paper loader; shwoPaper shows a loaded paper.
 */
package com.obdera.frame.player.paper;

import android.content.Context;
import android.webkit.WebView;

public class PaperUI extends WebView {
	/** The paper view's listener (its callers use no methods). */
	public interface OnPaperListener {
	}

	public final PaperLoader paperLoader;
	private OnPaperListener onPaperListener;
	private PaperEventListener paperEventListener;
	private String paperUrl;

	public PaperUI(Context context) {
		super(context);
		paperLoader = new PaperLoader(context);
	}

	public void setOnPaperListener(OnPaperListener listener) {
		onPaperListener = listener;
	}

	public void setPaperEventListener(PaperEventListener listener) {
		paperEventListener = listener;
	}

	public void shwoPaper(String url) {
		paperUrl = url;
		loadUrl(url);
	}

	/** Whether a paper has been shown. */
	public boolean hasPaper() {
		return paperUrl != null;
	}
}

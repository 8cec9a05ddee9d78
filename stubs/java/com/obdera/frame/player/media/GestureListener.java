/* Stand-in for the maker's frame library (not served): the gestures a player reads from touches on its view. */
package com.obdera.frame.player.media;

public interface GestureListener {
	void onGestureStart();

	/** delta: the finger's horizontal travel as a fraction of the view's width (negative to the left). */
	void onGestureMove(float delta);

	void onGestureEnd();
}

/* Stand-in for the maker's frame library (not served): receives the notes loaded for a lesson. */
package com.obdera.frame.player.paper;

public interface NoteDataCallback {
	void onData(Object note);
}

/*
 * Relays note-panel open and close events from NoteContainer to the activity's noteHelper. While
 * noteHelper is null, both events are dropped.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import com.obdera.jianshe.mobileClass.phone.player.ui.NoteContainer;

class NoteContainerListener implements NoteContainer.NoteVisibilityListener {
    final CourseClassNewActivity activity;
    
    NoteContainerListener(CourseClassNewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onNoteOpened() {
        if (activity.noteHelper != null) {
            activity.noteHelper.handleNoteOpened();
        }
    }

    @Override
    public void onNoteClosed() {
        if (activity.noteHelper != null) {
            activity.noteHelper.handleNoteClosed();
        }
    }
}

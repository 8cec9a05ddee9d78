/*
 * Stand-in for the maker's frame library (not served): the base of a media player as a player
 * screen uses it: its listeners, the calls the screen makes (the engine is the subclass's), and
 * the swipe gestures read from touches on a view.
 */
package com.obdera.frame.player.media;

import android.view.MotionEvent;
import android.view.View;

import com.obdera.frame.player.listener.PlayStateListener;

public abstract class BasePlayer {
	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	/** Returning false lets the player go on to its completion, as Android's MediaPlayer does. */
	public interface OnErrorListener {
		boolean onError();
	}

	public interface OnStopListener {
		boolean onStop();
	}

	protected OnPreparedListener onPreparedListener;
	protected OnCompletionListener onCompletionListener;
	protected OnErrorListener onErrorListener;
	protected OnStopListener onStopListener;
	protected PlayStateListener playStateListener;
	protected GestureListener gestureListener;

	public void setOnPreparedListener(OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		onCompletionListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		onErrorListener = listener;
	}

	public void setOnStopListener(OnStopListener listener) {
		onStopListener = listener;
	}

	public void setPlayStateListener(PlayStateListener listener) {
		playStateListener = listener;
	}

	/**
	 * Reads swipes on the view: down starts a gesture, each move reports the horizontal travel
	 * since down as a fraction of the view's width, up ends it. A touch that did not move is a
	 * tap and is passed on as the view's click.
	 */
	public void setGestureListener(GestureListener listener, View view) {
		gestureListener = listener;
		view.setOnTouchListener(new View.OnTouchListener() {
			private float downX;
			private boolean moved;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					moved = false;
					gestureListener.onGestureStart();
					break;
				case MotionEvent.ACTION_MOVE:
					if (v.getWidth() > 0 && event.getX() != downX) {
						moved = true;
						gestureListener.onGestureMove((event.getX() - downX) / v.getWidth());
					}
					break;
				case MotionEvent.ACTION_UP:
					gestureListener.onGestureEnd();
					if (!moved) {
						v.performClick();
					}
					break;
				}
				return true;
			}
		});
	}

	public abstract boolean isPlayerReady();

	public abstract boolean isPlaying();

	public abstract boolean isFromCourse();

	public abstract void setPendingPlay(boolean pendingPlay);

	/** Milliseconds. */
	public abstract int getPosition();

	/** Milliseconds. */
	public abstract int getDuration();

	public abstract void seekTo(int millis);

	public abstract void setSeeking(boolean seeking);

	public abstract void setSpeed(float speed);

	/** Plays on from the given millisecond. */
	public abstract void resumeAt(int millis);

	public abstract View getVideoView();
}

/*
 * Subclass of SystemVideoPlayer that pushes the stored speed into the MediaPlayer whenever the
 * speed changes and before each start.
 */
package com.obdera.jianshe.mobileClass.phone.player.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;

import com.obdera.jianshe.mobileClass.phone.course.player.PlayPosition;

/**
 * 变速播放器：装有变速插件（Vitamio）时选用；在系统播放器之上按倍速播放
 */
public class VitamioVideoPlayer extends SystemVideoPlayer {

	public VitamioVideoPlayer(Activity activity, Handler handler, PlayPosition playInfo, String cwareId) {
		super(activity, handler, playInfo, cwareId);
	}

	@Override
	public void setSpeed(float speed) {
		super.setSpeed(speed);
		applySpeed();
	}

	@Override
	public void start() {
		// The speed is applied before super.start, so playback begins at the chosen speed.
		applySpeed();
		super.start();
	}

	/** 倍速只能设给准备好的播放器；设了倍速的播放器会开始播放，没在播放时设完再暂停 */
	private void applySpeed() {
		// Below API 23, where setPlaybackParams first appeared, speed changes are only stored.
		if (mediaPlayer != null && prepared && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean wasPlaying = mediaPlayer.isPlaying();
			mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
			if (!wasPlaying) {
				mediaPlayer.pause();
			}
		}
	}
}

/*
 * Checks that the looping music and engine timer 0 follow the activity and the screen lock.
 * Pausing stops both, and resuming starts both. Once the screen turns off, though, the music waits
 * for the user-present broadcast while the timer still restarts on resume. An unlock that arrives
 * while the activity is paused starts nothing.
 */
package com.obdetra.pndr2.qh360;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import tangram.engine.tools.ShadowSystools;
import tangram.engine.tools.systools;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	ActivityController<YayoGameMidlet> game;

	@Before
	public void start() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		game = Robolectric.buildActivity(YayoGameMidlet.class).setup();
	}

	/**
	 * Idling the main looper delivers the broadcast to the activity before the test reads the
	 * state.
	 */
	void broadcast(String action) {
		game.get().sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean musicPlays() {
		// The player is the one systools creates when the activity starts, so it is never null
		// after setup.
		return systools.tt_sound.palyer.isPlaying();
	}

	@Test
	public void pauseStopsAndResumeStartsMusicAndTimer() {
		assertTrue(musicPlays());
		assertTrue(ShadowSystools.timers.contains(0));
		game.pause();
		assertFalse(musicPlays());
		assertFalse(ShadowSystools.timers.contains(0));
		game.resume();
		assertTrue(musicPlays());
		assertTrue(ShadowSystools.timers.contains(0));
	}

	@Test
	public void musicStaysOffWhileLockedUntilUnlock() {
		broadcast(Intent.ACTION_SCREEN_OFF);
		game.pause().resume();
		assertFalse(musicPlays());
		// The timer comes back on resume even while the music waits for the unlock.
		assertTrue(ShadowSystools.timers.contains(0));
		broadcast(Intent.ACTION_USER_PRESENT);
		assertTrue(musicPlays());
	}

	@Test
	public void unlockInTheBackgroundLeavesMusicOff() {
		game.pause();
		broadcast(Intent.ACTION_USER_PRESENT);
		assertFalse(musicPlays());
	}
}

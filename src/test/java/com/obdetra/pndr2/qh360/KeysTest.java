/*
 * Checks how YayoGameMidlet routes keys. Ordinary keys go to the engine as mapped codes on both
 * press and release. Back depends on the engine's scene, the volume keys move the music stream,
 * and Home opens the home screen. ShadowSystools records what reaches the engine, and its lists
 * are cleared whenever the activity initialises the engine. Each test therefore starts from empty
 * lists in scene 1.
 */
package com.obdetra.pndr2.qh360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tangram.engine.tools.ShadowSystools;

@RunWith(RobolectricTestRunner.class)
public class KeysTest {
	YayoGameMidlet game;

	@Before
	public void start() {
		game = Robolectric.buildActivity(YayoGameMidlet.class).setup().get();
	}

	/**
	 * A full press: a down event, then an up event, sent through dispatchKeyEvent.
	 */
	void type(int keyCode) {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	@Test
	public void keysReachTheEngineMapped() {
		type(KeyEvent.KEYCODE_5);
		type(KeyEvent.KEYCODE_DPAD_LEFT);
		type(KeyEvent.KEYCODE_A);
		type(KeyEvent.KEYCODE_DPAD_CENTER);
		// Four keys give only three entries, so one of them never reaches the engine. The others
		// arrive in order as 5, 14 and 888, both on press and on release.
		assertEquals(Arrays.asList(5, 14, 888), ShadowSystools.pressed);
		assertEquals(Arrays.asList(5, 14, 888), ShadowSystools.released);
	}

	@Test
	public void backGoesToTheEngineInGameAndOpensTheExitBoxInTheMenu() {
		// In scene 2 Back goes to the engine as its own key code, and no exit box opens.
		ShadowSystools.scene = 2;
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Arrays.asList(KeyEvent.KEYCODE_BACK), ShadowSystools.pressed);
		// mdialog stays null until a box is first shown, so either state passes.
		assertTrue(YayoGameMidlet.mdialog == null || !YayoGameMidlet.mdialog.isShowing());

		ShadowSystools.scene = 1;
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// In scene 1 Back opens the exit box and adds nothing to pressed, so the size stays 1.
		assertEquals(1, ShadowSystools.pressed.size());
		assertTrue(YayoGameMidlet.mdialog.isShowing());
	}

	@Test
	public void exitBoxNoClosesAndYesQuits() {
		// The scene is 1 after the engine starts, so this Back opens the exit box without setting
		// the scene.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) YayoGameMidlet.mdialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs any work the click posted before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(YayoGameMidlet.mdialog.isShowing());
		assertFalse(game.isFinishing());

		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) YayoGameMidlet.mdialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void volumeKeysMoveTheMusicVolumeWithinItsBounds() {
		AudioManager am = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Starting one below the maximum, two ups must stop at the maximum. Starting at 1, two
		// downs must stop at 0.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, max - 1, 0);
		type(KeyEvent.KEYCODE_VOLUME_UP);
		type(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(max, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		type(KeyEvent.KEYCODE_VOLUME_DOWN);
		type(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The volume keys are handled by the activity and reach the engine not at all.
		assertTrue(ShadowSystools.pressed.isEmpty());
	}

	@Test
	public void homeOpensTheHomeScreen() {
		type(KeyEvent.KEYCODE_HOME);
		// The activity starts an intent carrying the home category.
		Intent home = shadowOf(game).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}
}

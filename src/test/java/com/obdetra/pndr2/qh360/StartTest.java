/*
 * Checks what starting YayoGameMidlet sets up: the application class, the screen size sent to the
 * engine, and the game layout that systools keeps and shows. It also checks the keep-screen-on
 * flag, the smallest font size, one counted start and timer 0 running.
 */
package com.obdetra.pndr2.qh360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tangram.engine.tools.ShadowSystools;
import tangram.engine.tools.systools;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startTellsTheEngineAndShowsTheGame() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof CmgameApplication);
		YayoGameMidlet game = Robolectric.buildActivity(YayoGameMidlet.class).setup().get();

		DisplayMetrics dm = game.getResources().getDisplayMetrics();
		assertEquals(dm.widthPixels, ShadowSystools.width);
		assertEquals(dm.heightPixels, ShadowSystools.height);
		assertSame(game.findViewById(R.id.yayoGame), systools.gameLayout);
		assertTrue(systools.gameLayout.isShown());
		assertTrue((game.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// fontminsys is the smaller of the two text sizes that reach 8 pixels.
		assertEquals(Math.min(YayoGameMidlet.getStrW(8), YayoGameMidlet.getStrH(8)), systools.fontminsys);
		// Robolectric gives each test fresh preferences, so this single start reads as 1.
		assertEquals(1, YayoStatistic.prefs().getInt("starts", 0));
		assertTrue(ShadowSystools.timers.contains(0));
	}
}

/*
 * Checks the services YayoGameMidlet offers the native engine, most tests building the activity
 * under Robolectric first. The channel name, the log on external storage, the warning toast, the
 * user data, the progress box, the network check and the font sizes are each tested on their own.
 * Results are read from static fields and methods of YayoGameMidlet, so userDataIsKept and
 * fontSizesAreTheSmallestThatReachThePixels need no activity at all.
 */
package com.obdetra.pndr2.qh360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.TextPaint;
import android.widget.Toast;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EngineServicesTest {
	/**
	 * Runs the activity through Robolectric's setup (create, start, resume, visible).
	 * engineGetsTheShippedChannel then reaches it through YayoGameMidlet.ygm.
	 */
	static YayoGameMidlet start() {
		return Robolectric.buildActivity(YayoGameMidlet.class).setup().get();
	}

	@Test
	public void engineGetsTheShippedChannel() {
		start();
		assertEquals("qh360", YayoGameMidlet.yayoGetQudao_java(0));
		// The channel has to stay qh360 even after aboutReadXML has been given another path.
		YayoGameMidlet.ygm.aboutReadXML("/missing.xml");
		assertEquals("qh360", YayoGameMidlet.yayoGetQudao_java(0));
	}

	@Test
	public void engineNumbersReachTheLogWhenStorageIsMounted() throws Exception {
		// With storage removed, onWrite(1) must leave nothing behind. That is why the log later
		// holds only the numbers written while mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		start();
		YayoGameMidlet.onWrite(1);

		// The path is fixed, so the finally block deletes the log, then yayolog, then sdcard. Each
		// folder delete only succeeds on an empty folder.
		File log = new File("/sdcard/yayolog/log.txt");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			start();
			YayoGameMidlet.onWrite(42);
			YayoGameMidlet.onWrite(7);
			// Each number is followed by a space, so writing 42 and then 7 gives "42 7 ".
			assertEquals("42 7 ", new String(Files.readAllBytes(log.toPath())));
		} finally {
			log.delete();
			log.getParentFile().delete();
			log.getParentFile().getParentFile().delete();
		}
	}

	@Test
	public void warnShowsItsTextInOneToast() {
		start();
		YayoGameMidlet.yayoGetWarn_java("first");
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("first", ShadowToast.getTextOfLatestToast());
		YayoGameMidlet.yayoGetWarn_java("second");
		// The second warning reuses the same Toast and only swaps its text, so quick warnings
		// replace each other instead of queueing.
		assertSame(toast, ShadowToast.getLatestToast());
		assertEquals("second", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void userDataIsKept() {
		YayoGameMidlet.yayoInitUserData_java(12, 34);
		assertEquals(12, YayoGameMidlet.userID);
		assertEquals(34, YayoGameMidlet.dingnum);
	}

	@Test
	public void progressBoxShowsAndHides() {
		YayoGameMidlet game = start();
		// showProgressDialog is static, but the box belongs to the activity, which hands it out
		// through getProgressDialog.
		YayoGameMidlet.showProgressDialog();
		assertTrue(game.getProgressDialog().isShowing());
		game.dismissProgressDialog();
		assertFalse(game.getProgressDialog().isShowing());
	}

	@Test
	public void isConnectFollowsTheActiveNetwork() {
		YayoGameMidlet game = start();
		// Robolectric starts with an active network, so the first check is true. Clearing the
		// active network info turns isConnect false.
		assertTrue(YayoGameMidlet.isConnect(game));
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(YayoGameMidlet.isConnect(game));
	}

	@Test
	public void fontSizesAreTheSmallestThatReachThePixels() {
		// getStrW and getStrH turn a pixel size into a text size: the smallest one whose glyph
		// width, or whose line height in the named typeface, reaches it. For 20 px, size w
		// measures at least 20 and w - 1 measures under 20; the same holds for h.
		int w = YayoGameMidlet.getStrW(20);
		int h = YayoGameMidlet.getStrH(20);
		TextPaint paint = new TextPaint();
		paint.setTextSize(w);
		assertTrue(paint.measureText("减") >= 20);
		paint.setTextSize(w - 1);
		assertTrue(paint.measureText("减") < 20);
		paint.setTypeface(Typeface.create("宋体", Typeface.NORMAL));
		paint.setTextSize(h);
		assertTrue(paint.getFontMetrics().descent - paint.getFontMetrics().ascent >= 20);
		paint.setTextSize(h - 1);
		assertTrue(paint.getFontMetrics().descent - paint.getFontMetrics().ascent < 20);
	}
}

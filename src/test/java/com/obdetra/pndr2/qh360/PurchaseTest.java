/*
 * Checks yayoPay_java from the call to its effects. GameInterface answers 2 (unpaid) unless
 * setPaidForTest makes it answer 1. The answer reaches the engine through yayoCallback, and the
 * alias, money and outcome land in YayoStatistic's numbered entries. Afterwards the music plays
 * again. The media info provider lets Robolectric's MediaPlayer accept the raw sound, so playback
 * can be checked.
 */
package com.obdetra.pndr2.qh360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import cn.cmgame.billing.api.GameInterface;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import tangram.engine.tools.ShadowSystools;
import tangram.engine.tools.systools;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	YayoGameMidlet game;

	@Before
	public void start() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		game = Robolectric.buildActivity(YayoGameMidlet.class).setup().get();
	}

	@Test
	public void unpaidPurchaseReachesEngineStatisticsAndMusic() {
		// The second argument is stored as the alias and the third as the money.
		YayoGameMidlet.yayoPay_java("1", "7", "2", "title", "content");

		assertEquals(Arrays.asList(2), ShadowSystools.callbacks);
		SharedPreferences stats = YayoStatistic.prefs();
		assertEquals("7", stats.getString("alias0", null));
		assertEquals("2", stats.getString("money0", null));
		// Unpaid, the engine gets 2, and the stored text carries the id 7 zero-padded to 007.
		assertEquals("购买道具：[007] 失败！", stats.getString("result0", null));
		assertTrue(systools.tt_sound.palyer.isPlaying());
	}

	@Test
	public void paidPurchaseRecordsT() {
		// The answer is static, so the finally restores unpaid before later tests run.
		GameInterface.setPaidForTest(true);
		try {
			YayoGameMidlet.yayoPay_java("1", "20", "14", "title", "content");
		} finally {
			GameInterface.setPaidForTest(false);
		}
		assertEquals(Arrays.asList(1), ShadowSystools.callbacks);
		assertEquals("14", YayoStatistic.prefs().getString("money0", null));
		// Paid, the engine gets 1 and the result is just T.
		assertEquals("T", YayoStatistic.prefs().getString("result0", null));
	}

	@Test
	public void propIdIsPaddedToThreeDigits() {
		// 15 pads to 015, while 100 already has three digits. The two calls fill entries 0 and 1
		// in order.
		YayoGameMidlet.yayoPay_java("1", "15", "2", "title", "content");
		YayoGameMidlet.yayoPay_java("1", "100", "2", "title", "content");
		assertEquals("购买道具：[015] 失败！", YayoStatistic.prefs().getString("result0", null));
		assertEquals("购买道具：[100] 失败！", YayoStatistic.prefs().getString("result1", null));
	}

	@Test
	public void payPluginResultHandsZeroToTheEngine() {
		// Whatever the pay plugin's activity returns, with no intent or with a success extra, the
		// engine is told 0.
		game.onActivityResult(1, 0, null);
		game.onActivityResult(1, 0, new Intent().putExtra("pay_result", "success"));
		assertEquals(Arrays.asList(0, 0), ShadowSystools.callbacks);
	}
}

package com.obdetra.pndr2.qh360;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tangram.engine.tools.ShadowSystools;

/**
 * Starts the game under Robolectric, the Android host here (outside the default test run:
 * mvn -q test -Dtest=GameLauncher): Android's part, CmgameApplication then YayoGameMidlet
 * through create, start and resume, and prints what the engine stand-in was told and what the
 * screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
	@Test
	public void start() {
		System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
		YayoGameMidlet game = Robolectric.buildActivity(YayoGameMidlet.class).setup().get();
		System.out.println("engine told the screen: " + ShadowSystools.width + "x" + ShadowSystools.height);
		System.out.println("engine timers running: " + ShadowSystools.timers);
		System.out.println("engine scene: " + ShadowSystools.scene);
		System.out.println("screen holds:");
		print(game.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}

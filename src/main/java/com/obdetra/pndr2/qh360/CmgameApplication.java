/*
 * Loads the native library "megjb" as soon as the application process starts.
 */
package com.obdetra.pndr2.qh360;

import android.app.Application;

public class CmgameApplication extends Application {
	@Override
	public void onCreate() {		
		System.loadLibrary("megjb");
	}
}

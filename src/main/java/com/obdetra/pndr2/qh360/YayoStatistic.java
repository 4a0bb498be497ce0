package com.obdetra.pndr2.qh360;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the game's figures on the device, each written at once: the number of starts, and each
 * purchase's alias, money and result under its number ("alias0", "money0", "result0", ...).
 */
public class YayoStatistic {
	public static final String NAME = "YayoStatistic";

	static SharedPreferences prefs() {
		return YayoGameMidlet.ygm.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void startAndSync() {
		SharedPreferences p = prefs();
		p.edit().putInt("starts", p.getInt("starts", 0) + 1).commit();
	}

	public static void payResultSync(String alias, String money, String result) {
		SharedPreferences p = prefs();
		int n = p.getInt("pays", 0);
		p.edit().putInt("pays", n + 1).putString("alias" + n, alias)
				.putString("money" + n, money).putString("result" + n, result).commit();
	}
}

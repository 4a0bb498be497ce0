package cn.cmgame.billing.api;

import android.app.Activity;

/**
 * Stand-in for China Mobile's game billing SDK (and its native part, libmegjb), which no
 * registry serves. It bills nothing: every purchase is answered unpaid (2, failed) with the
 * billing index it was given, unless a test's own call to setPaidForTest makes it answer 1 (paid).
 */
public class GameInterface {
	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	private static int answer = 2;

	/** For tests only. */
	public static void setPaidForTest(boolean paid) {
		answer = paid ? 1 : 2;
	}

	public static void initializeApp(Activity activity) {
	}

	public static void doBilling(Activity activity, boolean isShowUi, boolean isRepeated,
			String billingIndex, String cpParam, IPayCallback callback) {
		callback.onResult(answer, billingIndex, null);
	}
}

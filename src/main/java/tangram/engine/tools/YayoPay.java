/*
 * Makes the Handler that posts work onto the main thread's looper.
 */
package tangram.engine.tools;

import android.os.Handler;
import android.os.Looper;

public class YayoPay {
	public static Handler yayoPay_Handler;

	public static void initPay() {
		yayoPay_Handler = new Handler(Looper.getMainLooper());
	}
}

package tangram.engine.tools;

public class YayoNetwork {
	/** This build starts no network payment: there is nothing to prepare. */
	public static void initPay() {
	}
}

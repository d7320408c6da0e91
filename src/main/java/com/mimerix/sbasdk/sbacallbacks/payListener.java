package com.mimerix.sbasdk.sbacallbacks;

/**
 * Tells the game how a payment ended: 0 paid, 1 backed out, 2 failed or no pay list.
 */
public interface payListener {
	void onPayResult(int code);
}

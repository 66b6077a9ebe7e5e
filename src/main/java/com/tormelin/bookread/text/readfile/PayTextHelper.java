/*
 * Returns an empty string for any listener.
 */
package com.tormelin.bookread.text.readfile;

public final class PayTextHelper {

	public static String getDefaultText(PayNotEnoughPanel.PayNotEnoughListener listener) {
		return "";
	}
}

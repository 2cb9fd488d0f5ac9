/*
 * Checked exception that only carries a message to its caller.
 */
package com.memetix.mst.translate;

public class TranslateException extends Exception {

	public TranslateException(String string) {
		super(string);
	}
}

/*
 * Callbacks through which the translation utility reports results; on failure the result argument
 * is null and error holds a message.
 */
package com.peltemex.bable.utils;

import android.net.Uri;

public interface TranslationAndDetectionListener
{
	public void onTranslated(String input_string,String translated_string,String error, long thread_id,String address, int delay,String contactLanguageCode, Uri incoming_message_uri, int message_id);
	public void onDetected(String language, String error, long thread_id, String address, int delay, Uri incomingMessageUri, int incomingId, String incomingMessage);
}

/*
 * Runs language detection or translation of one message's text on background AsyncTasks, trying a
 * Microsoft or Google service first according to the app's priority settings and falling back to
 * the other. The constructor fixes the language pair, listener and message context, and every
 * callback passes those fields back unchanged so the listener can match results to messages.
 * Callers invoke translate or detect; each checks connectivity, starts a task on the thread pool,
 * and reports a result or an error string through the listener. A translation that changes the
 * text also updates the app's free-use count.
 */
package com.peltemex.bable.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.api.GoogleAPI;
import com.google.api.GoogleAPIException;
import com.google.api.detect.LangDetectionResult;
import com.google.api.translate.Language;
import com.google.api.translate.LanguageCompact;
import com.memetix.mst.translate.MstKeys;
import com.peltemex.bable.BableApp;

public class TranslationAndDetectionUtils 
{
	private static final String TAG = TranslationAndDetectionUtils.class.getSimpleName();

	Context applicationContext	= null;
	String translateFrom = "";
	String translateTo	 = "";
	TranslationAndDetectionListener listener = null;
	String address = null;
	long threadId = 0;
	int delay = 0;
	Uri messageUri = null;
	int messageId = 0;
	String originalText = null;
	String contactLangaugeCode = null;
	private TranslateTask translateTask = null;
	private DetectTask detectTask = null;
	private BableApp sms_app = null;



	/**
	 * Carries the input text with the result, so onPostExecute and onCancelled can report which
	 * text was being translated.
	 */
	public class Wrapper
	{
		public String original;
		public String result;
	}
	/**
	 * The context must be the BableApp application object, because it is cast to that type to read
	 * provider priorities and update counts; any other Context throws ClassCastException here.
	 */
	public TranslationAndDetectionUtils(Context context,String translateFromLang,String translateToLang,TranslationAndDetectionListener listener, String address, long threadId, int delay, Uri incomingMessageUri, int incomingMessageId, String incomingMessageOriginal,String contactLanguageCode)
	{
		this.applicationContext = context;
		this.translateFrom = translateFromLang;
		this.translateTo   = translateToLang;
		this.sms_app = (BableApp) context;
		this.listener = listener;
		this.address = address;
		this.threadId = threadId;
		this.delay = delay;
		this.messageUri = incomingMessageUri;
		this.messageId = incomingMessageId;
		this.originalText = incomingMessageOriginal;
		this.contactLangaugeCode = contactLanguageCode;

	}
	
	public void translate(String input_string)
	{
		startTranslation(input_string);
	}
	
	public void detect(String input_string)
	{
		startDetection(input_string);
	}
	
	/**
	 * True when an active network is connected or connecting; checked before starting a task and
	 * again inside it, since the task may run later.
	 */
	public boolean isNetworkOnline() 
	{
	    boolean status=false;
	    ConnectivityManager cm = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) 
	    {
	    	status= true;
	    }
	    
	    return status;

	}
	
	public void startTranslation(String input_string)
	{	
		// Empty input returns without any callback, so a listener waiting for a result gets none;
		// null input throws NullPointerException.
		if(input_string.length() >0)
		{
			if(isNetworkOnline())
			{
				translateTask = new TranslateTask(); 
				// The thread-pool executor lets several message tasks run at once rather than
				// queuing on AsyncTask's serial default; the field holds only the most recent
				// task.
				translateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,input_string);
			}
			else 
			{
				// Offline failures are reported synchronously, on the calling thread, before this
				// method returns.
				listener.onTranslated(input_string, null, "Network Unavailable",this.threadId,this.address,this.delay,this.contactLangaugeCode,this.messageUri,this.messageId);
			}
		}

	}
	
	public void startDetection(String input_string)
	{
		if(input_string.length() >0)
		{
			if(isNetworkOnline())
			{
				detectTask = new DetectTask(); 
				detectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,input_string);
			}
			else 
			{
				listener.onDetected(null, "Network Unavailable",this.threadId,this.address,this.delay,this.messageUri,this.messageId, this.originalText);
			}
		}
	}

	/**
	 * Detects the language of one string; the task result is the detected language's string form,
	 * or null when every attempt failed.
	 */
	class DetectTask extends AsyncTask<String,Boolean,String>
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
		}
		
		@Override
		protected String doInBackground(String... params) 
		{
			String result = null ;
			
			if(params[0] == null)
			{
				result = null;
			}
			else 
			{
				// Both providers are configured through static setters on every run; with no
				// stored Microsoft key the Microsoft client is not configured here.
				GoogleAPI.setHttpReferrer(Constants.GOOGLE_HTTP_REFERER);
				GoogleAPI.setKey(Constants.GOOGLE_TRANSLATE_KEY);

				MstKeys.Key key = MstKeys.init(applicationContext).getKey();
				if (key != null) {
					com.memetix.mst.translate.Translate.setClientId(key.clientId);
					com.memetix.mst.translate.Translate.setClientSecret(key.clientSecret);
				}

				Language detected_lang = null;
				com.memetix.mst.language.Language detected_lang_microsoft = null;
				try
				{
					
					if(isNetworkOnline())
					{
						// Microsoft first: with no key only Google is tried, otherwise Google is
						// the fallback when Microsoft throws. The Google branch below mirrors this
						// in reverse. A priority matching neither branch leaves result null.
						if (sms_app.getDetectPriority() == BableApp.Priority.MICROSOFT) {

							if (key == null) {
								try {
									LangDetectionResult detectionResult =  com.google.api.detect.Detect.execute(params[0]);
									detected_lang = detectionResult.getLanguage();
									result = detected_lang.toString();
								} catch (Exception e) {
									e.printStackTrace();
									Log.v(TAG, "Microsoft key null & Google Detect Failed !!");
								}
							} else {
								try {
									detected_lang_microsoft = com.memetix.mst.detect.Detect.execute(params[0]);
									result = detected_lang_microsoft.toString();
								} catch (Exception e) {
									e.printStackTrace();
									try {
										LangDetectionResult detectionResult = com.google.api.detect.Detect.execute(params[0]);
										detected_lang = detectionResult.getLanguage();
										result = detected_lang.toString();
									} catch (Exception e1) {
										e1.printStackTrace();
										Log.v(TAG, "Microsoft detect  & Google Detect Failed !!");
									}
								}
							}
						}
						else if(sms_app.getDetectPriority() == BableApp.Priority.GOOGLE)
						{
							try{
								LangDetectionResult detectionResult = com.google.api.detect.Detect.execute(params[0]);
								detected_lang = detectionResult.getLanguage();
								result = detected_lang.toString();
							}catch(Exception e){
								e.printStackTrace();
								try
								{
									detected_lang_microsoft = com.memetix.mst.detect.Detect.execute(params[0]);
									result = detected_lang_microsoft.toString();
								}
								catch(Exception e1)
								{
									e1.printStackTrace();
									Log.v(TAG, "Microsoft detect  & Google Detect Failed !!");

								}
							}
						}
					}
					else 
					{
						// Reported once, from onProgressUpdate; cancelling skips onPostExecute.
						publishProgress(false);
						cancel(false);
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}


			
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.v(TAG, "Task finished !!"+result);
	
			// Null covers a null input, both providers failing and an unmatched priority; all are
			// reported as the same detection error.
			if(result != null) 
			{
				listener.onDetected(result, null, threadId, address, delay, messageUri, messageId, originalText);
			}
			else 
			{
				listener.onDetected(null, "Detection error..", threadId, address, delay, messageUri, messageId, originalText);
			}

			
		}
		
		@Override
		protected void onProgressUpdate(Boolean... values) 
		{
			super.onProgressUpdate(values);
			if(values[0] == false)
			{
				listener.onDetected(null, "Network unavailable !", threadId, address, delay, messageUri, messageId, originalText);
			}
		}
		
	}
	
	/**
	 * Translates one string between the constructor's language pair, returning a Wrapper with the
	 * input and either the translation or null.
	 */
	class TranslateTask extends AsyncTask<String,Boolean, Wrapper>
	{
				
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
		}
		
		@Override
		protected Wrapper doInBackground(String... params) {

			Log.v(TAG,"doInBackground");
			
			Wrapper w = null;

			String result = null;
			
			com.memetix.mst.language.Language fr = null;
			com.memetix.mst.language.Language to = null;
			
			if(params[0] == null)
			{
				return w;
			}
			
			w = new Wrapper();
			w.original = params[0];
			GoogleAPI.setHttpReferrer(Constants.GOOGLE_HTTP_REFERER);
			GoogleAPI.setKey(Constants.GOOGLE_TRANSLATE_KEY);
			
			MstKeys.Key key = MstKeys.init(applicationContext).getKey();
      if (key != null) {
              com.memetix.mst.translate.Translate.setClientId(key.clientId);
              com.memetix.mst.translate.Translate.setClientSecret(key.clientSecret);
      }

			Language fr_lang_google = null;
			Language to_lang_google = null;
			try
			{
                    if(isNetworkOnline())
                    {
                            // Each provider needs its own language objects: the Google ones come
                            // straight from the stored codes, the Microsoft ones from codes mapped
                            // by LanguageCompact.
                            fr_lang_google = Language.fromString(translateFrom);
                            to_lang_google = Language.fromString(translateTo);

                            String mstLangFrom = LanguageCompact.getMicrosoftLangCode(translateFrom);
                            String mstLangTo = LanguageCompact.getMicrosoftLangCode(translateTo);


                            fr = com.memetix.mst.language.Language.fromString(mstLangFrom);
                            to = com.memetix.mst.language.Language.fromString(mstLangTo);


                            if (sms_app.getTranslationPriority() == BableApp.Priority.MICROSOFT) {

                                // Microsoft is skipped when no key is stored or either Microsoft
                                // language lookup gave null.
                                if (key == null ||fr == null || to == null)
                                {
                                    result = com.google.api.translate.Translate.DEFAULT.execute(params[0], fr_lang_google, to_lang_google);
                                }
                                else 
                                {
                                	try
                                	{
                                        result = com.memetix.mst.translate.Translate.execute(params[0], fr, to);
                                        // Microsoft can return failures as text instead of
                                        // throwing: a result starting with TranslateApiException
                                        // is treated as the quota being used up, so the key is
                                        // marked expired before retrying with Google; the other
                                        // known error prefixes retry with Google without touching
                                        // the key.
                                        if (isLimitReached(result)) {
                                            key.setExpired();
                                            result = com.google.api.translate.Translate.DEFAULT.execute(params[0], fr_lang_google, to_lang_google);
                                        }
                                        else if (!isTranslationValid(result)) {
                                            result = com.google.api.translate.Translate.DEFAULT.execute(params[0], fr_lang_google, to_lang_google);
                                        }
                                    }
                                	catch(Exception e)
                                	{
                                		e.printStackTrace();

                                		// A GoogleAPIException from this fallback reaches the
                                		// outer handler, leaving result null and producing a
                                		// Translation Error callback.
                                		result = com.google.api.translate.Translate.DEFAULT.execute(params[0], fr_lang_google, to_lang_google);

                                	}
                                }
                            }
                            else if (sms_app.getTranslationPriority() == BableApp.Priority.GOOGLE) {

                                result = com.google.api.translate.Translate.DEFAULT.execute(params[0], fr_lang_google, to_lang_google);
                            }


                    }
                    else
                    {
                            // Reported once, on the main thread from onCancelled, which then
                            // runs instead of onPostExecute.
                            cancel(false);
                    }
			}
			catch (GoogleAPIException e)
			{
				e.printStackTrace();
			}
			
			// w.original was set before any request, so even a failed translation reports which
			// input it was for.
			w.result = result;

			
			return w;
		}

		@Override
		protected void onPostExecute(Wrapper w) 
		{  
			
			super.onPostExecute(w);
			Log.v(TAG, "Task finished !!" + w.original + ":" + w.result);
	
			String result = w.result;
			
			if(result != null)
			{
				listener.onTranslated(w.original, w.result, null, threadId, address, delay, contactLangaugeCode, messageUri, messageId);
				
				// The count only changes when the output differs from the input after trimming and
				// ignoring case: input "Hola" with result " hola" leaves it alone, while "Hola" to
				// "Hello" updates it.
				if(!w.result.trim().equalsIgnoreCase(w.original.trim()))
				{
					sms_app.updateFreeTranslationAndDetectionCount();

				}
				
			}
			else 
			{
				listener.onTranslated(w.original, null, "Translation Error", threadId, address, delay, contactLangaugeCode, messageUri, messageId);
			}
				
			
		}

		@Override
		protected void onCancelled(Wrapper w)
		{
			super.onCancelled(w);
			// w is the Wrapper doInBackground returned after cancelling, so original is set while
			// result is null.
			listener.onTranslated(w.original, null, "Network Unavailable", threadId, address, delay, contactLangaugeCode, messageUri, messageId);
		}
	}

    /**
     * indexOf(...) == 0 means the text starts with one of the three error names; a translation
     * that only mentions one later, such as "see ArgumentException", still counts as valid.
     */
    public boolean isTranslationValid(String translation) {
        if(translation.indexOf("TranslateApiException")==0 || translation.indexOf("ArgumentOutOfRangeException")==0 || translation.indexOf("ArgumentException")==0)
			return false;
		else
			return true;
        	
    }
	/**
	 * Only the TranslateApiException prefix counts as the limit being reached; the caller tests
	 * this before isTranslationValid.
	 */
	public boolean isLimitReached(String result)
	{
		if(result.indexOf("TranslateApiException")==0)
		{
			return true;
		}
		else 
			return false;
	}
}

/*
 * Runs language detection and translation off the main thread, configured through a chained
 * Builder that holds the text, language codes, listeners and premium flag. call() starts a
 * DetectTask when a detect listener is set, else a TranslateTask. After a successful detection the
 * detected code becomes the source language, and translation follows if a translate listener is
 * also set. Detection tries Google then Microsoft, while translation tries Microsoft then, for
 * premium builders only, Google. Outcomes come back as Result constants whose value carries the
 * detected code, the translated text or an error message.
 */
package com.peltemex.translate;

import android.content.Context;
import android.os.AsyncTask;

import com.google.api.GoogleAPI;
import com.google.api.GoogleAPIException;
import com.google.api.detect.Detect;
import com.google.api.translate.Language;
import com.google.api.translate.LanguageCompact;
import com.memetix.mst.translate.MstKeys;
import com.memetix.mst.translate.Translate;

// Detects and translates text using the Google and Microsoft translation apis

public class TransTask {	
	public static final String EMPTY = "";
	public static final String GOOGLE_TRANSLATE_KEY = "YOUR_GOOGLE_API_KEY";
	public static final String GOOGLE_HTTP_REFERER = "http://translate.google.com.vn/";
	
	/**
	 * The builder of this request alone: a later with() call starts a new builder and task.
	 */
	private Builder mBuilder;

	private TransTask(Builder build) {
		mBuilder=build;
	}
	
	public static Builder with(Context context){
		return new Builder(context);
	}
	
	/**
	 * Detection takes precedence: with both listeners set, translation starts only from
	 * DetectTask.onPostExecute, and only once detection succeeds.
	 */
	private void detectOrTranslate(){
		 
		if(mBuilder.onDetect!=null)
			new DetectTask().execute();
		else
			new TranslateTask().execute();
	}

	private Result detectByGoogle(){
		GoogleAPI.setHttpReferrer(GOOGLE_HTTP_REFERER);
		GoogleAPI.setKey(GOOGLE_TRANSLATE_KEY);
		Result result=null;
		try {
			String dLang = Detect.execute(mBuilder.textToTranslate).getLanguage().toString();
			result=Result.SUCCESS.setValue(dLang);
		} catch (Exception e) {
			e.printStackTrace();
			result=Result.API_ERROR;
		}		
		return result;
	} 
	
	/**
	 * Microsoft credentials come from MstKeys, and a null key yields LIMIT_EXHAUSTED without any
	 * request. The service reports failures as returned text that starts with an exception name,
	 * so the prefix checks at index 0 separate errors from a real language code.
	 */
	private Result detectByMicrosoft(){
		Result result=null;
		MstKeys.Key token = MstKeys.init(mBuilder.mContext).getKey();
		if (token != null) {

			Translate.setClientId(token.clientId);
			Translate.setClientSecret(token.clientSecret);
			try {
				String detectedLang = com.memetix.mst.detect.Detect.execute(mBuilder.textToTranslate).toString();
				if (detectedLang.indexOf("TranslateApiException") == 0) {
					// A TranslateApiException reply marks the current key expired before API_ERROR
					// is reported.
					token.setExpired();
					result=Result.API_ERROR;
				}else if (detectedLang.indexOf("ArgumentOutOfRangeException") == 0 ||
						detectedLang.indexOf("ArgumentException") == 0 ){
					result=Result.API_ERROR;
				} else{
					result=Result.SUCCESS.setValue(detectedLang);
				}
			}catch (Exception ex){
				ex.printStackTrace();
				result= Result.API_ERROR;
			}
		}else{
			result=Result.LIMIT_EXHAUSTED;
		}
		return result;
	}
	
	/**
	 * Uses the same key lookup, expiry marking and error-prefix checks as detectByMicrosoft, but
	 * on the translated text.
	 */
	private Result translateByMicrosoft(){
		MstKeys.Key token = MstKeys.init(mBuilder.mContext).getKey();
		Result returnResult;
		if (token != null) {

			Translate.setClientId(token.clientId);
			Translate.setClientSecret(token.clientSecret);
			
			// Builder codes are mapped to Microsoft codes before lookup; the Google path
			// (translateByGoogle) uses them directly.
			String fLang = LanguageCompact.getMicrosoftLangCode(mBuilder.fromLanguage);
			String tLang = LanguageCompact.getMicrosoftLangCode(mBuilder.toLanguage);
			com.memetix.mst.language.Language microsoftFromLan = com.memetix.mst.language.Language.fromString(fLang);
			com.memetix.mst.language.Language microsoftToLan = com.memetix.mst.language.Language.fromString(tLang);

			try {
				String translated = Translate.execute(mBuilder.textToTranslate, microsoftFromLan, microsoftToLan);
				if (translated.indexOf("TranslateApiException") == 0) {
					token.setExpired();
					returnResult=Result.API_ERROR;
				}else if (translated.indexOf("ArgumentOutOfRangeException") == 0 ||
						translated.indexOf("ArgumentException") == 0 ){
					returnResult=Result.API_ERROR;
				}else{
					returnResult=Result.SUCCESS.setValue(translated);
				}
			}catch (Exception ex){
				ex.printStackTrace();
				returnResult= Result.API_ERROR;
			}
		}else{
			returnResult=Result.LIMIT_EXHAUSTED;
		}
		return returnResult;
	}
	
	/**
	 * Only GoogleAPIException is caught here; any other exception thrown by the request escapes
	 * from doInBackground.
	 */
	private Result translateByGoogle(){
		GoogleAPI.setHttpReferrer(GOOGLE_HTTP_REFERER);
		GoogleAPI.setKey(GOOGLE_TRANSLATE_KEY);
		
		Language googlefromLan = Language.fromString(mBuilder.fromLanguage);
		Language googletoLan = Language.fromString(mBuilder.toLanguage);
		Result result=null;
		try {
			String translatedText = com.google.api.translate.Translate.DEFAULT.execute(mBuilder.textToTranslate, googlefromLan, googletoLan);
			result=Result.SUCCESS.setValue(translatedText);
		} catch (GoogleAPIException e) {
			e.printStackTrace();
			result=Result.API_ERROR;
		}
		return result;
		
	}
	
	private class DetectTask extends AsyncTask<Void, Void, Result>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Result doInBackground(Void... params) {
			// Microsoft is asked only when Google's result is not SUCCESS, for example when the
			// Google call throws and API_ERROR comes back.
			Result detected = detectByGoogle();
			if (detected != Result.SUCCESS)
				detected = detectByMicrosoft();
			
			// to cross check the language obtained should have an corresponding language item:
			// a code that no LangCompact constant has is reported as API_ERROR.
			boolean known = false;
			// Codes are compared with getCode, so a detected code must equal a Google code such as
			// "zh-CN". On a failed result the value is an error message like "Translation failed
			// due to server error !", which matches no code, so the result stays API_ERROR.
			for (LangCompact lang : LangCompact.values())
				known |= lang.getCode().equals(detected.getValue());
			if (!known)
				detected=Result.API_ERROR;
			
			return detected;
		}
		
		
		
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			
			//was only detection to be made ?
			if(mBuilder.onDetect!=null){
				// fromLanguage is overwritten even when detection failed, in which case it takes
				// the error message as its value.
				mBuilder.fromLanguage=result.getValue();
				mBuilder.onDetect.onDetected(result);
			}
			
			//was translate also called earlier ?
			if(mBuilder.onTranslate!=null && result==Result.SUCCESS)
				new TranslateTask().execute();
		}
		
	}
	
	private class TranslateTask extends AsyncTask<Void, Void, Result>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
 
		@Override
		protected Result doInBackground(Void... params) {
			// Microsoft goes first; any non-SUCCESS result sends premium builders on to Google,
			// while other builders get UPGRADE in place of the Microsoft error.
			Result result=translateByMicrosoft();
			if(result!=Result.SUCCESS){
				if(mBuilder.isPremium){
					result=translateByGoogle();
				}else{
					result=Result.UPGRADE;
				}
			}
			return result;
		}
		
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);

			if (mBuilder.onTranslate != null)
				mBuilder.onTranslate.onTranslated(result);
		}		
	}
	
	/**
	 * builder class for TransTask
	 */
	public static class Builder{
		private OnDetect onDetect=null;
		private OnTranslate onTranslate=null;
		private boolean isPremium=false;
		private TransTask mTask=null;
		
		private String textToTranslate;
		private String fromLanguage;
		private String toLanguage;
		private Context mContext;
		
		public Builder(Context context) {
			mContext=context;
		}

		public Builder setIsPremium(boolean isPremium) {
			this.isPremium = isPremium;
			return this;
		}
		
		public Builder text(String textToTranslate){
			this.textToTranslate=textToTranslate;
			return this;
		}
		
		public Builder from(String fromLanguage){
			this.fromLanguage=fromLanguage;
			return this;
		}
		
		public Builder to(String toLanguage){
			this.toLanguage=toLanguage;
			return this;
		}
		
		
		/**
		 * detect() and translate() both call build(), so one builder yields a single TransTask.
		 * The task keeps the builder itself and reads its fields when it runs, so setters called
		 * after build() still take effect.
		 */
		public TransTask build(){
			if(mTask==null)
				mTask= new TransTask(this);
			return mTask;
		}
		
		public Builder detect(OnDetect onDetect){
			this.onDetect=onDetect;
			build();
			return this;
		}
		
		public Builder translate(OnTranslate onTranslate){
			this.onTranslate=onTranslate;
			build();
			return this;
		}
		
		/**
		 * Does nothing unless build(), detect() or translate() has already created the task.
		 */
		public void call(){
			if(mTask!=null)
				mTask.detectOrTranslate();
		}
	}
	
	/**
	 * listener for translate method 
	 */
	public static interface OnTranslate{
		public abstract void onTranslated(Result result);
	}
	
	/**
	 * listener for detect method
	 */
	public static interface OnDetect{
		public abstract void onDetected(Result result);
	}
	
	/**
	 * Each constant is a single shared instance, so setValue changes the value seen by every
	 * holder of that constant; SUCCESS keeps the last text set on it until the next setValue.
	 */
	public static enum Result{
		SUCCESS(""), 
		NETWORK_ERROR("Network unavailable" ), 
		API_ERROR( "Translation failed due to server error !"), 
		LIMIT_EXHAUSTED("Microsoft limit reached"),
		UPGRADE("Upgrage !");
		
		String value;
		
		Result(String v){
			value=v;
		}
		
		public String getValue(){
			return value;
		}
		
		/**
		 * Returns the same constant, so a call can set the value and be assigned in one
		 * expression.
		 */
		public Result setValue(String value){
			this.value=value;
			return this;
		}
	}
	
	public static enum Api{
        Google,
        Microsoft
    }
	
}

package com.peltemex.translate;

/**
 *	holds a complete language info 
 */
public class LangItem {
	/**
	 * Fields are package-visible and settable; an instance built by LangCompact sits in both of
	 * its static lists, so setters change what both show. mstCode is null for languages without a
	 * Microsoft code.
	 */
	String name, googleCode, mstCode;
	LangCompact language;

	/**
	 * constructor init all vars
	 * @param name
	 *            language's name
	 * @param googleCode
	 *            , google language code
	 * @param mstCode
	 * 			microsoft language code
	 * @param language
	 * 			language enum 
	 */
	public LangItem(String name, String googleCode, String mstCode, LangCompact language) {
		super();
		this.name = name;
		this.googleCode = googleCode;
		this.mstCode = mstCode;
		this.language = language;
	}

	/**
	 * 
	 * @return the language name
	 */
	public String getName() {
		return name;
	}

	/**
	 * 
	 * @param name,set the language name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 
	 * @return google language code
	 */
	public String getGoogleCode() {
		return googleCode;
	}

	/**
	 * 
	 * @param googleCode
	 *            , set the google language code
	 */
	public void setGoogleCode(String googleCode) {
		this.googleCode = googleCode;
	}

	/**
	 * 
	 * @return microsoft language code
	 */
	public String getMstCode() {
		return mstCode;
	}

	/**
	 * 
	 * @param mstCode, set the microsoft language code
	 */
	public void setMstCode(String mstCode) {
		this.mstCode = mstCode;
	}

	/**
	 * 
	 * @return , language enum corresponding to this language item
	 */
	public LangCompact getLanguage() {
		return language;
	}

	/**
	 * 
	 * @param language
	 *            the language enum corresponding to this language item
	 */
	public void setLanguage(LangCompact language) {
		this.language = language;
	}
}

package com.peltemex.translate;

import android.text.TextUtils;

import com.google.api.translate.Language;

import java.util.ArrayList;

/**
 * 
 * this class contains all the languages supported by the apis,
 */
public enum LangCompact {

	/*
	 * each enum item represents a unique language with its unique language code
	 * used by google and microsoft apis (even though the language codes seems
	 * same but they are slightly differ) example English language has a code
	 * 'en' in google translate but in microsoft translation, the code for
	 * English language is same but it differs for Chinese, google and microsoft
	 * are using traditional and simplified chinese, google use 'zh-CN' for
	 * simplified nd 'zh-TW' for traditional but microsoft use 'zh-CHT' for
	 * traditional and zh-CHS for simplified chinese
	 */

	// Language Google Microsoft
	Afrikaans("af", "af"), 
	/**
	 * Entries with only a Google code leave microsoftCode null, so isMicrosoftSupported is false
	 * for them and they never enter microsoftLanguages.
	 */
	Albanian("sq"), 
	Amharic("am"), 
	Arabic("ar", "ar"), 
	Armenian("hy"), 
	Azeerbaijani("az"), 
	Basque("eu"), 
	Belarusian("be"), 
	Bengali("bn"), 
	Bosnian("bs", "bs-Latn"), 
	Bulgarian("bg", "bg"), 
	Catalan("ca", "ca"), 
	Cebuano("ceb"), 
	Chichewa("ny"), 
	Chinese("zh"), 
	/**
	 * The Google and Microsoft codes differ here, so each constructor argument must stay in its
	 * own position.
	 */
	Simplified_Chinese("zh-CN", "zh-CHS"), 
	Traditional_Chinese("zh-TW", "zh-CHT"),
	Croatian("hr", "hr"), 
	Czech("cs", "cs"), 
	Danish("da", "da"), 
	Dutch("nl", "nl"), 
	English("en", "en"), 
	Esperanto("eo"), 
	Estonian("et", "et"), 
	Filipino("tl"), 
	Finnish("fi", "fi"), 
	French("fr", "fr"), 
	Galician("gl"), 
	Georgian("ka"), 
	German("de", "de"), 
	Greek("el", "el"), 
	Gujarati("gu"), 
	Haitian_Creole("ht", "ht"), 
	Hebrew("iw", "he"), 
	Hindi("hi", "hi"), 
	Hmong("hmn", "mww"), 
	Hungarian("hu", "hu"), 
	Icelandic("is"), 
	Igbo("ig"), 
	Indonesian("id", "id"), 
	Irish("ga"), 
	Italian("it", "it"), 
	Japanese("ja", "ja"), 
	Kannada("kn"), 
	Kazakh("kk"), 
	Khmer("km"), 
	Korean("ko", "ko"), 
	Kurdish("ku"), 
	Kyrgyz("ky"), 
	Lao("lo"), 
	Latin("la"), 
	Latvian("lv", "lv"), 
	Lithuanian("lt", "lt"), 
	Macedonian("mk"), 
	Malagasy("mg"), 
	Malay("ms", "ms"), 
	Malayalam("ml"), 
	Maltese("mt", "mt"), 
	Marathi("mr"), 
	Mongolian("mn"), 
	Burmese("my"), 
	Nepali("ne"), 
	Norwegian("no", "no"), 
	Pashto("ps"), 
	Persian("fa", "fa"), 
	Polish("pl", "pl"), 
	Portuguese("pt", "pt"), 	
	Romanian("ro", "ro"), 
	Russian("ru", "ru"), 
	Serbian("sr", "sr-Latn"), 
	Sesotho("st"), 
	Sindhi("sd"), 
	Sinhala("si"), 
	Slovak("sk", "sk"), 
	Slovenian("sl", "sl"), 
	Spanish("es", "es"), 
	Sundanese("su"), 
	Swahili("sw", "sw"), 
	Swedish("sv", "sv"), 
	Tajik("tg"), 
	Tamil("ta"), 
	Telugu("te"), 
	Thai("th", "th"), 
	Turkish("tr", "tr"), 
	Ukrainian("uk", "uk"), 
	Urdu("ur", "ur"), 
	Uzbek("uz"), 
	Vietnamese("vi", "vi"), 
	Welsh("cy", "cy"), 
	Yiddish("yi"), 
	Yoruba("yo"), 
	Zulu("zu");

	/**
	 * microsoftCode stays null for constants built with the one-argument constructor.
	 */
	String code, microsoftCode; // code, stores google language code

	/**
	 * Both lists hold the same LangItem objects; microsoftLanguages is the subset of allLanguages
	 * that has a Microsoft code.
	 */
	public static final ArrayList<LangItem> allLanguages = new ArrayList<LangItem>(); // stores
																						// google
																						// language
																						// items
	public static final ArrayList<LangItem> microsoftLanguages = new ArrayList<LangItem>(); // stores
																							// microsoft
																							// language
																							// items

	/** initialises the language lists **/
	public static void init() {
		// Repeated calls are harmless because initAllLanguages fills the lists only while they are
		// empty.
		initAllLanguages();
	}

	/**
	 * constructor to initialise a language item with language name and the
	 * google code
	 * 
	 * @param _code
	 *            ,google code for the language
	 **/
	LangCompact(String _code) {
		code = _code;
		microsoftCode = null;
	}

	/**
	 * constructor to initialise a language item with language name and the
	 * google code and the microsoft code
	 * 
	 * @param _code
	 *            ,google code for the language
	 * @param: msCode
	 *            , microsoft language code * */
	LangCompact(String _code, String msCode) {
		code = _code;
		microsoftCode = msCode;
	}

	/**
	 * get the microsoft language code for the language
	 * 
	 * @return microsoft language code associated with the language * */
	public String getMicrosoftCode() {
		return microsoftCode;
	}

	/**
	 * get the google language code for the language
	 * 
	 * @return google language code associated with the language
	 * */
	public String getCode() {
		return code;
	}

	/**
	 * get google language for a language
	 * 
	 * @return google language associated with the language
	 * */
	public Language getGoogleLaguage() {
		return Language.fromString(code);
	}

	/**
	 * get microsoft language for a language
	 * 
	 * @return microsoft language associated with this this language item
	 * */
	public com.memetix.mst.language.Language getMicrosoftLaguage() {
		return com.memetix.mst.language.Language.fromString(code);
	}

	/**
	 * check if microsoft supports this language
	 * 
	 * @return true if micrsoft supports this language else false
	 * */
	public boolean isMicrosoftSupported() {
		// TextUtils.isEmpty treats both null and "" as missing, so an empty Microsoft code counts
		// as unsupported.
		return !TextUtils.isEmpty(microsoftCode);
	}

	/**
	 * initialise the google languages, it does that only once
	 * 
	 * @return google language Items i.e the languages supported by google
	 * */
	public static ArrayList<LangItem> initAllLanguages() {
		// Later calls return the filled list unchanged, so items are added only once.
		if (allLanguages.size() > 0)
			return allLanguages;

		// values() follows declaration order, so list order follows the order of the constants
		// above.
		for (LangCompact lang : LangCompact.values()) {
			// The display name comes from the constant name, e.g. Haitian_Creole becomes "Haitian
			// Creole"; renaming a constant changes the shown name.
			String langName = lang.toString().replace("_", " ");
			LangItem item = new LangItem(langName, lang.code, lang.microsoftCode, lang);
			allLanguages.add(item);
			// The same item object goes into both lists, so changing it through a setter affects
			// both.
			if (lang.isMicrosoftSupported())
				microsoftLanguages.add(item);
		}
		return allLanguages;
	}

}

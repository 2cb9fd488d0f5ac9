package com.google.api.translate;

import java.util.HashMap;
import java.util.Map;

/**
 * A language that Google Translate knows, named by its code.
 */
public final class Language {

    private static final String CODES = "af sq am ar hy az eu be bn bs bg ca ceb ny zh zh-CN zh-TW co hr cs"
            + " da nl en eo et tl fi fr fy gl ka de el gu ht ha haw iw he hi hmn hu is ig id ga it ja jw kn"
            + " kk km ko ku ky lo la lv lt lb mk mg ms ml mt mi mr mn my ne no ps fa pl pt pa ro ru sm gd sr"
            + " st sn sd si sk sl so es su sw sv tg ta te th tr uk ur uz vi cy xh yi yo zu";
    private static final Map<String, Language> LANGUAGES = new HashMap<String, Language>();

    static {
        for (String code : CODES.split(" "))
            LANGUAGES.put(code, new Language(code));
    }

    private final String code;

    private Language(String code) {
        this.code = code;
    }

    /**
     * @return the language with this code, or null for a code Google doesn't know
     */
    public static Language fromString(String code) {
        return LANGUAGES.get(code);
    }

    @Override
    public String toString() {
        return code;
    }
}

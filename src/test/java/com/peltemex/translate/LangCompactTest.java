/*
 * Checks the language lists that LangCompact.init builds and the Google-to-Microsoft code mapping
 * in LanguageCompact.
 */
package com.peltemex.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.api.translate.LanguageCompact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LangCompactTest {

    @Test
    public void listsHoldEveryLanguageOnceAndMicrosoftCodesMatchTheMapping() {
        // init runs twice, yet allLanguages still has one entry per enum constant, indexed by
        // ordinal, so a repeated call adds no duplicates.
        LangCompact.init();
        LangCompact.init();
        assertEquals(LangCompact.values().length, LangCompact.allLanguages.size());
        assertEquals("Haitian Creole", LangCompact.allLanguages.get(LangCompact.Haitian_Creole.ordinal()).getName());
        int microsoft = 0;
        // microsoftLanguages must hold exactly the items that have a Microsoft code, in
        // allLanguages order. Each such code must equal getMicrosoftLangCode of the item's Google
        // code.
        for (LangItem item : LangCompact.allLanguages) {
            if (item.getMstCode() != null) {
                assertEquals(item, LangCompact.microsoftLanguages.get(microsoft++));
                assertEquals(item.getMstCode(), LanguageCompact.getMicrosoftLangCode(item.getGoogleCode()));
            }
        }
        assertEquals(microsoft, LangCompact.microsoftLanguages.size());
        // The mapping rewrites some codes, such as zh-TW and iw, passes an unknown code through
        // unchanged and returns null for null.
        assertEquals("zh-CHT", LanguageCompact.getMicrosoftLangCode("zh-TW"));
        assertEquals("he", LanguageCompact.getMicrosoftLangCode("iw"));
        assertEquals("xx", LanguageCompact.getMicrosoftLangCode("xx"));
        assertNull(LanguageCompact.getMicrosoftLangCode(null));
    }
}

/*
 * Checks DbHelper's storage rules against the Robolectric database. These are the default language
 * preference and the listener that hears it, lookup by the end of a number, referral rows that
 * keep their DELIVERED status and their own IDs, conversations updated in place, and a language
 * whose translation setting stays off after later detections.
 */
package com.peltemex.bable.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.peltemex.bable.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    @Before
    public void host() throws Exception {
        Host.register();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void threadLanguageDefaultIsStoredHeardAndFoundByTheNumbersEnd() {
        final List<Long> heard = new ArrayList<>();
        // The listener is set only around the call that creates the default, then cleared so later
        // calls in the same run report to nobody.
        DbHelper.setLanguageUpdateListener((threadId, language) -> heard.add(threadId));
        // With no stored row, this call creates a default for thread 7: an empty code, translation
        // on and the default detection status. Creating it is what the listener hears.
        Language language = DbHelper.getLanguagePref(app, 7, "+31 612 345 678");
        DbHelper.setLanguageUpdateListener(null);
        assertEquals("", language.languageCode);
        assertEquals(Language.TRANSLATION_ENABLED, language.translationEnabled);
        assertEquals(Language.DETECT_STATUS_DEFAULT, language.detectionStatus);
        assertEquals(7L, (long) heard.get(0));

        // The lookup matches on the end of the stored number: "612345678" finds "+31612345678",
        // while "612345679", one digit off, finds nothing.
        Language found = DbHelper.getLanguagePref(app, "612345678");
        assertEquals(7, found.threadId);
        assertEquals("+31612345678", found.phoneNo);
        assertNull(DbHelper.getLanguagePref(app, "612345679"));
    }

    @Test
    public void aDeliveredReferralStaysDeliveredWhenTheNumberIsInvitedAgain() {
        DbHelper.insertAndCheckReferal(app, new Referal("+34600111222", Referal.SENDING, "content://sms/1"));
        Referal referal = DbHelper.getReferalByMessageUri(app, "content://sms/1");
        referal.status = Referal.DELIVERED;
        DbHelper.insertOrUpdateReferal(app, referal);

        // Inviting the same number again under a new message URI does not bring the stored
        // DELIVERED status back to SENDING.
        DbHelper.insertAndCheckReferal(app, new Referal("+34600111222", Referal.SENDING, "content://sms/2"));
        assertEquals(Referal.DELIVERED, DbHelper.getReferalByMessageUri(app, "content://sms/2").status);
    }

    @Test
    public void aLoadedReferralKeepsItsOwnRowWhenAnotherIsLoaded() {
        DbHelper.insertAndCheckReferal(app, new Referal("+311", Referal.SENDING, "content://sms/1"));
        DbHelper.insertAndCheckReferal(app, new Referal("+312", Referal.SENDING, "content://sms/2"));
        Referal first = DbHelper.getReferalByMessageUri(app, "content://sms/1");
        Referal second = DbHelper.getReferalByMessageUri(app, "content://sms/2");
        first.status = Referal.DELIVERED;
        // Saving the first loaded referral changes only its own row; the second keeps its status
        // and ID.
        DbHelper.insertOrUpdateReferal(app, first);
        assertEquals(Referal.DELIVERED, DbHelper.getReferal(app, "+311").status);
        assertEquals(Referal.SENDING, DbHelper.getReferal(app, "+312").status);
        assertEquals(second.ID, DbHelper.getReferal(app, "+312").ID);
    }

    @Test
    public void aConversationIsUpsertedByMessageIdAndFoundByThreadAndMessage() {
        DbHelper.insertOrUpdateConversation(app, new Message(3, 5, "hello", "en", Message.MESSAGE_TYPE_INCOMING));
        // Both calls pass the same first two arguments, so the second updates the first row
        // instead of adding one. A lookup with 4 in the first place finds nothing.
        DbHelper.insertOrUpdateConversation(app, new Message(3, 5, "hello friend", "en", Message.MESSAGE_TYPE_INCOMING));
        assertEquals(1, DbHelper.getAllConversations(app, 5).size());
        assertEquals("hello friend", DbHelper.getTranslatedMessageIfAny(app, 3, 5).message);
        assertNull(DbHelper.getTranslatedMessageIfAny(app, 4, 5));
    }

    @Test
    public void detectionAfterTheFirstChangesOnlyTheCode() {
        Language own = DbHelper.getLanguagePref(app, 1, "+311");
        // The first detection of "en" turns translation off. The later "es" replaces only the
        // code, and translation stays off.
        own.updateLanguage(app, "en");   // the device language: translation off
        own.updateLanguage(app, "es");
        assertEquals("es", DbHelper.getLanguagePref(app, "+311").languageCode);
        assertEquals(Language.TRANSLATION_DISABLED, DbHelper.getLanguagePref(app, "+311").translationEnabled);
    }
}

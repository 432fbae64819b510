/*
 * Drives the survey screens through Kiosk and checks that a question screen left untouched sends
 * the kiosk back to the first yes/no question in the profile's default language. Each test waits
 * in Kiosk.nextIntent, which keeps idling the main looper until the idle screen starts its next
 * activity, so real elapsed time carries the countdown. The assertions then read the returned
 * intent, the stored Profile and the shared preferences.
 */
package com.telteno.Sondok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.activeandroid.query.Select;
import com.telteno.Sondok.data.Models.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 11: 15 s without a touch on a question screen after the first bring back the profile's
 * default language and the first question.
 */
@RunWith(RobolectricTestRunner.class)
public class IdleResetTest extends BackendTest {
    @Test
    public void idleOnTheSecondQuestionBringsBackTheDefaultLanguageAndTheFirstQuestion() {
        Activity yesNo = Kiosk.firstQuestion(Kiosk.LOGIN, Kiosk.PASS, Kiosk.USER);
        // Opens the language dialog and picks the German flag; the next screen's button reading
        // Weiter confirms that the choice carried over.
        yesNo.findViewById(R.id.changeLang).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_germany).performClick();
        yesNo.findViewById(R.id.next).performClick();
        ZeroTeenActivity zeroTeen = Kiosk.next(yesNo, ZeroTeenActivity.class);
        assertEquals("Weiter", ((TextView) zeroTeen.findViewById(R.id.nextbtn)).getText().toString());

        // No click follows, so this wait only ends when the second screen's own timer starts the
        // next activity.
        Intent back = Kiosk.nextIntent(zeroTeen);

        assertEquals(YesNoActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(0, back.getIntExtra("current_value", -1));
        // The stored profile language is still fr, and the first screen rebuilt from the returned
        // intent shows its question and button in French.
        assertEquals("fr", new Select().from(Profile.class).<Profile>executeSingle().lang);
        YesNoActivity first = Robolectric.buildActivity(YesNoActivity.class, back).setup().get();
        assertEquals("Êtes-vous satisfait de votre séjour ?",
                ((TextView) first.findViewById(R.id.sondage_question)).getText().toString());
        assertEquals("Suivant", ((TextView) first.findViewById(R.id.next)).getText().toString());
    }

    /** A touch on a later yes/no question starts the 15 s again. */
    @Test
    public void aTouchRestartsTheCountdownOnALaterYesNoQuestion() {
        // Activates survey 16 at order 2 on the backend, so that a second yes/no question follows
        // the first.
        backend.setSurveyActive(16, true);
        backend.setSurveyOrdre(16, 2);
        Activity first = Kiosk.firstQuestion(Kiosk.LOGIN, Kiosk.PASS, Kiosk.USER);
        first.findViewById(R.id.next).performClick();
        YesNoActivity second = Kiosk.next(first, YesNoActivity.class);
        // The touch comes 5 s after the screen opens; if it did not restart the countdown, the
        // reset would come about 10 s after the touch and the 15000 ms check below would fail.
        long touch = System.currentTimeMillis() + 5000;
        Kiosk.waitUntil(() -> System.currentTimeMillis() >= touch);
        second.findViewById(R.id.radioNo).performClick();

        Intent back = Kiosk.nextIntent(second);

        assertTrue(System.currentTimeMillis() - touch >= 15000);
        assertEquals(YesNoActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(0, back.getIntExtra("current_value", -1));
        // Along with index 0, the stored sondage_id returns to 11.
        assertEquals(11, PreferenceManager.getDefaultSharedPreferences(second).getInt("sondage_id", 0));
    }
}

/*
 * Tests the single-face rating screen. open builds it the way the previous screen leaves things:
 * the round index as the current_value extra and the survey id in shared preferences. Each test
 * first logs in through Kiosk.firstQuestion so the database holds the synced surveys, then either
 * clicks a face and follows the started intent, or waits in settle until the screen's deviceByUser
 * call has completed and its callback has run, then inspects the subscription dialog.
 */
package com.telteno.Sondok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.telteno.Sondok.data.Models.Reponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.OkHttpClient;

/** Job 8 (single rating) and its justify rule; job 14 (subscription check) on this screen. */
@RunWith(RobolectricTestRunner.class)
public class SingleRaitingActivityTest extends BackendTest {
    @Test
    public void aFaceIsSavedAndTheRoundGoesOn() {
        Kiosk.firstQuestion("boutique@port.example", "boutique-7", 7);
        SingleRaitingActivity rating = open(1, 22).get();
        assertEquals("Not good", ((TextView) rating.findViewById(R.id.lbl_not_good)).getText().toString());

        // The bad face stores pas bon under survey 22 and finishes the screen.
        rating.findViewById(R.id.bad).performClick();
        Reponse saved = new Select().from(Reponse.class).executeSingle();
        assertEquals("pas bon", saved.reponse);
        assertEquals(22, saved.sondage_id);
        assertTrue(rating.isFinishing());
        // survey 22 has justify=0 and is the last of the round: the thanks screen uploads the answer
        Kiosk.next(rating, End2Activity.class);
        // The upload runs in the background, so the test waits until the backend holds exactly one
        // answer before reading it.
        Kiosk.waitUntil(() -> backend.reponses().size() == 1);
        assertEquals("pas bon", backend.reponses().get(0).get("reponse").getAsString());
        assertEquals(22, backend.reponses().get(0).get("sondage_id").getAsInt());
    }

    @Test
    public void aLowRatingOnAJustifySurveyAsksForAReason() {
        Kiosk.firstQuestion(Kiosk.LOGIN, Kiosk.PASS, Kiosk.USER);
        // Both notbad and bad count as low on survey 14; each opens the reason screen with
        // FlagCause set and the same index 3.
        for (int face : new int[] {R.id.notbad, R.id.bad}) {
            SingleRaitingActivity rating = open(3, 14).get();
            rating.findViewById(face).performClick();
            Intent reason = Kiosk.nextIntent(rating);
            assertEquals(QuestionReponseActivity.class.getName(), reason.getComponent().getClassName());
            assertTrue(reason.getBooleanExtra("FlagCause", false));
            assertEquals(3, reason.getIntExtra("current_value", -1));
            assertTrue(rating.isFinishing());
        }
        SingleRaitingActivity rating = open(3, 14).get();
        // The good face skips the reason and moves on to index 4; the three clicks leave three
        // Reponse rows.
        rating.findViewById(R.id.good).performClick();
        Intent next = Kiosk.nextIntent(rating);
        assertEquals(Raiting.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("current_value", -1));
        assertEquals(3, new Select().from(Reponse.class).count());
    }

    @Test
    public void anExpiredPeriodShowsTheSubscriptionDialog() throws Exception {
        Kiosk.firstQuestion(Kiosk.LOGIN, Kiosk.PASS, Kiosk.USER);
        backend.registerDevice("", Kiosk.USER, "Accueil");
        ActivityController<SingleRaitingActivity> expired = open(3, 14);
        settle(expired.get());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Info d'abonnement", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Dialogs are counted over the whole test, so a second dialog from the screen opened next
        // would make the count 2.
        expired.destroy();

        // With today inside user 5's period, the next screen's check must open nothing new.
        periodCoversToday(Kiosk.USER);
        ActivityController<SingleRaitingActivity> current = open(3, 14);
        settle(current.get());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        current.destroy();
    }

    /** The rating screen as the previous screen opens it: its index in the round, its survey in the prefs. */
    private static ActivityController<SingleRaitingActivity> open(int index, int sondageId) {
        // commit writes synchronously, so the survey id is in place before setup creates the
        // screen.
        PreferenceManager.getDefaultSharedPreferences(Kiosk.context()).edit().putInt("sondage_id", sondageId).commit();
        Intent intent = new Intent(Kiosk.context(), SingleRaitingActivity.class).putExtra("current_value", index);
        return Robolectric.buildActivity(SingleRaitingActivity.class, intent).setup();
    }

    /** Waits until the screen's deviceByUser call is answered and its callback has run. */
    private static void settle(SingleRaitingActivity rating) {
        // Reaches the OkHttp dispatcher through the screen's Retrofit instance; no running calls
        // means the answer is in, and the idle that follows delivers it on the main looper.
        OkHttpClient client = (OkHttpClient) rating.retrofit.callFactory();
        Kiosk.waitUntil(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

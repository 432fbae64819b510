/*
 * Covers Raiting, the staff-rating screen that user 7 reaches first. It checks a hidden exit
 * behind two logo taps and the account password, the choice of translation by saved language, and
 * the subscription dialog driven by the backend's device record. EndingProcess turns
 * android.os.Process.killProcess into a throw of ProcessEnded, so the exit can be asserted without
 * ending the test JVM. deviceChecked waits on the screen's own OkHttp dispatcher and then idles
 * the main looper, so the deviceByUser callback has run before any dialog is inspected.
 */
package com.telteno.Sondok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.telteno.Sondok.data.Models.Profile;
import com.telteno.Sondok.data.Models.QuestionTranslated;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;

/** Jobs 13 and 14 on Raiting, the staff survey's screen: leaving the kiosk, the subscription check. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RaitingTest.EndingProcess.class)
public class RaitingTest extends BackendTest {
    private static final String LOGIN = "boutique@port.example";
    private static final String PASS = "boutique-7";
    private static final int USER = 7;

    @Test
    public void twoTapsOnTheLogoAndTheAccountPasswordEndTheApp() {
        Raiting raiting = (Raiting) Kiosk.firstQuestion(LOGIN, PASS, USER);
        View logo = raiting.findViewById(R.id.imageView1);
        // The first tap opens nothing; the second opens the password dialog.
        logo.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        logo.performClick();
        password("boutique-8");
        // A wrong password only shows a toast, so the app keeps running and the two taps can be
        // repeated.
        assertEquals("Mot de passe incorrecte !", ShadowToast.getTextOfLatestToast());

        logo.performClick();
        logo.performClick();
        password(PASS);
        // With the right password the exit runs on the main looper; idling it reaches killProcess,
        // which throws ProcessEnded.
        assertThrows(ProcessEnded.class, () -> shadowOf(Looper.getMainLooper()).idle());
    }

    /** The saved language shows this survey's translation, not the first one stored in it. */
    @Test
    public void theSavedLanguageShowsThisSurveysTranslation() {
        Kiosk.firstQuestion(LOGIN, PASS, USER);
        // Deletes survey 21's English translation and saves a copy of it, which moves that row
        // after the other stored rows; the screen must still find it by survey id.
        QuestionTranslated own = new Select().from(QuestionTranslated.class).where("lang=?", "en").where("sondage_id=?", 21).executeSingle();
        new Delete().from(QuestionTranslated.class).where("lang=? and sondage_id=?", "en", 21).execute();
        new QuestionTranslated(own.questionTranslated_id, own.question, "en", null, null, 21).save();
        // Sets the saved language to en; the Raiting built afterwards reads it.
        Profile profile = new Select().from(Profile.class).executeSingle();
        profile.lang = "en";
        profile.save();

        Raiting raiting = Robolectric.buildActivity(Raiting.class).setup().get();
        assertEquals("How would you rate our sales team?",
                ((TextView) raiting.findViewById(R.id.sondage_question)).getText().toString());
    }

    @Test
    public void aTabletWhosePeriodIsOverGetsTheSubscriptionDialog() throws Exception {
        // Registers this tablet's MAC address for user 7 with a period that does not yet cover
        // today, so the screen's check opens the dialog.
        backend.registerDevice(DeviceActivity.getMacAddr(), USER, "Accueil");
        Raiting raiting = (Raiting) Kiosk.firstQuestion(LOGIN, PASS, USER);
        deviceChecked(raiting);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog cannot be cancelled.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Info d'abonnement",
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        // Once the period covers today, a fresh screen's check adds no dialog, so the shown-dialog
        // count stays at the first one.
        periodCoversToday(USER);
        deviceChecked(Robolectric.buildActivity(Raiting.class).setup().get());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** Types the password into the dialog the logo opened and presses Valider. */
    private static void password(String typed) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(typed);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The correct password ends the process on the next idle, which the caller asserts; only a
        // wrong password is idled here, so its toast appears.
        if (!typed.equals(PASS)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Searches the dialog's view tree depth-first for the first EditText and returns null if there
     * is none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits until the deviceByUser answer has reached the screen. */
    private static void deviceChecked(Raiting raiting) {
        // The screen's Retrofit call factory is cast to OkHttpClient to reach its dispatcher; zero
        // running calls means the answer has arrived, and the idle that follows runs the callback
        // posted to the main looper.
        OkHttpClient client = (OkHttpClient) raiting.retrofit.callFactory();
        Kiosk.waitUntil(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unchecked, so it can leave killProcess, which declares no exceptions.
     */
    static final class ProcessEnded extends RuntimeException {
    }

    /** Ends the test where the app kills its process, before its System.exit would end the JVM. */
    @Implements(android.os.Process.class)
    public static class EndingProcess extends ShadowProcess {
        @Implementation
        protected static void killProcess(int pid) {
            throw new ProcessEnded();
        }
    }
}

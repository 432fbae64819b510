/*
 * Robolectric tests of the thanks screens EndActivity and End2Activity: each test builds a screen
 * directly, as the last question screen would open it, and checks which question screen it starts
 * next, what it uploads and which local rows it marks synced. answer and rate create local Reponse
 * and Raiting rows, while unsynced, texts and refused read back local and backend state. Uploads
 * are asynchronous, so results are polled with Kiosk.waitUntil, and the backend is stopped or
 * restarted to test offline rounds.
 */
package com.telteno.Sondok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.RatingBar;
import android.widget.TextView;

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.google.gson.JsonObject;
import com.telteno.Sondok.data.Models.Device;
import com.telteno.Sondok.data.Models.Profile;
import com.telteno.Sondok.data.Models.Raiting;
import com.telteno.Sondok.data.Models.Reponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Job 12: the thanks screens upload what the round saved and start the survey again. */
@RunWith(RobolectricTestRunner.class)
public class EndActivityTest extends BackendTest {
    @Test
    public void lastAnswerLeadsToThanksUploadAndTheFirstQuestionAgain() {
        // User 1's first survey is a free-text question screen.
        QuestionReponseActivity first = (QuestionReponseActivity) Kiosk.firstQuestion("user@app.example", "YOUR_PASSWORD", 1);
        // Taps "o" then "k" with the screen's letter buttons, giving the answer "ok".
        first.findViewById(R.id.o_btn).performClick();
        first.findViewById(R.id.k_btn).performClick();
        first.findViewById(R.id.next_btn).performClick();
        ZeroTeenActivity second = Kiosk.next(first, ZeroTeenActivity.class);
        // Switches this round to English, and the next round must fall back to the profile's
        // French.
        second.findViewById(R.id.changeLang).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_usa).performClick();
        ((RatingBar) second.findViewById(R.id.rating_bar)).setRating(7);
        // The rating of 7 set just above is sent as "7.0", the float's text.
        second.findViewById(R.id.nextbtn).performClick();

        End2Activity end = Kiosk.next(second, End2Activity.class);
        assertEquals("Thank you for your participation", ((TextView) end.findViewById(R.id.lbl_thanks)).getText().toString());
        QuestionReponseActivity again = Kiosk.next(end, QuestionReponseActivity.class);
        // The profile's stored lang stays fr, because the English choice applied to that round
        // only.
        assertEquals("fr", new Select().from(Profile.class).<Profile>executeSingle().lang);
        assertEquals("Votre avis nous intéresse : laissez-nous un commentaire.",
                ((TextView) again.findViewById(R.id.question_content)).getText().toString());
        // Waits until both answers are uploaded before reading the backend.
        Kiosk.waitUntil(() -> unsynced(Reponse.class).isEmpty());
        assertEquals(Arrays.asList("7.0 for 32", "ok for 31"), texts(backend.reponses()));
    }

    @Test
    public void rowsAreMarkedSyncedOnlyOnceTheStandInAcceptsThem() throws Exception {
        Kiosk.firstQuestion(Kiosk.LOGIN, Kiosk.PASS, Kiosk.USER);
        answer("Oui", 11);
        // An answer with no text: in each upload round the backend refuses it with status 422, so
        // it stays unsynced.
        answer(null, 13);
        rate(501, "bien");
        // With the backend down, the round still starts the next screen from the stored surveys
        // and marks nothing synced.
        backend.stop();
        Intent cached = Kiosk.nextIntent(end(EndActivity.class).get());
        assertEquals(YesNoActivity.class.getName(), cached.getComponent().getClassName());
        assertEquals(Arrays.asList("Oui", null), unsynced(Reponse.class));
        assertEquals(Arrays.asList("bien"), unsynced(Raiting.class));

        // A fresh backend, to which the same unsynced rows are sent again.
        backend = Kiosk.startBackend();
        Kiosk.nextIntent(end(EndActivity.class).get());
        Kiosk.waitUntil(() -> unsynced(Raiting.class).isEmpty() && unsynced(Reponse.class).size() == 1);
        assertEquals(Arrays.asList("Oui for 11"), texts(backend.reponses()));
        assertEquals("501", backend.raitings().get(0).get("employee_id").getAsString());

        // A third round resends only the refused null answer, so the backend lists stay at one
        // record each.
        Kiosk.nextIntent(end(EndActivity.class).get());
        Kiosk.waitUntil(() -> refused() == 2);
        assertEquals(1, backend.reponses().size());
        assertEquals(1, backend.raitings().size());
        assertEquals(Arrays.asList((String) null), unsynced(Reponse.class));
    }

    @Test
    public void aCallCancelledAsTheScreenClosesGoesAtTheNextRound() {
        Kiosk.firstQuestion(Kiosk.LOGIN, Kiosk.PASS, Kiosk.USER);
        answer("Oui", 11);
        answer("7.0", 12);
        rate(501, "bien");
        ActivityController<EndActivity> end = end(EndActivity.class);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time until the screen starts its successor, and fails
        // after 20 s.
        long deadline = System.currentTimeMillis() + 20000;
        // The screen closes as soon as it starts the next one, before any upload has answered.
        while (shadowOf(end.get()).getNextStartedActivity() == null) {
            assertTrue(System.currentTimeMillis() < deadline);
            if (looper.isIdle()) {
                // Nothing is queued yet, but background calls may still post work, so the loop
                // pauses briefly instead of spinning.
                sleep();
            } else {
                looper.runOneTask();
            }
        }
        // Destroying the screen at once cancels the calls still in flight.
        end.pause().stop().destroy();
        // One answer was accepted before the close, which leaves "7.0" and the rating for the next
        // round.
        Kiosk.waitUntil(() -> unsynced(Reponse.class).size() == 1);
        assertEquals(Arrays.asList("7.0"), unsynced(Reponse.class));
        assertEquals(Arrays.asList("bien"), unsynced(Raiting.class));

        Kiosk.nextIntent(end(EndActivity.class).get());
        Kiosk.waitUntil(() -> unsynced(Reponse.class).isEmpty() && unsynced(Raiting.class).isEmpty());
        assertTrue(texts(backend.reponses()).containsAll(Arrays.asList("Oui for 11", "7.0 for 12")));
        // The rating is read from the last record, since the one sent in this round comes last.
        assertEquals("bien", backend.raitings().get(backend.raitings().size() - 1).get("reponse").getAsString());
    }

    @Test
    public void surveyRestartsAtTheScreenOfItsFirstQuestionsType() {
        Kiosk.firstQuestion(Kiosk.LOGIN, Kiosk.PASS, Kiosk.USER);
        // Moving survey 12 to ordre 0 puts it first, so the restart goes to the screen for its
        // type, ZeroTeenActivity, and saves its id as sondage_id.
        backend.setSurveyOrdre(12, 0);
        assertEquals(ZeroTeenActivity.class.getName(), restart());
        assertEquals(12, PreferenceManager.getDefaultSharedPreferences(Kiosk.context()).getInt("sondage_id", 0));
        // Each lower ordre puts another survey first, 14 and then 15, which checks the screens for
        // the single-rating and staff types.
        backend.setSurveyOrdre(14, -1);
        assertEquals(SingleRaitingActivity.class.getName(), restart());
        assertEquals(14, PreferenceManager.getDefaultSharedPreferences(Kiosk.context()).getInt("sondage_id", 0));
        backend.setSurveyOrdre(15, -2);
        assertEquals(com.telteno.Sondok.Raiting.class.getName(), restart());
    }

    /** An error status on the survey sync, here after a password change, goes on from the stored surveys. */
    @Test
    public void anErrorStatusGoesOnFromTheStoredSurveys() {
        Kiosk.firstQuestion(Kiosk.LOGIN, Kiosk.PASS, Kiosk.USER);
        // Only the stored password changes, so the next sync is sent with wrong credentials and
        // gets an error status.
        PreferenceManager.getDefaultSharedPreferences(Kiosk.context()).edit().putString("PASS", "changed").commit();
        assertEquals(YesNoActivity.class.getName(), restart());
        assertEquals(YesNoActivity.class.getName(),
                Kiosk.nextIntent(end(EndActivity.class).get()).getComponent().getClassName());
    }

    /** With no survey to open, the thanks screens say why in the start screen's dialog. */
    @Test
    public void withNoSurveyToOpenTheThanksScreensSaySo() {
        Kiosk.firstQuestion(Kiosk.LOGIN, Kiosk.PASS, Kiosk.USER);
        // Deactivating surveys 11 to 15 leaves this user no survey to open.
        for (int id : new int[] {11, 12, 13, 14, 15}) {
            backend.setSurveyActive(id, false);
        }
        end(End2Activity.class);
        assertEquals("Pour demarrer l'application vous devez avoir au moins une question activée ou creer une nouvelle",
                dialogMessage(1));
        // Offline, both thanks screens show the message asking to connect the device instead.
        backend.stop();
        String offline = "SVP connectez l'appareil avec l'internet pour creer une nouvelle question ou activer une question qui est déja existe";
        end(End2Activity.class);
        assertEquals(offline, dialogMessage(2));
        end(EndActivity.class);
        assertEquals(offline, dialogMessage(3));
    }

    /** The message of the count-th dialog, once it shows. */
    private static String dialogMessage(int count) {
        // Shown dialogs add up across the test, so count is the running total: 1, then 2, then 3.
        Kiosk.waitUntil(() -> ShadowDialog.getShownDialogs().size() == count);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String restart() {
        // The screen End2Activity starts next, which tells where the survey restarts.
        return Kiosk.nextIntent(end(End2Activity.class).get()).getComponent().getClassName();
    }

    /** The thanks screen as the last question screen opens it. */
    private static <T extends Activity> ActivityController<T> end(Class<T> screen) {
        // setup runs the lifecycle up to resume, so the screen's work begins here.
        return Robolectric.buildActivity(screen, new Intent(Kiosk.context(), screen)).setup();
    }

    /** An answer as the question screens save it. */
    private static void answer(String text, long sondageId) {
        // Saved unsynced with a fixed timestamp, and device_id is the tablet's server id as stored
        // locally.
        Reponse reponse = new Reponse(text, "2024-06-01 10:00:00", "2024-06-01 10:00:00", sondageId, false);
        reponse.device_id = new Select().from(Device.class).<Device>executeSingle().device_id;
        reponse.save();
    }

    /** A staff rating as EmployeesActivity saves it. */
    private static void rate(long employeeId, String text) {
        new Raiting(text, "2024-06-01 10:00:00", "2024-06-01 10:00:00", employeeId, false).save();
    }

    private static List<String> unsynced(Class<? extends Model> table) {
        List<String> out = new ArrayList<>();
        // Ordered by Id, so the lists compare in insertion order.
        for (Model row : new Select().from(table).where("sync=?", false).orderBy("Id").execute()) {
            out.add(row instanceof Reponse ? ((Reponse) row).reponse : ((Raiting) row).reponse);
        }
        return out;
    }

    /** The answers the stand-in holds, as "text for survey", sorted: uploads run side by side. */
    private static List<String> texts(List<JsonObject> records) {
        List<String> out = new ArrayList<>();
        for (JsonObject r : records) {
            out.add(r.get("reponse").getAsString() + " for " + r.get("sondage_id").getAsInt());
        }
        Collections.sort(out);
        return out;
    }

    private int refused() {
        int n = 0;
        for (JsonObject r : backend.requestLog()) {
            // 422 is the status the backend gives for an answer it refuses.
            if (r.get("status").getAsInt() == 422) {
                n++;
            }
        }
        return n;
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Robolectric tests of the staff screen: each starts from a survey's face screen, taps a face to
 * record a Reponse, opens EmployeesActivity, then taps a staff slot and answers its confirmation
 * dialog or lets the idle timer act. The helpers face and tap advance the shadow clock by a second
 * before each click. assertRated checks the single local Raiting row the choice leaves, still
 * unsynced. Data comes from a fresh test backend for each test, reached through Kiosk.
 */
package com.telteno.Sondok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.activeandroid.query.Select;
import com.squareup.picasso.PicassoProvider;
import com.telteno.Sondok.data.Models.Employee;
import com.telteno.Sondok.data.Models.Plage;
import com.telteno.Sondok.data.Models.Reponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

/** Job 9: a face on Raiting, then the staff screen. */
@RunWith(RobolectricTestRunner.class)
public class EmployeesActivityTest extends BackendTest {
    @Before
    public void setUp() {
        // Android creates the manifest's providers at start; Robolectric's test runs do not.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Test
    public void aConfirmedStaffMemberIsRatedAndTheRoundGoesOn() {
        // User 7's first survey is the face screen, so the cast holds for this account.
        Raiting raiting = (Raiting) Kiosk.firstQuestion("boutique@port.example", "boutique-7", 7);
        EmployeesActivity staff = face(raiting, R.id.good, "bien");
        // Slot 0 carries the no-remember label, here its English text, and real staff start at
        // slot 1.
        assertEquals(staff.getString(R.string.no_remember_employee_en), staff.sbtArray.get(0).getText().toString());
        assertEquals("Garcia Elena", staff.sbtArray.get(1).getText().toString());

        // Declining closes the dialog without saving a rating.
        tap(staff.sbtArray.get(1)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Kiosk.waitUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, ratings().size());

        // Confirming records employee 701 and moves on to the next survey screen.
        tap(staff.sbtArray.get(1)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Kiosk.next(staff, SingleRaitingActivity.class);
        assertRated(701, "bien");
    }

    @Test
    public void aLowRatingOnAJustifiedSurveyAsksTheReason() {
        Raiting raiting = (Raiting) Kiosk.firstQuestion("boutique@port.example", "boutique-7", 7);
        EmployeesActivity staff = face(raiting, R.id.bad, "pas bon");
        // Slot 0 is the no-remember choice, which is saved as employee 700.
        tap(staff.sbtArray.get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A low face on a survey with justify=1 leads to the reason screen, flagged by FlagCause.
        QuestionReponseActivity reason = Kiosk.next(staff, QuestionReponseActivity.class);
        assertTrue(reason.getIntent().getBooleanExtra("FlagCause", false));
        assertRated(700, "pas bon");
    }

    /** Only the staff on shift now are offered; after the round's last survey comes EndActivity. */
    @Test
    public void theStaffOnShiftAreOfferedAndTheLastSurveyEndsTheRound() {
        Kiosk.firstQuestion(Kiosk.LOGIN, Kiosk.PASS, Kiosk.USER);
        // What SingleRaitingActivity (survey 14, index 3) hands to the staff survey 15, index 4.
        Intent intent = new Intent(Kiosk.context(), Raiting.class).putExtra("current_value", 4);
        Raiting raiting = Robolectric.buildActivity(Raiting.class, intent).setup().get();
        EmployeesActivity staff = face(raiting, R.id.verygood, "tres bien");

        // Only employees 500 to 502 have a slot covering the current time, in this order, and slot
        // 3 stays hidden.
        long[] shown = {500, 501, 502};
        for (int slot = 0; slot < shown.length; slot++) {
            assertEquals(View.VISIBLE, staff.sbtArray.get(slot).getVisibility());
            assertEquals(shown[slot], (long) staff.sbtArray.get(slot).getTag());
        }
        assertEquals(View.GONE, staff.sbtArray.get(3).getVisibility());

        tap(staff.sbtArray.get(2)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This is the round's last survey, so confirming ends at EndActivity, which sends the
        // rating to the backend.
        Kiosk.next(staff, EndActivity.class);
        assertRated(502, "tres bien");
        // The upload is asynchronous, so the test polls until the backend holds the record.
        Kiosk.waitUntil(() -> backend.raitings().size() == 1);
        assertEquals(502, backend.raitings().get(0).get("employee_id").getAsInt());
    }

    /** Staff with no picture on the server, and more on shift than the screen's 19 slots. */
    @Test
    public void staffWithoutAPictureOrPastTheLastSlotStillOpenTheScreen() throws Exception {
        // A null image covers the case where there is no picture to fetch.
        stored("employees", 701).add("image", null);
        Raiting raiting = (Raiting) Kiosk.firstQuestion("boutique@port.example", "boutique-7", 7);
        EmployeesActivity staff = face(raiting, R.id.good, "bien");
        assertEquals("Garcia Elena", staff.sbtArray.get(1).getText().toString());

        String[] days = {"lundi", "mardi", "mercredi", "jeudi", "vendredi", "samedi", "dimanche"};
        // Twenty extra employees, on shift all day on every day and added only to the local
        // tables, push the count past the screen's slots.
        for (long id = 800; id < 820; id++) {
            Employee employee = new Employee("Extra", "" + id, null, null, null, 7);
            employee.employee_id = id;
            employee.save();
            for (String day : days) {
                Plage plage = new Plage();
                plage.jour = day;
                plage.heured = "00:00:00";
                plage.heuref = "23:59:59";
                plage.employee_id = id;
                plage.save();
            }
        }
        // A fresh screen on the same intent rebuilds the list from the enlarged local tables.
        EmployeesActivity full = Robolectric.buildActivity(EmployeesActivity.class, staff.getIntent()).setup().get();
        assertEquals(View.VISIBLE, full.sbtArray.get(19).getVisibility());
    }

    /** Opening the confirmation counts as a touch: the 15 s start again. */
    @Test
    public void theConfirmationOpenedLateIsNotCutShortByTheCountdown() {
        Raiting raiting = (Raiting) Kiosk.firstQuestion("boutique@port.example", "boutique-7", 7);
        EmployeesActivity staff = face(raiting, R.id.good, "bien");
        // Twelve idle seconds, then a tap, then waiting until 16 s have passed: that is beyond 15
        // s from opening but within 15 s of the tap.
        long opened = System.currentTimeMillis();
        Kiosk.waitUntil(() -> System.currentTimeMillis() - opened >= 12000);
        AlertDialog dialog = tap(staff.sbtArray.get(1));
        Kiosk.waitUntil(() -> System.currentTimeMillis() - opened >= 16000);
        assertTrue(dialog.isShowing());
        // No screen was started, so the tap restarted the countdown.
        assertEquals(null, shadowOf(staff).getNextStartedActivity());
        assertEquals(0, ratings().size());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Kiosk.next(staff, SingleRaitingActivity.class);
        assertRated(701, "bien");
    }

    @Test
    public void fifteenIdleSecondsRateTheFirstSlotAndGoBackToRaiting() {
        Raiting raiting = (Raiting) Kiosk.firstQuestion("boutique@port.example", "boutique-7", 7);
        EmployeesActivity staff = face(raiting, R.id.notbad, "pas mal");
        Kiosk.next(staff, Raiting.class);
        assertRated(700, "pas mal");
    }

    /** Taps a face on Raiting, checks its Reponse and opens the staff screen it starts. */
    private static EmployeesActivity face(Raiting raiting, int id, String answer) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        raiting.findViewById(id).performClick();
        // Expects the local table to hold this answer and no other.
        List<Reponse> reponses = new Select().from(Reponse.class).execute();
        assertEquals(1, reponses.size());
        assertEquals(answer, reponses.get(0).reponse);
        return Kiosk.next(raiting, EmployeesActivity.class);
    }

    /** Taps a staff slot and returns the confirmation dialog it opens. */
    private static AlertDialog tap(View slot) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        slot.performClick();
        // Runs the queued main-looper work, so the dialog the click posts is showing before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static List<com.telteno.Sondok.data.Models.Raiting> ratings() {
        return new Select().from(com.telteno.Sondok.data.Models.Raiting.class).execute();
    }

    private static void assertRated(long employee, String answer) {
        List<com.telteno.Sondok.data.Models.Raiting> ratings = ratings();
        assertEquals(1, ratings.size());
        assertEquals(employee, ratings.get(0).employee_id);
        assertEquals(answer, ratings.get(0).reponse);
        // sync is false: the rating is saved locally and not yet uploaded.
        assertFalse(ratings.get(0).sync);
    }
}

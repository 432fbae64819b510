/*
 * Follows the app's way in from the login screen to the first question against the test backend,
 * and its fallbacks: a refused password, an empty tablet name, an already registered tablet, no
 * network, a failing sync, a profile without a logo and no stored user. Each test builds a screen
 * with Robolectric, clicks through it, and waits with Kiosk.next or nextIntent for the screen it
 * starts. It then checks the ActiveAndroid tables, the shared preferences and the backend's
 * records. Kiosk.firstQuestion stands in for the screens wherever a test needs only the synced
 * state they produce.
 */
package com.telteno.Sondok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import android.widget.EditText;

import com.activeandroid.query.Select;
import com.telteno.Sondok.data.Models.Device;
import com.telteno.Sondok.data.Models.Employee;
import com.telteno.Sondok.data.Models.Plage;
import com.telteno.Sondok.data.Models.Profile;
import com.telteno.Sondok.data.Models.QuestionTranslated;
import com.telteno.Sondok.data.Models.Sondage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 1 to 4: log in, register the tablet, load profile and staff, sync and open the first question. */
@RunWith(RobolectricTestRunner.class)
public class WayInTest extends BackendTest {
    @Test
    public void firstStartReachesTheFirstQuestion() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login)).setText(Kiosk.LOGIN);
        ((EditText) login.findViewById(R.id.password)).setText(Kiosk.PASS);
        // A successful login starts DeviceActivity.
        login.findViewById(R.id.login_btn).performClick();

        DeviceActivity device = Kiosk.next(login, DeviceActivity.class);
        ((EditText) device.findViewById(R.id.nomDevice)).setText("Accueil");
        // Submitting waits until the device screen has stored its one Sondage row, the same wait
        // the empty-name test makes before checking its outcome.
        Kiosk.waitUntil(() -> new Select().from(Sondage.class).count() == 1);
        device.findViewById(R.id.submit).performClick();

        loadActivity load = Kiosk.next(device, loadActivity.class);
        // The name typed on the device screen is stored locally by the time loading starts.
        assertEquals("Accueil", new Select().from(Device.class).<Device>executeSingle().nom);
        PlageActivity plage = Kiosk.next(load, PlageActivity.class);
        Profile profile = new Select().from(Profile.class).executeSingle();
        assertEquals("fr", profile.lang);
        // The profile logo and the photos of every employee after the first are saved as files.
        assertTrue(new File(profile.image).isFile());
        java.util.List<Employee> staff = new Select().from(Employee.class).execute();
        assertEquals(5, staff.size());
        for (Employee employee : staff.subList(1, staff.size())) {
            assertTrue(new File(employee.image).isFile());
        }

        YesNoActivity first = Kiosk.next(plage, YesNoActivity.class);
        assertNotNull(first);
        assertTrue(new Select().from(Plage.class).count() > 0);
        // After the sync there are five surveys; translations keep arriving afterwards, 50 in all,
        // so they are awaited rather than counted at once.
        assertEquals(5, new Select().from(Sondage.class).count());
        Kiosk.waitUntil(() -> new Select().from(QuestionTranslated.class).count() == 50);
    }

    @Test
    public void aWrongPasswordIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login)).setText(Kiosk.LOGIN);
        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        login.findViewById(R.id.login_btn).performClick();

        Kiosk.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Login ou mot de passe incorrect", ShadowToast.getTextOfLatestToast());
        // No screen is started, the login screen stays open and no login is stored.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(PreferenceManager.getDefaultSharedPreferences(login).getString("LOGIN", null));
    }

    @Test
    public void anEmptyNameDoesNothingAndARegisteredTabletGoesOn() {
        Kiosk.loggedIn();
        DeviceActivity device = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        // Waits until the deviceByUser request for user 5 has reached the backend before the first
        // click.
        Kiosk.waitUntil(() -> backend.requests().contains("GET /api/deviceByUser//" + Kiosk.USER));
        device.findViewById(R.id.submit).performClick();
        Kiosk.waitUntil(() -> new Select().from(Sondage.class).count() == 1);
        // With the name empty, submit starts nothing and registers no device.
        assertNull(shadowOf(device).getNextStartedActivity());
        assertTrue(backend.devices().isEmpty());

        ((EditText) device.findViewById(R.id.nomDevice)).setText("Accueil");
        device.findViewById(R.id.submit).performClick();
        assertEquals(loadActivity.class.getName(), Kiosk.nextIntent(device).getComponent().getClassName());
        assertEquals(1, backend.devices().size());

        // A second device screen, with the tablet now registered, goes straight to loading without
        // registering again.
        DeviceActivity again = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        assertEquals(loadActivity.class.getName(), Kiosk.nextIntent(again).getComponent().getClassName());
        assertEquals(1, backend.devices().size());
    }

    @Test
    public void withoutNetworkTheCachedSurveyOpens() {
        Kiosk.firstQuestion(Kiosk.LOGIN, Kiosk.PASS, Kiosk.USER);
        // After one full sync the backend is stopped; loading still reaches the slots screen and
        // the first question, and all five employees stay stored.
        backend.stop();
        loadActivity load = Robolectric.buildActivity(loadActivity.class).setup().get();
        PlageActivity plage = Kiosk.next(load, PlageActivity.class);
        Kiosk.next(plage, YesNoActivity.class);
        assertEquals(5, new Select().from(Employee.class).count());
    }

    /** An error status, here after a password change, or a sync that fails midway goes on from the stored data. */
    @Test
    public void aSyncThatFailsMidwayGoesOnFromTheStoredData() throws Exception {
        Kiosk.firstQuestion(Kiosk.LOGIN, Kiosk.PASS, Kiosk.USER);
        // With a changed password the sync requests are refused, yet loading still ends on the
        // first question.
        PreferenceManager.getDefaultSharedPreferences(Kiosk.context()).edit().putString("PASS", "changed").commit();
        loadActivity load = Robolectric.buildActivity(loadActivity.class).setup().get();
        Kiosk.next(Kiosk.next(load, PlageActivity.class), YesNoActivity.class);

        PreferenceManager.getDefaultSharedPreferences(Kiosk.context()).edit().putString("PASS", Kiosk.PASS).commit();
        // The slots sync; the survey list then comes back unreadable, which fails the call as a lost connection does.
        stored("sondages", 11).addProperty("justify", "oui");
        // Only the slots screen is rebuilt, so the sync starts again from there; it still opens
        // the first question and shows the no-internet toast.
        PlageActivity plage = Robolectric.buildActivity(PlageActivity.class).setup().get();
        Kiosk.next(plage, YesNoActivity.class);
        assertEquals("Pas d'accès internet", ShadowToast.getTextOfLatestToast());
    }

    /** A profile without a logo still leads to the first question. */
    @Test
    public void aProfileWithoutALogoStillLoads() throws Exception {
        // Sets the image of the backend's profile 2 record to JSON null before the sync.
        stored("profiles", 2).add("image", null);
        assertEquals(YesNoActivity.class, Kiosk.firstQuestion(Kiosk.LOGIN, Kiosk.PASS, Kiosk.USER).getClass());
        assertNull(new Select().from(Profile.class).<Profile>executeSingle().image);
    }

    /** With no user stored, the sync screens close and ask nothing. */
    @Test
    public void withNoUserStoredTheSyncScreensCloseAndAskNothing() throws Exception {
        // No user has been stored in this test, and both sync screens finish during setup.
        assertTrue(Robolectric.buildActivity(loadActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(PlageActivity.class).setup().get().isFinishing());
        // Waits a second and drains the main looper, so any late request would appear in the log
        // before it is checked.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backend.requests().isEmpty());
    }

    @Test
    public void eachUserStartsAtTheScreenOfItsFirstSurvey() {
        // User 1's first survey is free text, so that round opens on QuestionReponseActivity
        // rather than the yes/no screen.
        assertEquals(QuestionReponseActivity.class,
                Kiosk.firstQuestion("user@app.example", "YOUR_PASSWORD", 1).getClass());
    }
}

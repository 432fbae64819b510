package com.telteno.Sondok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.telteno.Sondok.data.Models.Device;
import com.telteno.Sondok.data.Models.QuestionTranslated;
import com.telteno.stub.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Test helpers: the backend stand-in on the port of R.string.backend_url, a logged-in kiosk user,
 * and a way to follow the app from one screen to the next as Robolectric runs it.
 */
final class Kiosk {
    static final String LOGIN = "kiosque@belle-vue.example";
    static final String PASS = "kiosque-5";
    static final int USER = 5;

    static {
        // Retrofit 2.9 hands callbacks to the main looper only on a VM that calls itself Dalvik,
        // as a device does; elsewhere they would run on OkHttp's threads.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private Kiosk() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the stand-in where the app's setting points. */
    static Backend startBackend() throws Exception {
        return Backend.start(Uri.parse(context().getString(R.string.backend_url)).getPort());
    }

    /** What a successful login stores, and the database the earlier screens opened. */
    static void loggedIn() {
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("LOGIN", LOGIN).putString("PASS", PASS).putInt("ID_USER", USER).commit();
        ActiveAndroid.initialize(context());
    }

    /**
     * The state the way in leaves for this user (login, a registered tablet, profile, staff,
     * schedules, surveys and translations, all from the stand-in), and the first question's
     * screen that PlageActivity opens.
     */
    static Activity firstQuestion(String login, String pass, int user) {
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("LOGIN", login).putString("PASS", pass).putInt("ID_USER", user).commit();
        ActiveAndroid.initialize(context());
        Device device = new Device();
        device.nom = "Accueil";
        device.macaddress = DeviceActivity.getMacAddr();
        device.device_id = 1;
        device.save();
        Activity load = Robolectric.buildActivity(loadActivity.class).setup().get();
        Activity plage = next(load, PlageActivity.class);
        Intent first = nextIntent(plage);
        waitUntil(() -> new Select().from(QuestionTranslated.class).count() > 0);
        return (Activity) Robolectric.buildActivity(classOf(first), first).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, letting network and background work go on. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the screen that from starts, checks its class and opens it. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = nextIntent(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits for the intent of the next screen that from starts. */
    static Intent nextIntent(Activity from) {
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0]);
        return started[0];
    }
}

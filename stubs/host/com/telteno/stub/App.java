/*
 * Stand-in for the device that hosts the app: starts the launcher activity in Robolectric (the
 * app's host here) against the backend the app's setting points at, runs the steps given in the
 * system property "steps" and prints what each screen shows. Not a test; run it as the README says.
 * As on a device, a dialog open on the screen takes every touch: steps reach only its views.
 */
package com.telteno.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.PicassoProvider;
import com.telteno.Sondok.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Steps, separated by ';': "type ID TEXT" fills a field, "rate ID N" sets a rating bar, "click ID"
 * taps a view, "ok" and "no" press the open dialog's buttons, "wait SECONDS" lets time pass,
 * "start" opens the launcher again and "start NAME" the manifest's activity of that name.
 */
@RunWith(RobolectricTestRunner.class)
public class App {
    private Activity screen;

    @Test
    public void run() throws Exception {
        // Retrofit 2.9 posts its callbacks to the main looper only on a VM named Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
        // A device creates the manifest's providers at start; Picasso.get() needs its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle(2);
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] words = step.trim().split(" ", 3);
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + step.trim());
            int seconds = 2;
            switch (words[0]) {
                case "type":
                    ((EditText) view(words[1])).setText(words.length > 2 ? words[2] : "");
                    break;
                case "rate":
                    ((RatingBar) view(words[1])).setRating(Float.parseFloat(words[2]));
                    break;
                case "click":
                    view(words[1]).performClick();
                    break;
                case "ok":
                case "no":
                    Dialog open = dialog();
                    if (open == null) {
                        throw new IllegalStateException("no dialog is open on " + screen.getClass().getSimpleName());
                    }
                    int which = words[0].equals("ok") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
                    (open instanceof AlertDialog ? ((AlertDialog) open).getButton(which)
                            : ((android.app.AlertDialog) open).getButton(which)).performClick();
                    break;
                case "wait":
                    seconds = Integer.parseInt(words[1]);
                    break;
                case "start":
                    ComponentName activity = new ComponentName(screen, words.length > 1
                            ? LoginActivity.class.getPackage().getName() + "." + words[1] : LoginActivity.class.getName());
                    // Only the manifest's activities: throws NameNotFoundException for any other name.
                    screen.getPackageManager().getActivityInfo(activity, 0);
                    screen = open(new Intent().setComponent(activity));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            settle(seconds);
        }
    }

    private View view(String id) {
        int res = screen.getResources().getIdentifier(id, "id", screen.getPackageName());
        Dialog dialog = dialog();
        View found = dialog != null ? dialog.findViewById(res) : screen.findViewById(res);
        if (found == null && dialog != null) {
            throw new IllegalStateException("a dialog is open on " + screen.getClass().getSimpleName()
                    + ": it takes every touch, and " + id + " is not in it");
        }
        if (found == null) {
            throw new IllegalArgumentException("no view " + id + " on " + screen.getClass().getSimpleName());
        }
        return found;
    }

    /** The dialog showing over the current screen, or null. */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        Context owner = dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return owner == screen ? dialog : null;
    }

    /** Creates, starts and resumes the activity the intent names, as a device opens it. */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Lets network and timers run for the given seconds, following each screen the app opens. */
    private void settle(int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = open(next);
                end = System.currentTimeMillis() + seconds * 1000L;
            }
            Thread.sleep(50);
        }
        StringBuilder out = new StringBuilder("[" + screen.getClass().getSimpleName() + "]");
        print(screen.getWindow().getDecorView(), out);
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("\n  dialog:");
            print(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("\n  toast: ").append(ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        System.out.println(out);
    }

    private void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            out.append("\n  ").append(id).append(((TextView) view).getText());
        } else if (view instanceof ImageView && view.getId() != View.NO_ID && view.getContentDescription() != null) {
            out.append("\n  ").append(view.getResources().getResourceEntryName(view.getId()))
                    .append(": (").append(view.getContentDescription()).append(")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

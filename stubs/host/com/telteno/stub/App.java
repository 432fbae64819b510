/*
 * Stand-in for the device that hosts the app: starts the launcher activity in Robolectric (the
 * app's host here) against the backend the app's setting points at, runs the steps given in the
 * system property "steps" and prints what each screen shows. Not a test; run it as the README says.
 */
package com.telteno.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
 * taps a view, "ok" and "no" press
 * the open dialog's buttons, "wait SECONDS" lets time pass, "start" opens the launcher again.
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
                    Dialog open = ShadowDialog.getLatestDialog();
                    int which = words[0].equals("ok") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
                    (open instanceof AlertDialog ? ((AlertDialog) open).getButton(which)
                            : ((android.app.AlertDialog) open).getButton(which)).performClick();
                    break;
                case "wait":
                    seconds = Integer.parseInt(words[1]);
                    break;
                case "start":
                    screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            settle(seconds);
        }
    }

    private View view(String id) {
        int res = screen.getResources().getIdentifier(id, "id", screen.getPackageName());
        View found = null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            found = dialog.findViewById(res);
        }
        found = found != null ? found : screen.findViewById(res);
        if (found == null) {
            throw new IllegalArgumentException("no view " + id + " on " + screen.getClass().getSimpleName());
        }
        return found;
    }

    /** Lets network and timers run for the given seconds, following each screen the app opens. */
    private void settle(int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        String shown = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                end = System.currentTimeMillis() + seconds * 1000L;
            }
            Thread.sleep(50);
        }
        StringBuilder out = new StringBuilder("[" + screen.getClass().getSimpleName() + "]");
        print(screen.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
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
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

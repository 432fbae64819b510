package com.telteno.Sondok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.activeandroid.query.Select;
import com.telteno.Sondok.data.Models.Profile;
import com.telteno.Sondok.data.Models.Reponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 5 (yes/no question), job 10 on it (change language), and the routing of the yes/no and
 * 0-10 screens by the next survey's type and to the thanks screen after the last.
 */
@RunWith(RobolectricTestRunner.class)
public class YesNoActivityTest extends BackendTest {
    @Test
    public void noThenNextSavesTheAnswerAndOpensTheNextQuestion() {
        YesNoActivity yesNo = (YesNoActivity) Kiosk.firstQuestion(Kiosk.LOGIN, Kiosk.PASS, Kiosk.USER);
        assertEquals("Êtes-vous satisfait de votre séjour ?", text(yesNo, R.id.sondage_question));

        yesNo.findViewById(R.id.radioNo).performClick();
        yesNo.findViewById(R.id.next).performClick();

        ZeroTeenActivity zeroTeen = Kiosk.next(yesNo, ZeroTeenActivity.class);
        assertEquals("Quelle note donneriez-vous à notre établissement, de 0 à 10 ?",
                text(zeroTeen, R.id.question_content));
        Reponse reponse = new Select().from(Reponse.class).executeSingle();
        assertEquals("non", reponse.reponse);
        assertEquals(11, reponse.sondage_id);
        assertEquals(Integer.valueOf(1), reponse.device_id);
        assertFalse(reponse.sync);
        assertEquals(1, new Select().from(Reponse.class).count());
    }

    @Test
    public void aFlagRelabelsTheScreenAndTheNextQuestionFollows() {
        YesNoActivity yesNo = (YesNoActivity) Kiosk.firstQuestion(Kiosk.LOGIN, Kiosk.PASS, Kiosk.USER);

        flag(yesNo, R.id.btn_usa);

        assertEquals("en", new Select().from(Profile.class).<Profile>executeSingle().lang);
        assertEquals("Are you satisfied with your stay?", text(yesNo, R.id.sondage_question));
        assertEquals("Yes", text(yesNo, R.id.radioYes));
        assertEquals("No", text(yesNo, R.id.radioNo));
        assertEquals("Next", text(yesNo, R.id.next));
        yesNo.findViewById(R.id.next).performClick();
        ZeroTeenActivity zeroTeen = Kiosk.next(yesNo, ZeroTeenActivity.class);
        assertEquals("How would you rate our establishment from 0 to 10?", text(zeroTeen, R.id.question_content));
        assertEquals("Next", text(zeroTeen, R.id.nextbtn));
    }

    /**
     * With the stand-in's surveys of user 5 switched on and off and reordered, Next on the yes/no
     * (YN) and 0-10 (ZT) screens opens the screen of the next survey's type, with its position and
     * question, and the thanks screen after the last.
     */
    @Test
    public void nextOpensTheScreenOfTheNextSurveysTypeAndTheThanksScreenAfterTheLast() {
        // ZT -> YN (A), YN -> YN (A), YN -> thanks after the last
        Activity screen = answer(round(12, 11, 16), YesNoActivity.class, 1, 11);
        screen = answer(screen, YesNoActivity.class, 2, 16);
        answer(screen, End2Activity.class, -1, -1);
        // YN -> 0-10 (B), ZT -> thanks after the last
        answer(answer(round(11, 12), ZeroTeenActivity.class, 1, 12), End2Activity.class, -1, -1);
        // YN -> single rating (D); YN -> staff rating (E), which reads no survey id
        answer(round(11, 14), SingleRaitingActivity.class, 1, 14);
        answer(round(16, 15), Raiting.class, 1, -1);
    }

    /** Only these surveys on, in this order; the way in again; its first question's screen. */
    private Activity round(int... surveys) {
        for (int id = 11; id <= 16; id++) {
            backend.setSurveyActive(id, false);
        }
        for (int i = 0; i < surveys.length; i++) {
            backend.setSurveyActive(surveys[i], true);
            backend.setSurveyOrdre(surveys[i], i + 1);
        }
        return Kiosk.firstQuestion(Kiosk.LOGIN, Kiosk.PASS, Kiosk.USER);
    }

    /**
     * Next on a yes/no or 0-10 screen; checks the screen it starts, the position it hands on
     * (-1: none) and the survey it stores for it (-1: not checked); opens it if it is one of these two.
     */
    private static Activity answer(Activity screen, Class<? extends Activity> expected, int position, int survey) {
        screen.findViewById(screen instanceof YesNoActivity ? R.id.next : R.id.nextbtn).performClick();
        Intent intent = Kiosk.nextIntent(screen);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        if (position < 0) {
            return null;
        }
        assertEquals(position, intent.getIntExtra("current_value", -1));
        if (survey > 0) {
            assertEquals(survey, PreferenceManager.getDefaultSharedPreferences(screen).getInt("sondage_id", 0));
        }
        return expected == YesNoActivity.class || expected == ZeroTeenActivity.class
                ? Robolectric.buildActivity(expected, intent).setup().get() : null;
    }

    private static void flag(Activity screen, int flag) {
        screen.findViewById(R.id.changeLang).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(flag).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

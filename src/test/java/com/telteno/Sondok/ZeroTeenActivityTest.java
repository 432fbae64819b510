/*
 * Drives the kiosk's screens under Robolectric to reach the 0-10 question and checks what it saves
 * and how a language change relabels it. secondQuestion logs in with Kiosk's account, presses Next
 * on the yes/no screen and takes the ZeroTeenActivity that follows from Kiosk.next; the first two
 * tests start there. Saved answers and the chosen language are read back from the database with
 * ActiveAndroid Select queries on Reponse and Profile.
 */
package com.telteno.Sondok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.activeandroid.query.Select;
import com.telteno.Sondok.data.Models.Profile;
import com.telteno.Sondok.data.Models.Reponse;
import com.telteno.Sondok.data.Models.Sondage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 6 (0 to 10 question) and job 10 on it (change language), reached from the yes/no question. */
@RunWith(RobolectricTestRunner.class)
public class ZeroTeenActivityTest extends BackendTest {
    @Test
    public void sevenThenNextSavesItAndOpensTheNextQuestion() {
        ZeroTeenActivity zeroTeen = secondQuestion();

        ((RatingBar) zeroTeen.findViewById(R.id.rating_bar)).setRating(7);
        // The label shows the rating in float form, so 7 reads "7.0", and that same text is what
        // the saved answer holds below.
        assertEquals("7.0", text(zeroTeen, R.id.text_rate));
        zeroTeen.findViewById(R.id.nextbtn).performClick();

        QuestionReponseActivity next = Kiosk.next(zeroTeen, QuestionReponseActivity.class);
        // Position 2 is handed on because the 0-10 question is the second of this round, after the
        // yes/no one.
        assertEquals(2, next.getIntent().getIntExtra("current_value", -1));
        // Filtering on survey 12 keeps the check on this screen's answer, whatever else the round
        // has saved.
        Reponse reponse = new Select().from(Reponse.class).where("sondage_id=?", 12).executeSingle();
        assertEquals("7.0", reponse.reponse);
        assertEquals(Integer.valueOf(1), reponse.device_id);
        assertFalse(reponse.sync);
    }

    @Test
    public void theSpanishFlagRelabelsTheButtonAndTranslatesTheQuestion() {
        ZeroTeenActivity zeroTeen = secondQuestion();

        zeroTeen.findViewById(R.id.changeLang).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_spain).performClick();

        // The flag choice is written to the Profile row as well as applied to the screen that is
        // already open.
        assertEquals("es", new Select().from(Profile.class).<Profile>executeSingle().lang);
        assertEquals("¿Qué nota le daría a nuestro establecimiento, de 0 a 10?", text(zeroTeen, R.id.question_content));
        assertEquals("Siguiente", text(zeroTeen, R.id.nextbtn));
    }

    /** A language with no translation of this question shows its base text again. */
    @Test
    public void aLanguageWithoutTranslationShowsTheQuestionsOwnText() {
        // A different account, whose first screen uses the o_btn and next_btn ids instead of the
        // yes/no screen's ones and leads to a 0-10 question.
        Activity first = Kiosk.firstQuestion("user@app.example", "YOUR_PASSWORD", 1);
        first.findViewById(R.id.o_btn).performClick();
        first.findViewById(R.id.next_btn).performClick();
        ZeroTeenActivity zeroTeen = Kiosk.next(first, ZeroTeenActivity.class);
        zeroTeen.findViewById(R.id.changeLang).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_usa).performClick();
        // English has a translation of this question, so its translated text shows.
        assertEquals("How likely are you to recommend us, from 0 to 10?", text(zeroTeen, R.id.question_content));

        zeroTeen.findViewById(R.id.changeLang).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_germany).performClick();
        // The expected text is read from the Sondage row of question 32 rather than written out,
        // so the check holds whatever that base text is.
        assertEquals(new Select().from(Sondage.class).where("question_id=?", 32).<Sondage>executeSingle().question,
                text(zeroTeen, R.id.question_content));
    }

    /** User 5's round: the yes/no question answered, then the 0-10 one. */
    private static ZeroTeenActivity secondQuestion() {
        Activity yesNo = Kiosk.firstQuestion(Kiosk.LOGIN, Kiosk.PASS, Kiosk.USER);
        // Next is pressed without choosing yes or no, and the round still moves on to the 0-10
        // screen.
        yesNo.findViewById(R.id.next).performClick();
        return Kiosk.next(yesNo, ZeroTeenActivity.class);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

/*
 * Checks the on-screen keyboard of the free-text question screen and what it stores. User 1's
 * round opens on that screen, so the first two tests type through its key buttons, press next, and
 * read the Reponse rows along with the next screen's intent and prefs. The third test reaches the
 * screen in reason mode after a low rating on survey 14, and checks that both answers are saved
 * and that the round moves on.
 */
package com.telteno.Sondok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.telteno.Sondok.data.Models.Reponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 7: the free-text question, and its reason mode after a low rating on a justify survey. */
@RunWith(RobolectricTestRunner.class)
public class QuestionReponseActivityTest extends BackendTest {
    @Test
    public void typedTextIsSavedAndTheRoundGoesOn() {
        Activity question = Kiosk.firstQuestion("user@app.example", "YOUR_PASSWORD", 1);
        assertEquals("Suivant", text(question, R.id.next_btn));
        // Types b, o, n, a space, 1 and 0, then deletes the last character, which leaves bon 1.
        press(question, R.id.b_btn, R.id.o_btn, R.id.n_btn, R.id.espace_btn, R.id.one_btn, R.id.zero_btn, R.id.del);
        assertEquals("bon 1", text(question, R.id.edittext_comment));

        question.findViewById(R.id.next_btn).performClick();
        Reponse saved = new Select().from(Reponse.class).executeSingle();
        assertEquals("bon 1", saved.reponse);
        // The answer is tied to survey 31; the zero-to-ten screen that follows gets index 1, with
        // survey 32 in the prefs.
        assertEquals(31, saved.sondage_id);
        ZeroTeenActivity next = Kiosk.next(question, ZeroTeenActivity.class);
        assertEquals(1, next.getIntent().getIntExtra("current_value", -1));
        assertEquals(32, PreferenceManager.getDefaultSharedPreferences(next).getInt("sondage_id", 0));
    }

    @Test
    public void aClearedTextSavesNothingButGoesOn() {
        Activity question = Kiosk.firstQuestion("user@app.example", "YOUR_PASSWORD", 1);
        // clr empties the field, so next stores no Reponse but still opens the following screen.
        press(question, R.id.a_btn, R.id.clr_btn);
        assertEquals("", text(question, R.id.edittext_comment));

        question.findViewById(R.id.next_btn).performClick();
        Kiosk.next(question, ZeroTeenActivity.class);
        assertEquals(0, new Select().from(Reponse.class).count());
    }

    @Test
    public void theReasonForALowRatingIsSavedForThatSurvey() {
        Kiosk.firstQuestion(Kiosk.LOGIN, Kiosk.PASS, Kiosk.USER);
        // Stores survey 14 and opens the rating screen at index 3, as the preceding screen would.
        PreferenceManager.getDefaultSharedPreferences(Kiosk.context()).edit().putInt("sondage_id", 14).commit();
        Intent intent = new Intent(Kiosk.context(), SingleRaitingActivity.class).putExtra("current_value", 3);
        SingleRaitingActivity rating = Robolectric.buildActivity(SingleRaitingActivity.class, intent).setup().get();
        // The bad face saves pas bon and, because survey 14 asks for a justification, opens the
        // reason screen with its own prompt.
        rating.findViewById(R.id.bad).performClick();

        QuestionReponseActivity reason = Kiosk.next(rating, QuestionReponseActivity.class);
        assertEquals("Dites-nous pourquoi", text(reason, R.id.question_content));
        press(reason, R.id.s_btn, R.id.a_btn, R.id.l_btn, R.id.e_btn);
        reason.findViewById(R.id.next_btn).performClick();
        Intent next = Kiosk.nextIntent(reason);
        assertEquals(Raiting.class.getName(), next.getComponent().getClassName());
        // After the reason, the round resumes on Raiting at index 4 rather than repeating index 3.
        assertEquals(4, next.getIntExtra("current_value", -1));
        // Ordered by id, the rating's answer comes first and the typed reason second, the reason
        // under survey 14.
        List<Reponse> saved = new Select().from(Reponse.class).orderBy("id").execute();
        assertEquals("pas bon", saved.get(0).reponse);
        assertEquals("sale", saved.get(1).reponse);
        assertEquals(14, saved.get(1).sondage_id);
        assertTrue(reason.isFinishing());
    }

    private static void press(Activity screen, int... keys) {
        for (int key : keys) {
            screen.findViewById(key).performClick();
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

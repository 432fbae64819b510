/*
 * Presents one free-text survey question, or a reason prompt when the FlagCause extra is set, and
 * collects the reply on an on-screen keyboard whose key labels follow the profile language.
 * onCreate reads the question id from shared preferences and the FlagCause and current_value
 * extras. It fills the question text and keys through applyReasonQuestion or applyDefaultLanguage,
 * then wires the keys in eventKeyBoard. Typed text builds up in content_edittxt; the next key
 * saves it with rate and opens the screen for the following Sondage row by its type letter. Unless
 * this is the first question without FlagCause, a 15-second timer restarted by typing resets the
 * language and returns to the first question through backoff.
 */
package com.telteno.Sondok;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.activeandroid.query.Select;
import com.makeramen.roundedimageview.RoundedImageView;
import com.telteno.Sondok.data.Models.Device;
import com.telteno.Sondok.data.Models.Profile;
import com.telteno.Sondok.data.Models.QuestionTranslated;
import com.telteno.Sondok.data.Models.Reponse;
import com.telteno.Sondok.data.Models.Sondage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All screen state lives in fields that onCreate, the key listeners, the language popup and the
 * timer task read and write: the typed text, the current question id, the loaded Profile and the
 * active Timer. No method takes these as arguments, so call order matters. initView must fill the
 * view fields before any other method runs, and startTimer must have set timer before a listener
 * calls timer.cancel().
 */
public class QuestionReponseActivity extends Activity {
    /**
     * These keys are named after letters, but their click handlers append whatever label each key
     * shows at that moment, and the language code relabels them. After the Arabic layout, for
     * example, a_btn types ض. A field name therefore says nothing about the character the key
     * produces.
     */
    Button a_btn, z_button, e_button, r_button, t_button, y_button, u_btn, i_button, o_button, p_button, q_button, s_button, d_button, f_button, g_button, h_button, j_button;
    /**
     * Control keys: clr_button empties the answer, delete_button removes its last character,
     * espace_button appends a space, and next_button saves the answer and moves on. next_button's
     * label is also switched to a string resource for the chosen language.
     */
    Button k_btn, l_button, m_button, w_button, x_button, c_button, v_button, b_button, n_button, clr_button, delete_button, espace_button, next_button;
    /**
     * Digit keys append the fixed characters 0 to 9. No language branch relabels them, so the
     * digits are the same in every layout.
     */
    Button one_btn, two_btn, three_btn, four_btn, five_btn, six_btn, seven_btn, eight_btn, nine_btn, zero_btn;
    /**
     * Displays the answer but is never its source. Every key rewrites it from content_edittxt with
     * setText, and the touch listener keeps the system keyboard from editing it directly.
     */
    EditText myEditor;
    /**
     * Holds the answer being built. Keys concatenate to it or cut its last character, then copy it
     * into myEditor, and next_button passes it to rate. It starts empty and is only replaced by
     * concat, substring or the empty string, so it is never null.
     */
    String content_edittxt = "";

    /**
     * First Profile row; its lang picks the question translation and the keyboard layout. Each
     * language popup handler replaces this field with a freshly selected row before changing lang,
     * while the timer task loads its own copy.
     */
    Profile profile;

    /**
     * Shows the base question, its translation, or the reason prompt. The language handlers
     * overwrite it whenever a language is picked.
     */
    TextView sondageTv;

    /**
     * Null until startTimer runs, and each startTimer call assigns a new Timer, so the listeners
     * cancel the previous one first. On a first question without FlagCause no timer is ever
     * started. For that reason, each unguarded timer.cancel() sits behind a current_value or
     * FlagCause test that implies onCreate started one.
     */
    public Timer timer = null;

    RoundedImageView btnChangeLang;

    /**
     * question_id comes from the sondage_id preference, which the previous screen wrote from
     * Sondage.question_id. It selects the base question and the translation row
     * (QuestionTranslated.sondage_id), and it is stored as Reponse.sondage_id. id is loaded from
     * ID_USER and is 0 when that key is missing.
     */
    public int id, question_id;

    /**
     * Ten extra letter keys for alphabets that need more than 26 keys. The Arabic layout labels m1
     * to m8, Turkish m1 to m4 and Russian m1 to m5. Every other layout blanks them all, and a
     * blank key appends nothing.
     */
    Button m1_btn, m2_btn, m3_btn, m4_btn, m5_btn, m6_btn, m7_btn, m8_btn, m9_btn, m10_btn;

    /**
     * The steps run in a fixed order: window flags go in before setContentView, and initView binds
     * the views before the question and layout code writes to them. The timer decision is made
     * before eventKeyBoard attaches the listeners that later cancel and restart it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only works before content is added; calling it after setContentView
        // throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   //show full screene without top / bottom tools
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);     //prevent screen to be off during timer count
        // Inflates the layout whose ids initView looks up; before this call findViewById finds
        // none of them.
        setContentView(R.layout.activity_question_reponse);

        // Default shared preferences carry the session between survey screens; the previous screen
        // wrote sondage_id here before starting this one.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        String Userlogin = sharedPref.getString("LOGIN", null);
        String password = sharedPref.getString("PASS", null);
        id = sharedPref.getInt("ID_USER", 0);
        // getInt returns 0 when the key is missing, and the Sondage and translation lookups then
        // search for question_id 0.
        question_id =  sharedPref.getInt("sondage_id", 0);          //get current sondage id
         // Starts false and is overwritten from the intent extras below. It is a boxed Boolean, so
         // the if test unboxes it.
         Boolean FlagCause = false;

        Log.v("marokko", "M6ID "+question_id);
        // Must run before anything below touches a view field, because applyReasonQuestion,
        // applyDefaultLanguage and eventKeyBoard all dereference the buttons it binds.
        initView();

        // Assumes a Profile row exists; a null result fails as soon as profile.lang is read below.
        profile = new Select().from(Profile.class).executeSingle();


        // Only the non-reason path reads this row, to show the untranslated question. The where
        // clause is built by concatenating the int id into the text. A missing row leaves x null,
        // and the code then fails at x.question.
        Sondage x = new Select().from(Sondage.class).where("question_id="+question_id).executeSingle();


        Bundle getData = getIntent().getExtras(); //get extras from previous activity
        // Bundle.getBoolean returns false when FlagCause was not put, as with every intent this
        // class builds itself. getExtras() returns null for an intent without extras, so whoever
        // starts this screen must put at least one extra, such as current_value.
        FlagCause= getData.getBoolean("FlagCause");

        // Reason mode replaces the question with a prompt from string resources and never reads x.
        // Question mode sets the base text first, then lets applyDefaultLanguage overwrite it if a
        // translation exists.
        if(FlagCause){
            applyReasonQuestion(profile.lang);
        }else {
            // Setting the base text before the language call matters: when no translation row is
            // found, applyDefaultLanguage leaves this text in place.
            sondageTv.setText(x.question.toString());

            // The empty object is only a placeholder argument; applyDefaultLanguage replaces its
            // parameter with its own query result before using it.
            QuestionTranslated questionTranslated = new QuestionTranslated();
            applyDefaultLanguage(profile.lang, questionTranslated,question_id);
        }


        // current_value is this question's index in the Sondage list and reads as 0 when absent.
        // Example: index 0 without FlagCause starts no timer, while index 2, or FlagCause at any
        // index, starts the 15-second countdown.
        if ((getIntent().getExtras().getInt("current_value") != 0)  || FlagCause) {              //start timer if not the first question or when asking for a reason
            startTimer();
        }

        eventKeyBoard();            //when user select one of keyboard buttons will copy the text to edittext

        final AlertDialog.Builder b = new AlertDialog.Builder(this);
        // Declared final so the anonymous click listener can inflate the popup layout each time
        // the language button is pressed.
        final LayoutInflater inflater = this.getLayoutInflater();


        btnChangeLang.setOnClickListener(new View.OnClickListener() {         //Pop up languages and choose one

            @Override
            public void onClick(View v) {
                // A new view is inflated on every click, so the flag buttons and their listeners
                // below are created afresh for each popup and never shared between openings.
                View dialogLayout = inflater.inflate(R.layout.lang_layout, null);
                // The dialog uses a light NoActionBar theme, and its window background is replaced
                // by the bluegray drawable once it is shown.
                AlertDialog.Builder build = new AlertDialog.Builder(QuestionReponseActivity.this,R.style.Theme_AppCompat_Light_NoActionBar);
                build.setView(dialogLayout);
                final AlertDialog d = build.create();

                // Sizing and background are applied after show(), once the dialog's window exists
                // with its attributes in place.
                d.show();
                //get screen size to adjust size of popup accordingly
                DisplayMetrics dp = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dp);

                // Physical size in inches is pixels divided by dots per inch. ydpi and xdpi are
                // floats, so the division is not integer. Example: 1080 by 1920 pixels at 400 dpi
                // each way gives 2.7 by 4.8 inches.
                float yInches= dp.heightPixels/dp.ydpi;
                float xInches= dp.widthPixels/dp.xdpi;
                // Pythagoras on the two sides: the 2.7 by 4.8 example gives sqrt(7.29 + 23.04) =
                // sqrt(30.33), about 5.51 inches.
                double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);

                // Starts at 680 pixels for screens of 7 inches or more. The two tests run in
                // order, so a screen under 5 inches passes both and ends back at 680. Only screens
                // from 5 up to just under 7 inches keep 900; the 5.51-inch example gets 900.
                int mWidth = 680;       
                if (diagonalInches < 7){
                    mWidth=900;   
                }
                if (diagonalInches < 5){
                    mWidth=680;
                }
                // Both values are raw pixels, not density-independent units, and the height stays
                // 200 whatever the screen.
                d.getWindow().setLayout(mWidth, 200);       //set size of popup relative to screen size retrieved
                d.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bluegray)));


                // The flag views are looked up in the inflated dialog layout, because findViewById
                // on the activity only searches the activity's own content view.
                RoundedImageView btn_fr =  dialogLayout.findViewById(R.id.btn_france);
                RoundedImageView btn_usa =  dialogLayout.findViewById(R.id.btn_usa);
                RoundedImageView btn_spain =  dialogLayout.findViewById(R.id.btn_spain);
                RoundedImageView btn_catalonia =  dialogLayout.findViewById(R.id.btn_catalonia);
                RoundedImageView btn_germany =  dialogLayout.findViewById(R.id.btn_germany);
                RoundedImageView btn_morocco =  dialogLayout.findViewById(R.id.btn_morocco);
                RoundedImageView btn_turkey =  dialogLayout.findViewById(R.id.btn_turkey);
                RoundedImageView btn_russia =  dialogLayout.findViewById(R.id.btn_russia);
                RoundedImageView btn_china =  dialogLayout.findViewById(R.id.btn_china);
                RoundedImageView btn_italy =  dialogLayout.findViewById(R.id.btn_italy);


                // Every flag handler follows the same steps: reload and save the Profile with the
                // new code, relabel next_button, show the translated or base question, relabel all
                // letter and extra keys, then dismiss the popup. The saved code is what
                // applyDefaultLanguage reads on the next screen of this class. When the timer
                // fires, it overwrites this code with defaultLanguage.
                btn_fr.setOnClickListener(new View.OnClickListener() {          //apply languages according to chosen language
                    @Override
                    public void onClick(View v) {
                        Log.v("cnn", "French");                                                     //apply language according to chosen contry
                        Log.v("cnn", "Question ID------------>"+question_id);

                        // Reloads the Profile row instead of editing the existing field object,
                        // assigns it back to the field, and saves it at once, so the chosen code
                        // is stored before any text changes.
                        profile = new Select().from(Profile.class).executeSingle();
                        profile.lang = "fr";
                        profile.save();

                        // Each language has its own next label; French uses the unsuffixed
                        // R.string.next, while the others use a resource with the language code as
                        // suffix.
                        next_button.setText(R.string.next);

                        // The translation is looked up by language code and by sondage_id equal to
                        // question_id. If no row exists, the base Sondage question is shown.
                        QuestionTranslated questionTranslated = new Select().from(QuestionTranslated.class).where("lang=?","fr").where("sondage_id=?",question_id).executeSingle();

                        // These handlers show question text even when FlagCause is set, so picking
                        // a language on a reason screen puts the survey question in place of the
                        // reason prompt.
                        if(questionTranslated != null){
                            sondageTv.setText(questionTranslated.question);
                        }else{
                            // The fallback binds question_id as a parameter. If no Sondage row
                            // matches, x1 is null and reading x1.question throws.
                            Sondage x1 = new Select().from(Sondage.class).where("question_id=?",question_id ).executeSingle();
                            sondageTv.setText(x1.question);
                        }

                        // Latin layout: each letter key's label matches its field name again,
                        // which undoes any Arabic, Turkish, Russian or Chinese relabeling from an
                        // earlier choice.
                        a_btn.setText("a");
                        z_button.setText("z");
                        e_button.setText("e");
                        r_button.setText("r");
                        t_button.setText("t");
                        y_button.setText("y");
                        u_btn.setText("u");
                        i_button.setText("i");
                        o_button.setText("o");
                        p_button.setText("p");
                        q_button.setText("q");
                        s_button.setText("s");
                        d_button.setText("d");
                        f_button.setText("f");
                        g_button.setText("g");
                        h_button.setText("h");
                        j_button.setText("j");
                        k_btn.setText("k");
                        l_button.setText("l");
                        m_button.setText("m");
                        w_button.setText("w");
                        x_button.setText("x");
                        c_button.setText("c");
                        v_button.setText("v");
                        b_button.setText("b");
                        n_button.setText("n");

                        // Blanking the extra keys clears any Arabic, Turkish or Russian letters
                        // left from an earlier choice. A blank key then appends an empty string,
                        // so pressing it leaves the answer unchanged.
                        m1_btn.setText("");
                        m2_btn.setText("");
                        m3_btn.setText("");
                        m4_btn.setText("");
                        m5_btn.setText("");
                        m6_btn.setText("");
                        m7_btn.setText("");
                        m8_btn.setText("");
                        m9_btn.setText("");
                        m10_btn.setText("");

                        // Closing the popup is the last step. content_edittxt is not touched, so
                        // text typed before the switch is kept, even if it is in another script.
                        d.dismiss();
                    }
                });

                // English differs from French only in the stored code en and the next_en label;
                // the keyboard is the same Latin layout with blank extra keys.
                btn_usa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("cnn", "English");                                           //apply language according to chosen contry

                        profile = new Select().from(Profile.class).executeSingle();
                        profile.lang = "en";
                        profile.save();

                        next_button.setText(R.string.next_en);

                        // Each handler queries with its own literal code, so a stored translation
                        // is found only when its lang column holds exactly that code.
                        QuestionTranslated questionTranslated = new Select().from(QuestionTranslated.class).where("lang=?","en").where("sondage_id=?",question_id).executeSingle();

                        if(questionTranslated != null){
                            sondageTv.setText(questionTranslated.question);
                        }else{
                            Sondage x1 = new Select().from(Sondage.class).where("question_id=?",question_id ).executeSingle();
                            sondageTv.setText(x1.question);
                        }

                        a_btn.setText("a");
                        z_button.setText("z");
                        e_button.setText("e");
                        r_button.setText("r");
                        t_button.setText("t");
                        y_button.setText("y");
                        u_btn.setText("u");
                        i_button.setText("i");
                        o_button.setText("o");
                        p_button.setText("p");
                        q_button.setText("q");
                        s_button.setText("s");
                        d_button.setText("d");
                        f_button.setText("f");
                        g_button.setText("g");
                        h_button.setText("h");
                        j_button.setText("j");
                        k_btn.setText("k");
                        l_button.setText("l");
                        m_button.setText("m");
                        w_button.setText("w");
                        x_button.setText("x");
                        c_button.setText("c");
                        v_button.setText("v");
                        b_button.setText("b");
                        n_button.setText("n");

                        m1_btn.setText("");
                        m2_btn.setText("");
                        m3_btn.setText("");
                        m4_btn.setText("");
                        m5_btn.setText("");
                        m6_btn.setText("");
                        m7_btn.setText("");
                        m8_btn.setText("");
                        m9_btn.setText("");
                        m10_btn.setText("");
                        d.dismiss();

                    }
                });

                // Spanish: code es, label next_es, Latin keyboard with no extra keys.
                btn_spain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("cnn", "Spanish");                                        //apply language according to chosen contry

                        profile = new Select().from(Profile.class).executeSingle();
                        profile.lang = "es";
                        profile.save();

                        next_button.setText(R.string.next_es);

                        QuestionTranslated questionTranslated = new Select().from(QuestionTranslated.class).where("lang=?","es").where("sondage_id=?",question_id).executeSingle();

                        if(questionTranslated != null){
                            sondageTv.setText(questionTranslated.question);
                        }else{
                            Sondage x1 = new Select().from(Sondage.class).where("question_id=?",question_id ).executeSingle();
                            sondageTv.setText(x1.question);
                        }

                        a_btn.setText("a");
                        z_button.setText("z");
                        e_button.setText("e");
                        r_button.setText("r");
                        t_button.setText("t");
                        y_button.setText("y");
                        u_btn.setText("u");
                        i_button.setText("i");
                        o_button.setText("o");
                        p_button.setText("p");
                        q_button.setText("q");
                        s_button.setText("s");
                        d_button.setText("d");
                        f_button.setText("f");
                        g_button.setText("g");
                        h_button.setText("h");
                        j_button.setText("j");
                        k_btn.setText("k");
                        l_button.setText("l");
                        m_button.setText("m");
                        w_button.setText("w");
                        x_button.setText("x");
                        c_button.setText("c");
                        v_button.setText("v");
                        b_button.setText("b");
                        n_button.setText("n");

                        m1_btn.setText("");
                        m2_btn.setText("");
                        m3_btn.setText("");
                        m4_btn.setText("");
                        m5_btn.setText("");
                        m6_btn.setText("");
                        m7_btn.setText("");
                        m8_btn.setText("");
                        m9_btn.setText("");
                        m10_btn.setText("");
                        d.dismiss();
                    }
                });



                // German: code de, label next_de, the same Latin layout; no key is given an
                // umlaut.
                btn_germany.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("cnn", "German");                                             //apply language according to chosen contry
                        profile = new Select().from(Profile.class).executeSingle();
                        profile.lang = "de";
                        profile.save();

                        next_button.setText(R.string.next_de);

                        QuestionTranslated questionTranslated = new Select().from(QuestionTranslated.class).where("lang=?","de").where("sondage_id=?",question_id).executeSingle();

                        if(questionTranslated != null){
                            sondageTv.setText(questionTranslated.question);
                        }else{
                            Sondage x1 = new Select().from(Sondage.class).where("question_id=?",question_id ).executeSingle();
                            sondageTv.setText(x1.question);
                        }

                        a_btn.setText("a");
                        z_button.setText("z");
                        e_button.setText("e");
                        r_button.setText("r");
                        t_button.setText("t");
                        y_button.setText("y");
                        u_btn.setText("u");
                        i_button.setText("i");
                        o_button.setText("o");
                        p_button.setText("p");
                        q_button.setText("q");
                        s_button.setText("s");
                        d_button.setText("d");
                        f_button.setText("f");
                        g_button.setText("g");
                        h_button.setText("h");
                        j_button.setText("j");
                        k_btn.setText("k");
                        l_button.setText("l");
                        m_button.setText("m");
                        w_button.setText("w");
                        x_button.setText("x");
                        c_button.setText("c");
                        v_button.setText("v");
                        b_button.setText("b");
                        n_button.setText("n");

                        m1_btn.setText("");
                        m2_btn.setText("");
                        m3_btn.setText("");
                        m4_btn.setText("");
                        m5_btn.setText("");
                        m6_btn.setText("");
                        m7_btn.setText("");
                        m8_btn.setText("");
                        m9_btn.setText("");
                        m10_btn.setText("");
                        d.dismiss();
                    }
                });

                // Arabic: code ar. The keyboard is rebuilt from Arabic letters and uses eight of
                // the ten extra keys. The label and Profile are set before logging, which changes
                // nothing in the outcome.
                btn_morocco.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        profile = new Select().from(Profile.class).executeSingle();
                        profile.lang = "ar";
                        profile.save();
                        next_button.setText(R.string.next_ar);

                        Log.v("cnn", "Arabic");                                         //apply language according to chosen contry

                        QuestionTranslated questionTranslated = new Select().from(QuestionTranslated.class).where("lang=?","ar").where("sondage_id=?",question_id).executeSingle();

                        if(questionTranslated != null){
                            sondageTv.setText(questionTranslated.question);
                        }else{
                            Sondage x1 = new Select().from(Sondage.class).where("question_id=?",question_id ).executeSingle();
                            sondageTv.setText(x1.question);
                        }


                        // Letter keys take Arabic characters in place of the Latin ones, so a_btn
                        // now appends ض and k_btn appends ا. Nothing ties the new characters to
                        // the field names.
                        a_btn.setText("ض");
                        z_button.setText("ص");
                        e_button.setText("ث");
                        r_button.setText("ق");
                        t_button.setText("ف");
                        y_button.setText("غ");
                        u_btn.setText("ع");
                        i_button.setText("ه");
                        o_button.setText("خ");
                        p_button.setText("ح");
                        q_button.setText("ج");
                        s_button.setText("د");
                        d_button.setText("ش");
                        f_button.setText("س");
                        g_button.setText("ي");
                        h_button.setText("ب");
                        j_button.setText("ل");
                        k_btn.setText("ا");
                        l_button.setText("ت");
                        m_button.setText("ن");
                        w_button.setText("م");
                        x_button.setText("ك");
                        c_button.setText("ط");
                        v_button.setText("ذ");
                        b_button.setText("ئ");
                        n_button.setText("ء");

                        // m1 to m8 hold further Arabic letters beyond the 26 relabeled keys; m9
                        // and m10 stay blank and type nothing.
                        m1_btn.setText("ؤ");
                        m2_btn.setText("ر");
                        m3_btn.setText("ﻻ");
                        m4_btn.setText("ى");
                        m5_btn.setText("ة");
                        m6_btn.setText("و");
                        m7_btn.setText("ز");
                        m8_btn.setText("ظ");
                        m9_btn.setText("");
                        m10_btn.setText("");

                        d.dismiss();

                    }
                });
                // Turkish: code tr, with a rearranged Latin layout that adds ğ, ı, ü, ş and ö on
                // the main keys. Keys are relabeled, not moved, so the letter printed on a key no
                // longer matches its field name.
                btn_turkey.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        profile = new Select().from(Profile.class).executeSingle();
                        profile.lang = "tr";
                        profile.save();

                        Log.v("cnn", "turkish");
                        next_button.setText(R.string.next_tr);

                        QuestionTranslated questionTranslated = new Select().from(QuestionTranslated.class).where("lang=?","tr").where("sondage_id=?",question_id).executeSingle();

                        if(questionTranslated != null){
                            sondageTv.setText(questionTranslated.question);
                        }else{
                            Sondage x1 = new Select().from(Sondage.class).where("question_id=?",question_id ).executeSingle();
                            sondageTv.setText(x1.question);
                        }

                        // Example of the rearrangement: a_btn shows f, z_button shows g and
                        // h_button shows a, so pressing the key bound to a_btn appends f.
                        a_btn.setText("f");
                        z_button.setText("g");
                        e_button.setText("ğ");
                        r_button.setText("ı");
                        t_button.setText("o");
                        y_button.setText("d");
                        u_btn.setText("r");
                        i_button.setText("n");
                        o_button.setText("h");
                        p_button.setText("p");
                        q_button.setText("q");
                        s_button.setText("w");
                        d_button.setText("u");
                        f_button.setText("i");
                        g_button.setText("e");
                        h_button.setText("a");
                        j_button.setText("ü");
                        k_btn.setText("k");
                        l_button.setText("m");
                        m_button.setText("l");
                        w_button.setText("y");
                        x_button.setText("ş");
                        c_button.setText("x");
                        v_button.setText("j");
                        b_button.setText("ö");
                        n_button.setText("v");

                        // Four extra keys carry ç, z, s and b, letters the relabeled main keys do
                        // not show; m5 to m10 are blank.
                        m1_btn.setText("ç");
                        m2_btn.setText("z");
                        m3_btn.setText("s");
                        m4_btn.setText("b");
                        m5_btn.setText("");
                        m6_btn.setText("");
                        m7_btn.setText("");
                        m8_btn.setText("");
                        m9_btn.setText("");
                        m10_btn.setText("");

                        d.dismiss();

                    }
                });
                // Russian: code ru, with Cyrillic on all 26 letter keys plus five extra keys; m6
                // to m10 are blank.
                btn_russia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {                                       //apply language according to chosen contry
                       
                        profile = new Select().from(Profile.class).executeSingle();
                        profile.lang = "ru";
                        profile.save();
                        
                        Log.v("cnn", "russian");
                        
                        next_button.setText(R.string.next_ru);

                        QuestionTranslated questionTranslated = new Select().from(QuestionTranslated.class).where("lang=?","ru").where("sondage_id=?",question_id).executeSingle();

                        if(questionTranslated != null){
                            sondageTv.setText(questionTranslated.question);
                        }else{
                            Sondage x1 = new Select().from(Sondage.class).where("question_id=?",question_id ).executeSingle();
                            sondageTv.setText(x1.question);
                        }


                        // Cyrillic letters replace the Latin labels; for instance h_button appends
                        // а and l_button appends о.
                        a_btn.setText("й");
                        z_button.setText("ц");
                        e_button.setText("у");
                        r_button.setText("к");
                        t_button.setText("е");
                        y_button.setText("н");
                        u_btn.setText("г");
                        i_button.setText("ш");
                        o_button.setText("щ");
                        p_button.setText("з");
                        q_button.setText("х");
                        s_button.setText("ъ");
                        d_button.setText("ф");
                        f_button.setText("ы");
                        g_button.setText("в");
                        h_button.setText("а");
                        j_button.setText("п");
                        k_btn.setText("р");
                        l_button.setText("о");
                        m_button.setText("л");
                        w_button.setText("д");
                        x_button.setText("ж");
                        c_button.setText("э");
                        v_button.setText("я");
                        b_button.setText("ч");
                        n_button.setText("с");

                        m1_btn.setText("м");
                        m2_btn.setText("и");
                        m3_btn.setText("ь");
                        m4_btn.setText("б");
                        m5_btn.setText("ю");
                        m6_btn.setText("");
                        m7_btn.setText("");
                        m8_btn.setText("");
                        m9_btn.setText("");
                        m10_btn.setText("");
                        d.dismiss();
                    }
                });
                // Catalan: code ca and label next_ca, with the plain Latin layout and no extra
                // keys.
                btn_catalonia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        profile = new Select().from(Profile.class).executeSingle();
                        profile.lang = "ca";
                        profile.save();
                        
                        Log.v("cnn", "catalonian");
                        
                        next_button.setText(R.string.next_ca);
                        
                        
                        QuestionTranslated questionTranslated = new Select().from(QuestionTranslated.class).where("lang=?","ca").where("sondage_id=?",question_id).executeSingle();

                        if(questionTranslated != null){
                            sondageTv.setText(questionTranslated.question);
                        }else{
                            Sondage x1 = new Select().from(Sondage.class).where("question_id=?",question_id ).executeSingle();
                            sondageTv.setText(x1.question);
                        }

                        a_btn.setText("a");
                        z_button.setText("z");
                        e_button.setText("e");
                        r_button.setText("r");
                        t_button.setText("t");
                        y_button.setText("y");
                        u_btn.setText("u");
                        i_button.setText("i");
                        o_button.setText("o");
                        p_button.setText("p");
                        q_button.setText("q");
                        s_button.setText("s");
                        d_button.setText("d");
                        f_button.setText("f");
                        g_button.setText("g");
                        h_button.setText("h");
                        j_button.setText("j");
                        k_btn.setText("k");
                        l_button.setText("l");
                        m_button.setText("m");
                        w_button.setText("w");
                        x_button.setText("x");
                        c_button.setText("c");
                        v_button.setText("v");
                        b_button.setText("b");
                        n_button.setText("n");

                        m1_btn.setText("");
                        m2_btn.setText("");
                        m3_btn.setText("");
                        m4_btn.setText("");
                        m5_btn.setText("");
                        m6_btn.setText("");
                        m7_btn.setText("");
                        m8_btn.setText("");
                        m9_btn.setText("");
                        m10_btn.setText("");
                        d.dismiss();

                    }
                });
                // Italian: code it and label next_it, with the same Latin layout as French.
                btn_italy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        
                        profile = new Select().from(Profile.class).executeSingle();
                        profile.lang = "it";
                        profile.save();
                        
                        Log.v("cnn", "catalonian");
                        
                        next_button.setText(R.string.next_it);

                        QuestionTranslated questionTranslated = new Select().from(QuestionTranslated.class).where("lang=?","it").where("sondage_id=?",question_id).executeSingle();

                        if(questionTranslated != null){
                            sondageTv.setText(questionTranslated.question);
                        }else{
                            Sondage x1 = new Select().from(Sondage.class).where("question_id=?",question_id ).executeSingle();
                            sondageTv.setText(x1.question);
                        }

                        a_btn.setText("a");
                        z_button.setText("z");
                        e_button.setText("e");
                        r_button.setText("r");
                        t_button.setText("t");
                        y_button.setText("y");
                        u_btn.setText("u");
                        i_button.setText("i");
                        o_button.setText("o");
                        p_button.setText("p");
                        q_button.setText("q");
                        s_button.setText("s");
                        d_button.setText("d");
                        f_button.setText("f");
                        g_button.setText("g");
                        h_button.setText("h");
                        j_button.setText("j");
                        k_btn.setText("k");
                        l_button.setText("l");
                        m_button.setText("m");
                        w_button.setText("w");
                        x_button.setText("x");
                        c_button.setText("c");
                        v_button.setText("v");
                        b_button.setText("b");
                        n_button.setText("n");

                        m1_btn.setText("");
                        m2_btn.setText("");
                        m3_btn.setText("");
                        m4_btn.setText("");
                        m5_btn.setText("");
                        m6_btn.setText("");
                        m7_btn.setText("");
                        m8_btn.setText("");
                        m9_btn.setText("");
                        m10_btn.setText("");
                        d.dismiss();

                    }
                });
                // Chinese: code zh. The letter keys show single characters instead of letters,
                // while n_button and all ten extra keys are blank, so 25 keys type something.
                btn_china.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        
                        profile = new Select().from(Profile.class).executeSingle();
                        profile.lang = "zh";
                        profile.save();
                        
                        Log.v("cnn", "catalonian");
                        
                        next_button.setText(R.string.next_zh);

                        QuestionTranslated questionTranslated = new Select().from(QuestionTranslated.class).where("lang=?","zh").where("sondage_id=?",question_id).executeSingle();

                        if(questionTranslated != null){
                            sondageTv.setText(questionTranslated.question);
                        }else{
                            Sondage x1 = new Select().from(Sondage.class).where("question_id=?",question_id ).executeSingle();
                            sondageTv.setText(x1.question);
                        }

                        // Each key appends its character in one press, with no composition step. A
                        // Chinese answer is built only from these 25 characters, spaces and
                        // digits.
                        a_btn.setText("手");
                        z_button.setText("田");
                        e_button.setText("水");
                        r_button.setText("口");
                        t_button.setText("廿");
                        y_button.setText("卜");
                        u_btn.setText("山");
                        i_button.setText("戈");
                        o_button.setText("人");
                        p_button.setText("心");
                        q_button.setText("日");
                        s_button.setText("尸");
                        d_button.setText("木");
                        f_button.setText("火");
                        g_button.setText("土");
                        h_button.setText("竹");
                        j_button.setText("十");
                        k_btn.setText("大");
                        l_button.setText("中");
                        m_button.setText("Ｚ");
                        w_button.setText("難");
                        x_button.setText("金");
                        c_button.setText("女");
                        v_button.setText("月");
                        b_button.setText("弓");
                        // A blank n_button appends an empty string when pressed but still counts
                        // as activity for the timer.
                        n_button.setText("");

                        m1_btn.setText("");
                        m2_btn.setText("");
                        m3_btn.setText("");
                        m4_btn.setText("");
                        m5_btn.setText("");
                        m6_btn.setText("");
                        m7_btn.setText("");
                        m8_btn.setText("");
                        m9_btn.setText("");
                        m10_btn.setText("");
                        d.dismiss();
                    }
                });
            }
        });

    }

    /**
     * Cancelling stops a pending backoff from starting the first question after this screen is
     * gone. purge then drops the cancelled task from the timer's queue. The null check covers
     * screens that never started a timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(timer!=null) {
            timer.cancel();
            timer.purge();
        }

    }

    /**
     * Binds every view field and must run after setContentView. Some ids differ from their field
     * names, for example b_button uses b_btn and delete_button uses del, so check the layout ids
     * when renaming.
     */
    public void initView(){                                         //init buttons
        a_btn = findViewById(R.id.a_btn);
        k_btn = findViewById(R.id.k_btn);
        u_btn = findViewById(R.id.u_btn);
        b_button = findViewById(R.id.b_btn);
        c_button = findViewById(R.id.c_btn);
        d_button = findViewById(R.id.d_btn);
        e_button = findViewById(R.id.e_btn);
        f_button = findViewById(R.id.f_btn);
        g_button = findViewById(R.id.g_btn);
        h_button = findViewById(R.id.h_btn);
        i_button = findViewById(R.id.i_btn);
        j_button = findViewById(R.id.j_btn);
        l_button = findViewById(R.id.l_btn);
        m_button = findViewById(R.id.m_btn);
        n_button = findViewById(R.id.n_btn);
        o_button = findViewById(R.id.o_btn);
        p_button = findViewById(R.id.p_btn);
        q_button = findViewById(R.id.q_btn);
        r_button = findViewById(R.id.r_btn);
        s_button = findViewById(R.id.s_btn);
        t_button = findViewById(R.id.t_btn);
        v_button = findViewById(R.id.v_btn);
        w_button = findViewById(R.id.w_btn);
        x_button = findViewById(R.id.x_btn);
        y_button = findViewById(R.id.y_btn);
        z_button = findViewById(R.id.z_btn);

        espace_button = findViewById(R.id.espace_btn);
        next_button = findViewById(R.id.next_btn);
        clr_button = findViewById(R.id.clr_btn);
        delete_button = findViewById(R.id.del);

        // edittext_comment is the answer field that mirrors content_edittxt.
        myEditor = findViewById(R.id.edittext_comment);

        one_btn = findViewById(R.id.one_btn);
        two_btn = findViewById(R.id.two_btn);
        three_btn = findViewById(R.id.three_btn);
        four_btn = findViewById(R.id.four_btn);
        five_btn = findViewById(R.id.five_btn);
        six_btn = findViewById(R.id.six_btn);
        seven_btn = findViewById(R.id.seven_btn);
        eight_btn = findViewById(R.id.eight_btn);
        nine_btn = findViewById(R.id.nine_btn);
        zero_btn = findViewById(R.id.zero_btn);

        // question_content receives the base question, its translation or the reason prompt.
        sondageTv = findViewById(R.id.question_content);

        // changeLang is the image that opens the language popup wired in onCreate.
        btnChangeLang = findViewById(R.id.changeLang);


        // The extra keys exist in the layout for every language, but only the Arabic, Turkish and
        // Russian layouts label them.
        m1_btn = findViewById(R.id.m1_btn);
        m2_btn = findViewById(R.id.m2_btn);
        m3_btn = findViewById(R.id.m3_btn);
        m4_btn = findViewById(R.id.m4_btn);
        m5_btn = findViewById(R.id.m5_btn);
        m6_btn = findViewById(R.id.m6_btn);
        m7_btn = findViewById(R.id.m7_btn);
        m8_btn = findViewById(R.id.m8_btn);
        m9_btn= findViewById(R.id.m9_btn);
        m10_btn= findViewById(R.id.m10_btn);
    }

    /**
     * Wires the answer field and every key. Keys share one pattern: change content_edittxt, push
     * the whole string into myEditor, then restart the inactivity timer when this screen has one.
     * The next key saves and navigates instead. Listeners read getIntent() extras on each click
     * rather than caching the flags.
     */
    public void eventKeyBoard() {

        myEditor.setOnTouchListener(new View.OnTouchListener() {                //handle touches on the edittext without showing the system keyboard

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Clearing the input type for one touch lets the EditText handle focus and cursor
                // without opening the system soft keyboard. Restoring the saved type afterwards
                // keeps its configuration. Returning true consumes the event, so nothing else
                // handles it.
                int inType = myEditor.getInputType();
                myEditor.setInputType(InputType.TYPE_NULL);
                myEditor.onTouchEvent(event);
                myEditor.setInputType(inType);
                return true;
            }
        });
        myEditor.addTextChangedListener(new TextWatcher() {                     //check if text has changed and if started case

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { Log.v("Berlin", "Before--->" + arg0.toString()); }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {  Log.v("Berlin", "new Change--->" + arg0.toString());}

            @Override
            public void afterTextChanged(Editable arg0) {               //restart the timer when user type in the bad case to keep him on it until making his choice

                Log.v("Berlin", "After---> Has changed");

                // Each setText from a key fires this watcher, so typing restarts the timer twice.
                // The watcher cancels the running timer and starts a new one, then the key handler
                // cancels that one and starts the final one, leaving one live countdown. On a
                // screen that never started a timer, timer stays null and nothing happens here.
                if (timer != null) {
                    timer.cancel();
                    startTimer();
                }
            }
        });


        // Letter key handler, repeated for every key with only the field name changed: append the
        // key's current label, mirror the whole string into myEditor, then restart the timer.
        a_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is read at click time. After the Russian layout is applied, for
                // example, "ab" plus a_btn becomes "abй".
                content_edittxt = content_edittxt.concat(a_btn.getText().toString());
                // Replaces the whole field text with the string, so anything in the field that is
                // not in content_edittxt is lost. The text watcher fires on this call.
                myEditor.setText(content_edittxt);



                // Same condition onCreate uses to start the timer, so timer is non-null whenever
                // this branch calls cancel().
                if ((getIntent().getExtras().getInt("current_value") != 0) || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    // Cancel must come before startTimer, because startTimer only replaces the
                    // field. A Timer left uncancelled would still fire its backoff.
                    timer.cancel();
                    startTimer();
                }
            }
        });
        b_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(b_button.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }

            }
        });
        c_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(c_button.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }

            }
        });
        d_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(d_button.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0) || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }

            }
        });
        e_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(e_button.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });

        f_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(f_button.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        g_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(g_button.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        h_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(h_button.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        i_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(i_button.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0) || (getIntent().getExtras().getBoolean("FlagCause")))  {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        j_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(j_button.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        k_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(k_btn.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        l_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(l_button.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        m_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(m_button.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        n_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(n_button.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });

        o_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(o_button.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        p_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(p_button.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        q_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(q_button.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        r_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(r_button.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        s_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(s_button.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        t_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(t_button.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        u_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(u_btn.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        v_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(v_button.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        w_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(w_button.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        x_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(x_button.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        y_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(y_button.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        z_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(z_button.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        // Clear resets the answer to empty but still counts as activity and restarts the timer,
        // like a character key.
        clr_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = "";
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });

        // Space appends a fixed " " rather than a key label, so it types the same in every layout.
        espace_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(" ");
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        // On an empty answer delete does nothing at all: the text stays empty and the timer is not
        // restarted.
        delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!content_edittxt.isEmpty()) {


                    // Drops the last char of the string: "abc" becomes "ab", and a one-character
                    // answer becomes empty.
                    content_edittxt = content_edittxt.substring(0, content_edittxt.length() - 1);
                    myEditor.setText(content_edittxt);

                    // This restart tests only current_value. On a reason screen at index 0 the
                    // timer is still restarted, because the setText above fires the text watcher,
                    // which restarts any running timer.
                    if ((getIntent().getExtras().getInt("current_value") != 0)) {

                        timer.cancel();
                        startTimer();
                    }

                }
            }
        });


        // Extra key handlers follow the letter pattern. With a blank label the concat adds
        // nothing, yet setText and the timer restart still run, so pressing a blank key still
        // counts as activity.
        m1_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(m1_btn.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        m2_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(m2_btn.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        m3_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(m3_btn.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        m4_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(m4_btn.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        m5_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(m5_btn.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });

        m6_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(m6_btn.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        m7_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(m7_btn.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        m8_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(m8_btn.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        m9_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(m9_btn.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        m10_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat(m10_btn.getText().toString());
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        // Saves a non-empty answer, then moves to the Sondage row after this one, or to
        // End2Activity after the last row. The timer is cancelled first so its backoff cannot fire
        // while the next screen opens. An empty answer is not saved, but the survey still
        // advances.
        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                }

                // content_edittxt is never null, so this test always passes and the inner checks
                // decide what happens.
                if (content_edittxt != null) {
                    if (!content_edittxt.isEmpty()) {

                        // Calling cancel() on an already cancelled Timer has no further effect, so
                        // this repeats the cancel above without changing anything.
                        if ((getIntent().getExtras().getInt("current_value") != 0)) {

                            timer.cancel();
                        }
                        // rate stores the answer against question_id before navigation starts, so
                        // the saved row refers to this screen's question.
                        rate(content_edittxt);


                    }


                    // Index of this question in the Sondage list, as passed by the screen that
                    // opened this one; 0 when absent.
                    int current_index = getIntent().getExtras().getInt("current_value");

                    // Loads every Sondage row in query order. current_value indexes into this
                    // list, so each screen's query must return the rows in the same order for
                    // indices to line up.
                    List<Sondage> sondagesArray = new Select().from(Sondage.class).execute();

                    int nextValue = current_index + 1;
                    Log.v("issa", "current value: " + current_index);
                    Log.v("issa", "next value: " + nextValue);

                    // Reaching the list size means this was the last question. Example: with 5
                    // rows and current_value 4, nextValue is 5 and End2Activity opens. With
                    // current_value 3, the row at index 4 is opened instead.
                    if (nextValue == sondagesArray.size()) {


                        {
                            Log.v("issa", "End: " + nextValue);
                            Intent intent = null;
                            intent = new Intent(QuestionReponseActivity.this, End2Activity.class);

                            QuestionReponseActivity.this.startActivity(intent);
                            finish();

                        }


                    } else {
                        Intent intent = null;
                        // The type letter maps to a screen: A to YesNoActivity, B to
                        // ZeroTeenActivity, C to this class, D to SingleRaitingActivity, anything
                        // else to Raiting. contentEquals compares exactly, so case and extra
                        // characters matter, and a null type throws.
                        if (sondagesArray.get(nextValue).type.contentEquals("A")) {
                            intent = new Intent(QuestionReponseActivity.this, YesNoActivity.class);

                            // sondage_id is written before startActivity so the next screen's
                            // onCreate reads the new question. commit writes synchronously, and
                            // the apply that follows writes the same values again in the
                            // background.
                            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
                            editor.commit();
                            editor.apply();
                            // Only current_value is passed, so FlagCause is absent on the next
                            // screen and reads as false there.
                            intent.putExtra("current_value", nextValue);
                            QuestionReponseActivity.this.startActivity(intent);
                            // finish() removes this screen, so back navigation does not return to
                            // the question just answered.
                            finish();
                        } else if (sondagesArray.get(nextValue).type.contentEquals("B")) {
                            Log.v("jones", "0 à 10");
                            intent = new Intent(QuestionReponseActivity.this, ZeroTeenActivity.class);
                            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
                            editor.commit();
                            editor.apply();
                            intent.putExtra("current_value", nextValue);
                            QuestionReponseActivity.this.startActivity(intent);
                            finish();
                        } else if (sondagesArray.get(current_index + 1).type.contentEquals("C")) {

                            Log.v("jones", "Question Reponse");

                            intent = new Intent(QuestionReponseActivity.this, QuestionReponseActivity.class);

                            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
                            editor.commit();
                            editor.apply();
                            intent.putExtra("current_value", nextValue);
                            QuestionReponseActivity.this.startActivity(intent);
                            finish();

                        } else if (sondagesArray.get(nextValue).type.contentEquals("D")) {

                            // Type D opens SingleRaitingActivity with the same preference write
                            // and extras as the other typed branches.
                            intent = new Intent(QuestionReponseActivity.this, SingleRaitingActivity.class);
                            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
                            editor.commit();
                            editor.apply();
                            intent.putExtra("current_value", nextValue);

                            QuestionReponseActivity.this.startActivity(intent);
                            finish();

                        }

                         else {

                            // Any other type opens Raiting with current_value only; the sondage_id
                            // preference keeps its previous value.
                            intent = new Intent(QuestionReponseActivity.this, Raiting.class);
                            intent.putExtra("current_value", nextValue);
                            QuestionReponseActivity.this.startActivity(intent);
                            Log.v("jones", "avec employees");
                            finish();

                        }






                    }


                }
            }
        });
        // Digit keys append fixed characters and restart the timer the same way letter keys do.
        one_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat("1");
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }

            }
        });

        two_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat("2");
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });

        three_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat("3");
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });

        four_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat("4");
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });

        five_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat("5");
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });

        six_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat("6");
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });

        seven_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat("7");
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });

        eight_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat("8");
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        nine_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat("9");
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });
        // Zero appends "0" to the answer; it clears and resets nothing.
        zero_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content_edittxt = content_edittxt.concat("0");
                myEditor.setText(content_edittxt);


                if ((getIntent().getExtras().getInt("current_value") != 0)  || (getIntent().getExtras().getBoolean("FlagCause"))) {

                    timer.cancel();
                    startTimer();
                }
            }
        });

    }


    /**
     * Inserts one Reponse row for the current question, holding the answer text, equal creation
     * and update times, the device id, the question id and a false sync flag.
     */
    public void rate(String txtreponse) {

        Reponse reponse = new Reponse();


        reponse.reponse = txtreponse;
        Date currentTime = new Date();

        // The pattern gives 24-hour time with zero-padded year-month-day hour:minute:second
        // fields. SimpleDateFormat formats in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = sdf.format(currentTime);
        Log.v("asgardia", "la date de creation" + strDate);
        // created_at and updated_at receive the same string, since the row is new.
        reponse.created_at = strDate;

        Log.v("asgardia", "la date de modification" + strDate);
        reponse.updated_at = strDate;
        Log.v("asgardia", "sauvgrade");
        // Takes the first Device row. If none exists, device is null and reading device_id throws
        // before anything is saved.
        Device device = new Select().from(Device.class).executeSingle();
        reponse.device_id = device.device_id;
        // sondage_id holds question_id, the value read from preferences in onCreate, not the list
        // index current_value.
        reponse.sondage_id = question_id;

        // Every new answer is saved with sync set to false.
        reponse.sync = false;
        reponse.save();
        Log.v("asgardia", "Question ID---------->"+question_id);


        // Reads all Reponse rows, highest id first, only to log the first one's text; the list is
        // not used otherwise.
        List<Reponse> rep = new Select().from(Reponse.class).orderBy("id desc").execute();
        Log.v("lucas", rep.get(0).reponse);

    }

    /**
     * Restarts the survey at its first Sondage row, using the same type-to-screen dispatch as the
     * next key but with index 0. It assumes at least one Sondage row, because get(0) throws on an
     * empty list.
     */
    public void backoff() {
        List<Sondage> sondagesArray = new Select().from(Sondage.class).execute();
        Intent intent = null;
        // Fixed at 0, so every branch opens the first question and passes current_value 0. A
        // free-text first screen therefore starts without a timer.
        int nextValue =0;


        Log.v("issa", "Backoff to the first sondage : ");
        // Type letters map exactly as in the next key, and the preference write again comes before
        // startActivity so the first screen reads its question id.
        if (sondagesArray.get(nextValue).type.contentEquals("A")) {
            intent = new Intent(QuestionReponseActivity.this, YesNoActivity.class);

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
            editor.commit();
            editor.apply();
            intent.putExtra("current_value", nextValue);
            QuestionReponseActivity.this.startActivity(intent);
            finish();
        } else if (sondagesArray.get(nextValue).type.contentEquals("B")) {
            Log.v("jones", "0 à 10");
            intent = new Intent(QuestionReponseActivity.this, ZeroTeenActivity.class);
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
            editor.commit();
            editor.apply();
            intent.putExtra("current_value", nextValue);
            QuestionReponseActivity.this.startActivity(intent);
            finish();
        } else if (sondagesArray.get(nextValue).type.contentEquals("C")) {

            Log.v("jones", "Question Reponse");

            intent = new Intent(QuestionReponseActivity.this, QuestionReponseActivity.class);

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
            editor.commit();
            editor.apply();
            intent.putExtra("current_value", nextValue);
            QuestionReponseActivity.this.startActivity(intent);
            finish();
        }


        else if (sondagesArray.get(nextValue).type.contentEquals("D")) {

            intent = new Intent(QuestionReponseActivity.this, SingleRaitingActivity.class);
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
            editor.commit();
            editor.apply();
            intent.putExtra("current_value", nextValue);
            QuestionReponseActivity.this.startActivity(intent);
            finish();
        }


        else {

            // Other types open Raiting without updating sondage_id, as in the next key's fallback.
            intent = new Intent(QuestionReponseActivity.this, Raiting.class);
            intent.putExtra("current_value", nextValue);
            QuestionReponseActivity.this.startActivity(intent);
            Log.v("jones", "avec employees");
            finish();
        }
    }

    /**
     * Starts a one-shot countdown. Each call creates a new Timer and assigns it to timer without
     * cancelling the old one, so callers must cancel first.
     */
    public void startTimer() {

        int delay = 15000; // delay for 15 seconds.
        timer = new Timer();



        // schedule with a delay runs the task once. run() executes on the Timer's own background
        // thread, not the main thread.
        timer.schedule(new TimerTask() {
            public void run() {

                // restore the default language before going back to the first question
                Profile p = new Select().from(Profile.class).executeSingle();
                // defaultLanguage is copied into lang and saved, so the first question opens in
                // the default language instead of the one picked in the popup.
                p.lang = p.defaultLanguage;
                p.save();
                // backoff opens the first question's screen and finishes this one.
                backoff();
            }
        }, delay);
    }

    /**
     * Sets next_button's label, the translated question and the keyboard layout for lang. The
     * translation replaces the text only when a QuestionTranslated row matches this lang and
     * question_id; otherwise sondageTv keeps the base text onCreate set. The questionTranslated
     * argument is overwritten, and the question_id parameter shadows the field with the same
     * value.
     */
    public void applyDefaultLanguage(String lang, QuestionTranslated questionTranslated,int question_id){
        Log.v("m6", "---"+question_id);

        // A switch on a String throws on null, so profile.lang must be set. Codes outside the nine
        // cases fall to default.
        switch (lang) {
            case "fr":
                next_button.setText(R.string.next);
                questionTranslated = new Select().from(QuestionTranslated.class).where("lang=?","fr").where("sondage_id=?",question_id).executeSingle();

                // When no row matches, the else branch leaves sondageTv untouched, so the base
                // question set in onCreate stays visible.
                if(questionTranslated != null){
                    sondageTv.setText(questionTranslated.question);
                }else{
                    Sondage x1 = new Select().from(Sondage.class).where("question_id=?",question_id ).executeSingle();
                }


                a_btn.setText("a");
                z_button.setText("z");
                e_button.setText("e");
                r_button.setText("r");
                t_button.setText("t");
                y_button.setText("y");
                u_btn.setText("u");
                i_button.setText("i");
                o_button.setText("o");
                p_button.setText("p");
                q_button.setText("q");
                s_button.setText("s");
                d_button.setText("d");
                f_button.setText("f");
                g_button.setText("g");
                h_button.setText("h");
                j_button.setText("j");
                k_btn.setText("k");
                l_button.setText("l");
                m_button.setText("m");
                w_button.setText("w");
                x_button.setText("x");
                c_button.setText("c");
                v_button.setText("v");
                b_button.setText("b");
                n_button.setText("n");

                m1_btn.setText("");
                m2_btn.setText("");
                m3_btn.setText("");
                m4_btn.setText("");
                m5_btn.setText("");
                m6_btn.setText("");
                m7_btn.setText("");
                m8_btn.setText("");
                m9_btn.setText("");
                m10_btn.setText("");
                break;
            // The en, ca and es cases match French except for the label resource and the
            // translation code; all use the Latin layout with blank extra keys.
            case "en":
                next_button.setText(R.string.next_en);
                questionTranslated = new Select().from(QuestionTranslated.class).where("lang=?","en").where("sondage_id=?",question_id).executeSingle();

                if(questionTranslated != null){
                    sondageTv.setText(questionTranslated.question);
                }else{
                    Sondage x1 = new Select().from(Sondage.class).where("question_id=?",question_id ).executeSingle();
                }

                a_btn.setText("a");
                z_button.setText("z");
                e_button.setText("e");
                r_button.setText("r");
                t_button.setText("t");
                y_button.setText("y");
                u_btn.setText("u");
                i_button.setText("i");
                o_button.setText("o");
                p_button.setText("p");
                q_button.setText("q");
                s_button.setText("s");
                d_button.setText("d");
                f_button.setText("f");
                g_button.setText("g");
                h_button.setText("h");
                j_button.setText("j");
                k_btn.setText("k");
                l_button.setText("l");
                m_button.setText("m");
                w_button.setText("w");
                x_button.setText("x");
                c_button.setText("c");
                v_button.setText("v");
                b_button.setText("b");
                n_button.setText("n");

                m1_btn.setText("");
                m2_btn.setText("");
                m3_btn.setText("");
                m4_btn.setText("");
                m5_btn.setText("");
                m6_btn.setText("");
                m7_btn.setText("");
                m8_btn.setText("");
                m9_btn.setText("");
                m10_btn.setText("");
                break;
            case "ca":
                next_button.setText(R.string.next_ca);
                questionTranslated = new Select().from(QuestionTranslated.class).where("lang=?","ca").where("sondage_id=?",question_id).executeSingle();

                if(questionTranslated != null){
                    sondageTv.setText(questionTranslated.question);
                }else{
                    Sondage x1 = new Select().from(Sondage.class).where("question_id=?",question_id ).executeSingle();
                }

                a_btn.setText("a");
                z_button.setText("z");
                e_button.setText("e");
                r_button.setText("r");
                t_button.setText("t");
                y_button.setText("y");
                u_btn.setText("u");
                i_button.setText("i");
                o_button.setText("o");
                p_button.setText("p");
                q_button.setText("q");
                s_button.setText("s");
                d_button.setText("d");
                f_button.setText("f");
                g_button.setText("g");
                h_button.setText("h");
                j_button.setText("j");
                k_btn.setText("k");
                l_button.setText("l");
                m_button.setText("m");
                w_button.setText("w");
                x_button.setText("x");
                c_button.setText("c");
                v_button.setText("v");
                b_button.setText("b");
                n_button.setText("n");

                m1_btn.setText("");
                m2_btn.setText("");
                m3_btn.setText("");
                m4_btn.setText("");
                m5_btn.setText("");
                m6_btn.setText("");
                m7_btn.setText("");
                m8_btn.setText("");
                m9_btn.setText("");
                m10_btn.setText("");
                break;
            case "es":
                next_button.setText(R.string.next_es);
                questionTranslated = new Select().from(QuestionTranslated.class).where("lang=?","es").where("sondage_id=?",question_id).executeSingle();

                if(questionTranslated != null){
                    sondageTv.setText(questionTranslated.question);
                }else{
                    Sondage x1 = new Select().from(Sondage.class).where("question_id=?",question_id ).executeSingle();
                }

                a_btn.setText("a");
                z_button.setText("z");
                e_button.setText("e");
                r_button.setText("r");
                t_button.setText("t");
                y_button.setText("y");
                u_btn.setText("u");
                i_button.setText("i");
                o_button.setText("o");
                p_button.setText("p");
                q_button.setText("q");
                s_button.setText("s");
                d_button.setText("d");
                f_button.setText("f");
                g_button.setText("g");
                h_button.setText("h");
                j_button.setText("j");
                k_btn.setText("k");
                l_button.setText("l");
                m_button.setText("m");
                w_button.setText("w");
                x_button.setText("x");
                c_button.setText("c");
                v_button.setText("v");
                b_button.setText("b");
                n_button.setText("n");

                m1_btn.setText("");
                m2_btn.setText("");
                m3_btn.setText("");
                m4_btn.setText("");
                m5_btn.setText("");
                m6_btn.setText("");
                m7_btn.setText("");
                m8_btn.setText("");
                m9_btn.setText("");
                m10_btn.setText("");
                break;
            // German repeats the label set inside the translation branch, which leaves the same
            // label as the line before.
            case "de":
                next_button.setText(R.string.next_de);
                questionTranslated = new Select().from(QuestionTranslated.class).where("lang=?","de").where("sondage_id=?",question_id).executeSingle();

                if(questionTranslated != null){
                    sondageTv.setText(questionTranslated.question);
                    next_button.setText(R.string.next_de);
                }else{
                    Sondage x1 = new Select().from(Sondage.class).where("question_id=?",question_id ).executeSingle();
                }

                a_btn.setText("a");
                z_button.setText("z");
                e_button.setText("e");
                r_button.setText("r");
                t_button.setText("t");
                y_button.setText("y");
                u_btn.setText("u");
                i_button.setText("i");
                o_button.setText("o");
                p_button.setText("p");
                q_button.setText("q");
                s_button.setText("s");
                d_button.setText("d");
                f_button.setText("f");
                g_button.setText("g");
                h_button.setText("h");
                j_button.setText("j");
                k_btn.setText("k");
                l_button.setText("l");
                m_button.setText("m");
                w_button.setText("w");
                x_button.setText("x");
                c_button.setText("c");
                v_button.setText("v");
                b_button.setText("b");
                n_button.setText("n");

                m1_btn.setText("");
                m2_btn.setText("");
                m3_btn.setText("");
                m4_btn.setText("");
                m5_btn.setText("");
                m6_btn.setText("");
                m7_btn.setText("");
                m8_btn.setText("");
                m9_btn.setText("");
                m10_btn.setText("");
                break;
            case "ar":
                next_button.setText(R.string.next_ar);
                // The ar, it and zh cases query with the lang variable, which equals the case
                // label, so they match the same rows a literal code would.
                questionTranslated = new Select().from(QuestionTranslated.class).where("lang=?", lang).where("sondage_id=?",question_id).executeSingle();

                if(questionTranslated != null){
                    sondageTv.setText(questionTranslated.question);
                    next_button.setText(R.string.next_ar);
                }else{
                    Sondage x1 = new Select().from(Sondage.class).where("question_id=?",question_id ).executeSingle();
                }

                // Same Arabic layout as the popup handler, including m1 to m8, so a screen that
                // opens in Arabic types the same characters.
                a_btn.setText("ض");
                z_button.setText("ص");
                e_button.setText("ث");
                r_button.setText("ق");
                t_button.setText("ف");
                y_button.setText("غ");
                u_btn.setText("ع");
                i_button.setText("ه");
                o_button.setText("خ");
                p_button.setText("ح");
                q_button.setText("ج");
                s_button.setText("د");
                d_button.setText("ش");
                f_button.setText("س");
                g_button.setText("ي");
                h_button.setText("ب");
                j_button.setText("ل");
                k_btn.setText("ا");
                l_button.setText("ت");
                m_button.setText("ن");
                w_button.setText("م");
                x_button.setText("ك");
                c_button.setText("ط");
                v_button.setText("ذ");
                b_button.setText("ئ");
                n_button.setText("ء");

                m1_btn.setText("ؤ");
                m2_btn.setText("ر");
                m3_btn.setText("ﻻ");
                m4_btn.setText("ى");
                m5_btn.setText("ة");
                m6_btn.setText("و");
                m7_btn.setText("ز");
                m8_btn.setText("ظ");
                m9_btn.setText("");
                m10_btn.setText("");
                break;
            case "it":
                next_button.setText(R.string.next_it);
                questionTranslated = new Select().from(QuestionTranslated.class).where("lang=?", lang).where("sondage_id=?",question_id).executeSingle();

                if(questionTranslated != null){
                    sondageTv.setText(questionTranslated.question);
                    next_button.setText(R.string.next_it);
                }else{
                    Sondage x1 = new Select().from(Sondage.class).where("question_id=?",question_id ).executeSingle();
                }

                a_btn.setText("a");
                z_button.setText("z");
                e_button.setText("e");
                r_button.setText("r");
                t_button.setText("t");
                y_button.setText("y");
                u_btn.setText("u");
                i_button.setText("i");
                o_button.setText("o");
                p_button.setText("p");
                q_button.setText("q");
                s_button.setText("s");
                d_button.setText("d");
                f_button.setText("f");
                g_button.setText("g");
                h_button.setText("h");
                j_button.setText("j");
                k_btn.setText("k");
                l_button.setText("l");
                m_button.setText("m");
                w_button.setText("w");
                x_button.setText("x");
                c_button.setText("c");
                v_button.setText("v");
                b_button.setText("b");
                n_button.setText("n");

                m1_btn.setText("");
                m2_btn.setText("");
                m3_btn.setText("");
                m4_btn.setText("");
                m5_btn.setText("");
                m6_btn.setText("");
                m7_btn.setText("");
                m8_btn.setText("");
                m9_btn.setText("");
                m10_btn.setText("");
                break;
            // Same Chinese key set as the popup handler: 25 labeled keys, with n_button and the
            // extra keys blank.
            case "zh":
                next_button.setText(R.string.next_zh);
                questionTranslated = new Select().from(QuestionTranslated.class).where("lang=?", lang).where("sondage_id=?",question_id).executeSingle();

                if(questionTranslated != null){
                    sondageTv.setText(questionTranslated.question);
                    next_button.setText(R.string.next_zh);
                }else{
                    Sondage x1 = new Select().from(Sondage.class).where("question_id=?",question_id ).executeSingle();
                }

                a_btn.setText("手");
                z_button.setText("田");
                e_button.setText("水");
                r_button.setText("口");
                t_button.setText("廿");
                y_button.setText("卜");
                u_btn.setText("山");
                i_button.setText("戈");
                o_button.setText("人");
                p_button.setText("心");
                q_button.setText("日");
                s_button.setText("尸");
                d_button.setText("木");
                f_button.setText("火");
                g_button.setText("土");
                h_button.setText("竹");
                j_button.setText("十");
                k_btn.setText("大");
                l_button.setText("中");
                m_button.setText("Ｚ");
                w_button.setText("難");
                x_button.setText("金");
                c_button.setText("女");
                v_button.setText("月");
                b_button.setText("弓");
                n_button.setText("");

                m1_btn.setText("");
                m2_btn.setText("");
                m3_btn.setText("");
                m4_btn.setText("");
                m5_btn.setText("");
                m6_btn.setText("");
                m7_btn.setText("");
                m8_btn.setText("");
                m9_btn.setText("");
                m10_btn.setText("");
                break;
            // Turkish rearranged Latin layout with four extra keys, matching the popup handler.
            case "tr":
                next_button.setText(R.string.next_tr);
                questionTranslated = new Select().from(QuestionTranslated.class).where("lang=?","tr").where("sondage_id=?",question_id).executeSingle();

                if(questionTranslated != null){
                    sondageTv.setText(questionTranslated.question);
                }else{
                    Sondage x1 = new Select().from(Sondage.class).where("question_id=?",question_id ).executeSingle();
                }

                a_btn.setText("f");
                z_button.setText("g");
                e_button.setText("ğ");
                r_button.setText("ı");
                t_button.setText("o");
                y_button.setText("d");
                u_btn.setText("r");
                i_button.setText("n");
                o_button.setText("h");
                p_button.setText("p");
                q_button.setText("q");
                s_button.setText("w");
                d_button.setText("u");
                f_button.setText("i");
                g_button.setText("e");
                h_button.setText("a");
                j_button.setText("ü");
                k_btn.setText("k");
                l_button.setText("m");
                m_button.setText("l");
                w_button.setText("y");
                x_button.setText("ş");
                c_button.setText("x");
                v_button.setText("j");
                b_button.setText("ö");
                n_button.setText("v");

                m1_btn.setText("ç");
                m2_btn.setText("z");
                m3_btn.setText("s");
                m4_btn.setText("b");
                m5_btn.setText("");
                m6_btn.setText("");
                m7_btn.setText("");
                m8_btn.setText("");
                m9_btn.setText("");
                m10_btn.setText("");
                break;
            // Russian Cyrillic layout with five extra keys, matching the popup handler.
            case "ru":
                next_button.setText(R.string.next_ru);
                questionTranslated = new Select().from(QuestionTranslated.class).where("lang=?","ru").where("sondage_id=?",question_id).executeSingle();

                if(questionTranslated != null){
                    sondageTv.setText(questionTranslated.question);
                }else{
                    Sondage x1 = new Select().from(Sondage.class).where("question_id=?",question_id ).executeSingle();
                }

                a_btn.setText("й");
                z_button.setText("ц");
                e_button.setText("у");
                r_button.setText("к");
                t_button.setText("е");
                y_button.setText("н");
                u_btn.setText("г");
                i_button.setText("ш");
                o_button.setText("щ");
                p_button.setText("з");
                q_button.setText("х");
                s_button.setText("ъ");
                d_button.setText("ф");
                f_button.setText("ы");
                g_button.setText("в");
                h_button.setText("а");
                j_button.setText("п");
                k_btn.setText("р");
                l_button.setText("о");
                m_button.setText("л");
                w_button.setText("д");
                x_button.setText("ж");
                c_button.setText("э");
                v_button.setText("я");
                b_button.setText("ч");
                n_button.setText("с");

                m1_btn.setText("м");
                m2_btn.setText("и");
                m3_btn.setText("ь");
                m4_btn.setText("б");
                m5_btn.setText("ю");
                m6_btn.setText("");
                m7_btn.setText("");
                m8_btn.setText("");
                m9_btn.setText("");
                m10_btn.setText("");
                break;
            // Unknown codes only show the base question, fetched again here; the keys and
            // next_button keep whatever labels the layout defines.
            default:
                Sondage x1 = new Select().from(Sondage.class).where("question_id=?",question_id ).executeSingle();
                sondageTv.setText(x1.question);
        }
    }


    /**
     * Reason-mode counterpart of applyDefaultLanguage. It sets next_button's label and a
     * tell_us_reason prompt from string resources, with no database lookup, then the same keyboard
     * layout for each code. lang must not be null.
     */
    public void applyReasonQuestion(String lang){

        switch (lang) {
            case "fr":
                next_button.setText(R.string.next);
                // French uses the unsuffixed resources next and tell_us_reason, and the other
                // codes use suffixed ones.
                sondageTv.setText(R.string.tell_us_reason);

                a_btn.setText("a");
                z_button.setText("z");
                e_button.setText("e");
                r_button.setText("r");
                t_button.setText("t");
                y_button.setText("y");
                u_btn.setText("u");
                i_button.setText("i");
                o_button.setText("o");
                p_button.setText("p");
                q_button.setText("q");
                s_button.setText("s");
                d_button.setText("d");
                f_button.setText("f");
                g_button.setText("g");
                h_button.setText("h");
                j_button.setText("j");
                k_btn.setText("k");
                l_button.setText("l");
                m_button.setText("m");
                w_button.setText("w");
                x_button.setText("x");
                c_button.setText("c");
                v_button.setText("v");
                b_button.setText("b");
                n_button.setText("n");

                m1_btn.setText("");
                m2_btn.setText("");
                m3_btn.setText("");
                m4_btn.setText("");
                m5_btn.setText("");
                m6_btn.setText("");
                m7_btn.setText("");
                m8_btn.setText("");
                m9_btn.setText("");
                m10_btn.setText("");
                break;
            case "en":
                next_button.setText(R.string.next_en);
                // English reason prompt with the Latin layout and blank extra keys.
                sondageTv.setText(R.string.tell_us_reason_en);

                a_btn.setText("a");
                z_button.setText("z");
                e_button.setText("e");
                r_button.setText("r");
                t_button.setText("t");
                y_button.setText("y");
                u_btn.setText("u");
                i_button.setText("i");
                o_button.setText("o");
                p_button.setText("p");
                q_button.setText("q");
                s_button.setText("s");
                d_button.setText("d");
                f_button.setText("f");
                g_button.setText("g");
                h_button.setText("h");
                j_button.setText("j");
                k_btn.setText("k");
                l_button.setText("l");
                m_button.setText("m");
                w_button.setText("w");
                x_button.setText("x");
                c_button.setText("c");
                v_button.setText("v");
                b_button.setText("b");
                n_button.setText("n");

                m1_btn.setText("");
                m2_btn.setText("");
                m3_btn.setText("");
                m4_btn.setText("");
                m5_btn.setText("");
                m6_btn.setText("");
                m7_btn.setText("");
                m8_btn.setText("");
                m9_btn.setText("");
                m10_btn.setText("");
                break;
            case "ca":
                next_button.setText(R.string.next_ca);
                sondageTv.setText(R.string.tell_us_reason_ca);

                a_btn.setText("a");
                z_button.setText("z");
                e_button.setText("e");
                r_button.setText("r");
                t_button.setText("t");
                y_button.setText("y");
                u_btn.setText("u");
                i_button.setText("i");
                o_button.setText("o");
                p_button.setText("p");
                q_button.setText("q");
                s_button.setText("s");
                d_button.setText("d");
                f_button.setText("f");
                g_button.setText("g");
                h_button.setText("h");
                j_button.setText("j");
                k_btn.setText("k");
                l_button.setText("l");
                m_button.setText("m");
                w_button.setText("w");
                x_button.setText("x");
                c_button.setText("c");
                v_button.setText("v");
                b_button.setText("b");
                n_button.setText("n");

                m1_btn.setText("");
                m2_btn.setText("");
                m3_btn.setText("");
                m4_btn.setText("");
                m5_btn.setText("");
                m6_btn.setText("");
                m7_btn.setText("");
                m8_btn.setText("");
                m9_btn.setText("");
                m10_btn.setText("");
                break;
            case "es":
                next_button.setText(R.string.next_es);
                sondageTv.setText(R.string.tell_us_reason_es);

                a_btn.setText("a");
                z_button.setText("z");
                e_button.setText("e");
                r_button.setText("r");
                t_button.setText("t");
                y_button.setText("y");
                u_btn.setText("u");
                i_button.setText("i");
                o_button.setText("o");
                p_button.setText("p");
                q_button.setText("q");
                s_button.setText("s");
                d_button.setText("d");
                f_button.setText("f");
                g_button.setText("g");
                h_button.setText("h");
                j_button.setText("j");
                k_btn.setText("k");
                l_button.setText("l");
                m_button.setText("m");
                w_button.setText("w");
                x_button.setText("x");
                c_button.setText("c");
                v_button.setText("v");
                b_button.setText("b");
                n_button.setText("n");

                m1_btn.setText("");
                m2_btn.setText("");
                m3_btn.setText("");
                m4_btn.setText("");
                m5_btn.setText("");
                m6_btn.setText("");
                m7_btn.setText("");
                m8_btn.setText("");
                m9_btn.setText("");
                m10_btn.setText("");
                break;
            case "de":
                next_button.setText(R.string.next_de);
                sondageTv.setText(R.string.tell_us_reason_de);

                a_btn.setText("a");
                z_button.setText("z");
                e_button.setText("e");
                r_button.setText("r");
                t_button.setText("t");
                y_button.setText("y");
                u_btn.setText("u");
                i_button.setText("i");
                o_button.setText("o");
                p_button.setText("p");
                q_button.setText("q");
                s_button.setText("s");
                d_button.setText("d");
                f_button.setText("f");
                g_button.setText("g");
                h_button.setText("h");
                j_button.setText("j");
                k_btn.setText("k");
                l_button.setText("l");
                m_button.setText("m");
                w_button.setText("w");
                x_button.setText("x");
                c_button.setText("c");
                v_button.setText("v");
                b_button.setText("b");
                n_button.setText("n");

                m1_btn.setText("");
                m2_btn.setText("");
                m3_btn.setText("");
                m4_btn.setText("");
                m5_btn.setText("");
                m6_btn.setText("");
                m7_btn.setText("");
                m8_btn.setText("");
                m9_btn.setText("");
                m10_btn.setText("");
                break;
            case "ar":
                next_button.setText(R.string.next_ar);
                // Arabic reason prompt with the Arabic keyboard and m1 to m8 labeled.
                sondageTv.setText(R.string.tell_us_reason_ar);

                a_btn.setText("ض");
                z_button.setText("ص");
                e_button.setText("ث");
                r_button.setText("ق");
                t_button.setText("ف");
                y_button.setText("غ");
                u_btn.setText("ع");
                i_button.setText("ه");
                o_button.setText("خ");
                p_button.setText("ح");
                q_button.setText("ج");
                s_button.setText("د");
                d_button.setText("ش");
                f_button.setText("س");
                g_button.setText("ي");
                h_button.setText("ب");
                j_button.setText("ل");
                k_btn.setText("ا");
                l_button.setText("ت");
                m_button.setText("ن");
                w_button.setText("م");
                x_button.setText("ك");
                c_button.setText("ط");
                v_button.setText("ذ");
                b_button.setText("ئ");
                n_button.setText("ء");

                m1_btn.setText("ؤ");
                m2_btn.setText("ر");
                m3_btn.setText("ﻻ");
                m4_btn.setText("ى");
                m5_btn.setText("ة");
                m6_btn.setText("و");
                m7_btn.setText("ز");
                m8_btn.setText("ظ");
                m9_btn.setText("");
                m10_btn.setText("");
                break;
            case "it":
                next_button.setText(R.string.next_it);
                sondageTv.setText(R.string.tell_us_reason_it);

                a_btn.setText("a");
                z_button.setText("z");
                e_button.setText("e");
                r_button.setText("r");
                t_button.setText("t");
                y_button.setText("y");
                u_btn.setText("u");
                i_button.setText("i");
                o_button.setText("o");
                p_button.setText("p");
                q_button.setText("q");
                s_button.setText("s");
                d_button.setText("d");
                f_button.setText("f");
                g_button.setText("g");
                h_button.setText("h");
                j_button.setText("j");
                k_btn.setText("k");
                l_button.setText("l");
                m_button.setText("m");
                w_button.setText("w");
                x_button.setText("x");
                c_button.setText("c");
                v_button.setText("v");
                b_button.setText("b");
                n_button.setText("n");

                m1_btn.setText("");
                m2_btn.setText("");
                m3_btn.setText("");
                m4_btn.setText("");
                m5_btn.setText("");
                m6_btn.setText("");
                m7_btn.setText("");
                m8_btn.setText("");
                m9_btn.setText("");
                m10_btn.setText("");
                break;
            case "zh":
                next_button.setText(R.string.next_zh);
                // Chinese reason prompt with the 25-key Chinese set.
                sondageTv.setText(R.string.tell_us_reason_zh);

                a_btn.setText("手");
                z_button.setText("田");
                e_button.setText("水");
                r_button.setText("口");
                t_button.setText("廿");
                y_button.setText("卜");
                u_btn.setText("山");
                i_button.setText("戈");
                o_button.setText("人");
                p_button.setText("心");
                q_button.setText("日");
                s_button.setText("尸");
                d_button.setText("木");
                f_button.setText("火");
                g_button.setText("土");
                h_button.setText("竹");
                j_button.setText("十");
                k_btn.setText("大");
                l_button.setText("中");
                m_button.setText("Ｚ");
                w_button.setText("難");
                x_button.setText("金");
                c_button.setText("女");
                v_button.setText("月");
                b_button.setText("弓");
                n_button.setText("");

                m1_btn.setText("");
                m2_btn.setText("");
                m3_btn.setText("");
                m4_btn.setText("");
                m5_btn.setText("");
                m6_btn.setText("");
                m7_btn.setText("");
                m8_btn.setText("");
                m9_btn.setText("");
                m10_btn.setText("");
                break;
            case "tr":
                next_button.setText(R.string.next_tr);
                // Turkish reason prompt with the rearranged Latin layout and four extra keys.
                sondageTv.setText(R.string.tell_us_reason_tr);

                a_btn.setText("f");
                z_button.setText("g");
                e_button.setText("ğ");
                r_button.setText("ı");
                t_button.setText("o");
                y_button.setText("d");
                u_btn.setText("r");
                i_button.setText("n");
                o_button.setText("h");
                p_button.setText("p");
                q_button.setText("q");
                s_button.setText("w");
                d_button.setText("u");
                f_button.setText("i");
                g_button.setText("e");
                h_button.setText("a");
                j_button.setText("ü");
                k_btn.setText("k");
                l_button.setText("m");
                m_button.setText("l");
                w_button.setText("y");
                x_button.setText("ş");
                c_button.setText("x");
                v_button.setText("j");
                b_button.setText("ö");
                n_button.setText("v");

                m1_btn.setText("ç");
                m2_btn.setText("z");
                m3_btn.setText("s");
                m4_btn.setText("b");
                m5_btn.setText("");
                m6_btn.setText("");
                m7_btn.setText("");
                m8_btn.setText("");
                m9_btn.setText("");
                m10_btn.setText("");
                break;
            case "ru":
                next_button.setText(R.string.next_ru);
                // Russian reason prompt with the Cyrillic layout and five extra keys.
                sondageTv.setText(R.string.tell_us_reason_ru);

                a_btn.setText("й");
                z_button.setText("ц");
                e_button.setText("у");
                r_button.setText("к");
                t_button.setText("е");
                y_button.setText("н");
                u_btn.setText("г");
                i_button.setText("ш");
                o_button.setText("щ");
                p_button.setText("з");
                q_button.setText("х");
                s_button.setText("ъ");
                d_button.setText("ф");
                f_button.setText("ы");
                g_button.setText("в");
                h_button.setText("а");
                j_button.setText("п");
                k_btn.setText("р");
                l_button.setText("о");
                m_button.setText("л");
                w_button.setText("д");
                x_button.setText("ж");
                c_button.setText("э");
                v_button.setText("я");
                b_button.setText("ч");
                n_button.setText("с");

                m1_btn.setText("м");
                m2_btn.setText("и");
                m3_btn.setText("ь");
                m4_btn.setText("б");
                m5_btn.setText("ю");
                m6_btn.setText("");
                m7_btn.setText("");
                m8_btn.setText("");
                m9_btn.setText("");
                m10_btn.setText("");
                break;
            // Unknown codes get the unsuffixed reason prompt and leave the keys and next_button as
            // the layout defines them.
            default:
                sondageTv.setText(R.string.tell_us_reason);
        }
    }
}

/*
 * Shows one survey question answered with a rating bar, then moves the user to the next question's
 * screen. onCreate reads the current question id from the default shared preferences and the
 * question's position from the "current_value" intent extra. It shows the question text in the
 * language stored on the single Profile row, and a flag dialog lets the user change that language.
 * Submitting saves the rating as a Reponse row, writes the next question's id back to "sondage_id"
 * and opens the activity that matches the next Sondage's type letter. When the position is not
 * zero, 15 seconds of inactivity reset the profile language to its default and restart the survey
 * at the first question.
 */
package com.telteno.Sondok;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RatingBar;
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
 * Each question screen starts its successor and then calls finish(), so the back stack holds at
 * most the current question screen.
 */
public class ZeroTeenActivity extends Activity {

    /**
     * Holds the question text, which is first the base Sondage text and then any translation for
     * the profile language.
     */
    private TextView txtSondage;
    /**
     * Echoes the rating bar's current value as text, e.g. "3.5".
     */
    private TextView txtRatingValue;
    /**
     * Moves to the next question; its label is also replaced with a localized "next" string
     * whenever the language changes.
     */
    private Button btnSubmit;
    private RatingBar ratingBar;
    RoundedImageView btnChangeLang;
    /**
     * question_id identifies the displayed question; it selects the Sondage and QuestionTranslated
     * rows and is stamped on every saved Reponse.
     */
    public int id,question_id;
    /**
     * Stays null until startTimer runs, which happens only for non-zero positions, so onDestroy
     * checks for null before cancelling.
     */
    public Timer timer = null;
    /**
     * The single Profile row, reloaded from the database before each language change so the save
     * writes the current row.
     */
    Profile profile =null ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this and the
        // flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display awake while the question waits for an answer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_zero_teen);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String LOGIN =  sharedPreferences.getString("LOGIN", null);
        String PASS = sharedPreferences.getString("PASS", null);
        // Each preference has a default of 0 for when it was never written; a question_id of 0
        // matches only a Sondage whose question_id is 0.
        id = sharedPreferences.getInt("ID_USER", 0);
        // The previous question screen or backoff writes this key just before starting this
        // activity.
        question_id =  sharedPreferences.getInt("sondage_id", 0);

        txtRatingValue = findViewById(R.id.text_rate);
        ratingBar = findViewById(R.id.rating_bar);
        txtSondage = findViewById(R.id.question_content);
        btnSubmit = findViewById(R.id.nextbtn);
        btnChangeLang =findViewById(R.id.changeLang) ;




        // Precondition: a Sondage row with this question_id must exist, because its question is
        // read without a null check.
        Sondage s = new Select().from(Sondage.class).where("question_id="+ question_id).executeSingle();
        // The base text is shown first, so it remains visible when no translation exists for the
        // profile language.
        txtSondage.setText(s.question.toString());

        // change question depending on the current profile language
         profile = new Select().from(Profile.class).executeSingle() ;
        QuestionTranslated question_translated = new QuestionTranslated() ;




        // The Profile row must exist and its lang must be non-null, because applyDefaultLanguage
        // switches on that string.
        applyDefaultLanguage(profile.lang,question_translated,question_id);



        final AlertDialog.Builder builder = new AlertDialog.Builder(ZeroTeenActivity.this);
        // Captured by the click listener below, which inflates a fresh copy of the language dialog
        // layout on every click.
        final LayoutInflater inflater = getLayoutInflater();


        // Each click builds and shows a new language dialog with ten flag buttons, and each button
        // wires its own handler.
        btnChangeLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View dialogView = inflater.inflate(R.layout.lang_layout, null);
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(ZeroTeenActivity.this,R.style.Theme_AppCompat_Light_NoActionBar);
                mBuilder.setView(dialogView);
                final AlertDialog dialog = mBuilder.create();
                // The width and background are applied to the dialog window after it has been
                // shown.
                dialog.show();

                // Reads the physical size of the screen so the dialog width can depend on it.
                DisplayMetrics dm = new DisplayMetrics();
                Display display = getWindowManager().getDefaultDisplay();

                display.getMetrics(dm);
                // screen diagonal in inches
                float x = dm.widthPixels / dm.xdpi;
                // Dividing pixels by dots per inch gives inches; e.g. 1080 by 1920 pixels at 480
                // dpi gives x = 2.25 and y = 4.0.
                float y = dm.heightPixels / dm.ydpi;
                // Pythagoras gives the diagonal; for the example above, sqrt(2.25² + 4.0²) is
                // about 4.59 inches.
                double screenInches = Math.sqrt(x * x + y * y);

                int width;

                // Diagonals from 5 up to just under 7 inches get 900 pixels, and 7 inches or more
                // get 680 pixels.
                if (screenInches < 7.0){
                    width = 900;
                }else{
                    width = 680;
                }
                // This second test overrides the first for diagonals under 5 inches, so the
                // 4.59-inch example ends at 680 pixels and only the 5-to-7-inch band gets 900.
                if (screenInches < 5.0){
                    width = 680;
                }

                // Width is in pixels, not dp, and the height is a fixed 200 pixels on every
                // screen.
                dialog.getWindow().setLayout(width, 200);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bluegray)));


                // Every button is looked up in the freshly inflated dialogView, not in the
                // activity layout.
                final RoundedImageView btn_fr =dialogView.findViewById(R.id.btn_france);
                final RoundedImageView btn_usa =dialogView.findViewById(R.id.btn_usa) ;
                final RoundedImageView btn_spain =dialogView.findViewById(R.id.btn_spain) ;
                final RoundedImageView btn_catalonia =dialogView.findViewById(R.id.btn_catalonia) ;
                final RoundedImageView btn_germany =dialogView.findViewById(R.id.btn_germany) ;
                final RoundedImageView btn_morocco =dialogView.findViewById(R.id.btn_morocco) ;
                final RoundedImageView btn_turkey =dialogView.findViewById(R.id.btn_turkey) ;
                final RoundedImageView btn_russia =dialogView.findViewById(R.id.btn_russia) ;
                final RoundedImageView btn_italy =dialogView.findViewById(R.id.btn_italy) ;
                final RoundedImageView btn_china =dialogView.findViewById(R.id.btn_china) ;



                // Each flag button saves the chosen code to the single Profile row, so later
                // screens and the next launch open in that language. It then relabels the submit
                // button and shows this question's translation, or its base text when there is none.
                btn_fr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.v("cnn", "French");
                        Log.v("cnn", "Question ID------------>" + question_id);
                        //change the profile language
                        profile = new Select().from(Profile.class).executeSingle();
                        // The two-letter code saved here is the same value applyDefaultLanguage
                        // switches on the next time a question screen opens.
                        profile.lang = "fr" ;
                        profile.save();

                        // The label changes at once because this screen is not recreated when the
                        // language changes.
                        btnSubmit.setText(R.string.next);

                        // The two where clauses together select the French translation of this
                        // exact question; executeSingle returns null when there is none.
                        QuestionTranslated question_translated = new Select().from(QuestionTranslated.class).where("lang=?","fr").where("sondage_id=?",question_id).executeSingle();
                        if(question_translated != null){
                            txtSondage.setText(question_translated.question);
                        }else{
                            // The fallback needs the Sondage row for question_id to exist, as in
                            // onCreate.
                            Sondage s = new Select().from(Sondage.class).where("question_id=?",question_id).executeSingle();
                            txtSondage.setText(s.question);
                        }

                        // The dialog is dismissed only after the profile and the visible texts
                        // have been updated.
                        dialog.dismiss();
                    }
                });

                btn_usa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("cnn", "English");
                        //change the profile language
                        profile = new Select().from(Profile.class).executeSingle();
                        // Same steps as the French button, using code "en" and the next_en label.
                        profile.lang = "en" ;
                        profile.save();

                        btnSubmit.setText(R.string.next_en);

                        // Looks up the English translation of this question, and the base text
                        // follows when it is missing.
                        QuestionTranslated question_translated = new Select().from(QuestionTranslated.class).where("lang=?","en").where("sondage_id=?",question_id).executeSingle();
                        if(question_translated != null){
                            txtSondage.setText(question_translated.question);
                        }else{
                            Sondage s = new Select().from(Sondage.class).where("question_id=?",question_id).executeSingle();
                            txtSondage.setText(s.question);
                        }
                        dialog.dismiss();
                    }
                });

                btn_spain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("cnn", "Spanish");
                        //change the profile language
                        profile = new Select().from(Profile.class).executeSingle();
                        // Same steps with code "es" and the next_es label.
                        profile.lang = "es" ;
                        profile.save();

                        btnSubmit.setText(R.string.next_es);

                        // Looks up the Spanish translation, with the base text as the fallback.
                        QuestionTranslated question_translated = new Select().from(QuestionTranslated.class).where("lang=?","es").where("sondage_id=?",question_id).executeSingle();
                        if(question_translated != null){
                            txtSondage.setText(question_translated.question);
                        }else{
                            Sondage s = new Select().from(Sondage.class).where("question_id=?",question_id).executeSingle();
                            txtSondage.setText(s.question);
                        }
                        dialog.dismiss();
                    }
                });

                btn_germany.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("cnn", "German");
                        //change the profile language
                        profile = new Select().from(Profile.class).executeSingle();
                        // Same steps with code "de" and the next_de label.
                        profile.lang = "de" ;
                        profile.save();

                        btnSubmit.setText(R.string.next_de);

                        // Looks up the German translation of the current question.
                        QuestionTranslated question_translated = new Select().from(QuestionTranslated.class).where("lang=?","de").where("sondage_id=?",question_id).executeSingle();
                        if(question_translated != null){
                            txtSondage.setText(question_translated.question);


                        }else{
                            Sondage s = new Select().from(Sondage.class).where("question_id=?",question_id).executeSingle();
                            txtSondage.setText(s.question);
                        }
                        dialog.dismiss();
                    }
                });

                btn_morocco.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        //change the profile language
                        profile = new Select().from(Profile.class).executeSingle();
                        // Same steps with code "ar"; in this handler the label is set after the
                        // save and the log follows it.
                        profile.lang = "ar" ;
                        profile.save();

                        btnSubmit.setText(R.string.next_ar);

                        Log.v("cnn", "Arabic");

                        // Looks up the Arabic translation, with the base text as the fallback.
                        QuestionTranslated question_translated = new Select().from(QuestionTranslated.class).where("lang=?","ar").where("sondage_id=?",question_id).executeSingle();
                        if(question_translated != null){
                            txtSondage.setText(question_translated.question);

                        }else{
                            Sondage s = new Select().from(Sondage.class).where("question_id=?",question_id).executeSingle();
                            txtSondage.setText(s.question);
                        }
                        dialog.dismiss();
                    }
                });


                btn_turkey.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        profile = new Select().from(Profile.class).executeSingle();
                        // Same steps with code "tr" and the next_tr label.
                        profile.lang = "tr" ;
                        profile.save();

                        Log.v("cnn", "turkish");

                        btnSubmit.setText(R.string.next_tr);

                        // Looks up the Turkish translation of the current question.
                        QuestionTranslated question_translated = new Select().from(QuestionTranslated.class).where("lang=?","tr").where("sondage_id=?",question_id).executeSingle();
                        if(question_translated != null){
                            txtSondage.setText(question_translated.question);


                        }else{
                            Sondage s = new Select().from(Sondage.class).where("question_id=?",question_id).executeSingle();
                            txtSondage.setText(s.question);
                        }
                        dialog.dismiss();
                    }
                });

                btn_russia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        profile = new Select().from(Profile.class).executeSingle();
                        // Same steps with code "ru" and the next_ru label.
                        profile.lang = "ru" ;
                        profile.save();

                        Log.v("cnn", "russian");

                        btnSubmit.setText(R.string.next_ru);

                        // Looks up the Russian translation, with the base text as the fallback.
                        QuestionTranslated question_translated = new Select().from(QuestionTranslated.class).where("lang=?","ru").where("sondage_id=?",question_id).executeSingle();
                        if(question_translated != null){
                            txtSondage.setText(question_translated.question);


                        }else{
                            Sondage s = new Select().from(Sondage.class).where("question_id=?",question_id).executeSingle();
                            txtSondage.setText(s.question);
                        }
                        dialog.dismiss();
                    }
                });

                btn_catalonia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        profile = new Select().from(Profile.class).executeSingle();
                        // Same steps with code "ca" and the next_ca label.
                        profile.lang = "ca" ;
                        profile.save();

                        Log.v("cnn", "catalonian");

                        btnSubmit.setText(R.string.next_ca);

                        // Looks up the Catalan translation of the current question.
                        QuestionTranslated question_translated = new Select().from(QuestionTranslated.class).where("lang=?","ca").where("sondage_id=?",question_id).executeSingle();
                        if(question_translated != null){
                            txtSondage.setText(question_translated.question);


                        }else{
                            Sondage s = new Select().from(Sondage.class).where("question_id=?",question_id).executeSingle();
                            txtSondage.setText(s.question);
                        }
                        dialog.dismiss();
                    }
                });

                btn_italy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        profile = new Select().from(Profile.class).executeSingle();
                        // Same steps with code "it" and the next_it label.
                        profile.lang = "it" ;
                        profile.save();

                        Log.v("cnn", "catalonian");

                        btnSubmit.setText(R.string.next_it);

                        // Looks up the Italian translation, with the base text as the fallback.
                        QuestionTranslated question_translated = new Select().from(QuestionTranslated.class).where("lang=?","it").where("sondage_id=?",question_id).executeSingle();
                        if(question_translated != null){
                            txtSondage.setText(question_translated.question);


                        }else{
                            Sondage s = new Select().from(Sondage.class).where("question_id=?",question_id).executeSingle();
                            txtSondage.setText(s.question);
                        }
                        dialog.dismiss();
                    }
                });

                btn_china.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        profile = new Select().from(Profile.class).executeSingle();
                        // Same steps with code "zh" and the next_zh label.
                        profile.lang = "zh" ;
                        profile.save();

                        Log.v("cnn", "catalonian");

                        btnSubmit.setText(R.string.next_zh);

                        // Looks up the Chinese translation of the current question.
                        QuestionTranslated question_translated = new Select().from(QuestionTranslated.class).where("lang=?","zh").where("sondage_id=?",question_id).executeSingle();
                        if(question_translated != null){
                            txtSondage.setText(question_translated.question);


                        }else{
                            Sondage s = new Select().from(Sondage.class).where("question_id=?",question_id).executeSingle();
                            txtSondage.setText(s.question);
                        }
                        dialog.dismiss();
                    }
                });




            }
        });


        // Timer

        if(getIntent().getExtras().getInt("current_value") != 0){
            // Only non-zero positions arm the inactivity timer, so the first question of the
            // survey never times out; the intent must carry extras, otherwise getExtras() returns
            // null.
            startTimer();
        }

        //Add Listener to ratingBar

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Prints the float rating, e.g. 3.5 for three and a half stars.
                txtRatingValue.setText(String.valueOf(rating));
                // Every rating change restarts the full 15-second countdown; the timer is non-null
                // here because the same condition started it in onCreate.
                if(getIntent().getExtras().getInt("current_value") != 0){
                    timer.cancel();
                    startTimer();
                }

            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling first stops a pending timeout from running backoff after the user has
                // already moved on.
                if(getIntent().getExtras().getInt("current_value") != 0){
                    timer.cancel();
                }
                float valrating =ratingBar.getRating();
                // The rating is saved as its string form, e.g. "7.0", before any navigation
                // happens.
                rate(String.valueOf(valrating));
                int current_index= ((Activity)ZeroTeenActivity.this).getIntent().getExtras().getInt("current_value");


                // The position extra is an index into this list of every Sondage row in query
                // order, so screens stay consistent only while that order stays the same.
                List<Sondage> sondagesArray = new Select().from(Sondage.class).execute();

                int nextValue = current_index + 1;
                Log.v("issa","current value: " +current_index);
                Log.v("issa","next value: " +nextValue);

                // A position past the last question ends the survey; e.g. with 5 questions, index
                // 4 gives nextValue 5, which equals the size, so End2Activity opens.
                if( nextValue == sondagesArray.size() ){
                    Log.v("issa","End: " +nextValue);
                    Intent nextSondage = new Intent(ZeroTeenActivity.this, End2Activity.class);
                    ZeroTeenActivity.this.startActivity(nextSondage);
                    ZeroTeenActivity.this.finish();

                }else {
                    // The next question's type letter picks its screen, and each branch writes
                    // that question's id to "sondage_id" before the new activity reads it.
                    if (sondagesArray.get(nextValue).type.contentEquals("A")) {
                        Intent yesNoActivity = new Intent(ZeroTeenActivity.this, YesNoActivity.class);
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // The new screen reads this key in its own onCreate, so the write has to
                        // happen before startActivity.
                        editor.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
                        editor.commit();
                        editor.apply();
                        yesNoActivity.putExtra("current_value", nextValue);
                        ZeroTeenActivity.this.startActivity(yesNoActivity);
                        ZeroTeenActivity.this.finish();
                    } else if (sondagesArray.get(nextValue).type.contentEquals("B")) {
                        Log.v("jones","0 à 10");
                        // Type "B" reopens this same activity class for the next question, with a
                        // fresh instance.
                        Intent nextSondage = new Intent(ZeroTeenActivity.this, ZeroTeenActivity.class);
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
                        editor.commit();
                        editor.apply();
                        nextSondage.putExtra("current_value", nextValue);
                        ZeroTeenActivity.this.startActivity(nextSondage);
                        ZeroTeenActivity.this.finish();
                    } else if (sondagesArray.get(nextValue).type.contentEquals("C")) {
                        Log.v("jones","Question Reponse");
                        // Type "C" questions open QuestionReponseActivity.
                        Intent questionReponse = new Intent(ZeroTeenActivity.this, QuestionReponseActivity.class);
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
                        editor.commit();
                        editor.apply();
                        questionReponse.putExtra("current_value", nextValue);
                        ZeroTeenActivity.this.startActivity(questionReponse);
                        ZeroTeenActivity.this.finish();
                    } else if (sondagesArray.get(nextValue).type.contentEquals("D")) {

                        // Type "D" questions open SingleRaitingActivity.
                        Intent singleReiting = new Intent(ZeroTeenActivity.this, SingleRaitingActivity.class);
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
                        editor.commit();
                        editor.apply();
                        singleReiting.putExtra("current_value", nextValue);
                        ZeroTeenActivity.this.startActivity(singleReiting);
                        ZeroTeenActivity.this.finish();
                    } else {
                        // Any other type opens Raiting with only the position; "sondage_id" is not
                        // updated here, so it still holds the current question's id.
                        Intent intent = new Intent(ZeroTeenActivity.this, Raiting.class);
                        intent.putExtra("current_value", nextValue);
                        ZeroTeenActivity.this.startActivity(intent);
                        Log.v("jones", "avec employees");
                        ZeroTeenActivity.this.finish();
                    }

                }

            }
        });

    }


    /**
     * Saves one Reponse row for the displayed question, carrying the device id and sync = false.
     */
    public void rate(String txtreponse){


        Reponse reponse = new Reponse() ;

        reponse.reponse =txtreponse;

        Date date = new Date();
        // Formats the time in the device's default time zone as yyyy-MM-dd HH:mm:ss, and the same
        // string becomes both created_at and updated_at.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String tempTime = sdf.format(date);
        Log.v("asgardia","la date de creation"+ tempTime);
        reponse.created_at = tempTime ;
        Log.v("asgardia","la date de modification"+ tempTime);
        reponse.updated_at = tempTime;
        Log.v("asgardia", "sauvgrade");
        reponse.sondage_id = question_id;
        // Precondition: a Device row must exist, since its device_id is read without a null check.
        Device d1 = new Select().from(Device.class).executeSingle();
        Log.v("asgardia","------------FROM ZERO TO TEEN SQLIE DEVICE RESULT----" + d1.device_id);

        reponse.device_id = d1.device_id ;
        // New responses start with sync false.
        reponse.sync = false;

        reponse.save();
        Log.v("asgardia","Question ID---------->" + question_id);

        //debug
        List<Reponse> rep = new Select().from(Reponse.class).orderBy("id"+" desc").execute();
        // Logs the newest response, found by ordering on id descending; this assumes at least one
        // row, which the save just above guarantees.
        Log.v("lucas",rep.get(0).reponse);
    }



    /**
     * Restarts the survey at index 0 using the same type-letter dispatch as the submit button, so
     * at least one Sondage row must exist.
     */
    public void backoff(){
        List<Sondage> sondagesArray = new Select().from(Sondage.class).execute();
        int nextValue = 0;
        Log.v("issa","Backoff to the first sondage : " );

        // Position 0 is passed on as current_value, so a first screen of this class does not arm
        // its own timer.
        if(sondagesArray.get(nextValue).type.contentEquals("A")) {
            Intent yesNoActivity = new Intent(this, YesNoActivity.class);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
            editor.commit();
            editor.apply();
            yesNoActivity.putExtra("current_value", nextValue);
            startActivity(yesNoActivity);
            finish();
        }else   if (sondagesArray.get(nextValue).type.contentEquals("B")) {
            Log.v("jones","0 à 10");
            Intent nextSondage = new Intent(this, ZeroTeenActivity.class);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
            editor.commit();
            editor.apply();
            nextSondage.putExtra("current_value", nextValue);
            startActivity(nextSondage);
            finish();
        } else if (sondagesArray.get(nextValue).type.contentEquals("C")) {
            Log.v("jones","Question Reponse");
            Intent questionReponse = new Intent(this, QuestionReponseActivity.class);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
            editor.commit();
            editor.apply();
            questionReponse.putExtra("current_value", nextValue);
            startActivity(questionReponse);
            finish();
        } else if (sondagesArray.get(nextValue).type.contentEquals("D")) {

            Intent singleReiting = new Intent(this, SingleRaitingActivity.class);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
            editor.commit();
            editor.apply();
            singleReiting.putExtra("current_value", nextValue);
            startActivity(singleReiting);
            finish();
        } else {
            // As on submit, a fallback type does not write "sondage_id".
            Intent intent = new Intent(this, Raiting.class);
            intent.putExtra("current_value", nextValue);
            startActivity(intent);
            Log.v("jones", "avec employees");
            finish();
        }
    }

    public void startTimer(){
        // Delay in milliseconds, i.e. 15 seconds of inactivity.
        int delay = 15000;

        // Each call creates a new Timer and its thread, so callers cancel the previous timer
        // first, as the rating listener does.
        timer =new Timer();
        timer.schedule(new TimerTask() {
            // Runs on the Timer's background thread, not on the UI thread.
            @Override
            public void run() {
                //change language to default language
                Profile p = new Select().from(Profile.class).executeSingle();
                // Restores the profile's defaultLanguage, so the restarted survey opens in that
                // language.
                p.lang=p.defaultLanguage;
                p.save();

                // back off to the default sondage
                backoff();
            }
        }, delay);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps a scheduled timeout from firing after the activity is gone; purge drops
        // cancelled tasks from the timer's queue.
        if(timer !=null){
            timer.cancel();
            timer.purge();
        }


    }
    /**
     * For a known language code, sets the localized "next" label and shows the translation when
     * one exists; the parameter question_translated is replaced by each query's result, and lang
     * must not be null because switching on a null String throws NullPointerException.
     */
    public void applyDefaultLanguage(String lang, QuestionTranslated question_translated, int question_id){

        Log.v("m6", "---" + question_id);

        // Each known code repeats the same pattern, and only the default branch writes the base
        // text itself.
        switch (lang) {
            case "fr":

                btnSubmit.setText(R.string.next);
                question_translated = new Select().from(QuestionTranslated.class).where("lang=?", "fr").where("sondage_id=?", question_id).executeSingle();
                if (question_translated != null) {
                    txtSondage.setText(question_translated.question);
                } else {
                    // The fetched row is not displayed here, so the base text that onCreate set
                    // earlier stays on screen.
                    Sondage s = new Select().from(Sondage.class).where("question_id=?", question_id).executeSingle();
                }
                break;
            case "en":

                btnSubmit.setText(R.string.next_en);
                question_translated = new Select().from(QuestionTranslated.class).where("lang=?", "en").where("sondage_id=?", question_id).executeSingle();
                if (question_translated != null) {
                    txtSondage.setText(question_translated.question);
                } else {
                    Sondage s = new Select().from(Sondage.class).where("question_id=?", question_id).executeSingle();
                }
                break;
            case "ca":
                btnSubmit.setText(R.string.next_ca);
                question_translated = new Select().from(QuestionTranslated.class).where("lang=?", "ca").where("sondage_id=?", question_id).executeSingle();
                if (question_translated != null) {
                    txtSondage.setText(question_translated.question);
                } else {
                    Sondage s = new Select().from(Sondage.class).where("question_id=?", question_id).executeSingle();
                }
                break;
            case "es":

                btnSubmit.setText(R.string.next_es);
                question_translated = new Select().from(QuestionTranslated.class).where("lang=?", "es").where("sondage_id=?", question_id).executeSingle();
                if (question_translated != null) {
                    txtSondage.setText(question_translated.question);
                } else {
                    Sondage s = new Select().from(Sondage.class).where("question_id=?", question_id).executeSingle();
                }
                break;
            case "de":

                btnSubmit.setText(R.string.next_de);
                question_translated = new Select().from(QuestionTranslated.class).where("lang=?", "de").where("sondage_id=?", question_id).executeSingle();
                if (question_translated != null) {
                    txtSondage.setText(question_translated.question);
                    btnSubmit.setText(R.string.next_de);

                } else {
                    Sondage s = new Select().from(Sondage.class).where("question_id=?", question_id).executeSingle();
                }
                break;
            case "ar":

                btnSubmit.setText(R.string.next_ar);
                // Passes lang, which equals "ar" in this case, so the query matches the other
                // cases.
                question_translated = new Select().from(QuestionTranslated.class).where("lang=?", lang).where("sondage_id=?", question_id).executeSingle();
                if (question_translated != null) {
                    txtSondage.setText(question_translated.question);
                    btnSubmit.setText(R.string.next_ar);

                } else {
                    Sondage s = new Select().from(Sondage.class).where("question_id=?", question_id).executeSingle();
                }
                break;
            case "tr":

                btnSubmit.setText(R.string.next_tr);
                question_translated = new Select().from(QuestionTranslated.class).where("lang=?", "tr").where("sondage_id=?", question_id).executeSingle();
                if (question_translated != null) {
                    txtSondage.setText(question_translated.question);

                } else {
                    Sondage s = new Select().from(Sondage.class).where("question_id=?", question_id).executeSingle();
                }
                break;
            case "ru":

                btnSubmit.setText(R.string.next_ru);
                question_translated = new Select().from(QuestionTranslated.class).where("lang=?", "ru").where("sondage_id=?", question_id).executeSingle();
                if (question_translated != null) {
                    txtSondage.setText(question_translated.question);

                } else {
                    Sondage s = new Select().from(Sondage.class).where("question_id=?", question_id).executeSingle();
                }
                break;
            case "it":
                btnSubmit.setText(R.string.next_it);
                question_translated = new Select().from(QuestionTranslated.class).where("lang=?", lang).where("sondage_id=?",question_id).executeSingle();
                if(question_translated != null){
                    txtSondage.setText(question_translated.question);
                    btnSubmit.setText(R.string.next_it);

                }else{
                    Sondage s = new Select().from(Sondage.class).where("question_id=?",question_id).executeSingle();
                }
                break;
            case "zh":
                btnSubmit.setText(R.string.next_zh);
                question_translated = new Select().from(QuestionTranslated.class).where("lang=?", lang).where("sondage_id=?",question_id).executeSingle();
                if(question_translated != null){
                    txtSondage.setText(question_translated.question);
                    btnSubmit.setText(R.string.next_zh);

                }else{
                    Sondage s = new Select().from(Sondage.class).where("question_id=?",question_id).executeSingle();
                }
                break;
            // An unknown code keeps the label from the layout and shows the base question text
            // from the Sondage row.
            default:
                Sondage s = new Select().from(Sondage.class).where("question_id=?",question_id).executeSingle();
                txtSondage.setText(s.question);


        }
    }


}

package com.telteno.Sondok;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.activeandroid.query.Select;
import com.makeramen.roundedimageview.RoundedImageView;
import com.telteno.Sondok.data.Models.Device;
import com.telteno.Sondok.data.Models.Profile;
import com.telteno.Sondok.data.Models.QuestionTranslated;
import com.telteno.Sondok.data.Models.Reponse;
import com.telteno.Sondok.data.Models.Sondage;
import com.telteno.Sondok.remote.Model.DeviceRemote;
import com.telteno.Sondok.remote.Services.BasicAuthInterceptor;
import com.telteno.Sondok.remote.Services.DeviceService;

import java.net.NetworkInterface;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as its own click listener for the four rating views registered in onCreate; onClick tells
 * them apart by comparing the clicked view with findViewById results.
 */
public class SingleRaitingActivity extends Activity implements View.OnClickListener {

    /**
     * Button that opens the language picker dialog built in onCreate.
     */
    RoundedImageView btnChangeLang;
    /**
     * id is the user id read from "ID_USER" (0 when absent) and sent with the device lookup;
     * question_id is the Sondage question_id read from "sondage_id", and every question,
     * translation and answer lookup on this screen uses it.
     */
    public int id, question_id;
    /**
     * Holds the question text: either the base Sondage text or a QuestionTranslated text for the
     * chosen language.
     */
    TextView sondagetv;
    /**
     * The four answer captions; every language branch rewrites all four together, so the captions
     * always share one language.
     */
    TextView txt_lbl_vgood, txt_lbl_good, txt_lbl_notbad, txt_lbl_notgood;
    /**
     * Uptime in ms of the last accepted rating click; onClick drops any click that comes less than
     * 1000 ms after it.
     */
    private long mLastClickTime = 0;
    /**
     * The single Profile row whose lang field holds the chosen language code; each flag button
     * reloads it from the database before changing it.
     */
    Profile profile = null;

    /**
     * Built at the end of onCreate with the stored credentials; checkDeviceIfValid calls
     * retrofit.create, so this must be assigned before that call.
     */
    public Retrofit retrofit;
    /**
     * Stays null unless startTimer ran, which happens only when current_value is non-zero; onClick
     * and onDestroy guard their cancel calls with that same condition or a null check.
     */
    public Timer timer = null;
    /**
     * The device lookup call enqueued by checkDeviceIfValid.
     */
    Call<DeviceRemote> call2 = null;

    /**
     * Sets up a fullscreen window that keeps the screen on, loads the question by the stored id,
     * applies the saved language, wires the language picker, starts the idle timer for non-first
     * questions and launches the subscription check. It reads getIntent().getExtras() directly, so
     * the activity must be started with an extras bundle; the Sondage and Profile queries assume
     * matching rows exist because their fields are read straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws; the two
        // flags then hide the status bar and keep the display awake during the survey.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_single_raiting);
        // LOGIN and PASS default to null when not stored; they are passed unchanged to
        // BasicAuthInterceptor further down.
        SharedPreferences getData = PreferenceManager.getDefaultSharedPreferences(this);
        final String login = getData.getString("LOGIN", null);
        final String pass = getData.getString("PASS", null);

        id = getData.getInt("ID_USER", 0);
        question_id = getData.getInt("sondage_id", 0);
        txt_lbl_vgood = findViewById(R.id.lbl_verygood);
        txt_lbl_good = findViewById(R.id.lbl_good);
        txt_lbl_notbad = findViewById(R.id.lbl_not_bad);
        txt_lbl_notgood = findViewById(R.id.lbl_not_good);

        findViewById(R.id.bad).setOnClickListener(this);
        findViewById(R.id.notbad).setOnClickListener(this);
        findViewById(R.id.good).setOnClickListener(this);
        findViewById(R.id.verygood).setOnClickListener(this);
        btnChangeLang = findViewById(R.id.changeLang);
        sondagetv = findViewById(R.id.sondage_question);
        // The where clause is built by concatenating the int id; a row with that question_id must
        // exist, because its question field is read on the next line.
        Sondage sondage = new Select().from(Sondage.class).where("question_id="+question_id).executeSingle();
        // Base text shown first; applyDefaultLanguage replaces it only when a translation row
        // exists for the saved language.
        sondagetv.setText(sondage.question);
        profile = new Select().from(Profile.class).executeSingle();
        // applyDefaultLanguage assigns its parameter to its own query result, so the fields of the
        // object built here are never read.
        QuestionTranslated questionTranslated = new QuestionTranslated();
        // profile.lang must be non-null, because a switch on a null String throws
        // NullPointerException.
        applyDefaultLanguage(profile.lang, questionTranslated, question_id);
        // Logs every stored question_id next to the current one, which shows whether the
        // preference points at an existing row.
        List<Sondage> sondages = new Select().from(Sondage.class).execute();
        Log.v("tesno", "test question id---------->" + question_id);
        for (int i = 0; i < sondages.size(); i++) {
            Log.v("tesno", "test question id" + sondages.get(i).question_id);
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        // The picker is rebuilt on every tap: a new view is inflated, a new dialog is created and
        // each of the ten flag buttons gets a fresh listener bound to that dialog.
        btnChangeLang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Inflated with a null parent, so the root's layout width and height are not
                // applied; the window size is set explicitly after show().
                final View dialogView = inflater.inflate(R.layout.lang_layout, null);
                // Uses a full-screen AppCompat light theme without action bar for the dialog; its
                // size is overridden below anyway.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SingleRaitingActivity.this, R.style.Theme_AppCompat_Light_NoActionBar);
                dialogBuilder.setView(dialogView);

                final AlertDialog alertDialog = dialogBuilder.create();

                alertDialog.show();
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Screen size per axis in inches is pixels divided by dots per inch, squared so
                // the diagonal follows from Pythagoras. Example: 1080 by 1920 pixels at 420 dpi
                // give about 2.57 and 4.57 inches, squares 6.6 and 20.9, diagonal about 5.24.
                float x = (dm.widthPixels / dm.xdpi) * (dm.widthPixels / dm.xdpi);
                float y = (dm.heightPixels / dm.ydpi) * (dm.heightPixels / dm.ydpi);
                double diagonal = Math.sqrt(x + y);
                Log.v("Diagonal", diagonal + "");
                // Diagonals from 5 up to under 7 inches end at 900 px; below 5, and from 7 on, the
                // width stays 680. The 5.24-inch example gets 900.
                int iconid = 680;// dialog width depends on the screen diagonal in inches
                if (diagonal < 7) {
                    iconid = 900;
                }
                if (diagonal < 5) {
                    iconid = 680;
                }

                // Sizes the window of the dialog already shown: width in pixels from the diagonal
                // check, height fixed at 200 px.
                alertDialog.getWindow().setLayout(iconid, 200); //Controlling width and height.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bluegray)));


                // Reference views for event listeners
                RoundedImageView btn_fr = dialogView.findViewById(R.id.btn_france);
                // Each flag listener below follows the same steps: relabel the four captions,
                // store its code in Profile.lang, look up QuestionTranslated by that code and
                // question_id, show it or the base text, and dismiss the dialog.
                RoundedImageView btn_usa = dialogView.findViewById(R.id.btn_usa);
                RoundedImageView btn_spain = dialogView.findViewById(R.id.btn_spain);
                RoundedImageView btn_catalonia = dialogView.findViewById(R.id.btn_catalonia);
                RoundedImageView btn_germany = dialogView.findViewById(R.id.btn_germany);
                RoundedImageView btn_morocco = dialogView.findViewById(R.id.btn_morocco);
                RoundedImageView btn_turkey = dialogView.findViewById(R.id.btn_turkey);
                RoundedImageView btn_russia = dialogView.findViewById(R.id.btn_russia);
                RoundedImageView btn_china = dialogView.findViewById(R.id.btn_china);
                RoundedImageView btn_italy = dialogView.findViewById(R.id.btn_italy);

                //French
                btn_fr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // French uses the unsuffixed caption resources, unlike the other nine
                        // languages.
                        Log.v("cnn", "French");
                        Log.v("cnn" , "Question ID------------>" + question_id);
                        //Save profile Default Language
                        Log.v("cnn", "English");
                        // Reloads the Profile row before writing, so the stored code replaces
                        // whatever the database holds now; "fr" matches a case in
                        // applyDefaultLanguage on the next start.
                        profile = new Select().from(Profile.class).executeSingle();
                        profile.lang = "fr";
                        profile.save();
                        //Set text to french

                        txt_lbl_vgood.setText(R.string.very_good);
                        txt_lbl_good.setText(R.string.good);
                        txt_lbl_notbad.setText(R.string.not_bad);
                        txt_lbl_notgood.setText(R.string.not_good);

                        //Set question fr
                        QuestionTranslated question_translated = new Select().from(QuestionTranslated.class)
                                .where("lang=?" , "fr")
                                .where("sondage_id=?" , question_id)
                                .executeSingle();

                        // When no translation row matches ("fr", question_id), the base Sondage
                        // text is shown, so the view never keeps a translation from an earlier
                        // choice.
                        if(question_translated != null){
                            sondagetv.setText(question_translated.question);
                        }
                        else{
                            Sondage sondage = new Select().from(Sondage.class).where("question_id=?" , question_id).executeSingle();
                            sondagetv.setText(sondage.question);
                        }

                        // Closes this picker; the next tap on btnChangeLang builds a new one.
                        alertDialog.dismiss();
                    }

                });

                //English
                btn_usa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("cnn", "English");
                        txt_lbl_vgood.setText(R.string.very_goode_en);
                        txt_lbl_good.setText(R.string.goode_en);
                        txt_lbl_notbad.setText(R.string.not_bade_en);
                        txt_lbl_notgood.setText(R.string.not_goode_en);
                        //Save profile Default Language
                        profile = new Select().from(Profile.class).executeSingle();
                        // Saved code "en" matches the "en" case in applyDefaultLanguage, so the
                        // next screen of this class opens in English.
                        profile.lang = "en";
                        profile.save();
                        //set english translated text
                        Log.v("cnn", "English");
                        QuestionTranslated question_translated = new Select().from(QuestionTranslated.class)
                                .where("lang=?" , "en")
                                .where("sondage_id=?" , question_id)
                                .executeSingle();
                        // Same fallback as the other flags: a null lookup shows the base question.
                        if(question_translated != null){
                            sondagetv.setText(question_translated.question);
                        }
                        else{
                            Sondage sondage = new Select().from(Sondage.class).where("question_id=?" , question_id).executeSingle();
                            sondagetv.setText(sondage.question);
                        }
                        alertDialog.dismiss();

                    }
                });

                //Spanish
                btn_spain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txt_lbl_vgood.setText(R.string.very_goode_es);
                        txt_lbl_good.setText(R.string.goode_es);
                        txt_lbl_notbad.setText(R.string.not_bade_es);
                        txt_lbl_notgood.setText(R.string.not_goode_es);
                        Log.v("cnn", "English");
                        //Save profile Default Language
                        profile = new Select().from(Profile.class).executeSingle();
                        // Stores "es"; the query below filters on the same literal, so a
                        // translation row must carry exactly "es" to be found.
                        profile.lang = "es";
                        profile.save();
                        Log.v("cnn", "Spanish");
                        //Spanish
                        QuestionTranslated question_translated = new Select().from(QuestionTranslated.class)
                                .where("lang=?" , "es")
                                .where("sondage_id=?",question_id)
                                .executeSingle();
                        // Without a Spanish row for this question, the base text is shown instead.
                        if(question_translated != null){
                            sondagetv.setText(question_translated.question);
                        }
                        else{
                            Sondage sondage = new Select().from(Sondage.class).where("question_id=?" , question_id).executeSingle();
                            sondagetv.setText(sondage.question);
                        }
                        alertDialog.dismiss();

                    }
                });

                //German
                btn_germany.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txt_lbl_vgood.setText(R.string.very_goode_de);
                        txt_lbl_good.setText(R.string.goode_de);
                        txt_lbl_notbad.setText(R.string.not_bade_de);
                        txt_lbl_notgood.setText(R.string.not_goode_de);
                        Log.v("cnn", "English");
                        //Save profile Default Language
                        profile = new Select().from(Profile.class).executeSingle();
                        // Stores "de" before the lookup; the stored code survives even if no
                        // German translation exists.
                        profile.lang = "de";
                        profile.save();
                        //get default current question data translated

                        Log.v("cnn", "German");
                        //German
                        QuestionTranslated question_translated = new Select().from(QuestionTranslated.class).where("lang=?" , "de").where("sondage_id=?",question_id).executeSingle();
                        // Null lookup shows the base Sondage question.
                        if(question_translated != null){
                            sondagetv.setText(question_translated.question);
                        }
                        else{
                            Sondage sondage = new Select().from(Sondage.class).where("question_id=?" , question_id).executeSingle();
                            sondagetv.setText(sondage.question);
                        }
                        alertDialog.dismiss();
                    }
                });

                //Arabic
                btn_morocco.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txt_lbl_vgood.setText(R.string.very_goode_ar);
                        txt_lbl_good.setText(R.string.goode_ar);
                        txt_lbl_notbad.setText(R.string.not_bade_ar);
                        txt_lbl_notgood.setText(R.string.not_goode_ar);
                        Log.v("cnn", "English");
                        //Save profile Default Language
                        profile = new Select().from(Profile.class).executeSingle();
                        // Stores "ar"; the captions above come from the "_ar" string resources.
                        profile.lang = "ar";
                        profile.save();
                        //get default current question data translated

                        Log.v("cnn", "Arabic");
                        //Arabic
                        QuestionTranslated question_translated = new Select().from(QuestionTranslated.class)
                                .where("lang=?" , "ar")
                                .where("sondage_id=?" , question_id)
                                .executeSingle();
                        // Falls back to the base question when no Arabic row matches this
                        // question_id.
                        if(question_translated != null){
                            sondagetv.setText(question_translated.question);
                        }
                        else{
                            Sondage sondage = new Select().from(Sondage.class).where("question_id=?" , question_id).executeSingle();
                            sondagetv.setText(sondage.question);
                        }
                        alertDialog.dismiss();
                    }
                });
                //Turkish
                btn_turkey.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txt_lbl_vgood.setText(R.string.very_goode_tr);
                        txt_lbl_good.setText(R.string.goode_tr);
                        txt_lbl_notbad.setText(R.string.not_bade_tr);
                        txt_lbl_notgood.setText(R.string.not_goode_tr);
                        Log.v("cnn", "English");
                        //Save profile default Language
                        profile = new Select().from(Profile.class).executeSingle();
                        // Stores "tr", which applyDefaultLanguage handles in its own case.
                        profile.lang = "tr";
                        profile.save();
                        //get default current question data translated

                        Log.v("cnn", "turkish");
                        //Turkish
                        QuestionTranslated question_translated = new Select().from(QuestionTranslated.class).where("lang=?" , "tr").where("sondage_id=?" , question_id).executeSingle();
                        if(question_translated != null){
                            sondagetv.setText(question_translated.question);
                        }
                        else{
                            Sondage sondage = new Select().from(Sondage.class).where("question_id=?" , question_id).executeSingle();
                            sondagetv.setText(sondage.question);
                        }
                        alertDialog.dismiss();
                    }
                });

                //Russian
                btn_russia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txt_lbl_vgood.setText(R.string.very_goode_ru);
                        txt_lbl_good.setText(R.string.goode_ru);
                        txt_lbl_notbad.setText(R.string.not_bade_ru);
                        txt_lbl_notgood.setText(R.string.not_goode_ru);
                        //Save profile default Language
                        profile = new Select().from(Profile.class).executeSingle();
                        // Stores "ru" and then looks up the Russian text for the same question_id.
                        profile.lang = "ru";
                        profile.save();
                        //get default current question data translated

                        Log.v("cnn", "russian");
                        //Russian
                        QuestionTranslated question_translated = new Select().from(QuestionTranslated.class).where("lang=?" , "ru").where("sondage_id=?" , question_id).executeSingle();
                        if(question_translated != null){
                            sondagetv.setText(question_translated.question);
                        }
                        else{
                            Sondage sondage = new Select().from(Sondage.class).where("question_id=?" , question_id).executeSingle();
                            sondagetv.setText(sondage.question);
                        }
                        alertDialog.dismiss();
                    }
                });

                //catalonian
                btn_catalonia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txt_lbl_vgood.setText(R.string.very_goode_ca);
                        txt_lbl_good.setText(R.string.goode_ca);
                        txt_lbl_notbad.setText(R.string.not_bade_ca);
                        txt_lbl_notgood.setText(R.string.not_goode_ca);
                        //Save profile default Language
                        profile = new Select().from(Profile.class).executeSingle();
                        // Stores "ca"; the translation query filters on the same code.
                        profile.lang = "ca";
                        profile.save();
                        //get default current question data translated

                        Log.v("cnn", "catalonian");
                        //Catalonian
                        QuestionTranslated question_translated = new Select().from(QuestionTranslated.class).where("lang=?" , "ca").where("sondage_id=?" , question_id).executeSingle();
                        if(question_translated != null){
                            sondagetv.setText(question_translated.question);
                        }
                        else{
                            Sondage sondage = new Select().from(Sondage.class).where("question_id=?" , question_id).executeSingle();
                            sondagetv.setText(sondage.question);
                        }
                        alertDialog.dismiss();
                    }
                });

                //italy
                btn_italy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txt_lbl_vgood.setText(R.string.very_goode_it);
                        txt_lbl_good.setText(R.string.goode_it);
                        txt_lbl_notbad.setText(R.string.not_bade_it);
                        txt_lbl_notgood.setText(R.string.not_goode_it);
                        //Save profile default Language
                        profile = new Select().from(Profile.class).executeSingle();
                        // Stores "it" before the lookup and fallback below.
                        profile.lang = "it";
                        profile.save();
                        //get default current question data translated

                        Log.v("cnn", "catalonian");
                        //italian
                        QuestionTranslated question_translated = new Select().from(QuestionTranslated.class).where("lang=?" , "it").where("sondage_id=?" , question_id).executeSingle();
                        if(question_translated != null){
                            sondagetv.setText(question_translated.question);
                        }
                        else{
                            Sondage sondage = new Select().from(Sondage.class).where("question_id=?" , question_id).executeSingle();
                            sondagetv.setText(sondage.question);
                        }
                        alertDialog.dismiss();
                    }
                });

                //china
                btn_china.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txt_lbl_vgood.setText(R.string.very_goode_zh);
                        txt_lbl_good.setText(R.string.goode_zh);
                        txt_lbl_notbad.setText(R.string.not_bade_zh);
                        txt_lbl_notgood.setText(R.string.not_goode_zh);
                        //Save profile default Language
                        profile = new Select().from(Profile.class).executeSingle();
                        // Stores "zh", the last of the ten codes the picker can write.
                        profile.lang = "zh";
                        profile.save();
                        //get default current question data translated


                        //china
                        QuestionTranslated question_translated = new Select().from(QuestionTranslated.class).where("lang=?" , "zh").where("sondage_id=?" , question_id).executeSingle();
                        if(question_translated != null){
                            sondagetv.setText(question_translated.question);
                        }
                        else{
                            Sondage sondage = new Select().from(Sondage.class).where("question_id=?" , question_id).executeSingle();
                            sondagetv.setText(sondage.question);
                        }
                        alertDialog.dismiss();
                    }
                });

            }
        });


        // getExtras() must be non-null and "current_value" is 0 when missing; position 0 is the
        // first entry of the Sondage list, which gets no idle timer, so idling on the first
        // question never triggers backoff.
        int current_value = getIntent().getExtras().getInt("current_value");
        if (current_value != 0) {
            startTimer();
        }

        // ===========================RETROFIT CONNECTION==========================
        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(new BasicAuthInterceptor(login, pass))
                .build();

        //set Retrofit instance
        retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.backend_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okClient)
                .build();

        //check if there is connection
        if (isOnline()) {
            //Check device if valid
            checkDeviceIfValid(login);
        }
        // ===========================RETROFIT CONNECTION==========================
    }

    /**
     * Stops the idle timer when the screen is destroyed, so the pending task cannot call backoff
     * afterwards; purge drops cancelled tasks from the timer's queue.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    //this function saves the given answer for the current question
    public void rate(String txtreponse) {
        // Builds a Reponse for question_id with the given text and the current device id and marks
        // it sync=false; both timestamps share one formatted value.
        Reponse reponse = new Reponse();
        reponse.reponse = txtreponse;
        //Save date of creation and modification
        Date date = new Date();
        // Pattern gives year-month-day and a 24-hour time in the device's default time zone;
        // created_at and updated_at are equal when a row is first saved.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String tempTime = sdf.format(date);

        //Date of creation
        Log.v("asgardia", "la date de creation" + tempTime);
        reponse.created_at = tempTime;

        //Date of modification
        Log.v("asgardia", "la date de modification" + tempTime);
        reponse.updated_at = tempTime;
        Log.v("asgardia", "sauvgrade");
        reponse.sondage_id = question_id;
        // Needs a Device row: its device_id is read without a check, and every answer saved here
        // carries it.
        Device d = new Select().from(Device.class).executeSingle();
        Log.v("asgardia", "------------FROM SQLIE DEVICE RESULT----" + d.device_id);
        reponse.device_id = d.device_id;
        Log.v("asgardia", "------------Device ID Response----");
        reponse.sync = false;
        reponse.save();
        Log.v("asgardia", "Question ID---------->" + question_id);
        // Reloads all responses newest first only to log the text of the row just saved; after the
        // save above the list holds at least one entry.
        List<Reponse> rep = new Select().from(Reponse.class).orderBy("id desc").execute();
        Log.v("lucas", rep.get(0).reponse);

    }

    /**
     * Debounces taps, then for each of the four views: shake it, cancel the idle timer if one was
     * started, save the grade and move on. The two lower grades may first open a justification
     * screen instead of the next question.
     */
    @Override
    public void onClick(View v) {
        // elapsedRealtime counts from boot, so wall-clock changes do not affect the guard; a tap
        // 800 ms after the last accepted one is dropped, one 1000 ms after passes.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        if (v == findViewById(R.id.verygood)) {
            final Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
            v.startAnimation(ani);
            //cancel the timer if it was started
            if (getIntent().getExtras().getInt("current_value") != 0) {
                timer.cancel();
            }
            // Grades are stored as these fixed strings whatever language the captions show.
            rate("tres bien");
            Log.v("asgardia", "timer canceled");
            //Go to the next question
            checkNextQuestion();
        } else if (v == findViewById(R.id.good)) {
            final Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
            v.startAnimation(ani);
            //cancel the timer if it was started
            if (getIntent().getExtras().getInt("current_value") != 0) {
                timer.cancel();
            }
            rate("bien");
            Log.v("asgardia", "timer canceled");
            //Go to the next question
            checkNextQuestion();
        } else if (v == findViewById(R.id.notbad)) {
            final Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
            v.startAnimation(ani);
            //cancel the timer if it was started
            if (getIntent().getExtras().getInt("current_value") != 0) {
                timer.cancel();
            }
            rate("pas mal");
            Log.v("asgardia", "timer canceled");
            //Ask for a justification if the question requires one
            List<Sondage> sondagesArray = new Select().from(Sondage.class).execute();
            int current_index = getIntent().getExtras().getInt("current_value");
            if (sondagesArray.get(current_index).justify == 1) {
                Intent i = new Intent(SingleRaitingActivity.this, QuestionReponseActivity.class);
                //passing data from activity to new activity
                i.putExtra("current_value", current_index);
                i.putExtra("FlagCause", true);
                startActivity(i);
                finish();
            } else {
                //Go to the next question
                checkNextQuestion();
            }
        } else if (v == findViewById(R.id.bad)) {
            final Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
            v.startAnimation(ani);
            //cancel the timer if it was started
            if (getIntent().getExtras().getInt("current_value") != 0) {
                timer.cancel();
            }
            rate("pas bon");
            Log.v("asgardia", "timer canceled");
            //Ask for a justification if the question requires one
            List<Sondage> sondagesArray = new Select().from(Sondage.class).execute();
            int current_index = getIntent().getExtras().getInt("current_value");
            if (sondagesArray.get(current_index).justify == 1) {
                Intent i = new Intent(SingleRaitingActivity.this, QuestionReponseActivity.class);
                //passing data from activity to new activity
                i.putExtra("current_value", current_index);
                i.putExtra("FlagCause", true);
                startActivity(i);
                finish();
            } else {
                //Go to the next question
                checkNextQuestion();
            }

        }
    }

    //checking if there is next sondage , raiting or end activity
    public void checkNextQuestion() {
        //getting data from the prev activity
        int current_index = getIntent().getExtras().getInt("current_value");
        // Moves one step down the Sondage list. Example with three entries: position 1 gives next
        // 2, whose type chooses the screen; position 2 gives next 3, equal to the size, so
        // End2Activity opens.
        List<Sondage> sondagesArray = new Select().from(Sondage.class).execute();
        int nextValue = current_index + 1;
        Log.v("issa", "current value: " + current_index);
        Log.v("issa", "next value: " + nextValue);
        // Only equality with the size ends the survey; every other value is used as a list index
        // below.
        if( nextValue == sondagesArray.size()) {
            Log.v("issa", "End: " + nextValue);
            Intent i = new Intent(SingleRaitingActivity.this, End2Activity.class);
            startActivity(i);
            finish();
        }
        else {

            // Type "A" opens YesNoActivity, "B" ZeroTeenActivity, "C" QuestionReponseActivity and
            // "D" a new SingleRaitingActivity; any other type opens Raiting. contentEquals is
            // called on type, so it must be non-null.
            if (sondagesArray.get(nextValue).type.contentEquals("A")) {
                Intent i = new Intent(SingleRaitingActivity.this, YesNoActivity.class);

                SharedPreferences getData = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                final SharedPreferences.Editor putData = getData.edit();
                // The next screen reads its question id from this preference, as onCreate here
                // does with "sondage_id", so it is written before startActivity.
                putData.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
                // commit() writes to storage before returning, so the new id is stored before the
                // next screen starts; apply() then queues the same values again.
                putData.commit();
                putData.apply();
                //passing data from activity to new activity
                i.putExtra("current_value", nextValue);
                startActivity(i);
                finish();
            } else if (sondagesArray.get(nextValue).type.contentEquals("B")) {
                Log.v("jones", "0 à 10");
                Intent i = new Intent(SingleRaitingActivity.this, ZeroTeenActivity.class);

                SharedPreferences getData = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                final SharedPreferences.Editor putData = getData.edit();
                putData.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
                putData.commit();
                putData.apply();
                //passing data from activity to new activity
                i.putExtra("current_value", nextValue);
                startActivity(i);
                finish();

            } else if (sondagesArray.get(nextValue).type.contentEquals("C")) {
                Log.v("jones", "Question Reponse");
                Intent i = new Intent(SingleRaitingActivity.this, QuestionReponseActivity.class);

                SharedPreferences getData = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                final SharedPreferences.Editor putData = getData.edit();
                putData.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
                putData.commit();
                putData.apply();
                //passing data from activity to new activity
                i.putExtra("current_value", nextValue);
                startActivity(i);
                finish();
            } else if (sondagesArray.get(nextValue).type.contentEquals("D")) {
                // Type "D" starts this class again for the next entry; finish() closes the current
                // instance, so one rating screen stays on the back stack.
                Intent i = new Intent(SingleRaitingActivity.this, SingleRaitingActivity.class);

                SharedPreferences getData = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                final SharedPreferences.Editor putData = getData.edit();
                putData.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
                putData.commit();
                putData.apply();
                //passing data from activity to new activity
                i.putExtra("current_value", nextValue);
                startActivity(i);
                finish();
            } else {
                // This branch passes only the position and leaves "sondage_id" as it was.
                Intent i = new Intent(SingleRaitingActivity.this, Raiting.class);
                //passing data from activity to new activity
                i.putExtra("current_value", nextValue);
                startActivity(i);
                Log.v("jones", "avec employees");
                finish();
            }
        }
    }

    //go back to the first sondage
    public void backoff() {
        // Routes to the first entry with the same type rules as checkNextQuestion; the list must
        // not be empty because index 0 is read directly. It is called from the timer's thread.
        List<Sondage> sondagesArray = new Select().from(Sondage.class).execute();
        int nextValue = 0;
        Log.v("issa", "Backoff to the first sondage : ");

            if (sondagesArray.get(nextValue).type.contentEquals("A")) {
                Intent i = new Intent(SingleRaitingActivity.this, YesNoActivity.class);

                SharedPreferences getData = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                final SharedPreferences.Editor putData = getData.edit();
                putData.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
                putData.commit();
                putData.apply();
                //passing data from activity to new activity
                i.putExtra("current_value", nextValue);
                startActivity(i);
                finish();
            } else if (sondagesArray.get(nextValue).type.contentEquals("B")) {
                Log.v("jones", "0 à 10");
                Intent i = new Intent(SingleRaitingActivity.this, ZeroTeenActivity.class);

                SharedPreferences getData = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                final SharedPreferences.Editor putData = getData.edit();
                putData.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
                putData.commit();
                putData.apply();
                //passing data from activity to new activity
                i.putExtra("current_value", nextValue);
                startActivity(i);
                finish();

            } else if (sondagesArray.get(nextValue).type.contentEquals("C")) {
                Log.v("jones", "Question Reponse");
                Intent i = new Intent(SingleRaitingActivity.this, QuestionReponseActivity.class);

                SharedPreferences getData = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                final SharedPreferences.Editor putData = getData.edit();
                putData.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
                putData.commit();
                putData.apply();
                //passing data from activity to new activity
                i.putExtra("current_value", nextValue);
                startActivity(i);
                finish();
            } else if (sondagesArray.get(nextValue).type.contentEquals("D")) {
                Intent i = new Intent(SingleRaitingActivity.this, SingleRaitingActivity.class);

                SharedPreferences getData = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                final SharedPreferences.Editor putData = getData.edit();
                putData.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
                putData.commit();
                putData.apply();
                //passing data from activity to new activity
                i.putExtra("current_value", nextValue);
                startActivity(i);
                finish();
            } else {
                Intent i = new Intent(SingleRaitingActivity.this, Raiting.class);
                //passing data from activity to new activity
                i.putExtra("current_value", nextValue);
                startActivity(i);
                Log.v("jones", "avec employees");
                finish();
            }
    }

    public void startTimer() {

        // 15000 ms of no rating before the survey returns to its first entry.
        int delay = 15000; // delay for 15 sec.

        // just creat timer as global object to be able to control it after that
        this.timer = new Timer();

        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //Set the language to default
                Profile p = new Select().from(Profile.class).executeSingle();
                p.lang = p.defaultLanguage;
                p.save();

                backoff();

            }

        }, delay);
    }

    public boolean isOnline() {
        // True only when an active network exists and is connected or connecting; no active
        // network gives false and skips the device check.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    public void checkDeviceIfValid(final String login) {
        // Sends the wlan0 hardware address and the user id to the device service; enqueue runs the
        // call asynchronously, so onCreate returns at once.
        final String macadd = getMacAddr();
        DeviceService deviceService = retrofit.create(DeviceService.class);
        //check device if valid
        call2 = deviceService.deviceByUser(macadd, id);
        // On Android, Retrofit delivers these callbacks on the main thread, which lets onResponse
        // build and show a dialog directly.
        call2.enqueue(new Callback<DeviceRemote>() {


            @Override
            public void onResponse(Call<DeviceRemote> call, Response<DeviceRemote> response) {

                if (response.isSuccessful()) {

                    // body() is read here before any check, so a successful response is expected
                    // to carry a body.
                    Log.d("intenso", "tenshu succfull " + response.body().getNom());
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

                    // Only a body with a non-null name is checked; a body without one, an
                    // unsuccessful response or a failed call leave the app running.
                    if (response.body().getNom() != null) {
                        Log.d("intenso", "not null technshu");
                        // The toString() of both date fields must yield "yyyy-MM-dd" text for df
                        // to parse them; otherwise the ParseException is caught and only printed.
                        String dD = response.body().getDatedebut().toString();
                        Log.d("intenso", "parse debut "+dD);
                        String dF = response.body().getDatefin().toString();
                        Log.d("intenso", "parse fin "+dF);
                            Boolean flag = response.body().isEtat();
                        Log.d("intenso", "parse flag "+flag);

                        try {
                            Date dateDebut = df.parse(dD);
                            Log.d("intenso", "parse flag "+dateDebut);
                            Date dateFin = df.parse(dF);
                            Log.d("intenso", "parse flag "+dateFin);
                            // Date.compareTo gives -1, 0 or 1. Inside the period: (-1)*(-1)=1, no
                            // dialog. After the end: (-1)*1=-1; before the start: 1*(-1)=-1; both
                            // show the dialog. On an exact boundary one factor is 0, product 0, no
                            // dialog. dateDebut and dateFin are midnight of their day while
                            // dateNow carries the time, so during the end day itself now already
                            // compares after dateFin.
                            Date dateNow = new Date();
                            Log.d("intenso", "parse flag "+dateNow);
                            // negative product means now is outside the subscription period
                            if (
                                    dateDebut.compareTo(dateNow) * dateNow.compareTo(dateFin)<0
                            )
                            {
                                Log.d("intenso", "Expire !");
                                // The message names the login read from preferences.
                                String msg = "Votre compte " + login + " est expiré, Merci de vous connecter dans votre espace client";
                                showModalDialogue(msg, SingleRaitingActivity.this);
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DeviceRemote> call, Throwable t) {

            }
        });
    }

    public static String getMacAddr() {
        try {
            // Scans all interfaces for the one named "wlan0", ignoring case, and formats its
            // hardware address as colon-separated lowercase hex. Bytes below 16 give one digit, so
            // bytes 0x0A and 0x1B give "a:1b". Returns "" when no such interface exists, its
            // address is null, or listing interfaces throws.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(Integer.toHexString(b & 0xFF) + ":");
                }

                // Removes the colon appended after the last byte; an empty address skips this.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
        }
        return "";
    }

    public void showModalDialogue(String msg, Context ctx) {

        // The builder uses this activity while ctx only decides whether to show; ctx must be an
        // Activity because it is cast below, and a finishing one gets no dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle("Info d'abonnement")
                .setIcon(R.drawable.recep);

        // set dialog message
        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    // With setCancelable(false), back and outside taps do not close the dialog, so
                    // Ok is the only way out, and it moves the task to the background and ends the
                    // app's process.
                    public void onClick(DialogInterface dialog, int id) {
                        moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        if (!((Activity) ctx).isFinishing()) {
            //show dialog
            alertDialog.show();
        }
    }
    /**
     * Applies a saved language code at start-up with the same relabel-and-lookup steps as the flag
     * buttons; known codes are en, fr, es, de, ar, tr, ru, ca, it and zh. For a known code without
     * a translation row, the Sondage fetched in the else branch is not displayed, so the text set
     * in onCreate stays. Any other code shows the base question and leaves the captions from the
     * layout.
     */
    public void applyDefaultLanguage(String defaultLanguage , QuestionTranslated question_translated , int question ){
        Log.v("m6" , "---"+question);
        // String switch matches by equals and is case-sensitive, so "EN" falls to the default
        // branch.
        switch (defaultLanguage){
            case "en" : txt_lbl_vgood.setText(R.string.very_goode_en);
                txt_lbl_good.setText(R.string.goode_en);
                txt_lbl_notbad.setText(R.string.not_bade_en);
                txt_lbl_notgood.setText(R.string.not_goode_en);
                question_translated = new Select().from(QuestionTranslated.class)
                        .where("lang=?" , "en")
                        .where("sondage_id=?" , question)
                        .executeSingle();
                if(question_translated != null){
                    sondagetv.setText(question_translated.question);
                }
                else{
                    Sondage sondage = new Select().from(Sondage.class).where("question_id=?" , question).executeSingle();
                }
                break;
            case "fr" : txt_lbl_vgood.setText(R.string.very_good);
                txt_lbl_good.setText(R.string.good);
                txt_lbl_notbad.setText(R.string.not_bad);
                txt_lbl_notgood.setText(R.string.not_good);
                question_translated = new Select().from(QuestionTranslated.class)
                        .where("lang=?" , "fr")
                        .where("sondage_id=?" , question)
                        .executeSingle();
                if(question_translated != null){
                    sondagetv.setText(question_translated.question);
                }
                else{
                    Sondage sondage = new Select().from(Sondage.class).where("question_id=?" , question).executeSingle();
                }
                break;
            case "es" : txt_lbl_vgood.setText(R.string.very_goode_es);
                txt_lbl_good.setText(R.string.goode_es);
                txt_lbl_notbad.setText(R.string.not_bade_es);
                txt_lbl_notgood.setText(R.string.not_goode_es);
                question_translated = new Select().from(QuestionTranslated.class)
                        .where("lang=?" , "es")
                        .where("sondage_id=?" , question)
                        .executeSingle();
                if(question_translated != null){
                    sondagetv.setText(question_translated.question);
                }
                else{
                    Sondage sondage = new Select().from(Sondage.class).where("question_id=?" , question).executeSingle();
                }
                break;
            case "de" : txt_lbl_vgood.setText(R.string.very_goode_de);
                txt_lbl_good.setText(R.string.goode_de);
                txt_lbl_notbad.setText(R.string.not_bade_de);
                txt_lbl_notgood.setText(R.string.not_goode_de);
                question_translated = new Select().from(QuestionTranslated.class)
                        .where("lang=?" , "de")
                        .where("sondage_id=?" , question)
                        .executeSingle();
                if(question_translated != null){
                    sondagetv.setText(question_translated.question);
                }
                else{
                    Sondage sondage = new Select().from(Sondage.class).where("question_id=?" , question).executeSingle();
                }
                break;
            case "ar" : txt_lbl_vgood.setText(R.string.very_goode_ar);
                txt_lbl_good.setText(R.string.goode_ar);
                txt_lbl_notbad.setText(R.string.not_bade_ar);
                txt_lbl_notgood.setText(R.string.not_goode_ar);
                // Here the query passes defaultLanguage, which equals "ar" in this case, so it
                // matches the same rows as the literal would.
                question_translated = new Select().from(QuestionTranslated.class)
                        .where("lang=?" , defaultLanguage)
                        .where("sondage_id=?" , question)
                        .executeSingle();
                if(question_translated != null){
                    sondagetv.setText(question_translated.question);
                }
                else{
                    Sondage sondage = new Select().from(Sondage.class).where("question_id=?" , question).executeSingle();
                }
                break;
            case "tr" : txt_lbl_vgood.setText(R.string.very_goode_tr);
                txt_lbl_good.setText(R.string.goode_tr);
                txt_lbl_notbad.setText(R.string.not_bade_tr);
                txt_lbl_notgood.setText(R.string.not_goode_tr);
                question_translated = new Select().from(QuestionTranslated.class)
                        .where("lang=?" , "tr")
                        .where("sondage_id=?" , question)
                        .executeSingle();
                if(question_translated != null){
                    sondagetv.setText(question_translated.question);
                }
                else{
                    Sondage sondage = new Select().from(Sondage.class).where("question_id=?" , question).executeSingle();
                }
                break;
            case "ru" : txt_lbl_vgood.setText(R.string.very_goode_ru);
                txt_lbl_good.setText(R.string.goode_ru);
                txt_lbl_notbad.setText(R.string.not_bade_ru);
                txt_lbl_notgood.setText(R.string.not_goode_ru);
                question_translated = new Select().from(QuestionTranslated.class)
                        .where("lang=?" , "ru")
                        .where("sondage_id=?" , question)
                        .executeSingle();
                if(question_translated != null){
                    sondagetv.setText(question_translated.question);
                }
                else{
                    Sondage sondage = new Select().from(Sondage.class).where("question_id=?" , question).executeSingle();
                }
                break;
            case "ca" : txt_lbl_vgood.setText(R.string.very_goode_ca);
                txt_lbl_good.setText(R.string.goode_ca);
                txt_lbl_notbad.setText(R.string.not_bade_ca);
                txt_lbl_notgood.setText(R.string.not_goode_ca);
                question_translated = new Select().from(QuestionTranslated.class)
                        .where("lang=?" , "ca")
                        .where("sondage_id=?" , question)
                        .executeSingle();
                if(question_translated != null){
                    sondagetv.setText(question_translated.question);
                }
                else{
                    Sondage sondage = new Select().from(Sondage.class).where("question_id=?" , question).executeSingle();
                }
                break;
            case "it" : txt_lbl_vgood.setText(R.string.very_goode_it);
                txt_lbl_good.setText(R.string.goode_it);
                txt_lbl_notbad.setText(R.string.not_bade_it);
                txt_lbl_notgood.setText(R.string.not_goode_it);
                question_translated = new Select().from(QuestionTranslated.class)
                        .where("lang=?" , "it")
                        .where("sondage_id=?" , question)
                        .executeSingle();
                if(question_translated != null){
                    sondagetv.setText(question_translated.question);
                }
                else{
                    Sondage sondage = new Select().from(Sondage.class).where("question_id=?" , question).executeSingle();
                }
                break;
            case "zh" : txt_lbl_vgood.setText(R.string.very_goode_zh);
                txt_lbl_good.setText(R.string.goode_zh);
                txt_lbl_notbad.setText(R.string.not_bade_zh);
                txt_lbl_notgood.setText(R.string.not_goode_zh);
                question_translated = new Select().from(QuestionTranslated.class)
                        .where("lang=?" , "zh")
                        .where("sondage_id=?" , question)
                        .executeSingle();
                if(question_translated != null){
                    sondagetv.setText(question_translated.question);
                }
                else{
                    Sondage sondage = new Select().from(Sondage.class).where("question_id=?" , question).executeSingle();
                }
                break;
            default:
                // The default branch needs a Sondage row for question, since its text is logged
                // and shown directly.
                Sondage sondage = new Select().from(Sondage.class).where("question_id=?" , question).executeSingle();
                Log.v("tesn" , "SONDAGE LANG DEFAULT" + sondage.question);
                sondagetv.setText(sondage.question);
                break;
        }
    }
}

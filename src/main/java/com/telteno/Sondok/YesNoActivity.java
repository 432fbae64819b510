/*
 * Shows one yes/no survey question full screen, saves the answer, and hands off to the activity
 * for the next question in the stored Sondage list. The question comes from the "sondage_id"
 * preference and the list position from the "current_value" intent extra. checkWhereToGo writes
 * both for the next screen before finishing this one. A flag dialog rewrites the lang of the first
 * Profile row and relabels the screen, showing the base question when no QuestionTranslated row
 * matches. At any position other than 0, a 15-second Timer, restarted on each Yes/No tap, resets
 * the language and returns to the first question through backoff.
 */
package com.telteno.Sondok;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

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

public class YesNoActivity extends Activity {

    /**
     * Assigned by initView; onCreate must call that before any code below touches these views.
     */
    public RadioButton yesRadioButton;
    public RadioButton noRadioButtion;
    public int id;
    /**
     * The question_id of the Sondage on screen, read from the "sondage_id" preference. It keys the
     * Sondage lookup, the QuestionTranslated lookup (as sondage_id) and the saved Reponse.
     */
    public int question_id;
    Button nextbtn;
    TextView sondageTv;
    RoundedImageView btnChangeLang;

    /**
     * Holds "oui" or "non", the exact string rate() stores. It starts as "oui", so Yes is
     * preselected and Next works without a tap.
     */
    String choice = "oui";
    /**
     * Stays null unless startTimer ran, which happens only when current_value is not 0. Every
     * timer.cancel() below is therefore guarded by that same test.
     */
    Timer timer = null;
    /**
     * The first Profile row, re-read by each flag handler before it changes lang.
     */
    Profile profile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android rejects the request
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Full screen with the screen kept on, so the question stays visible while it waits for an
        // answer.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_yes_no);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String login = preferences.getString("LOGIN", null);
        String pass = preferences.getString("PASS", null);
        // Falls back to 0 when the key is missing.
        id = preferences.getInt("ID_USER", 0);
        // Written by checkWhereToGo or backoff of the previous screen just before this activity
        // was started.
        question_id = preferences.getInt("sondage_id", 0);

        // Must run right after setContentView: every listener and setText below goes through the
        // fields it assigns.
        initView();


        // Timer start
        if (getIntent().getExtras().getInt("current_value") != 0) {
            // The launching intent must carry extras, or getExtras() is null here. Index 0, the
            // first question, never gets the countdown; later questions return to it after 15 s
            // without input.
            startTimer();
            Log.v("kalice", "timer start from begining");



        }






        // Paints Yes as selected to match the default choice "oui".
        yesRadioButton.setBackgroundColor(Color.GREEN);


        // Get Default Language
        final Sondage sondage = new Select().from(Sondage.class).where("question_id=" + question_id).executeSingle();
        // Puts the base question text on screen first. For any of the ten language codes with no
        // translation, applyDefaultLanguage leaves this text in place.
        sondageTv.setText(sondage.question.toString());
        // The stored language on this row picks both the button labels and which translation is
        // looked up.
        profile = new Select().from(Profile.class).executeSingle();
        final QuestionTranslated questionTranslated = new QuestionTranslated();
        // profile.lang must not be null: a switch on a null String throws NullPointerException.
        applyDefaultLanguage(profile.lang, questionTranslated, question_id);
        AlertDialog.Builder builder = new AlertDialog.Builder(YesNoActivity.this);
        final LayoutInflater inflater = getLayoutInflater();
        btnChangeLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Inflated again on each tap, so the flag listeners below bind to this dialog's
                // own views.
                final View dialogView = inflater.inflate(R.layout.lang_layout, null);

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(YesNoActivity.this, R.style.Theme_AppCompat_Light_NoActionBar);

                // Pasing view to the dialog
                dialogBuilder.setView(dialogView);


                final AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();



                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Physical size in inches from pixels over dots-per-inch. Example: 1080x1920 at
                // 420 dpi gives about 2.57 by 4.57 inches, a diagonal near 5.24.
                float screenWidthInches = dm.widthPixels / dm.xdpi;
                float screenHeightInches = dm.heightPixels / dm.ydpi;
                double diagonalInches = Math.sqrt(screenWidthInches * screenWidthInches + screenHeightInches * screenHeightInches);
                Log.v("Diagonal", diagonalInches + "");
                // Width by diagonal: below 5 inches gives 680, from 5 up to under 7 gives 900, and
                // 7 or more stays at 680. The 5.24-inch example above gets 900.
                int width = 680;
                if (diagonalInches < 7) {
                    width = 900;
                }
                if (diagonalInches < 5) {
                    width = 680;
                }
                // Width and height are raw pixels, so the height is 200 px whatever the screen
                // density.
                alertDialog.getWindow().setLayout(width, 200);
                alertDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(YesNoActivity.this.getResources().getColor(R.color.bluegray)));


                // Each of the ten flags runs the same steps with its own code. It saves
                // Profile.lang, sets the three labels from that language's string resources, shows
                // the translation or the base question, then dismisses the dialog.
                RoundedImageView btn_fr = dialogView.findViewById(R.id.btn_france);
                RoundedImageView btn_usa = dialogView.findViewById(R.id.btn_usa);
                RoundedImageView btn_spain = dialogView.findViewById(R.id.btn_spain);
                RoundedImageView btn_catalonia = dialogView.findViewById(R.id.btn_catalonia);
                RoundedImageView btn_germany = dialogView.findViewById(R.id.btn_germany);
                RoundedImageView btn_morocco = dialogView.findViewById(R.id.btn_morocco);
                RoundedImageView btn_turkey = dialogView.findViewById(R.id.btn_turkey);
                RoundedImageView btn_russia = dialogView.findViewById(R.id.btn_russia);
                RoundedImageView btn_italy = dialogView.findViewById(R.id.btn_italy);
                RoundedImageView btn_china = dialogView.findViewById(R.id.btn_china);


                btn_fr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("cnn", "French");
                        Log.v("cnn", "Question ID------------>" + question_id);
                        Log.v("cnn", "Question GET_ID------------>" + sondage.getId());

                        // Re-reads the row instead of using the field, so the saved record is the
                        // current one. Saving keeps the choice in the database until the timeout
                        // resets it to defaultLanguage.
                        profile = new Select().from(Profile.class).executeSingle();
                        profile.lang = "fr";
                        profile.save();

                        // French uses the unsuffixed string resources; every other language uses
                        // the _xx variants.
                        nextbtn.setText(R.string.next);
                        yesRadioButton.setText(R.string.yes);
                        noRadioButtion.setText(R.string.no);

                        // Every language falls back to the base Sondage question when no
                        // translation exists.
                        final QuestionTranslated question_translated = new Select().from(QuestionTranslated.class).where("lang=?", "fr").where("sondage_id=?", question_id).executeSingle();
                        // The lookup yields null when no translation exists for this language and
                        // question_id.
                        if (question_translated != null) {
                            sondageTv.setText(question_translated.question);
                            Log.v("cnn", "French Question--->" + question_translated.question);
                        } else {
                            // French re-queries the base question, while the other handlers reuse
                            // the sondage captured in onCreate; both match on the same
                            // question_id.
                            final Sondage sondage1 = new Select().from(Sondage.class).where("question_id=" + question_id).executeSingle();
                            sondageTv.setText(sondage1.question);
                        }
                        // Dismissed only after the screen has been relabelled.
                        alertDialog.dismiss();

                    }
                });
                btn_usa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("cnn", "English");

                        profile = new Select().from(Profile.class).executeSingle();
                        profile.lang = "en";
                        profile.save();

                        nextbtn.setText(R.string.next_en);
                        yesRadioButton.setText(R.string.yese_en);
                        noRadioButtion.setText(R.string.noe_en);

                        // Matches the translation on both the language code and sondage_id equal
                        // to this question's question_id, not the row id of the Sondage.
                        final QuestionTranslated question_translated = new Select().from(QuestionTranslated.class).where("lang=?", "en").where("sondage_id=?", question_id).executeSingle();
                        if (question_translated != null) {
                            sondageTv.setText(question_translated.question);
                        } else {
                            sondageTv.setText(sondage.question);
                        }
                        alertDialog.dismiss();

                    }
                });
                btn_spain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("cnn", "Spanish");


                        // Same persistence step as the French handler, with "es".
                        profile = new Select().from(Profile.class).executeSingle();
                        profile.lang = "es";
                        profile.save();

                        nextbtn.setText(R.string.next_es);
                        yesRadioButton.setText(R.string.yese_es);
                        noRadioButtion.setText(R.string.noe_es);

                        final QuestionTranslated question_translated = new Select().from(QuestionTranslated.class).where("lang=?", "es").where("sondage_id=?", question_id).executeSingle();
                        if (question_translated != null) {
                            sondageTv.setText(question_translated.question);
                        } else {
                            sondageTv.setText(sondage.question);
                        }
                        alertDialog.dismiss();
                    }

                });
                btn_germany.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("cnn", "German");


                        // Same persistence step, with "de".
                        profile = new Select().from(Profile.class).executeSingle();
                        profile.lang = "de";
                        profile.save();

                        nextbtn.setText(R.string.next_de);
                        yesRadioButton.setText(R.string.yese_de);
                        noRadioButtion.setText(R.string.noe_de);
                        final QuestionTranslated question_translated = new Select().from(QuestionTranslated.class).where("lang=?", "de").where("sondage_id=?", question_id).executeSingle();
                        if (question_translated != null) {
                            sondageTv.setText(question_translated.question);
                        } else {
                            sondageTv.setText(sondage.question);
                        }
                        alertDialog.dismiss();
                    }
                });

                btn_morocco.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.v("cnn", "Arabic");


                        // Same persistence step, with "ar"; the Arabic labels come from the _ar
                        // resources.
                        profile = new Select().from(Profile.class).executeSingle();
                        profile.lang = "ar";
                        profile.save();

                        nextbtn.setText(R.string.next_ar);
                        yesRadioButton.setText(R.string.yese_ar);
                        noRadioButtion.setText(R.string.noe_ar);

                        final QuestionTranslated question_translated = new Select().from(QuestionTranslated.class).where("lang=?", "ar").where("sondage_id=?", question_id).executeSingle();
                        if (question_translated != null) {
                            sondageTv.setText(question_translated.question);
                        } else {
                            sondageTv.setText(sondage.question);
                        }

                        alertDialog.dismiss();

                    }
                });

                btn_turkey.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("cnn", "turkish");


                        // Same persistence step, with "tr".
                        profile = new Select().from(Profile.class).executeSingle();
                        profile.lang = "tr";
                        profile.save();

                        nextbtn.setText(R.string.next_tr);
                        yesRadioButton.setText(R.string.yese_tr);
                        noRadioButtion.setText(R.string.noe_tr);

                        final QuestionTranslated question_translated = new Select().from(QuestionTranslated.class).where("lang=?", "tr").where("sondage_id=?", question_id).executeSingle();
                        if (question_translated != null) {
                            sondageTv.setText(question_translated.question);
                        } else {
                            sondageTv.setText(sondage.question);
                        }

                        alertDialog.dismiss();

                    }
                });

                btn_russia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.v("cnn", "russian");

                        // Same persistence step, with "ru".
                        profile = new Select().from(Profile.class).executeSingle();
                        profile.lang = "ru";
                        profile.save();

                        nextbtn.setText(R.string.next_ru);
                        yesRadioButton.setText(R.string.yese_ru);
                        noRadioButtion.setText(R.string.noe_ru);

                        final QuestionTranslated question_translated = new Select().from(QuestionTranslated.class).where("lang=?", "ru").where("sondage_id=?", question_id).executeSingle();
                        if (question_translated != null) {
                            sondageTv.setText(question_translated.question);
                        } else {
                            sondageTv.setText(sondage.question);
                        }

                        alertDialog.dismiss();
                    }

                });

                btn_catalonia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("cnn", "catalonian");


                        // Same persistence step, with "ca".
                        profile = new Select().from(Profile.class).executeSingle();
                        profile.lang = "ca";
                        profile.save();

                        nextbtn.setText(R.string.next_ca);
                        yesRadioButton.setText(R.string.yese_ca);
                        noRadioButtion.setText(R.string.noe_ca);

                        final QuestionTranslated question_translated = new Select().from(QuestionTranslated.class).where("lang=?", "ca").where("sondage_id=?", question_id).executeSingle();
                        if (question_translated != null) {
                            sondageTv.setText(question_translated.question);
                        } else {
                            sondageTv.setText(sondage.question);
                        }

                        alertDialog.dismiss();
                    }

                });

                btn_italy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("cnn", "catalonian");


                        // Same persistence step, with "it".
                        profile = new Select().from(Profile.class).executeSingle();
                        profile.lang = "it";
                        profile.save();

                        nextbtn.setText(R.string.next_it);
                        yesRadioButton.setText(R.string.yese_it);
                        noRadioButtion.setText(R.string.noe_it);

                        final QuestionTranslated question_translated = new Select().from(QuestionTranslated.class).where("lang=?", "it").where("sondage_id=?", question_id).executeSingle();
                        if (question_translated != null) {
                            sondageTv.setText(question_translated.question);
                        } else {
                            sondageTv.setText(sondage.question);
                        }

                        alertDialog.dismiss();
                    }
                });

                btn_china.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("cnn", "catalonian");


                        profile = new Select().from(Profile.class).executeSingle();
                        // Same persistence step, with "zh".
                        profile.lang = "zh";
                        profile.save();

                        nextbtn.setText(R.string.next_zh);
                        yesRadioButton.setText(R.string.yese_zh);
                        noRadioButtion.setText(R.string.noe_zh);

                        final QuestionTranslated question_translated = new Select().from(QuestionTranslated.class).where("lang=?", "zh").where("sondage_id=?", question_id).executeSingle();
                        if (question_translated != null) {
                            sondageTv.setText(question_translated.question);
                        } else {
                            sondageTv.setText(sondage.question);
                        }

                        alertDialog.dismiss();

                    }

                });

            }
        });

        yesRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.v("lucas", "-------------Yes Button------------");
                Log.v("lucas", "-------------Question id------------");
                Log.v("lucas", "-----------  |" + question_id + "|-");
                // The highlight colours mirror choice, so the green button is always the one Next
                // will save.
                choice = "oui";
                yesRadioButton.setBackgroundColor(Color.GREEN);
                noRadioButtion.setBackgroundColor(Color.WHITE);
                // Timer start
                if (getIntent().getExtras().getInt("current_value") != 0) {
                    // A cancelled java.util.Timer cannot schedule again, so startTimer builds a
                    // fresh one. This restarts the full 15 s window from the tap.
                    timer.cancel();
                    startTimer();
                    Log.v("kalice", "timer start from yes");



                }

            }
        });


        noRadioButtion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.v("lucas", "-------------No Button------------");
                // "non" is stored verbatim in Reponse.reponse by rate().
                choice = "non";
                noRadioButtion.setBackgroundColor(Color.GREEN);
                yesRadioButton.setBackgroundColor(Color.WHITE);
                // Timer start
                if (getIntent().getExtras().getInt("current_value") != 0) {
                    // Same countdown restart as the Yes handler.
                    timer.cancel();
                    startTimer();
                    Log.v("kalice", "timer start from no");
                }
            }
        });


        nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (choice != null) {
                    // Stop the timer
                    if (getIntent().getExtras().getInt("current_value") != 0) {
                        // Stops the countdown before saving and navigating, so backoff cannot fire
                        // while this screen is moving on.
                        timer.cancel();
                    }

                    // The answer is saved before navigation, because checkWhereToGo finishes this
                    // activity.
                    rate(choice);


                    int current_index = getIntent().getExtras().getInt("current_value");
                    Log.v("kalice", "choice is " + choice);
                    // Advances one position. Example: with 3 Sondage rows and current_value 2,
                    // nextValue is 3, which equals the size and leads to End2Activity.
                    checkWhereToGo(current_index + 1);

                } else {
                    // Code to display toast message
                    Toast.makeText(getApplicationContext(), "SVP Veuillez choisir Non ou Oui !", Toast.LENGTH_LONG).show();

                }
            }
        });

    }


    /**
     * IDs come from activity_yes_no, so this must follow setContentView or every lookup returns
     * null.
     */
    public void initView() {
        yesRadioButton = findViewById(R.id.radioYes);
        noRadioButtion = findViewById(R.id.radioNo);
        nextbtn = findViewById(R.id.next);
        sondageTv = findViewById(R.id.sondage_question);
        btnChangeLang = findViewById(R.id.changeLang);
    }

    //  SAVE YES NO REPONSE
    public void rate(String txtreponse) {
        // Builds one Reponse row per Next tap, tied to this question_id and the stored device.
        Reponse reponse = new Reponse();
        reponse.reponse = txtreponse;

        Date d = new Date();
        // Local time formatted to the second; the same string fills created_at and updated_at, so
        // a fresh answer has both equal.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String tempTime = sdf.format(d);
        Log.v("asgardia", "la date de creation" + tempTime);
        reponse.created_at = tempTime;

        Log.v("asgardia", "la date de modification" + tempTime);
        reponse.updated_at = tempTime;

        Log.v("asgardia", "sauvgrade");
        reponse.sondage_id = question_id;

        // Uses the first Device row, which must exist, or d1.device_id throws
        // NullPointerException.
        Device d1 = new Select().from(Device.class).executeSingle();
        Log.v("asgardia", "------------FROM Yes NO SQLIE DEVICE RESULT----" + d1.device_id);

        reponse.device_id = d1.device_id;
        // Stored with sync false.
        reponse.sync = false;
        reponse.save();
        Log.v("asgardia", "Question ID---------->" + question_id);
        // Reads back every response newest first only to log the latest. The save just above
        // guarantees get(0) has a row.
        List<Reponse> rep = new Select()
                .from(Reponse.class).orderBy("id desc")
                .execute();
        Log.v("lucas", rep.get(0).reponse);

    }


    /**
     * Jumps to position 0 no matter where the survey is. It is called from the Timer's background
     * thread, not the UI thread.
     */
    public void backoff() {
        Log.v("kalice", "timer executed");
        // Go to first sondage
        final List<Sondage> sondagesArray = new Select().from(Sondage.class).execute();
        // Launching with current_value 0 means a YesNoActivity opened here starts no countdown.
        int nextValue = 0;
        Log.v("issa70", "Backoff to the first sondage : ");
        //=======================Yes no====================================================
        if (sondagesArray.get(nextValue).type.contentEquals("A")) {

            Intent intent = new Intent(YesNoActivity.this, YesNoActivity.class);
            // Store the sondage id
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = preferences.edit();
            // The preference must be written before startActivity, because the new screen reads
            // "sondage_id" in its onCreate. commit() writes synchronously.
            editor.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
            editor.commit();
            editor.apply();
            intent.putExtra("current_value", nextValue);
            startActivity(intent);
            finish();
            //==========================0-10===================================================
        } else if (sondagesArray.get(nextValue).type.contentEquals("B")) {
            Log.v("jones", "0 à 10");
            Intent intent = new Intent(YesNoActivity.this, ZeroTeenActivity.class);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
            editor.commit();
            editor.apply();
            intent.putExtra("current_value", nextValue);
            startActivity(intent);
            finish();

            //=========================Question Reponse========================================

        } else if (sondagesArray.get(nextValue).type.contentEquals("C")) {
            Log.v("jones", "Question Reponse");
            Intent intent = new Intent(YesNoActivity.this, QuestionReponseActivity.class);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
            editor.commit();
            editor.apply();
            intent.putExtra("current_value", nextValue);
            startActivity(intent);
            finish();
            //=================Single Raiting===============================================

        } else if (sondagesArray.get(nextValue).type.contentEquals("D")) {

            Intent intent = new Intent(YesNoActivity.this, SingleRaitingActivity.class);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
            editor.commit();
            editor.apply();
            intent.putExtra("current_value", nextValue);
            startActivity(intent);
            finish();

        } else {

            // This branch stores no "sondage_id", so Raiting receives only the position.
            Intent intent = new Intent(YesNoActivity.this, Raiting.class);
            intent.putExtra("current_value", nextValue);
            startActivity(intent);
            Log.v("jones", "avec employees");
            finish();

        }

    }

    // Go to the next sondage
    public void checkWhereToGo(int nextValue) {
        // Get the list  of the sondage
        final List<Sondage> sondagesArray = new Select().from(Sondage.class).execute();

        // nextValue is a position in the list as the query returns it, the same indexing used for
        // current_value.
        Log.v("kalice", "nextValue->>>>>" + nextValue);
        // Only equality ends the survey; a nextValue past the size would throw at get().
        if (nextValue == sondagesArray.size()) {
            Log.v("kalice", "size->>>>>" + nextValue);
            Intent intent = new Intent(YesNoActivity.this, End2Activity.class);
            startActivity(intent);
            finish();
        } else {

            //=======================Yes no====================================================
            if (sondagesArray.get(nextValue).type.contentEquals("A")) {
                // Tests this screen's current_value, not nextValue, because that decides whether
                // this activity ever built a timer.
                if (getIntent().getExtras().getInt("current_value") != 0) {
                    timer.cancel();

                }
                Log.v("kalice", "Type A->>>>>" + nextValue);
                // The next question can be another yes/no one, so this activity relaunches itself
                // with the new position and finishes the old instance.
                Intent intent = new Intent(YesNoActivity.this, YesNoActivity.class);
                // Store the sondage id
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
                editor.commit();
                editor.apply();
                intent.putExtra("current_value", nextValue);
                startActivity(intent);
                finish();

                //==========================0-10===================================================
            } else if (sondagesArray.get(nextValue).type.contentEquals("B")) {
                if (getIntent().getExtras().getInt("current_value") != 0) {
                    timer.cancel();

                }
                Log.v("kalice", "Type b->>>>>" + nextValue);
                Log.v("jones", "0 à 10");
                Intent intent = new Intent(YesNoActivity.this, ZeroTeenActivity.class);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
                editor.commit();
                editor.apply();
                intent.putExtra("current_value", nextValue);
                startActivity(intent);
                finish();

                //=========================Question Reponse========================================

            } else if (sondagesArray.get(nextValue).type.contentEquals("C")) {

                if (getIntent().getExtras().getInt("current_value") != 0) {
                    timer.cancel();

                }
                Log.v("kalice", "Type c->>>>>" + nextValue);
                Log.v("jones", "Question Reponse");
                Intent intent = new Intent(YesNoActivity.this, QuestionReponseActivity.class);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
                editor.commit();
                editor.apply();
                intent.putExtra("current_value", nextValue);
                startActivity(intent);
                finish();
                //=================Single Raiting===============================================

            } else if (sondagesArray.get(nextValue).type.contentEquals("D")) {
                // Branch D writes the preference before building the intent; the write still comes
                // before startActivity.
                Log.v("kalice", "Type d->>>>>" + nextValue);

                if (getIntent().getExtras().getInt("current_value") != 0) {

                    timer.cancel();

                }
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("sondage_id", sondagesArray.get(nextValue).question_id);
                editor.commit();
                editor.apply();
                Log.v("kalice", "Type d->>>>>" + nextValue);

                Intent intent = new Intent(YesNoActivity.this, SingleRaitingActivity.class);
                intent.putExtra("current_value", nextValue);
                startActivity(intent);
                Log.v("kalice", "Type d->>>>>" + nextValue);
                finish();

            } else {
                // Unrecognised type codes fall through to Raiting without storing "sondage_id".
                if (getIntent().getExtras().getInt("current_value") != 0) {
                    timer.cancel();

                }

                Log.v("kalice", "Type else->>>>>" + nextValue);
                Intent intent = new Intent(YesNoActivity.this, Raiting.class);
                intent.putExtra("current_value", nextValue);
                startActivity(intent);
                Log.v("jones", "avec employees");
                finish();

            }
        }
        // Still runs after finish(), since finish() does not return from this method.
        Log.v("kalice", "Type :{");

    }


    /**
     * Only call this after any earlier timer has been cancelled, because the field is overwritten
     * and the old Timer would be lost.
     */
    public void startTimer() {
        int delay = 15000; // delay for 15 sec.

        // Each Timer owns its own thread, so a new one is built per countdown.
        timer = new Timer();

        // After the delay, reset the language and go back to the first sondage
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // On expiry, the first Profile row goes back to defaultLanguage, so the first
                // question opens in the default language.
                Profile p = new Select().from(Profile.class).executeSingle();
                p.lang = p.defaultLanguage;
                p.save();
                // Runs on the Timer thread; backoff starts the first question's activity and
                // finishes this one.
                backoff();

            }
        }, delay);
    }

    // Stop the pending timer
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when this screen was at position 0. Cancelling stops a pending countdown from
        // firing backoff after the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    /**
     * Applies a stored language code: labels from string resources and the translated question if
     * one exists. Only the lang and question_id arguments are read.
     */
    public void applyDefaultLanguage (String lang,QuestionTranslated question_translated, int question_id){
        Log.v("m6", "---" + question_id);
        // Matching is on exact codes, so "FR" or "en-US" falls to default.
        switch (lang) {
            case "fr":
                nextbtn.setText(R.string.next);
                yesRadioButton.setText(R.string.yes);
                noRadioButtion.setText(R.string.no);

                // Returns null when no French translation exists for this question_id.
                final QuestionTranslated lang_fr = new Select().from(QuestionTranslated.class).where("lang=?", "fr").where("sondage_id=?", question_id).executeSingle();
                if (lang_fr != null) {
                    sondageTv.setText(lang_fr.question);
                } else {
                    // In this case sondageTv keeps the base question onCreate set before calling
                    // this method.
                    final Sondage sondage = new Select().from(Sondage.class).where("question_id=?", question_id).executeSingle();
                }
                break;
            case "en":
                nextbtn.setText(R.string.next_en);
                yesRadioButton.setText(R.string.yese_en);
                noRadioButtion.setText(R.string.noe_en);

                final QuestionTranslated lang_en = new Select().from(QuestionTranslated.class).where("lang=?", "en").where("sondage_id=?", question_id).executeSingle();
                if (lang_en != null) {
                    sondageTv.setText(lang_en.question);
                } else {
                    final Sondage sondage = new Select().from(Sondage.class).where("question_id=?",question_id).executeSingle();
                }
                break;
            case "ca":
                nextbtn.setText(R.string.next_ca);
                yesRadioButton.setText(R.string.yese_ca);
                noRadioButtion.setText(R.string.noe_ca);

                final QuestionTranslated lang_ca = new Select().from(QuestionTranslated.class).where("lang=?", "ca").where("sondage_id=?", question_id).executeSingle();
                if (lang_ca != null) {
                    sondageTv.setText(lang_ca.question);
                } else {
                    final Sondage sondage = new Select().from(Sondage.class).where("question_id=?",question_id).executeSingle();
                }
                break;
            case "es":
                nextbtn.setText(R.string.next_es);
                yesRadioButton.setText(R.string.yese_es);
                noRadioButtion.setText(R.string.noe_es);

                final QuestionTranslated lang_es = new Select().from(QuestionTranslated.class).where("lang=?", "es").where("sondage_id=?", question_id).executeSingle();
                if (lang_es != null) {
                    sondageTv.setText(lang_es.question);
                } else {
                    final Sondage sondage = new Select().from(Sondage.class).where("question_id=?", question_id).executeSingle();
                }
                break;
            case "de":
                nextbtn.setText(R.string.next_de);
                yesRadioButton.setText(R.string.yese_de);
                noRadioButtion.setText(R.string.noe_de);
                final QuestionTranslated lang_de = new Select().from(QuestionTranslated.class).where("lang=?", "de").where("sondage_id=?", question_id).executeSingle();
                if (lang_de != null) {
                    sondageTv.setText(lang_de.question);
                } else {
                    final Sondage sondage = new Select().from(Sondage.class).where("question_id=?",question_id).executeSingle();
                }
                break;
            case "ar":
                nextbtn.setText(R.string.next_ar);
                yesRadioButton.setText(R.string.yese_ar);
                noRadioButtion.setText(R.string.noe_ar);

                // lang equals "ar" in this branch, so this is the same lookup the other cases make
                // with a literal.
                final QuestionTranslated lang_ar = new Select().from(QuestionTranslated.class).where("lang=?", lang).where("sondage_id=?", question_id).executeSingle();
                if (lang_ar != null) {
                    sondageTv.setText(lang_ar.question);
                } else {
                    final Sondage sondage = new Select().from(Sondage.class).where("question_id=?",question_id).executeSingle();
                }
                break;
            case "tr":
                nextbtn.setText(R.string.next_tr);
                yesRadioButton.setText(R.string.yese_tr);
                noRadioButtion.setText(R.string.noe_tr);

                final QuestionTranslated lang_tr = new Select().from(QuestionTranslated.class).where("lang=?", "tr").where("sondage_id=?", question_id).executeSingle();
                if (lang_tr != null) {
                    sondageTv.setText(lang_tr.question);
                } else {
                    final Sondage sondage = new Select().from(Sondage.class).where("question_id=?",question_id).executeSingle();
                }
                break;
            case "ru":
                nextbtn.setText(R.string.next_ru);
                yesRadioButton.setText(R.string.yese_ru);
                noRadioButtion.setText(R.string.noe_ru);

                final QuestionTranslated lang_ru = new Select().from(QuestionTranslated.class).where("lang=?", "ru").where("sondage_id=?", question_id).executeSingle();
                if (lang_ru != null) {
                    sondageTv.setText(lang_ru.question);
                } else {
                    final Sondage sondage = new Select().from(Sondage.class).where("question_id=?",question_id).executeSingle();
                }
                break;
            case "it":
                nextbtn.setText(R.string.next_it);
                yesRadioButton.setText(R.string.yese_it);
                noRadioButtion.setText(R.string.noe_it);

                final QuestionTranslated lang_it = new Select().from(QuestionTranslated.class).where("lang=?", "it").where("sondage_id=?", question_id).executeSingle();
                if (lang_it != null) {
                    sondageTv.setText(lang_it.question);
                } else {
                    final Sondage sondage = new Select().from(Sondage.class).where("question_id=?",question_id).executeSingle();
                }
                break;
            case "zh":
                nextbtn.setText(R.string.next_zh);
                yesRadioButton.setText(R.string.yese_zh);
                noRadioButtion.setText(R.string.noe_zh);

                final QuestionTranslated lang_zh = new Select().from(QuestionTranslated.class).where("lang=?", "zh").where("sondage_id=?", question_id).executeSingle();
                if (lang_zh != null) {
                    sondageTv.setText(lang_zh.question);
                } else {
                    final Sondage sondage = new Select().from(Sondage.class).where("question_id=?",question_id).executeSingle();
                }
                break;
            // Reached for any code outside the ten cases. It shows the base question and needs
            // that Sondage row to exist, or sondage_default.question throws.
            default:
                final Sondage sondage_default = new Select().from(Sondage.class).where("question_id=?",question_id).executeSingle();
                Log.v("tesn", "SONDAGE LANG DEFAULT" + sondage_default.question);
                sondageTv.setText(sondage_default.question);
        }


    }

}

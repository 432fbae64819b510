/*
 * Runs a full-screen survey screen on which a visitor rates the current question by tapping one of
 * four faces. onCreate loads the first Sondage and the Profile from the local ActiveAndroid store.
 * It then shows the question and face labels in the profile language and wires three controls: the
 * faces, a language picker that saves the chosen code back into Profile, and a hidden two-tap logo
 * exit guarded by the stored password. A face tap goes through onClick to rate, which saves an
 * unsynced Reponse, and then opens EmployeesActivity. When the device is online,
 * checkDeviceIfValid asks the backend about this device's subscription and can end the process;
 * onDestroy cancels that pending call and recycles the held bitmap.
 */
package com.telteno.Sondok;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.activeandroid.ActiveAndroid;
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
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.NetworkInterface;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Activity for one rating question; it is its own click listener for the four face views, and the
 * logo and language controls use separate anonymous listeners.
 */
public class Raiting extends Activity implements View.OnClickListener{
    /**
     * Time of the last accepted face tap, in SystemClock.elapsedRealtime milliseconds; onClick
     * uses it to ignore taps closer than one second apart.
     */
    private long mLastClickTime = 0;
    /**
     * Reused for each of the four face views while their images are set; after onCreate it refers
     * to the "bad" face.
     */
    AppCompatImageView face;
    TextView sondage_question;
    TextView txt_lbl_vgood;
    TextView txt_lbl_good;
    TextView txt_lbl_notbad;
    TextView txt_lbl_notgood;
    /**
     * Read from the ID_USER preference (0 when absent) and sent with the device check.
     */
    public int user_id;
    /**
     * Starts from the sondage_id preference but is overwritten in onCreate by the first Sondage
     * row's question_id; translation lookups filter on it.
     */
    public int question_id;
    /**
     * Logo tap counter, shared across taps with no time window, so two taps any distance apart
     * open the password dialog.
     */
    public int count=0;
    /**
     * Cancelled and cleared in onDestroy when set; nothing in this class assigns it.
     */
    public Timer timer=null;
    /**
     * Holds only the last decoded face bitmap, the one set on the "bad" face, which onDestroy
     * recycles.
     */
    Bitmap icon;
    /**
     * Built in onCreate with a basic-auth client, and must exist before checkDeviceIfValid creates
     * its service.
     */
    public Retrofit retrofit;
    /**
     * Pending device-check request, kept so onDestroy can cancel it if the screen closes before
     * the reply.
     */
    Call<DeviceRemote> call2 =null;
    /**
     * Profile row reloaded and updated by each language button before it saves the new code.
     */
    Profile p=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_raiting);
        // ActiveAndroid must be initialised before any of the Select queries below run against the
        // local database.
        com.activeandroid.ActiveAndroid.initialize(this);



        // Each decode and set pair overwrites icon and face, so after the four pairs only the
        // "bad" bitmap is still referenced by a field.
        icon = BitmapFactory.decodeResource(getResources(),R.drawable.very_good);
        face = findViewById(R.id.verygood);

        face.setImageBitmap(icon);
        icon = BitmapFactory.decodeResource(getResources(),R.drawable.good);
        face = findViewById(R.id.good);
        face.setImageBitmap(icon);

        icon = BitmapFactory.decodeResource(getResources(),R.drawable.notbad);
        face = findViewById(R.id.notbad);
        face.setImageBitmap(icon);

        icon = BitmapFactory.decodeResource(getResources(),R.drawable.bad);
        face = findViewById(R.id.bad);
        face.setImageBitmap(icon);
        ImageView imlogo=findViewById(R.id.imageView1);
        // Loads the logo from the file path stored in the Profile; any failure, such as a null
        // path making new File throw, is swallowed and the logo keeps its layout image.
        try{
            Profile prf= new Select().from(Profile.class).executeSingle();
            if(prf!=null) {
                File imgFile = new File(prf.image);
                Picasso.get().load(imgFile).into(imlogo);
                Log.v("picasso", "loaded");
            } }
        catch(Exception e){
        }

        // Reloaded outside the try because prf.lang is read below; a Profile row must exist here
        // or onCreate fails.
        Profile prf=new Select().from(Profile.class).executeSingle();
        QuestionTranslated q_translated=new QuestionTranslated();

        sondage_question=findViewById(R.id.sondage_question);
        txt_lbl_vgood=findViewById(R.id.lbl_very_good);
        txt_lbl_good=findViewById(R.id.lbl_good);
        txt_lbl_notbad=findViewById(R.id.lbl_not_bad);
        txt_lbl_notgood=findViewById(R.id.lbl_not_good);
        findViewById(R.id.bad).setOnClickListener(this);
        findViewById(R.id.notbad).setOnClickListener(this);
        findViewById(R.id.good).setOnClickListener(this);
        findViewById(R.id.verygood).setOnClickListener(this);
        RoundedImageView btnChangeLang=findViewById(R.id.changeLang);
        SharedPreferences result = PreferenceManager.getDefaultSharedPreferences(this);
        final String login = result.getString("LOGIN", null);
        final String pass = result.getString("PASS", null);
        user_id = result.getInt("ID_USER", 0);
        question_id = result.getInt("sondage_id", 0);
        // Only the first Sondage row is used, and it must exist; its question_id replaces the
        // preference value, so a stored 0 with a Sondage question_id of 12 ends as 12.
        Sondage squestionnew = new Select().from(Sondage.class).executeSingle();
        question_id=squestionnew.question_id;
        // The base text stays when the profile language has no translation for this question.
        sondage_question.setText(squestionnew.question);
        Log.v("m6","first"+ question_id);
        // Runs after the base question is shown, so it overwrites labels and question only where
        // the profile language is known and translated.
        applyDefaultLanguage(prf.lang,q_translated,question_id) ;


       // A second tap on the logo asks for the password needed to leave the app
       imlogo.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Two taps: the first makes count 1, the second makes it 2, opens the dialog and
               // resets count to 0 so the next dialog again needs two taps.
               count++;
               if(count==2)
               {
                   Log.v("intenso","click");
                   count=0;
                   AlertDialog.Builder alert = new AlertDialog.Builder(Raiting.this);
                   final EditText edittext = new EditText(Raiting.this);
                   // Text plus password variation masks the typed characters in the dialog.
                   edittext.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                   alert.setMessage("Entrez votre mot de passe");
                   alert.setTitle("Authentification");
                   alert.setPositiveButton("Valider", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int whichButton) {
                           String localpass=edittext.getText().toString();
                           // A match ends the app entirely. If no PASS preference exists, pass is
                           // null and String.equals returns false, so no input can exit.
                           if(localpass.equals(pass))
                           {
                               Log.v("escobar","Wow !");
                               // The task is sent to the back before the process is killed and the
                               // VM exited, so the survey screen does not stay visible while the
                               // process ends.
                               moveTaskToBack(true);
                               android.os.Process.killProcess(android.os.Process.myPid());
                               System.exit(1);

                           }
                           else
                           {
                               Toast.makeText(Raiting.this,"Mot de passe incorrecte !",Toast.LENGTH_LONG).show();
                           }
                       }
                   });

                   alert.setNegativeButton("Annuler",
                           new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                               }
                           });
                   // The password field becomes the dialog body; Annuler only dismisses.
                   alert.setView(edittext);
                   alert.show();
               }


           }
       });

        final AlertDialog.Builder dialog=new AlertDialog.Builder(this);
        final LayoutInflater inflater=getLayoutInflater();
        btnChangeLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The language dialog is inflated anew on every tap, so its flag buttons and
                // listeners are rebuilt each time.
                View dialogview=inflater.inflate(R.layout.lang_layout,null);
                AlertDialog.Builder dialogbuilder=new AlertDialog.Builder(Raiting.this, R.style.Theme_AppCompat_Light_NoActionBar);
                dialogbuilder.setView(dialogview);

                final AlertDialog alertDialog= dialogbuilder.create();
                alertDialog.show();

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Width and height in inches are pixels divided by the physical dots per inch on
                // each axis, and the diagonal follows from Pythagoras.
                float densityX = dm.widthPixels / dm.xdpi;
                float densityY = dm.heightPixels / dm.ydpi;
                double diagonalInches = Math.sqrt(densityX*densityX + densityY*densityY);
                Log.v("Diagonal",""+diagonalInches)  ;
                // Only diagonals from 5 up to but not including 7 inches get 900; for example 6.0
                // gives 900, while 4.5 and 10.1 both end at 680 because the 5-inch test resets it
                // or the 7-inch test never fires.
                int w=680;

                if(diagonalInches<7)
                    w=900;
                if(diagonalInches<5)
                    w=680;



                // The sizes are raw pixels, and the layout is set after show() so it applies to
                // the created window.
                alertDialog.getWindow().setLayout(w, 200);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable((getResources().getColor(R.color.bluegray))));

                RoundedImageView btn_fr=dialogview.findViewById(R.id.btn_france);
                RoundedImageView btn_usa=dialogview.findViewById(R.id.btn_usa);
                RoundedImageView btn_spain=dialogview.findViewById(R.id.btn_spain);
                RoundedImageView btn_catalonia=dialogview.findViewById(R.id.btn_catalonia);
                RoundedImageView btn_germany=dialogview.findViewById(R.id.btn_germany);
                RoundedImageView btn_morocco=dialogview.findViewById(R.id.btn_morocco);
                RoundedImageView btn_turkey=dialogview.findViewById(R.id.btn_turkey);
                RoundedImageView btn_russia=dialogview.findViewById(R.id.btn_russia);
                RoundedImageView btn_china=dialogview.findViewById(R.id.btn_china);
                RoundedImageView btn_italy=dialogview.findViewById(R.id.btn_italy);

                btn_fr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every flag handler follows the same steps: reload the Profile, set and
                        // save its language code so later launches use it, switch the four face
                        // labels, and then look up this question's translation.
                        p=new Select().from(Profile.class).executeSingle();
                        p.lang="fr";
                        p.save();
                        txt_lbl_vgood.setText(R.string.very_good);
                        txt_lbl_good.setText(R.string.good);
                        txt_lbl_notbad.setText(R.string.not_bad);
                        txt_lbl_notgood.setText(R.string.not_good);
                        Log.v("cnn","French");

                        // The lookup matches both language and the current question_id, as
                        // applyDefaultLanguage does.
                        QuestionTranslated q_translated = new Select().from(QuestionTranslated.class).
                                where("lang=?", "fr").where("sondage_id=?",question_id).executeSingle();
                        if (q_translated != null)
                        {
                            sondage_question.setText(q_translated.question);
                        }
                        else {Sondage squestionnew=new Select().from(Sondage.class).executeSingle();
                            sondage_question.setText(squestionnew.question);
                        }
                        alertDialog.dismiss();
                    }
                });
                // English handler; the saved code "en" is also one of the cases handled by
                // applyDefaultLanguage on the next launch.
                btn_usa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        p=new Select().from(Profile.class).executeSingle();
                        p.lang="en";
                        p.save();
                        txt_lbl_vgood.setText(R.string.very_goode_en);
                        txt_lbl_good.setText(R.string.goode_en);
                        txt_lbl_notbad.setText(R.string.not_bade_en);
                        txt_lbl_notgood.setText(R.string.not_goode_en);
                        Log.v("cnn","English");
                        QuestionTranslated q_translated = new Select().from(QuestionTranslated.class).
                                where("lang=?", "en").where("sondage_id=?",question_id).executeSingle();
                        if (q_translated != null)
                        {
                            sondage_question.setText(q_translated.question);
                        }
                        alertDialog.dismiss();
                    }
                });

                // Spanish handler storing "es".
                btn_spain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.v("cnn","Spanish");
                        p=new Select().from(Profile.class).executeSingle();
                        p.lang="es";
                        p.save();
                        txt_lbl_vgood.setText(R.string.very_goode_es);
                        txt_lbl_good.setText(R.string.goode_es);
                        txt_lbl_notbad.setText(R.string.not_bade_es);
                        txt_lbl_notgood.setText(R.string.not_goode_es);
                        QuestionTranslated q_translated = new Select().from(QuestionTranslated.class).
                                where("lang=?", "es").where("sondage_id=?",question_id).executeSingle();
                        if (q_translated != null)
                        {
                            sondage_question.setText(q_translated.question);
                        }
                        alertDialog.dismiss();
                    }
                });
                // German handler storing "de".
                btn_germany.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        p=new Select().from(Profile.class).executeSingle();
                        p.lang="de";
                        p.save();
                        txt_lbl_vgood.setText(R.string.very_goode_de);
                        txt_lbl_good.setText(R.string.goode_de);
                        txt_lbl_notbad.setText(R.string.not_bade_de);
                        txt_lbl_notgood.setText(R.string.not_goode_de);
                        Log.v("cnn","German");
                        QuestionTranslated q_translated = new Select().from(QuestionTranslated.class).
                                where("lang=?", "de").where("sondage_id=?",question_id).executeSingle();
                        if (q_translated != null)
                        {
                            sondage_question.setText(q_translated.question);
                        }
                        alertDialog.dismiss();
                    }
                });
                // Handler for the "ar" code, with the Arabic label resources.
                btn_morocco.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        p=new Select().from(Profile.class).executeSingle();
                        p.lang="ar";
                        p.save();
                        txt_lbl_vgood.setText(R.string.very_goode_ar);
                        txt_lbl_good.setText(R.string.goode_ar);
                        txt_lbl_notbad.setText(R.string.not_bade_ar);
                        txt_lbl_notgood.setText(R.string.not_goode_ar);
                        Log.v("cnn","Arabic");
                        QuestionTranslated q_translated = new Select().from(QuestionTranslated.class).
                                where("lang=?", "ar").where("sondage_id=?",question_id).executeSingle();
                        if (q_translated != null)
                        {
                            sondage_question.setText(q_translated.question);
                        }
                        alertDialog.dismiss();
                    }
                });
                // Turkish handler storing "tr".
                btn_turkey.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        p=new Select().from(Profile.class).executeSingle();
                        p.lang="tr";
                        p.save();
                        txt_lbl_vgood.setText(R.string.very_goode_tr);
                        txt_lbl_good.setText(R.string.goode_tr);
                        txt_lbl_notbad.setText(R.string.not_bade_tr);
                        txt_lbl_notgood.setText(R.string.not_goode_tr);
                        Log.v("cnn","turkish");
                        QuestionTranslated q_translated = new Select().from(QuestionTranslated.class).
                                where("lang=?", "tr").where("sondage_id=?",question_id).executeSingle();
                        if (q_translated != null)
                        {
                            sondage_question.setText(q_translated.question);
                        }
                        alertDialog.dismiss();
                    }
                });
                // Russian handler storing "ru".
                btn_russia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        p=new Select().from(Profile.class).executeSingle();
                        p.lang="ru";
                        p.save();
                        txt_lbl_vgood.setText(R.string.very_goode_ru);
                        txt_lbl_good.setText(R.string.goode_ru);
                        txt_lbl_notbad.setText(R.string.not_bade_ru);
                        txt_lbl_notgood.setText(R.string.not_goode_ru);
                        Log.v("cnn","russian");
                        QuestionTranslated q_translated = new Select().from(QuestionTranslated.class).
                                where("lang=?", "ru").where("sondage_id=?",question_id).executeSingle();
                        if (q_translated != null)
                        {
                            sondage_question.setText(q_translated.question);
                        }
                        alertDialog.dismiss();
                    }
                });
                // Catalan handler storing "ca".
                btn_catalonia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        p=new Select().from(Profile.class).executeSingle();
                        p.lang="ca";
                        p.save();
                        txt_lbl_vgood.setText(R.string.very_goode_ca);
                        txt_lbl_good.setText(R.string.goode_ca);
                        txt_lbl_notbad.setText(R.string.not_bade_ca);
                        txt_lbl_notgood.setText(R.string.not_goode_ca);
                        Log.v("cnn","catalonian");
                        QuestionTranslated q_translated = new Select().from(QuestionTranslated.class).
                                where("lang=?", "ca").where("sondage_id=?",question_id).executeSingle();
                        if (q_translated != null)
                        {
                            sondage_question.setText(q_translated.question);
                        }
                        alertDialog.dismiss();
                    }
                });
                // Italian handler storing "it".
                btn_italy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        p=new Select().from(Profile.class).executeSingle();
                        p.lang="it";
                        p.save();
                        txt_lbl_vgood.setText(R.string.very_goode_it);
                        txt_lbl_good.setText(R.string.goode_it);
                        txt_lbl_notbad.setText(R.string.not_bade_it);
                        txt_lbl_notgood.setText(R.string.not_goode_it);
                        Log.v("cnn","catalonian");
                        QuestionTranslated q_translated = new Select().from(QuestionTranslated.class).
                                where("lang=?", "it").where("sondage_id=?",question_id).executeSingle();
                        if (q_translated != null)
                        {
                            sondage_question.setText(q_translated.question);
                        }

                        alertDialog.dismiss();
                    }
                });
                // Chinese handler storing "zh".
                btn_china.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        p=new Select().from(Profile.class).executeSingle();
                        p.lang="zh";
                        p.save();
                        txt_lbl_vgood.setText(R.string.very_goode_zh);
                        txt_lbl_good.setText(R.string.goode_zh);
                        txt_lbl_notbad.setText(R.string.not_bade_zh);
                        txt_lbl_notgood.setText(R.string.not_goode_zh);
                        Log.v("cnn","catalonian");
                        QuestionTranslated q_translated = new Select().from(QuestionTranslated.class).
                                where("lang=?", "zh").where("sondage_id=?",question_id).executeSingle();
                        if (q_translated != null)
                        {
                            sondage_question.setText(q_translated.question);
                        }
                        alertDialog.dismiss();
                    }
                });
            }
        });



        Log.v("asgardia 2", "id user: "+user_id);
        Log.v("asgardia 2", "login user: "+login);
        Log.v("asgardia 2", "pass user: "+(pass != null ? "***" : null));
        Log.v("asgardia 2", "question id 2: "+question_id);
        // Every request sent through this client carries the stored login and password through
        // BasicAuthInterceptor; both can be null when the preferences were never written.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new BasicAuthInterceptor(login, pass))
                .build();
        // Gson converts backend JSON into DeviceRemote, and the base URL comes from the
        // backend_url string resource.
        retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.backend_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        // The subscription check is skipped entirely when offline, so without a network the screen
        // keeps running with no expiry check.
        if(isOnline()) {
            checkDeviceIfValid(login);
            Log.d("intenso","check is online");
        }
    }

    /**
     * True only when there is an active network that is connected or still connecting; no active
     * network returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    public void onClick(View v) {
        // Debounce: with a tap accepted at 5000 ms, a tap at 5600 ms is dropped because 600 is
        // under 1000, and a tap at 6100 ms is accepted. Only face taps go through this method.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();


        // Views are matched by identity against findViewById results, and each branch differs only
        // in the rating text saved and passed on.
        if (v == findViewById(R.id.verygood))
        {
            Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
            v.startAnimation(shake);
            // The rating is saved before the next activity starts, so the Reponse row exists even
            // if the next screen fails.
            rate("tres bien");
            Log.v("asgardia","timer canceled");
            Intent myintent=new Intent(this,EmployeesActivity.class);
            myintent.putExtra("flag","tres bien");
            // current_value is passed through unchanged from the intent that opened this screen,
            // with 0 when it is absent.
            myintent.putExtra("current_value",getIntent().getIntExtra("current_value",0));
            startActivity(myintent);
            // finish() removes this screen from the back stack, so Back from EmployeesActivity
            // does not return to the rating.
            finish();

        }
        else if (v == findViewById(R.id.good))
        {
            Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
            v.startAnimation(shake);
            rate("bien");
            Log.v("asgardia","timer canceled");
            Intent myintent=new Intent(this,EmployeesActivity.class);
            myintent.putExtra("flag","bien");
            myintent.putExtra("current_value",getIntent().getIntExtra("current_value",0));
            startActivity(myintent);
            finish();

        }
        else if (v == findViewById(R.id.notbad))
        {
            Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
            v.startAnimation(shake);
            rate("pas mal");

            Log.v("asgardia","timer canceled");
            Intent myintent=new Intent(this,EmployeesActivity.class);
            myintent.putExtra("flag","pas mal");
            myintent.putExtra("current_value",getIntent().getIntExtra("current_value",0));

            startActivity(myintent);
            finish();

        }
        else if ((v == findViewById(R.id.bad)))
        {
            Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
            v.startAnimation(shake);
            rate("pas bon");
            Log.v("asgardia","timer canceled");
            Intent myintent=new Intent(this,EmployeesActivity.class);
            myintent.putExtra("flag","pas bon");
            myintent.putExtra("current_value",getIntent().getIntExtra("current_value",0));
            startActivity(myintent);
            finish();

        }
    }

    /**
     * Saves one local Reponse with the given text, the current question and this device, marked
     * unsynced. The Sondage and Device tables must each hold a row, because their first rows are
     * dereferenced directly.
     */
    public void rate(String txtreponse)
    {
        Reponse reponse=new Reponse();
        reponse.reponse=txtreponse;
        Date d=new Date();
        Log.v("asgardia",">>>>>>>>>>>>>>>>");

        // Local time in the default time zone; created_at and updated_at get the same string, for
        // example "2-digit" fields laid out as year-month-day hour:minute:second.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String tempTime = sdf.format(d);
        Log.v("asgardia","la date de creation"+tempTime);
        reponse.created_at=tempTime;

        Log.v("asgardia","la date de modification"+tempTime);
        reponse.updated_at=tempTime;

        Log.v("asgardiaYYY","sauvgrade");

        Sondage squestionnew=new Select().from(Sondage.class).executeSingle();
        // The question id comes from the first Sondage row at the moment of saving, not from the
        // question_id field.
        reponse.sondage_id = squestionnew.question_id;
        Device d1 = new Select().from(Device.class).executeSingle();
        Log.v("TAGO","------------FROM SQLIE DEVICE RESULT----"+d1.device_id);
        reponse.device_id = d1.device_id;
        Log.v("TAGO","Raiting---> "+reponse.device_id);


        Log.v("asgardiaxxx","sauvgrade");
        // A false sync flag marks the row as not yet sent, so it can be told apart from rows
        // already uploaded.
        reponse.sync=false;
        reponse.save();

        // Newest first by id, so element 0 is the row just saved; all Reponse rows are loaded only
        // to log that one.
        List<Reponse> rep=new Select().from(Reponse.class).orderBy("id desc").execute();
        Log.v("asgardia",rep.get(0).reponse);

    }

    /**
     * Asynchronously asks the backend about this device, keyed by its wlan0 MAC and user_id, and
     * shows the expiry dialog when today lies outside the returned subscription dates. The reply
     * arrives on the main thread through Retrofit's Android callback executor.
     */
    public void checkDeviceIfValid(String login)
    {
        String macadd = getMacAddr();

        DeviceService deviceService = retrofit.create(DeviceService.class);
        // Stored in call2 so onDestroy can cancel it; an empty MAC string is still sent when none
        // could be read.
        call2 = deviceService.deviceByUser(macadd,user_id);
        call2.enqueue(new Callback<DeviceRemote>() {
            @Override
            public void onResponse(Call<DeviceRemote> call, Response<DeviceRemote> response) {
                if(response.isSuccessful())
                {
                    Log.d("intenso","tenshu succfull "+ response.body().getNom());
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    // Dates are checked only when the body's name is non-null; a successful reply
                    // with a null name leaves the app running.
                    if(response.body().getNom()!=null) {
                        Log.d("intenso", "not null technshu");
                        String dD = (response.body().getDatedebut()).toString();
                        Log.d("intenso", "parse debut " + dD);
                        String dF = (response.body().getDatefin()).toString();
                        Log.d("intenso", "parse fin " + dF);
                        // The state flag is read and logged but does not affect the expiry
                        // decision.
                        Boolean  flag=(response.body().isEtat());
                        Log.d("intenso", "parse flag " + flag);
                        try {
                            // Parsing keeps only the date, so both bounds fall at midnight. On the
                            // end day itself, the current time is already after dateFin.
                            Date dateDebut = df.parse(dD);
                            Log.d("intenso", "parse flag " + dateDebut);
                            Date dateFin = df.parse(dF);
                            Log.d("intenso", "parse flag " + dateFin);
                            Date dateNow = new Date();
                            Log.d("intenso", "parse flag " + dateNow);
                            // A negative product means today lies outside the subscription period
                            if(((dateDebut.compareTo(dateNow)*(dateNow.compareTo(dateFin)))<0)) {
                                Log.d("intenso", "Expire !");
                                String msg = "Votre compte "+login+" est expiré, Merci de vous connecter dans votre espace client";
                                showModalDialogue(msg, Raiting.this);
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

    /**
     * Returns the wlan0 hardware address as lowercase hex bytes joined by colons, or "" when there
     * is no such interface, no readable address, or an exception.
     */
    public static String getMacAddr() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte is masked to 0-255 and printed without zero padding, so bytes
                    // 0x02, 0x00 and 0x0A produce "2:0:a".
                    res1.append(Integer.toHexString(b & 0xFF) + ":");
                }
                // Removes the trailing colon added after the last byte; the length check keeps an
                // empty address from underflowing.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * Shows a message that cannot be dismissed by Back or an outside tap, and whose only button
     * ends the process.
     */
    public void showModalDialogue(String msg, final Context ctx)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Info d'abonnement")
                .setIcon(R.drawable.recep);
        alertDialogBuilder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        // ctx must be an Activity, because it is cast. The dialog is not shown while that activity
        // is finishing, which avoids attaching a window to a closing screen.
        if(!((Activity) ctx).isFinishing()) {
            alertDialog.show();
        }

    }

    /**
     * Places a transparent overlay window, as tall as the status bar, across the top of the screen
     * so touches there reach the overlay instead of the status bar. context must be an Activity,
     * because it is cast.
     */
    public static void preventStatusBarExpansion(Context context) {
        WindowManager manager = ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));

        Activity activity = (Activity) context;
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        // TYPE_SYSTEM_ERROR windows sit above the status bar, which lets the overlay cover it.
        localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        localLayoutParams.gravity = Gravity.TOP;
        localLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|

                // this is to enable the notification to recieve touch events
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |

                // Draws over status bar
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        // The system status bar height is looked up by resource name; when that dimension is
        // missing, the height stays 0 and the overlay covers nothing.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int result = 0;
        if (resId > 0) {
            result = activity.getResources().getDimensionPixelSize(resId);
        }

        localLayoutParams.height = result;

        localLayoutParams.format = PixelFormat.TRANSPARENT;

        // A fresh overlay view is added on each call, and nothing here keeps a reference to remove
        // it later.
        customViewGroup view = new customViewGroup(context);

        manager.addView(view, localLayoutParams);
    }

    /**
     * Childless view group used only as the overlay; it draws nothing and exists to swallow
     * touches.
     */
    public static class customViewGroup extends ViewGroup {

        public customViewGroup(Context context) {
            super(context);
        }

        /**
         * Left empty because the group has no children to position.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Intercepted touch!
            Log.v("customViewGroup", "**********Intercepted");
            // Returning true claims every touch gesture, so nothing under the overlay receives it.
            return true;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any timer so it cannot fire after the activity is gone.
        if(timer!=null)
        {
            timer.cancel();
            timer=null;

        }
        // Cancelling the pending device check stops its callback from showing a dialog on a
        // destroyed activity.
        if(call2!=null) {
            Log.v("toggl", "thread device licence is cancelled");
            call2.cancel();
            call2=null;
        }
        // Frees the pixel memory of the last decoded face bitmap, which was set on the "bad" face
        // view that is being torn down with the activity.
        icon.recycle();


    }
    /**
     * strlang must be non-null, since a switch on a null String throws. Known codes pick this
     * question's translation for that language. Any other code shows the Sondage
     * whose question_id matches, and that row must exist.
     */
    public void applyDefaultLanguage(String strlang,QuestionTranslated q,int question_id )
    {

        // Each known case sets the four labels from that language's string resources and then
        // shows the translation row matching both the code and question_id, when one exists.
        Log.v("m6","---"+question_id);
        switch(strlang)
        {
            case "fr":
                txt_lbl_vgood.setText(R.string.very_good);
                txt_lbl_good.setText(R.string.good);
                txt_lbl_notbad.setText(R.string.not_bad);
                txt_lbl_notgood.setText(R.string.not_good);
                q = new Select().from(QuestionTranslated.class).
                        where("lang=?", "fr").where("sondage_id=?",question_id).executeSingle();
                if (q != null)
                {
                    sondage_question.setText(q.question);
                }
                break;
            case "en":
                txt_lbl_vgood.setText(R.string.very_goode_en);
                txt_lbl_good.setText(R.string.goode_en);
                txt_lbl_notbad.setText(R.string.not_bade_en);
                txt_lbl_notgood.setText(R.string.not_goode_en);

                q = new Select().from(QuestionTranslated.class).
                        where("lang=?", "en").where("sondage_id=?",question_id).executeSingle();
                if (q != null)
                {
                    sondage_question.setText(q.question);
                }
                break;
            case "ca":
                txt_lbl_vgood.setText(R.string.very_goode_ca);
                txt_lbl_good.setText(R.string.goode_ca);
                txt_lbl_notbad.setText(R.string.not_bade_ca);
                txt_lbl_notgood.setText(R.string.not_goode_ca);
                q = new Select().from(QuestionTranslated.class).
                        where("lang=?", "ca").where("sondage_id=?",question_id).executeSingle();
                if (q != null)
                {
                    sondage_question.setText(q.question);
                }
                break;
            case "es":
                txt_lbl_vgood.setText(R.string.very_goode_es);
                txt_lbl_good.setText(R.string.goode_es);
                txt_lbl_notbad.setText(R.string.not_bade_es);
                txt_lbl_notgood.setText(R.string.not_goode_es);
                q = new Select().from(QuestionTranslated.class).
                        where("lang=?", "es").where("sondage_id=?",question_id).executeSingle();
                if (q != null)
                {
                    sondage_question.setText(q.question);
                }
                break;
            case "de":
                txt_lbl_vgood.setText(R.string.very_goode_de);
                txt_lbl_good.setText(R.string.goode_de);
                txt_lbl_notbad.setText(R.string.not_bade_de);
                txt_lbl_notgood.setText(R.string.not_goode_de);
                q = new Select().from(QuestionTranslated.class).
                        where("lang=?", "de").where("sondage_id=?",question_id).executeSingle();
                if (q != null)
                {
                    sondage_question.setText(q.question);
                }
                break;
            case "tr":
                txt_lbl_vgood.setText(R.string.very_goode_tr);
                txt_lbl_good.setText(R.string.goode_tr);
                txt_lbl_notbad.setText(R.string.not_bade_tr);
                txt_lbl_notgood.setText(R.string.not_goode_tr);
                q = new Select().from(QuestionTranslated.class).
                        where("lang=?", "tr").where("sondage_id=?",question_id).executeSingle();
                if (q != null)
                {
                    sondage_question.setText(q.question);
                }
                break;
            case "ru":
                txt_lbl_vgood.setText(R.string.very_goode_ru);
                txt_lbl_good.setText(R.string.goode_ru);
                txt_lbl_notbad.setText(R.string.not_bade_ru);
                txt_lbl_notgood.setText(R.string.not_goode_ru);


                q = new Select().from(QuestionTranslated.class).
                        where("lang=?", "ru").where("sondage_id=?",question_id).executeSingle();
                if (q != null)
                {
                    sondage_question.setText(q.question);
                }
                break;
            case "it":
                txt_lbl_vgood.setText(R.string.very_goode_it);
                txt_lbl_good.setText(R.string.goode_it);
                txt_lbl_notbad.setText(R.string.not_bade_it);
                txt_lbl_notgood.setText(R.string.not_goode_it);
                q = new Select().from(QuestionTranslated.class).
                        where("lang=?", "it").where("sondage_id=?",question_id).executeSingle();
                if (q != null)
                {
                    sondage_question.setText(q.question);
                }
                break;
            case "zh":
                txt_lbl_vgood.setText(R.string.very_goode_zh);
                txt_lbl_good.setText(R.string.goode_zh);
                txt_lbl_notbad.setText(R.string.not_bade_zh);
                txt_lbl_notgood.setText(R.string.not_goode_zh);
                q = new Select().from(QuestionTranslated.class).
                        where("lang=?", "zh").where("sondage_id=?",question_id).executeSingle();
                if (q != null)
                {
                    sondage_question.setText(q.question);
                }
                break;
            case "ar":
                txt_lbl_vgood.setText(R.string.very_goode_ar);
                txt_lbl_good.setText(R.string.goode_ar);
                txt_lbl_notbad.setText(R.string.not_bade_ar);
                txt_lbl_notgood.setText(R.string.not_goode_ar);
                q = new Select().from(QuestionTranslated.class).
                        where("lang=?", strlang).where("sondage_id=?",question_id).executeSingle();
                if (q != null)
                {
                    sondage_question.setText(q.question);
                }
                break;


            // Only unrecognised codes reach this branch. Known codes with no translation keep the
            // base question text set in onCreate.
            default:
                // The Sondage row is looked up by question_id rather than taken as the first row.
                Sondage squestionnew=new Select().from(Sondage.class).where("question_id=?",question_id).executeSingle();
                sondage_question.setText(squestionnew.question);
                break;
        }


    }
}

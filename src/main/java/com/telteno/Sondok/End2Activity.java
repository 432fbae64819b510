/*
 * Shows a thank-you screen after a survey, then after two seconds syncs with the backend and moves
 * on to the next survey screen. onCreate reads the stored credentials and user id, builds one
 * authenticated Retrofit client for every later call, and schedules getSyncSondage and
 * getSyncPlage on a Timer. A successful survey fetch enqueues uploads of every local Reponse and
 * Raiting row still flagged unsynced, then replaces the local Sondage table with the server list;
 * a failed or rejected fetch keeps the cached table. Either way the first stored Sondage's type
 * picks the next activity and this one finishes. getSyncPlage separately replaces the local Plage
 * table and never navigates.
 */
package com.telteno.Sondok;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.telteno.Sondok.data.Models.Plage;
import com.telteno.Sondok.data.Models.Profile;
import com.telteno.Sondok.data.Models.Reponse;
import com.telteno.Sondok.data.Models.Sondage;
import com.telteno.Sondok.remote.Model.PlageRemote;
import com.telteno.Sondok.remote.Model.RaitingRemote;
import com.telteno.Sondok.remote.Model.SondageSorted;
import com.telteno.Sondok.remote.Services.BasicAuthInterceptor;
import com.telteno.Sondok.remote.Services.BookService;
import com.telteno.Sondok.remote.Services.PlageService;
import com.telteno.Sondok.remote.Services.RaitingService;
import com.telteno.Sondok.remote.Services.ReponseService;
import com.telteno.Sondok.remote.Services.SondageSortedService;

import java.util.ArrayList;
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
 * State set in onCreate is read later by the sync methods, which run from the timer thread and
 * from network callbacks rather than from onCreate itself.
 */
public class End2Activity extends Activity {

    /**
     * Loaded once in onCreate; its lang field chooses the thanks text shown on this screen.
     */
    Profile profile=null;
     /**
      * User id from the ID_USER preference, 0 when none is stored; it is sent to both list
      * endpoints.
      */
     public  int id;
    public BookService service;
    /**
     * Built in onCreate before the timer is scheduled, so it already exists when the sync methods
     * call retrofit.create.
     */
    public Retrofit retrofit;
    public TextView txt_thanks=null;
    MediaPlayer mp;
    /**
     * Kept in a field so onDestroy can cancel the delayed sync if the screen closes before it
     * fires.
     */
    Timer timer=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display awake while the thanks screen waits for the sync and the next screen.
        this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_end);

        // Saved login and password
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Either credential may be null when nothing was saved; both are handed as they are to the
        // interceptor on the client below.
        String login = preferences.getString("LOGIN", null);
        String pass = preferences.getString("PASS", null);
        // Falls back to 0 when no user id has been stored.
        id=preferences.getInt("ID_USER",0);
        txt_thanks=findViewById(R.id.lbl_thanks);
        //Load the profile to pick the display language
       profile = new Select().from(Profile.class).executeSingle();
        // A Profile row must exist here, since lang is read directly. The text is set now, before
        // getSyncSondage later resets lang to the profile's default.
        applyDefaultLanguage(profile.lang, txt_thanks);

//Prepare the Retrofit Interceptor
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new BasicAuthInterceptor(login, pass))
                .build();


        // One client backs createReponse, createRaitingEmployee, getSyncSondage and getSyncPlage;
        // each builds its own service interface from it.
        retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.backend_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        // Milliseconds the thanks text stays up before syncing starts.
        long delay=2000;
        /* start the sync after a short delay */
        timer=new Timer();

        // Timer runs the task on its own background thread. Both methods only enqueue calls and
        // return quickly, and Retrofit on Android delivers the callbacks, which start activities,
        // on the main thread.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                // Only the survey sync decides the next screen; the plage sync runs alongside it,
                // so this order only decides which request is sent first.
                getSyncSondage(id);
                getSyncPlage();
            }
        },delay);




    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // cancel stops the delayed task from starting after the screen is gone, and purge drops
        // the cancelled task from the queue; calls already enqueued still complete.
        if (timer!=null){
            timer.cancel();
            timer.purge();
        }

    }

/* check internet connexion*/


    public boolean isOnline() {
        // Returns false when there is no active network at all, and true while the active one is
        // connected or still connecting.
        ConnectivityManager cm =  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null &&  cm.getActiveNetworkInfo().isConnectedOrConnecting();

    }





    /**
     * Uploads one local answer by copying its fields into the remote model. The local row is
     * flagged synced only after a 2xx response, so a failed upload keeps sync false and the next
     * getSyncSondage pass sends it again.
     */
    public void createReponse(Reponse localRep){

        ReponseService reponseService= retrofit.create(ReponseService.class) ;
        com.telteno.Sondok.remote.Model.Reponse  rep = new com.telteno.Sondok.remote.Model.Reponse();
        rep.setReponse(localRep.reponse);
        rep.setSondageId((int)localRep.sondage_id);
        rep.setCreatedAt(localRep.created_at);
        rep.setUpdatedAt(localRep.updated_at);
        Log.v("asgardiaX","LOCAL REP DEVICE ID"+localRep.device_id);
        // Concatenating with an empty string turns the device id into text, for example 42 becomes
        // "42".
        rep.setDevice_id("" + localRep.device_id);
        Call <com.telteno.Sondok.remote.Model.Reponse> call=reponseService.createReponse(rep);
        call.enqueue(new Callback <com.telteno.Sondok.remote.Model.Reponse>() {
            @Override
            public void onResponse(Call <com.telteno.Sondok.remote.Model.Reponse> call, Response<com.telteno.Sondok.remote.Model.Reponse> response) {

                Log.d("asgardia","connect to webservice");
                if (response.isSuccessful()) {
                    Log.d("issa","sent to remote data "+localRep.reponse);
                    Log.d("asgardia","good response");
                    // localRep is the same object queried in getSyncSondage. Saving it with sync
                    // true keeps it out of the next sync=false query, so it is not sent twice.
                    localRep.sync=true;
                    localRep.save();

                }

            }


            @Override
            public void onFailure(Call <com.telteno.Sondok.remote.Model.Reponse>  call, Throwable t) {
                // Nothing is changed here, so the row stays pending for a later pass.
                Log.d("asgardia","can't to connect  webservice");

            }


        });



    }


    /**
     * Same upload pattern as createReponse, for employee ratings. employee_id is sent as its
     * decimal string, for example 7 becomes "7", and the local row is marked synced only on a
     * successful response.
     */
    public void createRaitingEmployee(com.telteno.Sondok.data.Models.Raiting localRep){

        RaitingService reponseService= retrofit.create(RaitingService.class) ;
        RaitingRemote  raitingEmployee = new RaitingRemote();
        raitingEmployee.setReponse(localRep.reponse);
        // String.valueOf gives the remote model text instead of a number.
        raitingEmployee.setEmployeeId(String.valueOf(localRep.employee_id));
        raitingEmployee.setCreatedAt(localRep.created_at);
        raitingEmployee.setUpdatedAt(localRep.updated_at);
        Call <RaitingRemote> call=reponseService.createReponse(raitingEmployee);
        call.enqueue(new Callback <RaitingRemote>() {
            @Override
            public void onResponse(Call <RaitingRemote> call, Response<RaitingRemote> response) {

                Log.d("asgardia","connect to webservice");
                if (response.isSuccessful()) {
                    Log.d("issa","sent to remote data "+localRep.reponse+" employee id->"+localRep.employee_id);
                    Log.d("asgardia","good response webservice");
                    localRep.sync=true;
                    localRep.save();

                }

            }


            @Override
            public void onFailure(Call <RaitingRemote>  call, Throwable t) {
                Log.d("asgardia","can't to connect  webservice");

            }


        });



    }


    /**
     * The parameter id is the value read from ID_USER in onCreate.
     */
    public void getSyncSondage(int id){


        SondageSortedService sondagesortedservice= retrofit.create(SondageSortedService.class) ;
         // Asks for this user's surveys; the order the server returns becomes the insertion order
         // of the Sondage rows below.
         Call <ArrayList<SondageSorted>> callsondagesorted=sondagesortedservice.getSondageSorted(id);
        callsondagesorted.enqueue(new Callback <ArrayList<SondageSorted>>() {
            @Override
            public void onResponse(Call <ArrayList<SondageSorted>> call, Response<ArrayList<SondageSorted>> response) {
                Log.v("lacoste","response is good");
                Log.v("lacoste","code :"+response.code());
                if (response.isSuccessful()) {
                    /* send all the responses not yet synced */
                    List<Reponse> listresp = new Select().from(Reponse.class).where("sync= ?", false).execute();

                    // Each unsynced answer is enqueued on its own, and rows already confirmed are
                    // skipped by the sync=false filter. These uploads can finish after this
                    // activity has finished.
                    for (int i = 0; i < listresp.size(); i++) {
                        createReponse(listresp.get(i));
                        Log.d("asgardia", "Satisfaction magasin ->loop" + i);
                        Log.d("asgardia", "--------------");
                        Log.d("asgardia", "Reponse is " + listresp.get(i).reponse);
                        Log.d("asgardia", "--------------");
                    }

                    List<com.telteno.Sondok.data.Models.Raiting> listRaitingEmp = new Select().from(com.telteno.Sondok.data.Models.Raiting.class).where("sync= ?", false).execute();
                    for (int i = 0; i < listRaitingEmp.size(); i++) {
                        createRaitingEmployee(listRaitingEmp.get(i));

                        Log.d("asgardia", "raiting of Employee loop" + i);
                    }
                    /* deleting the local sondage*/
                    int count = new Select().from(Sondage.class).count();
                    // The Sondage rows are deleted only when some exist; the recount after the
                    // delete only feeds the log.
                    Log.v("lacoste","Database size:"+count);
                    if (count>0) {
                        // Clearing before inserting makes the table match the server list, so
                        // surveys missing from the response disappear locally.
                        new Delete().from(Sondage.class).execute();
                        count=new Select().from(Sondage.class).count();
                            Log.v("lacoste"," new Database size:"+count);

                    }

                    Sondage sondage=null;
                    Log.v("lacoste","response is successfull");
                    // An empty body leaves the table empty, which leads to showNoSurvey below.
                    for(int i=0;i<response.body().size();i++) {

                        Log.v("lacoste","Record "+(i+1)+" "+response.body().get(i).getQuestion());
                        sondage= new Sondage();
                        sondage.user_id=response.body().get(i).getUserId();
                        sondage.ordre=response.body().get(i).getOrdre();
                        sondage.active=response.body().get(i).getActive();
                        sondage.created_at=response.body().get(i).getCreatedAt();
                        sondage.updated_at=response.body().get(i).getUpdatedAt();
                        sondage.type=response.body().get(i).getType();
                        sondage.question=response.body().get(i).getQuestion();
                        // The server's id is stored as question_id, the value later written to the
                        // sondage_id preference.
                        sondage.question_id=response.body().get(i).getId();
                        sondage.justify=response.body().get(i).getJustify();
                        sondage.save();




                    }

                    List<Sondage> listSondage = new Select().from(Sondage.class).execute();
                    for(int i=0;i<listSondage.size();i++){

                        Log.v("lacoste","item ->"+listSondage.get(i).question);
                    }
                    //We go to the appropriate activity
                    Sondage s = new Select().from(Sondage.class).executeSingle();
                    // executeSingle gives the first row of an unordered select, or null when the
                    // table is empty. With no ordering requested, which row comes first is up to
                    // the database.
                    Log.v("jones", "------------------");


                    // Type codes map to screens: "A" yes/no, "B" zero-to-ten, "C" question/answer,
                    // "D" single rating. Any other code opens the employee Raiting screen, which
                    // gets no sondage_id. An empty list leaves no survey to open.
                    if (s == null) {
                        // Reached when the server returned no surveys; the message asks for at
                        // least one activated or newly created question.
                        EndActivity.showNoSurvey(End2Activity.this, "Pour demarrer l'application vous devez avoir au moins une question activée ou creer une nouvelle");
                    } else if (s.type.contentEquals("A")) {
                            Intent intent = new Intent(End2Activity.this, YesNoActivity.class);
                             SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putInt("sondage_id", s.question_id);
                            // commit writes synchronously, so the screen started next can read
                            // this sondage_id. For example, a first survey with question_id 12
                            // stores 12.
                            editor.commit();
                            editor.apply();
                            // Every route starts the next screen with current_index 0.
                            intent.putExtra("current_index", 0);

                            startActivity(intent);
                            // finish takes this screen off the back stack, so Back does not return
                            // to the thanks page.
                            finish();

                        } else if (s.type.contentEquals("B")) {
                            Log.v("jones", "0 à 10");
                            Intent intent = new Intent(End2Activity.this, ZeroTeenActivity.class);
                            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putInt("sondage_id", s.question_id);
                            editor.commit();
                            editor.apply();
                            intent.putExtra("current_index", 0);

                            startActivity(intent);
                            finish();
                        } else if (s.type.contentEquals("C")) {
                            Log.v("jones", "Question Reponse");
                            Intent intent = new Intent(End2Activity.this, QuestionReponseActivity.class);
                            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putInt("sondage_id", s.question_id);
                            editor.commit();
                            editor.apply();
                            intent.putExtra("current_index", 0);

                            startActivity(intent);
                            finish();

                        } else if (s.type.contentEquals("D")) {
                            Intent intent = new Intent(End2Activity.this, SingleRaitingActivity.class);

                             SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putInt("sondage_id", s.question_id);
                            editor.commit();
                            editor.apply();

                            intent.putExtra("current_index", 0);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(End2Activity.this, Raiting.class);
                            intent.putExtra("current_index", 0);
                            startActivity(intent);
                            Log.v("jones", "avec employees");
                            finish();

                        }

                        Log.v("lacoste","-------------Done----------------");
                        Log.v("lacoste","-------------Done All success end2----------------");

                } else {
                    // An error status goes on from the cached surveys, as a failed call does.
                    onFailure(call, new Exception("HTTP " + response.code()));
                }




            }


            @Override
            public void onFailure(Call <ArrayList<SondageSorted>>  call, Throwable t) {


                // Reached on a network failure and also, through the explicit call in onResponse,
                // on a non-2xx status such as 500. In both cases no uploads run and the Sondage
                // table is left untouched.
                Log.v("lacoste","error");
                // Without a connection, or on an error status, the flow continues with whatever
                // surveys the last successful sync stored, using the same type routing as the
                // success path.
                Sondage  s = new Select().from(Sondage.class).executeSingle();
                Log.v("jones", "------------------");


                if (s == null) {
                    // An empty table here leads to a message asking to connect the device to the
                    // internet and create or activate a question.
                    EndActivity.showNoSurvey(End2Activity.this, "SVP connectez l'appareil avec l'internet pour creer une nouvelle question ou activer une question qui est déja existe");
                } else if (s.type.contentEquals("A")) {
                    Intent intent = new Intent(End2Activity.this, YesNoActivity.class);
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putInt("sondage_id", s.question_id);
                    editor.commit();
                    editor.apply();
                    intent.putExtra("current_index", 0);

                    startActivity(intent);
                    finish();

                } else if (s.type.contentEquals("B")) {
                    Log.v("jones", "0 à 10");
                    Intent intent = new Intent(End2Activity.this, ZeroTeenActivity.class);
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putInt("sondage_id", s.question_id);
                    editor.commit();
                    editor.apply();
                    intent.putExtra("current_index", 0);

                    startActivity(intent);
                    finish();
                } else if (s.type.contentEquals("C")) {
                    Log.v("jones", "Question Reponse");
                    Intent intent = new Intent(End2Activity.this, QuestionReponseActivity.class);
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putInt("sondage_id", s.question_id);
                    editor.commit();
                    editor.apply();
                    intent.putExtra("current_index", 0);

                    startActivity(intent);
                    finish();

                } else if (s.type.contentEquals("D")) {
                    Intent intent = new Intent(End2Activity.this, SingleRaitingActivity.class);

                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putInt("sondage_id", s.question_id);
                    editor.commit();
                    editor.apply();

                    intent.putExtra("current_index", 0);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(End2Activity.this, Raiting.class);
                    intent.putExtra("current_index", 0);
                    startActivity(intent);
                    Log.v("jones", "avec employees");
                    finish();

                }



                Log.v("lacoste","-------------Done----------------");
                Log.v("lacoste","-------------Done All failed end2----------------");
            }


        });
        // restore the default language of the profile
   Profile p = new Select().from(Profile.class).executeSingle();
        // This runs on the calling thread right after enqueueing, before any response arrives. A
        // profile with lang "en" and defaultLanguage "fr" is back to "fr" for the next visit. A
        // Profile row must exist.
        p.lang=p.defaultLanguage;
        p.save();


    }




    /**
     * Replaces the local Plage table with the list for the user in field id. Unlike getSyncSondage
     * it never navigates, and a non-2xx response falls through without touching the local rows.
     */
    public void getSyncPlage(){

        PlageService plagesortedservice= retrofit.create(PlageService.class) ;
        Call <ArrayList<PlageRemote>> callPlage=plagesortedservice.getListPlageActivated(id);
        callPlage.enqueue(new Callback <ArrayList<PlageRemote>>() {
            @Override
            public void onResponse(Call <ArrayList<PlageRemote>> call, Response<ArrayList<PlageRemote>> response) {

                if (response.isSuccessful()) {


                    /* deleting Plages local*/
                    int count = new Select().from(Plage.class).count();
                    Log.v("lacoste","Database size:"+count);
                    if (count>0) {
                        // Deleting first means the table afterwards holds only the latest server
                        // list.
                        new Delete().from(Plage.class).execute();
                        count=new Select().from(Plage.class).count();

                    }
                    Log.v("lacoste","Database size after deleting:"+count);

                    //Processing the data
                    Plage plage=null;

                    for(int i=0;i<response.body().size();i++) {

                        Log.v("lacoste","Record "+i+" "+response.body().get(i).getJour());
                        plage=new Plage();
                        plage.heured=response.body().get(i).getHeured();
                        plage.heuref=response.body().get(i).getHeuref();
                        plage.jour=response.body().get(i).getJour();
                        // The remote record's id is stored in employee_id.
                        plage.employee_id=response.body().get(i).getId();
                        plage.save();

                        // let's be sure that data is saved in the db
                        Plage p = new Select().from(Plage.class).where("employee_id=?",plage.employee_id).executeSingle();
                        // Reads back the row just saved, by employee_id, and logs its jour. If
                        // several rows share that employee_id, only one of them is returned.
                        Log.v("lacoste","Database :"+p.jour);


                    }

                    int count_plage = new Select().from(Plage.class).count();
                    Log.v("lacoste","Database total size:"+count_plage);

                }


            }


            @Override
            public void onFailure(Call <ArrayList<PlageRemote>>  call, Throwable t) {
                // Only a toast is shown; the existing Plage rows stay in place.
                Toast.makeText(getApplicationContext(), "Failed Connection", Toast.LENGTH_SHORT).show();
            }


        });




    }


    /* Show the thanks text in the given language */
    public void applyDefaultLanguage(String lang, TextView txt) {

        // lang must not be null, because a switch on a null String throws NullPointerException.
        switch(lang) {
            case "en":
                txt.setText(R.string.thanks_participatee_en);
                break;

            case "fr":
                txt.setText(R.string.thanks_participate);
                break;
            case "ar":
                txt.setText(R.string.thanks_participatee_ar);
                break;
            case "de":
                txt.setText(R.string.thanks_participatee_de);
                break;
            case "it":
                txt.setText(R.string.thanks_participatee_it);
                break;
            case "es":
                txt.setText(R.string.thanks_participatee_es);
                break;
            case "zh":
                txt.setText(R.string.thanks_participatee_zh);
                break;
            case "ru":
                txt.setText(R.string.thanks_participatee_ru);
                break;
            case "tr":
                txt.setText(R.string.thanks_participatee_tr);
                break;
            case "ca":
                txt.setText(R.string.thanks_participatee_ca);
                break;

            default:
                // Any other code, for example "pt", gets the same text as "fr".
                txt.setText(R.string.thanks_participate);

        }


    }











}

/*
 * Shows a thank-you screen in the profile's language, then two seconds later syncs with the
 * backend and moves on to the next survey screen. onCreate builds one Retrofit client with Basic
 * auth from the stored login and password. A Timer then starts getSyncPlage and getSyncSondage,
 * both keyed by the stored user id. A good survey reply first queues uploads of every unsynced
 * answer and rating, then replaces the local question table, while getSyncPlage replaces the local
 * plage table on its own reply. Both the success and failure paths pick the next activity from the
 * first stored question's type, and onDestroy cancels the timer and any pending calls.
 */
package com.telteno.Sondok;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.telteno.Sondok.data.Models.Sondage;
import com.telteno.Sondok.remote.Model.PlageRemote;
import com.telteno.Sondok.remote.Model.RaitingRemote;
import com.telteno.Sondok.remote.Model.Reponse;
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

public class EndActivity extends Activity {

    public BookService service;
    public Retrofit retrofit ;
    /**
     * User id read from preferences under ID_USER, 0 when absent; it is the key for both sync
     * requests.
     */
    public int id ;
    MediaPlayer mp ;
    public TextView txt_thanks=null ;
    /**
     * One-shot timer that starts the sync; onDestroy cancels it, so leaving within the two seconds
     * starts no requests.
     */
    Timer timer=null;
    Profile profile=null ;
    /**
     * Most recent call of each kind, kept so onDestroy can cancel it. The upload loops overwrite
     * reponseCall and raitingCall on every row, so each field holds only the last call queued.
     */
    Call<Reponse> reponseCall;
    Call<RaitingRemote> raitingCall ;
    Call<ArrayList<PlageRemote>> callPlage;
    Call<ArrayList<SondageSorted>> callsondagesorted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// Hide the title bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_end);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(EndActivity.this);
        // A missing key yields null, which is handed to the auth interceptor as it is.
        String login = preferences.getString("LOGIN", null);
        String pass = preferences.getString("PASS", null);
        id = preferences.getInt("ID_USER",0);
        txt_thanks=findViewById(R.id.lbl_thanks);
        // First Profile row; its lang picks the thanks text here, and getSyncSondage later resets
        // it.
        profile = new Select().from(Profile.class).executeSingle();
        applyDefaultLanguage(profile.lang,txt_thanks);
        // Every request made through this activity's Retrofit instance carries the stored login
        // and password through BasicAuthInterceptor.
        OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(new BasicAuthInterceptor(login, pass)).build();

        // Built once here and shared by every service created in the methods below, so none of
        // them may run before onCreate has reached this point.
        retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.backend_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();
        // sync remote database plage for this device if it exists to local database
        int delay = 2000; // delay for 2 sec.
        // TimerTask.run executes on the Timer's own thread after 2000 ms and only queues the two
        // requests. Their replies arrive independently, so the plage sync and the survey sync have
        // no fixed order between them.
        timer =new Timer();
        {timer.schedule( new TimerTask()
        {
            public void run()
            {
                getSyncPlage(); // sync plages into the local database
                getSyncSondage(id);

            }
        }, delay);}




    }
    @Override
    protected void onDestroy() {
        // Runs when the activity ends, including after the finish() calls in the routing branches,
        // so the timer and any still-pending call started by this screen are stopped.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;}

        if (reponseCall != null) {
            reponseCall.cancel();
            reponseCall = null;}
        if (raitingCall != null) {
            raitingCall.cancel();
            raitingCall = null;}

        if(callPlage != null){
            callPlage.cancel();
            callPlage = null;}

        if(callsondagesorted != null){
            callsondagesorted.cancel();
            callsondagesorted =null;
        }


    }

    /**
     * True only when an active network exists and reports itself connected or connecting; false
     * when there is no active network at all.
     */
    public boolean isOnline() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting());

    }
    /**
     * Uploads one local answer. The local row is marked sync=true and saved only on a 2xx reply,
     * so the sync=false query in getSyncSondage picks it up again on the next run after any
     * failure or error reply.
     */
    public void createReponse(final com.telteno.Sondok.data.Models.Reponse localRep) {

        ReponseService service= retrofit.create(ReponseService.class);
        Reponse rep= new Reponse();
        rep.setReponse(localRep.reponse);
        // The local sondage_id is cast to int for the remote model.
        rep.setSondageId((int)localRep.sondage_id);
        rep.setCreatedAt(localRep.created_at);
        rep.setUpdatedAt(localRep.updated_at);
        Log.v("TAGO","END ACTITVITY ->" +localRep.device_id);
        // The remote model takes device_id as text, so the number is sent in its decimal form,
        // e.g. 42 becomes "42".
        rep.setDevice_id(localRep.device_id+"");
        reponseCall =service.createReponse(rep);
        reponseCall.enqueue(new Callback<Reponse>() {
            @Override
            public void onResponse(Call<Reponse> call, Response<Reponse> response) {
                Log.d("asgardia","connect to webservice");
                // Any 2xx status counts as success; the reply body is not inspected.
                if(response.isSuccessful()){
                    Log.d("asgardia","good response");
                    // Marking the row synced only after success is what keeps it from being
                    // uploaded again on the next run.
                    localRep.sync=true;
                    localRep.save();

                }



            }

            @Override
            public void onFailure(Call<Reponse> call, Throwable t) {
                Log.d("asgardia","can't to connect  webservice");
            }
        });


    }
    /**
     * Same flow as createReponse for one local rating: employee_id is sent as a string, and only a
     * 2xx reply marks the local row synced, so a failed upload is retried by the next survey sync.
     */
    public void createRaitingEmployee(final com.telteno.Sondok.data.Models.Raiting localRep) {
        RaitingService service=retrofit.create(RaitingService.class);
        RaitingRemote raitingEmployee= new RaitingRemote();
        raitingEmployee.setReponse(localRep.reponse);
        raitingEmployee.setEmployeeId(String.valueOf(localRep.employee_id));
        raitingEmployee.setCreatedAt(localRep.created_at);
        raitingEmployee.setUpdatedAt(localRep.updated_at);
        raitingCall=service.createReponse(raitingEmployee);
        raitingCall.enqueue(new Callback<RaitingRemote>() {
            @Override
            public void onResponse(Call<RaitingRemote> call, Response<RaitingRemote> response) {
                Log.d("asgardia","connect to webservice");
                if(response.isSuccessful()){
                    Log.d("asgardia","good response webservice");
                    localRep.sync=true;
                    localRep.save();


                }

            }

            @Override
            public void onFailure(Call<RaitingRemote> call, Throwable t) {
                Log.d("asgardia","can't to connect  webservice");
            }
        });


    }
    /**
     * Replaces the local Plage table with the activated plages the backend returns for the user
     * id. Rows are deleted only after a 2xx reply, so an error reply or a failed call leaves the
     * previous local plages in place.
     */
    public void getSyncPlage() {
        PlageService plageService = retrofit.create(PlageService.class);
        callPlage = plageService.getListPlageActivated(id);
        callPlage.enqueue(new Callback<ArrayList<PlageRemote>>() {
            @Override
            public void onResponse(Call<ArrayList<PlageRemote>> call, Response<ArrayList<PlageRemote>> response) {

                if (response.isSuccessful()) {
                    // Obtain database size for deleting
                    int count = new Select().from(Plage.class).count();
                    Log.v("lacoste", "Database size:" + count);
                    // The delete runs only when rows exist; the count is read again purely for the
                    // log line.
                    if (count > 0) {
                        new Delete().from(Plage.class).execute();
                        count = new Select().from(Plage.class).count();
                    }

                    Log.v("lacoste", "Database size after deleting:" + count);
                    // Rows are saved in the order of the reply body; an empty list leaves the
                    // table empty after the delete.
                    for (int i = 0; i < response.body().size(); i++) {
                        Log.v("lacoste", "Record " + i + " " + response.body().get(i).getJour());
                        Plage plage = new Plage();
                        plage.heured = response.body().get(i).getHeured();// heure debut
                        plage.heuref = response.body().get(i).getHeuref();// heure fin
                        plage.jour = response.body().get(i).getJour();// jour
                        // remote id ->employee
                        plage.employee_id = response.body().get(i).getId();
                        plage.save(); // Save to local database
                        // select from local database
                        Plage plage1 = new Select().from(Plage.class).where("employee_id=?",plage.employee_id).executeSingle();
                        Log.v("lacoste", "Database :" + plage1.jour);}
                        //get plage count of local database
                        int count_plage = new Select().from(Plage.class).count();
                        Log.v("lacoste", "Database total size:" + count_plage);
                    }

            }

            @Override
            public void onFailure(Call<ArrayList<PlageRemote>> call, Throwable t) {
                // Only a failed call shows this toast; a non-2xx reply does nothing at all in this
                // method.
                Toast.makeText(EndActivity.this.getApplicationContext(), "Failed Connection", Toast.LENGTH_SHORT).show();


            }
        });
    }
    /**
     * Without at least one stored question the app cannot continue. The dialog's only button
     * moves the task back and ends the process. End2Activity shows it too.
     */
    static void showNoSurvey(final Activity activity, String message) {
        new AlertDialog.Builder(activity).setTitle("Information").setMessage(message)
                .setPositiveButton("Fermer", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Sends the task to the background, then ends this app's own process by
                        // its pid.
                        activity.moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                }).show();
    }
    /**
     * The id parameter shadows the field, and onCreate passes the field, so both hold the stored
     * user id. Uploading pending data depends on this request succeeding: with no network, answers
     * and ratings simply stay unsynced until a later good reply.
     */
    public void getSyncSondage(int id){

        SondageSortedService sondageSortedService = retrofit.create(SondageSortedService.class);
        callsondagesorted = sondageSortedService.getSondageSorted(id);
        callsondagesorted.enqueue(new Callback<ArrayList<SondageSorted>>() {
            @Override
            public void onResponse(Call<ArrayList<SondageSorted>>call, Response<ArrayList<SondageSorted>> response) {
                Log.v("lacoste", "response is good");
                Log.v("lacoste", "code :" + response.code());
                // A non-2xx reply uploads nothing and replaces nothing; it goes on from the
                // stored questions, as a failed call does.
                if (response.isSuccessful()) {
                    // SYNC WEBSERVICE
                    List<com.telteno.Sondok.data.Models.Reponse> listresp = new Select()
                            .from(com.telteno.Sondok.data.Models.Reponse.class)
                            .where("sync= ?", false).execute();
                    // Each unsynced answer gets its own upload, queued at once; none waits for the
                    // previous reply, and rows are marked synced one by one in whatever order
                    // their replies arrive.
                    for (int i = 0; i < listresp.size(); i++) {
                        createReponse(listresp.get(i));
                        Log.d("asgardia", "Satisfaction magasin ->loop" + i);
                        Log.d("asgardia", "--------------");
                        Log.d("asgardia", "Reponse is " + listresp.get(i).reponse);
                        Log.d("asgardia", "--------------");
                        Log.d("asgardia", "Device is " + listresp.get(i).device_id);
                    }
                    List<com.telteno.Sondok.data.Models.Raiting> listRaitingEmp = new Select().from(com.telteno.Sondok.data.Models.Raiting.class)
                            .where("sync= ?", false).execute();
                    // Ratings follow the same rule and are queued after all answers have been
                    // queued.
                    for (int i = 0; i < listRaitingEmp.size(); i++) {
                        createRaitingEmployee(listRaitingEmp.get(i));
                        Log.d("asgardia", "raiting of Employee loop" + i);
                    }
                    // The whole question table is wiped and rebuilt from the reply, so a question
                    // missing from the reply disappears locally on the next good sync.
                    int count=new Select().from(Sondage.class).count();
                    Log.v("lacoste","Database size:" +count);
                    if(count >0){
                        new Delete().from(Sondage.class).execute();
                        count = new Select().from(Sondage.class).count();
                        Log.v("lacoste"," new Database size:" +count);}

                    Log.v("lacoste", "response is successfull");
                    // Each reply item becomes one Sondage row; the remote id goes into
                    // question_id, which is the value passed on to the next screens.
                    for (int i = 0; i < response.body().size(); i++) {
                        Log.v("lacoste", "Record " + (i+1) + " " + response.body().get(i).getQuestion());
                        Sondage sondage = new Sondage();
                        sondage.user_id=response.body().get(i).getUserId();
                        sondage.ordre = response.body().get(i).getOrdre();
                        sondage.active = response.body().get(i).getActive();
                        sondage.created_at = response.body().get(i).getCreatedAt();
                        sondage.updated_at = response.body().get(i).getUpdatedAt();
                        sondage.type = response.body().get(i).getType();
                        sondage.question = response.body().get(i).getQuestion();
                        sondage.question_id=response.body().get(i).getId();
                        sondage.justify=response.body().get(i).getJustify();
                        sondage.save(); // Save to local database
                    }


                        // Listing every stored question is for logging only.
                        List<Sondage> listSondage = new Select().from(Sondage.class).execute();
                        for(int j=0; j<listSondage.size(); j++)
                        {
                            Log.v("lacoste", "item ->" + listSondage.get(j).question);
                        }
                        // The first row the query returns decides the next screen. After an empty
                        // reply the table is empty, so no survey can start and showNoSurvey offers
                        // only a close button.
                        Sondage s = new Select().from(Sondage.class).executeSingle();
                        if (s == null) {
                            Log.v("peaky", "--------Blinders-------");
                            showNoSurvey(EndActivity.this, "Pour demarrer l'application vous devez avoir au moins une question activée ou creer une nouvelle");

                        } else {
                            Log.v("jones", "------------------");
                            // Type codes map to screens: A to YesNoActivity, B to
                            // ZeroTeenActivity, C to QuestionReponseActivity, D to
                            // SingleRaitingActivity, and any other value to Raiting. The first
                            // four store the question's remote id under sondage_id and start at
                            // current_index 0.
                            if (s.type.contentEquals("A")) {
                                Intent main_settings = new Intent(EndActivity.this, YesNoActivity.class);
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = preferences.edit();
                                // commit writes synchronously, so the id is already in preferences
                                // when startActivity runs; for example question_id 7 is stored as
                                // sondage_id 7.
                                editor.putInt("sondage_id", s.question_id);
                                editor.commit();
                                editor.apply();
                                main_settings.putExtra("current_index", 0);
                                startActivity(main_settings);
                                // finish removes this screen, so going back from the survey does
                                // not return to the thanks page.
                                finish();
                            } else if (s.type.contentEquals("B")) {
                                Log.v("jones", "0 à 10");
                                Intent second = new Intent(EndActivity.this, ZeroTeenActivity.class);
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putInt("sondage_id", s.question_id);
                                editor.commit();
                                editor.apply();
                                second.putExtra("current_index", 0);
                                startActivity(second);
                                finish();
                            } else if (s.type.contentEquals("C")) {
                                Log.v("jones", "Question Reponse");
                                Intent third = new Intent(EndActivity.this, QuestionReponseActivity.class);
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putInt("sondage_id", s.question_id);
                                editor.commit();
                                editor.apply();
                                third.putExtra("current_index", 0);
                                startActivity(third);
                                finish();}
                              else if (s.type.contentEquals("D")) {

                                Intent intentreview = new Intent(EndActivity.this, SingleRaitingActivity.class);
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putInt("sondage_id", s.question_id);
                                editor.commit();
                                editor.apply();
                                intentreview.putExtra("current_index", 0);
                                startActivity(intentreview);
                                finish();
                            } else {
                                // question magasins avec notation des employees
                                Intent fourth = new Intent(EndActivity.this, Raiting.class);
                                fourth.putExtra("current_index", 0);
                                startActivity(fourth);
                                Log.v("jones", "avec employees");
                                finish();}
                        }
                    Log.v("lacoste", "-------------Done----------------");
                    Log.v("lacoste", "-------------Done All getsondage sync end----------------");
                } else {
                    onFailure(call, new Exception("HTTP " + response.code()));
                }
            }
            @Override
            public void onFailure(Call<ArrayList<SondageSorted>> call, Throwable t) {
                Log.v("lacoste","error");
                Toast.makeText(EndActivity.this.getApplicationContext(), "Pas d'accès internet", Toast.LENGTH_SHORT).show();
                Log.v("lacoste","error");
                // Offline fallback reuses the questions left by the last successful sync. With
                // no stored row the app cannot go on, as on the start screen.
                Sondage s  = new Select().from(Sondage.class).executeSingle();

                Log.v("jones","------------------");
                if (s == null) {
                    showNoSurvey(EndActivity.this, "SVP connectez l'appareil avec l'internet pour creer une nouvelle question ou activer une question qui est déja existe");
                }
                else if(s.type.contentEquals("A"))
                {
                    // Offline routing repeats the success-path mapping from type to screen, with
                    // the same sondage_id write and current_index 0.
                    Intent main_settings = new Intent(EndActivity.this, YesNoActivity.class);
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("sondage_id",s.question_id);
                    editor.commit();
                    editor.apply();
                    main_settings.putExtra("current_index", 0);
                    startActivity(main_settings);
                    finish();}
                else if(s.type.contentEquals("B")){
                    Log.v("jones","0 à 10");
                    Intent second = new Intent(EndActivity.this, ZeroTeenActivity.class);
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("sondage_id",s.question_id);
                    editor.commit();
                    editor.apply();
                    second.putExtra("current_index",0);
                    startActivity(second);
                    finish();
                }
                else if(s.type.contentEquals("C")){
                    Log.v("jones","Question Reponse");
                    Intent third = new Intent(EndActivity.this, QuestionReponseActivity.class);
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("sondage_id",s.question_id);
                    editor.commit();
                    editor.apply();
                    third.putExtra("current_index", 0);
                    startActivity(third);
                    finish();

                }
                else if (s.type.contentEquals("D")) {

                    Intent intentreview = new Intent(EndActivity.this, SingleRaitingActivity.class);
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("sondage_id", s.question_id);
                    editor.commit();
                    editor.apply();
                    intentreview.putExtra("current_index", 0);
                    startActivity(intentreview);
                    finish();
                }
                else{
                    // question magasins avec notation des employees
                    Intent fourth = new Intent(EndActivity.this, Raiting.class);
                    fourth.putExtra("current_index",0);
                    startActivity(fourth);
                    Log.v("jones","avec employees");
                    finish();}


                Log.v("lacoste", "-------------Done----------------");
                Log.v("lacoste", "-------------Done All failed end----------------");}
        });
        // Runs right after the request is queued, not when its reply arrives. The profile language
        // goes back to its default, e.g. lang "es" with defaultLanguage "fr" becomes "fr" for
        // whatever screen comes next. The thanks text was already set in onCreate from the earlier
        // value.
        Profile p=new Select().from(Profile.class).executeSingle();
        p.lang=p.defaultLanguage;
        p.save();
    }
    /**
     * Chooses the thanks string for a language code; any code not listed, such as "pt", gets the
     * same text as "fr".
     */
    public void applyDefaultLanguage(String lang,TextView view){
        switch (lang) {
            case "fr":
                view.setText(R.string.thanks_participate);
                break;

            case "es":
                view.setText(R.string.thanks_participatee_es);
                break;
            case "en":
                view.setText(R.string.thanks_participatee_en);

                break;
            case "ca":
                view.setText(R.string.thanks_participatee_ca);
                break;
            case "de":
                view.setText(R.string.thanks_participatee_de);
                break;
            case "tr":
                view.setText(R.string.thanks_participatee_tr);
                break;
            case "ru":
                view.setText(R.string.thanks_participatee_ru);
                break;
            case "ar":
                view.setText(R.string.thanks_participatee_ar);
                break;
            case "it":
                view.setText(R.string.thanks_participatee_it);
                break;
            case "zh":
                view.setText(R.string.thanks_participatee_zh);
                break;


            default:
                view.setText(R.string.thanks_participate);
                break;
        }

    }
}

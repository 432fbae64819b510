/*
 * Syncs a user's data from the backend into the local ActiveAndroid tables, then opens the survey
 * screen that matches the first stored survey. `onCreate` reads the stored login, password and
 * user id, builds `retrofit`, and fetches the active time slots. A successful reply replaces the
 * `Plage` table and starts two parallel syncs: `getSyncSondage`, which replaces the `Sondage`
 * table and routes to a screen, and `getQuestionTranslated`, which replaces the translation table.
 * If the slot sync or the survey sync fails, the shared `plageCallback.onFailure` routes from
 * whatever surveys were stored before. If none were stored, it shows a dialog that ends the
 * process.
 */
package com.telteno.Sondok;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.telteno.Sondok.data.Models.Plage;
import com.telteno.Sondok.data.Models.Sondage;
import com.telteno.Sondok.remote.Model.PlageRemote;
import com.telteno.Sondok.remote.Model.QuestionTranslated;
import com.telteno.Sondok.remote.Model.SondageSorted;
import com.telteno.Sondok.remote.Services.BasicAuthInterceptor;
import com.telteno.Sondok.remote.Services.PlageService;
import com.telteno.Sondok.remote.Services.QuestionTranslatedService;
import com.telteno.Sondok.remote.Services.SondageSortedService;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PlageActivity extends Activity {
    TextView title;
    ProgressBar mprogressBar;
    /**
     * Only `getQuestionTranslated` assigns this field; the slot callback declares its own local
     * `count`, which shadows it.
     */
    Integer count=1;
    /**
     * Assigned in `onCreate`; `getSyncSondage` and `getQuestionTranslated` build their services
     * from it, so they depend on `onCreate` having run.
     */
    public Retrofit retrofit=null,retrofit2_2=null;
    Boolean flag1=false,flage2=false;
    int question_id=0;
    // The slot callback; its onFailure is also the survey sync's offline fallback.
    Callback<ArrayList<PlageRemote>> plageCallback;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides both the navigation bar and the status bar. Without the sticky immersive flag the
        // system clears them again on the first touch.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setContentView(R.layout.activity_plage);
        title = findViewById(R.id.title);
        mprogressBar = findViewById(R.id.circular_progress_bar);
        // ActiveAndroid must be initialised here, before any `Select` or `Delete` in the callbacks
        // below runs.
        ActiveAndroid.initialize(this);
        mprogressBar.setProgress(1);

        // Sweeps the progress from 0 to 100 every 900 ms and repeats forever. It serves as a busy
        // indicator until one of the routes calls `finish`.
        ObjectAnimator anim = ObjectAnimator.ofInt(mprogressBar, "progress", 0, 100);
        anim.setDuration(900);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.start();

        // The login and password come back as null if they were never stored, and are passed to
        // the interceptor as they are.
        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(this);
        String login=preferences.getString("LOGIN",null);
        String pass=preferences.getString("PASS",null);
        int id= preferences.getInt("ID_USER",0);


        // 0 is the getInt default, so it marks a missing user id: nothing is synced for it.
        if(id == 0 ) {
            // Returning right after `finish` keeps the client and requests below from being built
            // for a missing user.
            finish();
            return;
        }


        OkHttpClient client=new OkHttpClient.Builder()
                .addInterceptor(new BasicAuthInterceptor(login,pass))
                .build();

        retrofit=new Retrofit.Builder()
                .baseUrl(getString(R.string.backend_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();


        //Calling the restfull web APIS
        PlageService plageService = retrofit.create(PlageService.class);
        // Fetches the user's active slots. The survey and translation syncs start only after a
        // successful reply. A non-2xx reply goes on from the stored surveys, as a failed call does.
        Call<ArrayList<PlageRemote>> callPlage =plageService.getListPlageActivated(id);
        // The callback is stored in `plageCallback` as it is passed to `enqueue`, before any reply
        // can arrive, so the survey sync's `onFailure` can reuse it later.
        callPlage.enqueue(plageCallback = new Callback<ArrayList<PlageRemote>>() {
            @Override
            public void onResponse(Call<ArrayList<PlageRemote>> call, Response<ArrayList<PlageRemote>> response) {
                if(response.isSuccessful()){
                    // Every existing slot row is deleted before the reply is inserted, so the
                    // table holds only the latest server list. For example, 5 old rows and a reply
                    // of 3 leave a total of 3.
                    int count=new Select()
                            .from(Plage.class)
                            .count();

                    Log.v("lacoste","Database size:"+ count);
                    if(count > 0){
                        new Delete().from(Plage.class).execute();
                        count=new Select()
                                .from(Plage.class)
                                .count();
                    }

                    Log.v("lacoste","Database size after deleting:"+ count);
                    // Each remote slot is copied into a new `Plage` row; the remote `getId` value
                    // is stored as `employee_id`.
                    for(int i=0; i<response.body().size(); i++){
                        Log.v("lacoste","Record "+i+" "+response.body().get(i).getJour());
                        Plage plage=new Plage();
                        plage.heured=response.body().get(i).getHeured();
                        plage.heuref=response.body().get(i).getHeuref();
                        plage.jour=response.body().get(i).getJour();
                        plage.employee_id = (response.body().get(i).getId());
                        plage.save();

                        // Reads the row back by `employee_id` for logging. If several rows share
                        // that value, `executeSingle` returns only one of them.
                        Plage plage1 = new Select().from(Plage.class).where("employee_id=?",plage.employee_id).executeSingle();
                        Log.v("lacoste","Database :"+ plage1.jour);

                    }

                    Integer count_plage=new Select().from(Plage.class).count();
                    Log.v("lacoste","Database total size:"+ count_plage);


                    // ....................Here the code for questions........................//

                    getSyncSondage(id);

                    getQuestionTranslated();


                } else {
                    // A non-2xx reply takes the same offline path as a failed call.
                    onFailure(call, new Exception("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<ArrayList<PlageRemote>> call, Throwable t) {
                // This runs for network failures, for non-2xx slot replies, and when called from
                // the survey sync's `onFailure`.
                Toast.makeText(getApplicationContext(), "Pas d'accès internet", Toast.LENGTH_SHORT).show();


               // Code if there is no response
                    Sondage s=new Select().from(Sondage.class).executeSingle();
                    if(s == null){
                        Log.v("peaky","--------Blinders-------");
                        // The dialog's only button sends the task to the back and then kills the
                        // process.
                        new AlertDialog.Builder(PlageActivity.this)
                                .setTitle("Information")
                                .setMessage("SVP connectez l'appareil avec l'internet pour creer une nouvelle question " +
                                        "ou activer une question qui est déja existe")
                                .setPositiveButton("Fermer", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog,int which)
                                    {
                                        PlageActivity.this. moveTaskToBack(true);
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                        System.exit(1);

                                    }
                                })
                                .show();
                    }else{

                        Log.v("jones","------------------");

                        // The survey type letter selects the answer screen: A for yes/no, B for 0
                        // to 10, C for question and answer, D for rating. Any other letter opens
                        // `Raiting`.
                        if(s.type.contentEquals("A")){ // (YES/NO)
                            Intent intent=new Intent(PlageActivity.this,YesNoActivity.class);

                            // `commit` writes `sondage_id` synchronously, so it is on disk before
                            // the next screen starts and reads it.
                            SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.putInt("sondage_id",s.question_id);
                            editor.commit();
                            editor.apply();
                            // The next screen starts at the first question, index 0.
                            intent.putExtra("current_index", 0);
                            startActivity(intent);

                            // Finishing this loading screen keeps Back from returning to it.
                            finish();

                        }else if(s.type.contentEquals("B")){ //0 to 10
                            Log.v("jones","0 à 10");
                            Intent intent=new Intent(PlageActivity.this,ZeroTeenActivity.class);
                            SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.putInt("sondage_id",s.question_id);
                            editor.commit();
                            editor.apply();
                            intent.putExtra("current_index", 0);
                            startActivity(intent);

                            finish();

                        }
                        else if(s.type.contentEquals("C")){             // (QUESTION REPONSE)
                            Log.v("jones","Question");
                            Intent intent=new Intent(PlageActivity.this,QuestionReponseActivity.class);
                            SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.putInt("sondage_id",s.question_id);
                            editor.commit();
                            editor.apply();
                            intent.putExtra("current_index", 0);
                            startActivity(intent);
                            finish();
                        }
                        else if(s.type.contentEquals("D"))          // (RAITING)
                        {
                            Intent intent=new Intent(PlageActivity.this,SingleRaitingActivity.class);
                            SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.putInt("sondage_id",s.question_id);
                            editor.commit();
                            editor.apply();
                            intent.putExtra("current_index", 0);
                            startActivity(intent);
                            finish();
                        }else{
                            // This fallback starts `Raiting` without writing `sondage_id`, so that
                            // preference keeps whatever value it held before.
                            Intent intent=new Intent(PlageActivity.this,Raiting.class);
                            intent.putExtra("current_index", 0);
                            startActivity(intent);
                            Log.v("jones","avec employees");
                            finish();
                        }


                    }



                Log.v("lacoste","-------------Done----------------");

                Log.v("lacoste","-------------Done All Plage Activity failed----------------");
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    //creating the function that Get the Sondage

    public void getSyncSondage(int id){
        SondageSortedService sondageSortedService=retrofit.create(SondageSortedService.class);
        Call<ArrayList<SondageSorted>> callsondagesorted=sondageSortedService.getSondageSorted(id);

        callsondagesorted.enqueue(new Callback<ArrayList<SondageSorted>>() {
            @Override
            public void onResponse(Call<ArrayList<SondageSorted>> call, Response<ArrayList<SondageSorted>> response) {
                Log.v("lacoste","response is good");
                Log.v("lacoste","code :"+response.code());
                if(response.isSuccessful()){
                    int count=new Select()
                            .from(Sondage.class)
                            .count();

                    Log.v("lacoste","Database size:"+ count);
                    if(count > 0){
                        // Clearing the table before inserting means surveys deleted on the server
                        // also disappear locally.
                        new Delete().from(Sondage.class).execute();
                        count=new Select()
                                .from(Sondage.class)
                                .count();

                        Log.v("lacoste"," new Database size:"+ count);
                    }

                    Log.v("lacoste","response is successfull");
                    for(int i=0; i<response.body().size();i++){
                        Log.v("lacoste","Record "+(i+1)+" "+response.body().get(i).getQuestion());
                        Sondage sondage=new Sondage();
                        sondage.user_id =response.body().get(i).getUserId();
                        sondage.ordre=response.body().get(i).getOrdre();
                        sondage.active=response.body().get(i).getActive();
                        sondage.created_at=response.body().get(i).getCreatedAt();
                        sondage.updated_at=response.body().get(i).getUpdatedAt();
                        sondage.type=response.body().get(i).getType();
                        sondage.question=response.body().get(i).getQuestion();
                        // The server id is kept in `question_id`; this is the value later written
                        // to `sondage_id` for the answer screen.
                        sondage.question_id=response.body().get(i).getId();
                        sondage.justify=response.body().get(i).getJustify();
                        sondage.save();
                        Log.v("vardan","Record "+(i+1)+" "+response.body().get(i).getQuestion());
                        Log.v("vardan","Record "+(i+1)+" "+response.body().get(i).getType());
                        Log.v("vardan","Record "+(i+1)+" "+response.body().get(i).getJustify());
                    }


                    List<Sondage> listSondage=new Select().from(Sondage.class).execute();

                    for(int i=0; i < listSondage.size(); i++){
                        Log.v("vardan","item ->"+listSondage.get(i).question);
                        Log.v("vardan","item ->"+listSondage.get(i).type);
                    }

                    // The first row is read back from the freshly written table, not taken from
                    // the reply, so the route always reflects what was stored.
                    Sondage s=new Select().from(Sondage.class).executeSingle();
                    // A successful but empty reply has just emptied the table, so the app cannot
                    // start a survey and shows the closing dialog.
                    if(s == null){
                        Log.v("peaky","--------Blinders-------");
                        new AlertDialog.Builder(PlageActivity.this)
                                .setTitle("Information")
                                .setMessage("Pour demarrer l'application vous devez avoir au moins une " +
                                        "question activée ou creer une nouvelle")
                                .setPositiveButton("Fermer", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog,int which)
                                    {
                                        PlageActivity.this. moveTaskToBack(true);
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                        System.exit(1);

                                    }
                                })
                                .show();
                    }else{

                        Log.v("jones","------------------");

                        if(s.type.contentEquals("A")){          // (YES/NO)
                            Intent intent=new Intent(PlageActivity.this,YesNoActivity.class);

                            SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.putInt("sondage_id",s.question_id);
                            editor.commit();
                            editor.apply();
                            intent.putExtra("current_index", 0);
                            startActivity(intent);
                            finish();
                        }else if(s.type.contentEquals("B")){      // (ZerToTeen)
                            Log.v("jones","0 à 10");
                            Intent intent=new Intent(PlageActivity.this,ZeroTeenActivity.class);
                            SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.putInt("sondage_id",s.question_id);
                            editor.commit();
                            editor.apply();
                            intent.putExtra("current_index", 0);
                            startActivity(intent);
                            finish();
                        }
                        else if(s.type.contentEquals("C")){             // (QUESTION REPONSE)
                            Log.v("jones","Question Reponse");
                            Intent intent=new Intent(PlageActivity.this,QuestionReponseActivity.class);
                            SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.putInt("sondage_id",s.question_id);
                            editor.commit();
                            editor.apply();
                            intent.putExtra("current_index", 0);
                            startActivity(intent);
                            finish();
                        }
                        else if(s.type.contentEquals("D"))          // (RAITING)
                        {
                            Intent intent=new Intent(PlageActivity.this,SingleRaitingActivity.class);
                            SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.putInt("sondage_id",s.question_id);
                            editor.commit();
                            editor.apply();
                            intent.putExtra("current_index", 0);
                            startActivity(intent);
                            finish();
                        }else{
                            Intent intent=new Intent(PlageActivity.this,Raiting.class);
                            intent.putExtra("current_index", 0);
                            startActivity(intent);
                            Log.v("jones","avec employees");
                            finish();
                        }
                    }


                } else {
                    // A non-2xx status is handled like a failed call.
                    onFailure(call, new Exception("HTTP " + response.code()));
                }
            }

            // A failure here goes on from the stored surveys, as when the slot sync fails.
            @Override
            public void onFailure(Call<ArrayList<SondageSorted>> call, Throwable t) {
                    Log.v("lacoste","error");
                    // This hands off to the slot callback's offline routing. That method never
                    // reads its call argument, so passing null has no effect on it.
                    plageCallback.onFailure(null, t);
            }

            @Override
            protected void finalize() throws Throwable {
                Log.v("lacoste","finish executed");
                flage2=true;
            }
        });
    }

    /**
     * Replaces the local translation table with the server's translated questions. The local model
     * has the same simple name as the remote one, so it is written fully qualified.
     */
    public void getQuestionTranslated(){

        QuestionTranslatedService questionTranslatedService= retrofit.create(QuestionTranslatedService.class);
        Call<ArrayList<QuestionTranslated>> callQuestiontranslated=questionTranslatedService.getQuestionsTranslated();

        callQuestiontranslated.enqueue(new Callback<ArrayList<QuestionTranslated>>() {
            @Override
            public void onResponse(Call<ArrayList<QuestionTranslated>> call, Response<ArrayList<QuestionTranslated>> response) {

                Log.v("lacoste","response is good");
                Log.v("lacoste","code :"+response.code());
                if(response.isSuccessful()){
                    // Stores the row count in the `Integer` field `count` through autoboxing; the
                    // comparison below unboxes it.
                    count=new Select().from(com.telteno.Sondok.data.Models.QuestionTranslated.class).count();
                    if(count > 0){
                        new Delete().from(com.telteno.Sondok.data.Models.QuestionTranslated.class).execute();
                    }

                    for(int i=0; i<response.body().size();i++){
                        com.telteno.Sondok.data.Models.QuestionTranslated question=new com.telteno.Sondok.data.Models.QuestionTranslated();
                        question.question=response.body().get(i).getQuestion();
                        question.lang=response.body().get(i).getLang();
                        question.sondage_id=response.body().get(i).getSondageId();
                        question.save();

                        Log.v("lacoste","BTX600 :"+response.body().get(i).getQuestion());
                    }

                    Log.v("lacoste","BTX700 :"+response.code());

                }

            }

            // On failure, the stored translations stay as they were and the user sees no message.
            @Override
            public void onFailure(Call<ArrayList<QuestionTranslated>> call, Throwable t) {

            }
        });
    }
}

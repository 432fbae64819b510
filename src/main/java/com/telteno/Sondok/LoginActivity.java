/*
 * Signs the user in: a tap passes both fields to checkUser, which sends them twice, as Basic
 * credentials on every request and as a JSON body, then waits for the reply off the main thread.
 * An accepted reply with a body stores the credentials and user id and replaces this screen with
 * DeviceActivity. Anything else shows a toast.
 */
package com.telteno.Sondok;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telteno.Sondok.remote.Model.UserAuth;
import com.telteno.Sondok.remote.Services.BasicAuthInterceptor;
import com.telteno.Sondok.remote.Services.UserService;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Launcher screen. Checks the login and password with the backend and, once accepted, stores
 * LOGIN, PASS and ID_USER, which every other screen reads, then opens DeviceActivity.
 */
public class LoginActivity extends Activity {
    EditText loginet, passet;
    Button login_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must follow setContentView, because the views it looks up exist only once the layout is
        // inflated, and the listener below dereferences them.
        initView();

        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUser(loginet.getText().toString(), passet.getText().toString());
            }
        });
    }

    public void checkUser(final String login, final String pass) {
        // A new client is built for each attempt, so the interceptor carries the login and
        // password typed this time.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new BasicAuthInterceptor(login, pass)).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.backend_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        JSONObject body = new JSONObject();
        try {
            body.put("login", login);
            body.put("password", pass);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UserService service = retrofit.create(UserService.class);
        Call<UserAuth> call = service.checkAuthentification(body.toString());
        call.enqueue(new Callback<UserAuth>() {
            @Override
            public void onResponse(Call<UserAuth> call, Response<UserAuth> response) {
                // A 401 refusal has no body to decode, so it takes the toast branch, and so does a
                // success status with an empty body.
                if (response.isSuccessful() && response.body() != null) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    editor.putString("LOGIN", login);
                    editor.putString("PASS", pass);
                    // putInt unboxes getId, so an accepted reply that has no id would throw here.
                    editor.putInt("ID_USER", response.body().getId());
                    // commit writes synchronously, so the next screen finds LOGIN, PASS and
                    // ID_USER already saved.
                    editor.commit();

                    Intent intent = new Intent(LoginActivity.this, DeviceActivity.class);
                    startActivity(intent);
                    // finish removes the login screen, so Back from DeviceActivity does not return
                    // here.
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, "Login ou mot de passe incorrect", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<UserAuth> call, Throwable t) {
                // Reached on network or decoding errors, not on HTTP error statuses, which arrive
                // in onResponse.
                Log.v("login", "Failure");
                Toast.makeText(LoginActivity.this, "Failure", Toast.LENGTH_LONG).show();
            }
        });
    }

    void initView() {
        loginet = findViewById(R.id.login);
        passet = findViewById(R.id.password);
        login_btn = findViewById(R.id.login_btn);
    }
}

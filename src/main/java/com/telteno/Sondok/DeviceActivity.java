/*
 * Registers this phone for the logged-in user with a backend and caches poll and device data
 * locally before moving to loadActivity. On creation it builds one Retrofit client that uses basic
 * auth from stored preferences. It fetches the user's first poll into the local Sondage table and
 * into shared preferences, and it asks whether a device with this Wi-Fi MAC is already registered;
 * if so, it saves that device locally and skips the form. Submitting a non-empty name repeats the
 * lookup and then creates or updates the remote device, and each success path saves a local Device
 * and opens loadActivity.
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

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.telteno.Sondok.data.Models.Device;
import com.telteno.Sondok.data.Models.Sondage;
import com.telteno.Sondok.remote.Model.DeviceRemote;
import com.telteno.Sondok.remote.Model.SondageByUser;
import com.telteno.Sondok.remote.Services.BasicAuthInterceptor;
import com.telteno.Sondok.remote.Services.DeviceService;
import com.telteno.Sondok.remote.Services.SondageByUserService;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DeviceActivity extends Activity {
    EditText nomDevice;
    Button submit_button;
    public boolean flag = false;
    /**
     * Read from preferences under "ID_USER" and defaults to 0 when absent; it is sent with every
     * device lookup, insert and update.
     */
    public int user_id;
    /**
     * Built once in onCreate; every network method here creates its service from it, so none of
     * them may run before onCreate has set it.
     */
    Retrofit retrofit;
    /**
     * Taken from the first poll's response and written to preferences under "sondage_id".
     */
    int sondage_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        // Must run before the click listener is attached below, because submit_button and
        // nomDevice are null until these views are looked up.
        initView();

        // Initialised before any callback below runs a Select, Delete or save on the local tables.
        ActiveAndroid.initialize(this);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String login = preferences.getString("LOGIN", null);
        String pass = preferences.getString("PASS", null);
        // A missing login or password arrives as null and is handed to the interceptor as is.
        user_id = preferences.getInt("ID_USER", 0);


        // Every request made through this client passes through BasicAuthInterceptor, so all calls
        // in this class carry the same credentials.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new BasicAuthInterceptor(login, pass)).build();

        retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.backend_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();


        SondageByUserService service = retrofit.create(SondageByUserService.class);
        Call<SondageByUser> call = service.getFirstSondage(user_id);
        call.enqueue(new Callback<SondageByUser>() {
            @Override
            public void onResponse(Call<SondageByUser> call, Response<SondageByUser> response) {
                // A non-2xx response is ignored without logging, and the body is read without a
                // null check.
                if (response.isSuccessful()) {
                    Log.v("asgardia", "Sondage of user is :" + response.body().getQuestion());

                    sondage_id = response.body().getId();

                    Log.v("asgardia", "Sondage id ---> :" + sondage_id);

                    // remplire la bd de sonda local


                    // row exist

                    List<Sondage> mylist = new Select().
                            from(Sondage.class).execute();

                    // Clears every stored poll, so after this callback the table holds only the
                    // poll just fetched.
                    if (mylist.size() > 0) {
                        new Delete().from(Sondage.class).execute();

                        Log.d("intenso", "Delete all records of sondages in local database");
                    }


                    // The server's id is not written to this row; it is kept only in preferences
                    // below.
                    Sondage sondageObject = new Sondage();
                    sondageObject.question = response.body().getQuestion().toString();
                    sondageObject.type = response.body().getType().toString();
                    sondageObject.created_at = response.body().getCreatedAt().toString();
                    sondageObject.updated_at = response.body().getUpdatedAt().toString();
                    sondageObject.user_id = response.body().getUserId();
                    sondageObject.save();

                    Log.d("intenso", "Sondage Question --->" + sondageObject.question);


                    // put sondage id into shared preferences
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("sondage_id", sondage_id);
                    editor.commit();
                    editor.apply();
                }
            }

            @Override
            public void onFailure(Call<SondageByUser> call, Throwable t) {
                Log.v("asgardia", "Failure");
            }
        });

        // Started right after the poll request, and both calls are asynchronous, so either
        // callback may finish first.
        isDeviceRegistred();


        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String nom_device = nomDevice.getText().toString();

                // An empty name does nothing, so the user stays on the form.
                if (!nom_device.isEmpty()) {


                    // Asks the server again when the button is pressed, so the choice between
                    // insert and update rests on the answer at click time.
                    checkDeviceIfExist();


                }

            }
        });

    }


    void initView() {
        nomDevice = findViewById(R.id.nomDevice);
        submit_button = findViewById(R.id.submit);
    }

    /**
     * Returns the wlan0 hardware address as colon-separated hex without zero padding, for example
     * bytes 0x00, 0x1A, 0xF0 give "0:1a:f0". It returns "" when no interface is named wlan0, when
     * that interface has no address, or when any exception is thrown.
     */
    public static String getMacAddr() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is used, matched without regard to case; every
                // other interface is skipped.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Masking with 0xFF turns a signed byte such as -16 into 240, so it prints as
                    // "f0" rather than a negative number.
                    res1.append(Integer.toHexString(b & 0xFF) + ":");
                }

                // Drops the trailing colon; an empty address array skips this and yields "".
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
     * A successful lookup whose body has a null name counts as "not registered" and leads to
     * insertDevice; any other name leads to updateDevice. Failed or unsuccessful calls are only
     * logged, so the user stays on the form.
     */
    public void checkDeviceIfExist() {

        String macadd = getMacAddr();

        DeviceService deviceService = retrofit.create(DeviceService.class);
        Call<DeviceRemote> call2 = deviceService
                .deviceByUser(macadd, user_id);
        call2.enqueue(new Callback<DeviceRemote>() {
            @Override
            public void onResponse(Call<DeviceRemote> call, Response<DeviceRemote> response) {
                if (response.isSuccessful()) {
                    // The body is read without a null check, unlike in updateDevice.
                    if (response.body().getNom() == null) {
                        flag = false;
                        Log.v("intenso", "---------------Inserting-------- ");
                        Log.v("intenso", "MAC ADD " + macadd + " id_user: " + user_id);


                        insertDevice();


                    } else {


                        Log.v("intenso", "--------------Updating----------");
                        Log.v("intenso", "Body " + response.body().getNom());
                        Log.v("intenso", "Updating " + response.body().getNom());
                        Log.v("intenso", "MAC ADD " + macadd);


                        updateDevice();
                    }


                }

            }

            @Override
            public void onFailure(Call<DeviceRemote> call, Throwable t) {
                Log.v("intenso", "devices by user failed ");
            }
        });


    }


    /**
     * Runs the same lookup as checkDeviceIfExist. When the server returns a name, it saves that
     * device locally and opens loadActivity, so a registered phone never sees the form; otherwise
     * it only logs and leaves the form in place.
     */
    public void isDeviceRegistred() {

        String macadd = getMacAddr();

        DeviceService deviceService = retrofit.create(DeviceService.class);
        Call<DeviceRemote> call2 = deviceService
                .deviceByUser(macadd, user_id);
        call2.enqueue(new Callback<DeviceRemote>() {
            @Override
            public void onResponse(Call<DeviceRemote> call, Response<DeviceRemote> response) {
                if (response.isSuccessful()) {

                    // A null name means this MAC has no device for the user, so the form stays
                    // open for a name.
                    if (response.body().getNom() != null) {

                        Log.v("panama", "exist-->" + response.body().getNom());

                        // loadActivity reads the local Device, as after an insert or update.
                        Device device = new Device();
                        device.nom = response.body().getNom();
                        device.macaddress = macadd;
                        device.device_id = response.body().getId();
                        device.save();

                        Intent intent = new Intent(DeviceActivity.this, loadActivity.class);
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so pressing back from
                        // loadActivity does not return to the form.
                        finish();

                    }
                } else {
                    Log.v("panama", "isnot successfull exist-->" + response.code());
                    Log.v("panama", "continue");
                }
            }

            @Override
            public void onFailure(Call<DeviceRemote> call, Throwable t) {
                Log.v("panama", "error connection");
            }


        });


    }


    /**
     * Sends the MAC, the user id as a string and the typed name to createDevice, then reads the
     * new device's id from the JSON reply.
     */
    public void insertDevice() {
        String macadd = getMacAddr();
        DeviceRemote deviceRemote = new DeviceRemote();

        Log.v("asgardia", "MacAdresse -> " + macadd);
        deviceRemote.setMacaddress(macadd);
        deviceRemote.setUserId(String.valueOf(user_id));
        deviceRemote.setNom(nomDevice.getText().toString());


        DeviceService deviceService = retrofit.create(DeviceService.class);
        Call<ResponseBody> call1 = deviceService.createDevice(deviceRemote);
        call1.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Stays 0 if the body cannot be read or lacks a valid "id", and the local row
                    // below is then still saved with 0.
                    int device_id = 0;

                    try {
                        // OkHttp lets a response body be read only once, so the text is kept in
                        // rslt and parsed from there.
                        String rslt = response.body().string();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(rslt);

                            Log.v("asgardia", "--------Starting getting UUUID----------");

                            String nom = jsonObject.getString("nom");
                            device_id = jsonObject.getInt("id");
                            Log.v("asgardia", "successfull Nom de device " + nom);
                            Log.v("asgardiaX", "Device ID " + jsonObject.getInt("id"));


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    Log.v("asgardia", "successfull inserted device ");

                    Log.v("asgardiaX", "Device ID-------> " + device_id);
                    Device device = new Device();
                    // The name is read from the field again when the reply arrives, not taken from
                    // the request that was sent.
                    device.nom = nomDevice.getText().toString();
                    device.macaddress = macadd;
                    device.device_id = device_id;


                    Log.v("asgardiaX", "Device ID SQLITE-------> " + device.device_id);


                    // save
                    device.save();

                    Log.v("asgardiaX", "Device POST SAVING SQLITE-------> " + device.device_id);


                    // after insertion open the load screen
                    Intent intent = new Intent(DeviceActivity.this, loadActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.v("asgardia", "Failed to insert device");

            }


        });
    }


    /**
     * Sends the typed name and a fixed commentaire to updateDevice, addressed by MAC and user id,
     * and stores the id from the reply locally.
     */
    public void updateDevice() {

        String macadd = getMacAddr();

        DeviceService deviceService = retrofit.create(DeviceService.class);

        DeviceRemote deviceRemote1 = new DeviceRemote();
        deviceRemote1.setNom(nomDevice.getText().toString());
        deviceRemote1.setCommentaire("lorem ipsum");


        Call<ResponseBody> call1 = deviceService.updateDevice(macadd, user_id, deviceRemote1);
        call1.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Unlike insertDevice, this path checks the body for null before reading it.
                if (response.isSuccessful() && response.body() != null) {

                    Log.v("TAGO", "-------------Device Updating-------------");
                    // If reading or parsing fails, no local Device is saved, yet the code still
                    // goes on to open loadActivity.
                    try {
                        String rslt = response.body().string();
                        JSONObject jsonObject = new JSONObject(rslt);

                        Log.v("TAGO", "JSon OBJECT ID :" + jsonObject.getInt("id"));

                        // save device to local storage
                        Device device = new Device();
                        device.nom = nomDevice.getText().toString();
                        // Recomputes the MAC instead of reusing macadd; both come from the same
                        // lookup.
                        device.macaddress = getMacAddr();
                        device.device_id = jsonObject.getInt("id");
                        device.save();

                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }

                    Log.v("asgardia", "device is successful updated");

                    // load intent
                    Intent intent = new Intent(DeviceActivity.this, loadActivity.class);
                    startActivity(intent);
                    finish();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.v("asgardia", "Failed to update device");
            }
        });
    }


}

/*
 * Runs a loading screen that, once the stored user id is non-zero, sends two independent
 * authenticated requests. The profile response replaces the stored Profile row and starts
 * DownloadLogo, which saves the profile image and writes its path into that row. The employee
 * response becomes in-memory Employee objects. DownloadFile saves them one by one, downloading
 * images where it can, and then opens PlageActivity. A failed or error employee request opens
 * PlageActivity at once with the rows already stored, and onDestroy cancels a running
 * DownloadFile.
 */
package com.telteno.Sondok;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.telteno.Sondok.data.Models.Device;
import com.telteno.Sondok.data.Models.Employee;
import com.telteno.Sondok.data.Models.Profile;
import com.telteno.Sondok.remote.Model.EmployeeRemote;
import com.telteno.Sondok.remote.Model.ProfileRemote;
import com.telteno.Sondok.remote.Services.BasicAuthInterceptor;
import com.telteno.Sondok.remote.Services.EmployeeService;
import com.telteno.Sondok.remote.Services.ProfileService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class loadActivity extends Activity {


    /**
     * This is the user id read from ID_USER. It is sent with both requests and written as user_id
     * into the Profile and Employee rows.
     */
    public int id;
    public Retrofit retrofit;
    /**
     * Built on the main thread in the employee callback before DownloadFile starts, then read by
     * that task on its worker thread. It stays null until the employee request succeeds.
     */
    public ArrayList<Employee> array_employees;
    /**
     * The profile callback starts this task, and onDestroy does not cancel it.
     */
    public DownloadLogo dl;

    Bitmap myBitmap;
    ProgressBar mprogressBar;
    TextView title;
    Integer count =1;
    /**
     * Set only after a successful employee response and null otherwise, which is why onDestroy
     * checks it before cancelling.
     */
    public DownloadFile df=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_load);

        title = findViewById(R.id.title);

        // Keeps the screen on while the requests and downloads run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mprogressBar = findViewById(R.id.circular_progress_bar);

        // This must run before any Select, Delete or save below, including those in the callbacks
        // and tasks.
        ActiveAndroid.initialize(this);
        mprogressBar.setProgress(1);

        // The bar loops from 0 to 100 every 900 ms with no end, so it shows activity rather than
        // real progress.
        ObjectAnimator anim = ObjectAnimator.ofInt(mprogressBar, "progress", 0, 100);
        anim.setDuration(900);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setRepeatCount(ObjectAnimator.INFINITE);

        anim.start();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // LOGIN and PASS default to null when absent, and they are handed to BasicAuthInterceptor
        // unchanged.
        final String login = preferences.getString("LOGIN", null);
        final String pass =preferences.getString("PASS", null);
        id = preferences.getInt("ID_USER",0);

        // A stored ID_USER of 0 means no user is recorded: the screen closes and nothing is
        // requested.
        if(id==0){
            finish();
            return;
        }

        // Every call made through retrofit goes through this client, so the interceptor applies to
        // both requests.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new BasicAuthInterceptor(login, pass))
                .build();

        // Gson turns the JSON bodies into ProfileRemote and EmployeeRemote objects, and the base
        // URL comes from the backend_url string resource.
        retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.backend_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        //charger profile d'utilisateur

        ProfileService profileService = retrofit.create(ProfileService.class);

        // This call and the employee call below are enqueued back to back and may complete in
        // either order.
        Call<ProfileRemote> callProfile = profileService.getProfile(id);

        // On Android, Retrofit delivers these callbacks on the main thread, so the database writes
        // inside them run there.
        callProfile.enqueue(new Callback<ProfileRemote>() {
            @Override
            public void onResponse(Call<ProfileRemote> call, Response<ProfileRemote> response) {
                if(response.isSuccessful()){
                    Log.v("escobar","isSuccessful");
                    Log.v("escobar","image: "+response.body().getImage());

                    // Clearing the table first leaves the new profile as its only row, which the
                    // executeSingle reads here and in DownloadLogo depend on.
                    int count_user_profile =  new Select().from(Profile.class).count();
                    if(count_user_profile!=0){
                        Log.v("logo","count Profile: "+count_user_profile);
                        new Delete().from(Profile.class).execute();
                        Log.v("logo","logo.has deleted");
                    }
                    Profile p = new Profile();
                    p.nom=response.body().getNom();
                    p.lang=response.body().getLang();
                    // defaultLanguage starts out equal to the server's lang.
                    p.defaultLanguage=response.body().getLang();
                    p.user_id=response.body().getUserId();
                    p.save();
                    Profile prof = new Select().from(Profile.class).executeSingle();
                    Log.v("YAMA",prof.lang);
                    // The image is fetched only after the row is saved, because DownloadLogo
                    // updates that row rather than creating one.
                    dl = new DownloadLogo();
                    dl.execute(response.body().getImage());

                }else {
                    // On an error status nothing is stored and no logo is fetched, while the
                    // employee request carries on independently.
                    Log.v("escobar","isFailed id of user is--> "+id);
                }
            }

            // A failed profile call leaves any previously stored profile in place.
            @Override
            public void onFailure(Call<ProfileRemote> call, Throwable t) {
            }
        });

        // Charger La liste de employees de server
        Device device = new Select().from(Device.class).executeSingle();

        EmployeeService service = retrofit.create(EmployeeService.class);
        Call<ArrayList<EmployeeRemote>> call = service.getListEmployees(id, device.device_id);

        call.enqueue(new Callback<ArrayList<EmployeeRemote>>() {
            @Override
            public void onResponse(Call<ArrayList<EmployeeRemote>> call, Response<ArrayList<EmployeeRemote>> response) {
                if(response.isSuccessful()){
                    Log.v("asgardia","id user: "+id);
                    Log.v("asgardia","login user: "+login);
                    // Stored employees are deleted only on success, so a failed request leaves the
                    // previous rows in place for PlageActivity.
                    int countEmplyee =  new Select().from(Employee.class).count();
                    Log.v("asgardia","count Employees: "+countEmplyee);
                    if(countEmplyee!=0){
                        Log.v("asgardia","count Employees: "+countEmplyee);
                        new Delete().from(Employee.class).execute();
                        Log.v("asgardia","Employees.have deleted");
                    }
                    // These objects are not saved here; DownloadFile saves a fresh copy of each
                    // one, with or without a local image.
                    array_employees= new ArrayList<Employee>();
                    for (int i=0; i< response.body().size();i++){
                        Employee employe = new Employee();
                        employe.prenom= response.body().get(i).getPrenom();
                        employe.name=response.body().get(i).getNom();
                        employe.image=response.body().get(i).getImage();
                        // The remote id is narrowed with intValue() and then widened into the long
                        // employee_id.
                        employe.employee_id=response.body().get(i).getId().intValue();
                        array_employees.add(employe);
                    }
                    Log.v("toggl","Terminé le tableaux des employées");
                    // doInBackground ignores the string argument and reads array_employees
                    // instead.
                    df = new DownloadFile();
                    df.execute(" ");

                } else {
                    // An error status goes on with the cached employees, as a failed call does.
                    onFailure(call, new Exception("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<ArrayList<EmployeeRemote>> call, Throwable t) {
                // PlageActivity opens with whatever Employee rows are already stored, and finish()
                // closes this screen.
                Intent intent = new Intent(loadActivity.this, PlageActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }


    /**
     * Runs on a worker thread and saves one Employee row for each element of array_employees. It
     * downloads that element's image into the app's external files directory when possible, then
     * opens PlageActivity.
     */
    class DownloadFile extends AsyncTask<String, Integer, Long> {

        String strFolderName;
        ProgressDialog mProgressDialog= new ProgressDialog(loadActivity.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(String... aurl) {

            // An exception for one employee is logged and that employee is saved without an
            // image. The loop then goes on with the next one, unless the task was cancelled.
            for(int j=0;j<array_employees.size();j++){
                // onDestroy sets this flag. Because it is checked before each employee, cancelling
                // stops the loop at the next element and skips opening PlageActivity.
                if (isCancelled()) {
                    return null;
                }
                try {
                    Log.d("ArrayEmployes","IMG "+array_employees.get(j).image);
                    // Index 0 is never downloaded. With three employees, the first is saved
                    // without an image, and the second and third have their images fetched.
                    if(j!=0){


                        URL url = new URL(array_employees.get(j).image);
                        URLConnection conexion = url.openConnection();
                        conexion.connect();

                        int index  = array_employees.get(j).image.indexOf("employees");
                        String  name_file= array_employees.get(j).image.substring(index, array_employees.get(j).image.length());
                        // skip the "employees/" prefix
                        String targetFileName= name_file.substring(10, name_file.length());
                        conexion.getContentLength();
                        // getExternalFilesDir returns null when external storage is unavailable,
                        // and the exception that follows sends this employee to saveWithoutImage.
                        String PATH =getApplicationContext().getExternalFilesDir("/nesu/").getPath() ;
                        File folder = new File(PATH);

                        if(!folder.exists()){
                            folder.mkdir();
                        }

                        // A name that resolves outside the directory fileInside derives from PATH
                        // makes it throw IOException before any file is opened.
                        File target = fileInside(PATH, targetFileName);
                        InputStream input = new BufferedInputStream(url.openStream());
                        OutputStream output = new FileOutputStream(target);

                        byte data[] = new byte[1024];
                        long total = 0;
                        int count ;

                        // Copies in 1024-byte chunks until read returns -1 at the end of the
                        // stream.
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            output.write(data, 0, count);
                        }

                        output.flush();
                        output.close();
                        input.close();

                        // A new row is built from the in-memory element, with user_id from the
                        // stored user and image set to the same PATH plus file name that was
                        // handed to fileInside.
                        Employee p = new Employee();
                        p.prenom=array_employees.get(j).prenom;
                        p.name= array_employees.get(j).name;
                        p.user_id=id;
                        p.image=PATH+targetFileName;
                        Log.d("LoadEmployeImage","Path : "+PATH+targetFileName);
                        p.employee_id=array_employees.get(j).employee_id;
                        p.save();

                    }
                    else{
                        Log.d("LoadEmployeImage","IMAGE NOT LOADED");
                        saveWithoutImage(array_employees.get(j));
                    }

                } catch (Exception e) {

                    Log.d("EXCEPTION","getMessage : "+e.getMessage());
                    saveWithoutImage(array_employees.get(j));
                }
            }

            // Reached whether or not any download succeeded, so PlageActivity always opens after
            // the loop unless the task was cancelled.
            Intent intent = new Intent(loadActivity.this, PlageActivity.class);
            startActivity(intent);
            finish();
            return null;
        }

        /** Saves the fetched employee under the current user id, with no image path. */
        private void saveWithoutImage(Employee fetched) {
            Employee p = new Employee();
            p.prenom=fetched.prenom;
            p.name= fetched.name;
            p.user_id=id;
            p.employee_id=fetched.employee_id;
            p.save();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        protected void onPostExecute(String result) {

        }
    }

    /**
     * Resolves prefix plus name to a canonical file and accepts it only if it lies under the
     * canonical parent of prefix plus "_". For a prefix ending in a separator, that parent is the
     * prefix directory itself. With /x/nesu/ and a.png the result is /x/nesu/a.png. With ../b.png
     * it is /x/b.png, which does not start with /x/nesu/ and so raises IOException. A null parent
     * is rejected the same way.
     */
    private static File fileInside(String prefix, String name) throws IOException {
        File base = new File(prefix + "_").getCanonicalFile().getParentFile();
        File target = new File(prefix + name).getCanonicalFile();
        if (base == null || !target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    /**
     * Only DownloadFile is cancelled here, so a running DownloadLogo keeps going and can still
     * write to the Profile row.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        if (df!= null){
            Log.v("toggl","DF task is closed");
            df.cancel(true);
        }
    }

    /**
     * Downloads the profile image into a nesu folder on shared external storage, then writes the
     * saved path and the user id into the single Profile row.
     */
    class DownloadLogo extends AsyncTask<String, Integer, Long> {

        String strFolderName;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(String... aurl) {

            try {
                // aurl[0] is the image URL from the profile response. A null or malformed URL
                // throws, the exception is caught below, and the profile is left without an image.
                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();


                int index  = aurl[0].indexOf("profile");
                String  name_file= aurl[0].substring(index, aurl[0].length());


                String targetFileName= name_file.substring(10, name_file.length());

                Log.d("logo","name of file :"+targetFileName);

                // getContentLength returns -1 when the length is unknown, which yields negative
                // percentages below. A length of 0 makes the long division throw
                // ArithmeticException, ending the task before the path is saved.
                int lenghtOfFile = conexion.getContentLength();


                // Unlike DownloadFile, this writes under the root of shared external storage. PATH
                // ends with a separator, so fileInside checks names against PATH itself.
                String PATH = Environment.getExternalStorageDirectory() + "/nesu/";
                File folder = new File(PATH);

                if(!folder.exists()){
                    folder.mkdir();//If there is no folder it will be created.
                }

                File target = fileInside(PATH, targetFileName);
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(target);

                byte data[] = new byte[1024];
                long total = 0;
                int count ;

                while ((count = input.read(data)) != -1) {

                    total += count;
                    // Computes the percentage done; for example, 512 of 2048 bytes gives 25.
                    // onProgressUpdate is empty, so the value is never shown.
                    publishProgress((int)((total * 100)/lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();

                Log.d("logo","url "+aurl[0].toString());

                Log.d("logo","path in storage with name "+PATH+targetFileName);
                // Updates the row saved by the profile callback instead of inserting a new one, so
                // the table still holds one profile.
                Profile prof = new Select().from(Profile.class).executeSingle();
                prof.image=PATH+targetFileName;
                prof.user_id=id;
                Log.v("YUMI",prof.lang);
                prof.save();
                // Marking the task cancelled after success makes AsyncTask call onCancelled rather
                // than onPostExecute when doInBackground returns.
                cancel(true);


            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }


        protected void onPostExecute(String result) {

            dl.cancel(true);

        }
    }

}

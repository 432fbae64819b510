/*
 * Shows the employees on shift now as up to twenty photo-and-name slots, and records which one the
 * user picks for the rating passed in from the previous screen. onCreate loads the profile and
 * sets the screen language. It then queries employees whose time slot for today's weekday contains
 * the current time and fills slots from index 1, keeping slot 0 for the "don't remember" choice. A
 * tap on a slot's image or button opens a confirmation dialog; Yes saves a Raiting row and then
 * opens either the cause screen or the screen for the next survey question by its type. A
 * 15-second Timer, restarted by scrolling, the arrow buttons, opening the dialog and its No
 * button, otherwise saves the rating under slot 0's tag and starts the Raiting activity. The
 * question's position travels between screens as the "current_value" extra, and the target
 * question's id as the "sondage_id" default preference.
 */
package com.telteno.Sondok;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.telteno.Sondok.data.Models.Employee;
import com.telteno.Sondok.data.Models.Plage;
import com.telteno.Sondok.data.Models.Profile;
import com.telteno.Sondok.data.Models.Sondage;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Retrofit;

/**
 * Handles every slot tap itself through onClick. Each of the 20 slots is an ImageView, a name
 * TextView and a Button that share one position in ivArray, txtArray and sbtArray.
 */
public class EmployeesActivity extends Activity implements View.OnClickListener {
    /**
     * Slot widgets numbered 1 to 20, bound by initView to the pic, fullname and select ids.
     * onClick compares taps against these numbered fields, while onCreate fills the slots through
     * the lists by index.
     */
    public TextView txtfullname1 ;
    public ImageView ivImage1;
    public Button btn_submit1;
    public TextView txtfullname2;
    public ImageView ivImage2;
    public Button btn_arrowbottom;
    public TextView txtfullname3;
    public ImageView ivImage3;
    public TextView txtfullname4;
    public ImageView ivImage4;
    public TextView txtfullname5;
    public ImageView ivImage5;
    public TextView txtfullname6;
    public ImageView ivImage6;
    public TextView txtfullname7;
    public ImageView ivImage7;
    public TextView txtfullname8;
    public ImageView ivImage8;
    public TextView txtfullname9;
    public ImageView ivImage9;
    public TextView txtfullname10;
    public ImageView ivImage10;
    public ImageView ivImage11;
    public ImageView ivImage12;
    public ImageView ivImage13;
    public ImageView ivImage14;
    public ImageView ivImage15;
    public ImageView ivImage16;
    public ImageView ivImage17;
    public ImageView ivImage18;
    public ImageView ivImage19;
    public ImageView ivImage20;

    public TextView txtfullname11;
    public TextView txtfullname12;
    public TextView txtfullname13;
    public TextView txtfullname14;
    public TextView txtfullname15;
    public TextView txtfullname16;
    public TextView txtfullname17;
    public TextView txtfullname18;
    public TextView txtfullname19;
    public TextView txtfullname20;

    public Button btn_submit2;
    public Button btn_submit3;
    public Button btn_submit4;
    public Button btn_submit5;
    public Button btn_submit6;
    public Button btn_submit7;
    public Button btn_submit8;
    public Button btn_submit9;
    public Button btn_submit10;
    public Button btn_submit11;
    public Button btn_submit12;
    public Button btn_submit13;
    public Button btn_submit14;
    public Button btn_submit15;
    public Button btn_submit16;
    public Button btn_submit17;
    public Button btn_submit18;
    public Button btn_submit19;
    public Button btn_submit20;


    public Button btn_arrowtop;
    public ScrollView scroll;



    /**
     * Holds the last bitmap decoded by the shift loop in onCreate or by the dialog; onDestroy
     * recycles whatever it holds at that moment.
     */
    Bitmap myBitmap;

    /**
     * Position of the current question in the full Sondage list, reread from the current_value
     * extra each time checknextQuestion runs.
     */
    int current_index;


    /**
     * Id of the employee last shown in the dialog or rated by the timeout. It is set before the
     * dialog's Employee lookup reads it.
     */
    Long employee_id;

    /**
     * Parallel lists indexed by slot. Index 0 is the don't-remember slot and 1 to 19 hold on-shift
     * employees.
     */
    ArrayList<ImageView> ivArray;
    ArrayList<TextView> txtArray;
    ArrayList<Button> sbtArray;

    /**
     * Filled by checknextQuestion; the Yes handler builds its own local list from the same query.
     */
    List<Sondage> sondagesArray;

    public Retrofit retrofit;
    /**
     * Header prompt set by applyDefaultLanguage. It is bound in initView, so initView must run
     * first.
     */
    public TextView sondageTextView = null;

    /**
     * Single Profile row loaded in onCreate; its lang picks every localized string on this screen.
     */
    Profile profile = null;

    /**
     * elapsedRealtime of the last accepted tap, used for the one-second debounce in onClick.
     */
    private long mLastClickTime = 0;

    /**
     * Rating text taken from the "flag" extra. It is stored as each Raiting's reponse and tested
     * against the negative values in the Yes handler.
     */
    String rateEmployee = "";
    /**
     * Inactivity timer. initialTimer replaces it with a new Timer, so every reset cancels the old
     * one first; otherwise both would fire.
     */
    Timer timer =null;

    /**
     * Rebuilt each time the dialog opens.
     */
    AlertDialog.Builder builder = null;

    /**
     * Dialog button labels. onCreate calls checkLanguageDisplayedOnEmployee, which overwrites them
     * in the profile's language before any dialog can be built.
     */
    String YES_CHOICE = "Oui";
    String NO_CHOICE  = "Non";


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // The starting Intent must carry extras; "flag" holds the rating chosen on the previous
        // screen.
        rateEmployee = this.getIntent().getExtras().getString("flag");
        Log.v("asgardia", "Employee_Rate " + rateEmployee);

        // requestWindowFeature has to come before setContentView; Android throws an
        // AndroidRuntimeException once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display awake while the screen waits for a choice.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_employees);
        // ActiveAndroid has to be initialized before any Select below runs.
        ActiveAndroid.initialize(this);
        // initView fills the slot lists and sondageTextView, which every later step in onCreate
        // uses.
        initView();

        final ImageView imlogo = findViewById(R.id.imageView1);

        try {

            // Loads the first Profile row to show its logo from a local file path.
            Profile p1 = new Select().from(Profile.class).executeSingle();
            Log.v("SelectedProfile", "P1: " + p1.nom);


            if (p1 != null && p1.image != null) {

                File f = new File(p1.image);

                if (f.exists()) {
                    // This local bitmap shadows the field, so onDestroy does not recycle it. The
                    // decoded image appears at once, and Picasso then loads the same file into the
                    // same view.
                    Bitmap myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                    imlogo.setImageBitmap(myBitmap);

                    Picasso.get().load(f).into(imlogo);
                    Log.v("picasso", "loaded");

                }
                Log.v("picasso", "loaded");



            }

        } catch (Exception e) {
            // Any failure here only skips the logo; the rest of onCreate carries on.
            Log.e("PICASSO", "EXCEPTION : " + e.getMessage());


        }



        // Loaded again for its language; the code below dereferences it, so a Profile row must
        // exist.
        profile = new Select().from(Profile.class).executeSingle();

        applyDefaultLanguage(profile.lang);

        // The timer must exist before acitveClick wires the handlers, because every handler path
        // cancels it.
        initialTimer();
        acitveClick();


        // First slot is the "I don't remember" choice
        myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.incon);
        ivArray.get(0).setImageBitmap(myBitmap);
        ivArray.get(0).setVisibility(View.VISIBLE);

        // Placeholder label; checkLanguageDisplayedOnEmployee below replaces it with text in the
        // profile's language.
        sbtArray.get(0).setText("Je ne me souviens pas");
        sbtArray.get(0).setVisibility(View.VISIBLE);

        btn_submit1.setOnClickListener(this);



          // Maps today's weekday to the lowercase French name stored in plages.jour, which the
          // shift query filters on. On a Wednesday DAY_OF_WEEK equals Calendar.WEDNESDAY and jour
          // becomes "mercredi".
          Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        String jour = "";
        switch (day) {
            case Calendar.SUNDAY:

                jour = "dimanche";
                break;
            case Calendar.MONDAY:

                jour = "lundi";
                break;
            case Calendar.TUESDAY:

                jour = "mardi";
                break;
            case Calendar.WEDNESDAY:

                jour = "mercredi";
                break;
            case Calendar.THURSDAY:

                jour = "jeudi";
                break;
            case Calendar.FRIDAY:

                jour = "vendredi";
                break;
            case Calendar.SATURDAY:

                jour = "samedi";
                break;
        }



        // Each arrow moves the scroll by one focus step and counts as activity, so the 15 s
        // countdown restarts.
        btn_arrowtop.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Log.v("rongta", "arrowtop");
            scroll.arrowScroll(ScrollView.FOCUS_UP);
            timer.cancel();
            initialTimer();
          }
        });

        btn_arrowbottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("rongta", "arrowbottom");
            scroll.arrowScroll(ScrollView.FOCUS_DOWN);
            timer.cancel();
            initialTimer();

          }
        });

        // Any scroll change, including those caused by the arrow buttons, also restarts the
        // countdown.
        scroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    timer.cancel();
                    initialTimer();
                }
            }
        );

        Log.v("lacoste", "Le jour est: " + jour);
        // Employees whose time slot for today includes the current time
        List<Employee> list_employees = new Select().from(Employee.class).join(Plage.class).on("employees.employee_id=plages.employee_id").where("time('now') between plages.heured and plages.heuref and plages.jour= ?", jour).groupBy("employees.employee_id").execute();
        // Used only for the logged count.
        List<Employee> emps = new Select().from(Employee.class).execute();
        Log.v("Employees", "First employee prenom is :"+emps.size());
        ivArray.get(0).setVisibility(View.VISIBLE);

        // First Employee row of the whole table, not of the shift query. Its id tags slot 0, so
        // "don't remember" choices and timeout ratings are saved under that employee.
        Employee emp1 =  new Select().from(Employee.class).executeSingle();
        Log.v("select Employes", "++++++++++++++++++");

        sbtArray.get(0).setVisibility(View.VISIBLE);
        // Sets slot 0's label and the Yes/No texts for the profile language.
        checkLanguageDisplayedOnEmployee(profile.lang ,sbtArray.get(0));
        sbtArray.get(0).setTag(emp1.employee_id);
        ivArray.get(0).setTag(emp1.employee_id);

        // Slot 0 is reserved, so shift employees fill slots 1 to 19 in query order. ivArray has 20
        // entries, so matches past the 19th get no slot.
        int j = 1;
        // With three matches, slots 1 to 3 fill and j ends at 4. With 25 matches, slots 1 to 19
        // fill and the loop stops when j reaches 20, leaving six employees unshown.
        for (int i = 0; i < list_employees.size() && j < ivArray.size(); i++) {
            // An employee saved without an image path keeps the slot's default image.
            File image = list_employees.get(i).image != null ? new File(list_employees.get(i).image) : null;

            Log.v("EMPLOYES", "" + list_employees.get(i).image);


            ivArray.get(j).setVisibility(View.VISIBLE);
            // Picasso loads asynchronously into the view; the decode below sets the bitmap
            // synchronously when the file exists.
            Picasso.get().load(image).into(ivArray.get(j));


            if (image != null && image.exists()) {
                myBitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
                ivArray.get(j).setImageBitmap(myBitmap);
            }


            // The full name appears both in the slot's text view and, below, as its button label.
            txtArray.get(j).setText(list_employees.get(i).name+ " " + list_employees.get(i).prenom);


            sbtArray.get(j).setVisibility(View.VISIBLE);
            sbtArray.get(j).setText(list_employees.get(i).name+ " " + list_employees.get(i).prenom);
            // The button and the image carry the same employee_id tag, so tapping either opens the
            // dialog for that employee.
            sbtArray.get(j).setTag(list_employees.get(i).employee_id);


            ivArray.get(j).setTag(list_employees.get(i).employee_id);

            j++;

        }

    }

    @Override
    protected void onDestroy() {
        // Cancels the pending timeout so it cannot start Raiting after this screen is gone, then
        // recycles the bitmap held in the field.
        super.onDestroy();
        timer.cancel();
        timer.purge();
        timer = null;
        myBitmap.recycle();
    }

    /**
     * Binds the twenty slots by id and adds them to the lists in slot order. List position k holds
     * the widgets numbered k+1, which onCreate's indexing relies on.
     */
    public void initView() {

        btn_arrowbottom = findViewById(R.id.arrowbottom);
        btn_arrowtop = findViewById(R.id.arrowtop);
        scroll = findViewById(R.id.scroll);

        ivImage1 = findViewById(R.id.pic1);
        ivImage2 = findViewById(R.id.pic2);
        ivImage3 = findViewById(R.id.pic3);
        ivImage4 = findViewById(R.id.pic4);
        ivImage5 = findViewById(R.id.pic5);
        ivImage6 = findViewById(R.id.pic6);
        ivImage7 = findViewById(R.id.pic7);
        ivImage8 = findViewById(R.id.pic8);
        ivImage9 = findViewById(R.id.pic9);
        ivImage10 = findViewById(R.id.pic10);
        ivImage11 = findViewById(R.id.pic11);
        ivImage12 = findViewById(R.id.pic12);
        ivImage13 = findViewById(R.id.pic13);
        ivImage14 = findViewById(R.id.pic14);
        ivImage15 = findViewById(R.id.pic15);
        ivImage16 = findViewById(R.id.pic16);
        ivImage17 = findViewById(R.id.pic17);
        ivImage18 = findViewById(R.id.pic18);
        ivImage19 = findViewById(R.id.pic19);
        ivImage20 = findViewById(R.id.pic20);


        txtfullname1 = findViewById(R.id.fullname1);
        txtfullname2 = findViewById(R.id.fullname2);
        txtfullname3= findViewById(R.id.fullname3);
        txtfullname4 = findViewById(R.id.fullname4);
        txtfullname5 = findViewById(R.id.fullname5);
        txtfullname6 = findViewById(R.id.fullname6);
        txtfullname7 = findViewById(R.id.fullname7);
        txtfullname8 = findViewById(R.id.fullname8);
        txtfullname9 = findViewById(R.id.fullname9);
        txtfullname10= findViewById(R.id.fullname10);
        txtfullname11 = findViewById(R.id.fullname11);
        txtfullname12 = findViewById(R.id.fullname12);
        txtfullname13 = findViewById(R.id.fullname13);
        txtfullname14 = findViewById(R.id.fullname14);
        txtfullname15= findViewById(R.id.fullname15);
        txtfullname16 = findViewById(R.id.fullname16);
        txtfullname17 = findViewById(R.id.fullname17);
        txtfullname18 = findViewById(R.id.fullname18);
        txtfullname19 = findViewById(R.id.fullname19);
        txtfullname20= findViewById(R.id.fullname20);


        btn_submit1 = findViewById(R.id.select1);
        btn_submit2 = findViewById(R.id.select2);
        btn_submit3 = findViewById(R.id.select3);
        btn_submit4 = findViewById(R.id.select4);
        btn_submit5= findViewById(R.id.select5);
        btn_submit6 = findViewById(R.id.select6);
        btn_submit7 = findViewById(R.id.select7);
        btn_submit8 = findViewById(R.id.select8);
        btn_submit9= findViewById(R.id.select9);
        btn_submit10 = findViewById(R.id.select10);
        btn_submit11 = findViewById(R.id.select11);
        btn_submit12 = findViewById(R.id.select12);
        btn_submit13= findViewById(R.id.select13);
        btn_submit14 = findViewById(R.id.select14);
        btn_submit15 = findViewById(R.id.select15);
        btn_submit16= findViewById(R.id.select16);
        btn_submit17 = findViewById(R.id.select17);
        btn_submit18 = findViewById(R.id.select18);
        btn_submit19 = findViewById(R.id.select19);
        btn_submit20= findViewById(R.id.select20);

        ivArray = new ArrayList<>();
        txtArray = new ArrayList<>();
        sbtArray = new ArrayList<>();



        sondageTextView = findViewById(R.id.sondage_question);



        ivArray.add(ivImage1);
        ivArray.add(ivImage2);
        ivArray.add(ivImage3);
        ivArray.add(ivImage4);
        ivArray.add(ivImage5);
        ivArray.add(ivImage6);
        ivArray.add(ivImage7);
        ivArray.add(ivImage8);
        ivArray.add(ivImage9);
        ivArray.add(ivImage10);
        ivArray.add(ivImage11);
        ivArray.add(ivImage12);
        ivArray.add(ivImage13);
        ivArray.add(ivImage14);
        ivArray.add(ivImage15);
        ivArray.add(ivImage16);
        ivArray.add(ivImage17);
        ivArray.add(ivImage18);
        ivArray.add(ivImage19);
        ivArray.add(ivImage20);

        txtArray.add(txtfullname1);
        txtArray.add(txtfullname2);
        txtArray.add(txtfullname3);
        txtArray.add(txtfullname4);
        txtArray.add(txtfullname5);
        txtArray.add(txtfullname6);
        txtArray.add(txtfullname7);
        txtArray.add(txtfullname8);
        txtArray.add(txtfullname9);
        txtArray.add(txtfullname10);

        txtArray.add(txtfullname11);
        txtArray.add(txtfullname12);
        txtArray.add(txtfullname13);
        txtArray.add(txtfullname14);
        txtArray.add(txtfullname15);
        txtArray.add(txtfullname16);
        txtArray.add(txtfullname17);
        txtArray.add(txtfullname18);
        txtArray.add(txtfullname19);
        txtArray.add(txtfullname20);

        sbtArray.add(btn_submit1);
        sbtArray.add(btn_submit2);
        sbtArray.add(btn_submit3);
        sbtArray.add(btn_submit4);
        sbtArray.add(btn_submit5);
        sbtArray.add(btn_submit6);
        sbtArray.add(btn_submit7);
        sbtArray.add(btn_submit8);
        sbtArray.add(btn_submit9);
        sbtArray.add(btn_submit10);

        sbtArray.add(btn_submit11);
        sbtArray.add(btn_submit12);
        sbtArray.add(btn_submit13);
        sbtArray.add(btn_submit14);
        sbtArray.add(btn_submit15);
        sbtArray.add(btn_submit16);
        sbtArray.add(btn_submit17);
        sbtArray.add(btn_submit18);
        sbtArray.add(btn_submit19);
        sbtArray.add(btn_submit20);
    }


    /**
     * Routes taps on all twenty images and all twenty buttons to this activity's onClick.
     */
    public void acitveClick(){
        ivImage1.setOnClickListener(this);
        ivImage2.setOnClickListener(this);
        ivImage3.setOnClickListener(this);
        ivImage4.setOnClickListener(this);
        ivImage5.setOnClickListener(this);
        ivImage6.setOnClickListener(this);
        ivImage7.setOnClickListener(this);
        ivImage8.setOnClickListener(this);
        ivImage9.setOnClickListener(this);
        ivImage10.setOnClickListener(this);

        ivImage11.setOnClickListener(this);
        ivImage12.setOnClickListener(this);
        ivImage13.setOnClickListener(this);
        ivImage14.setOnClickListener(this);
        ivImage15.setOnClickListener(this);
        ivImage16.setOnClickListener(this);
        ivImage17.setOnClickListener(this);
        ivImage18.setOnClickListener(this);
        ivImage19.setOnClickListener(this);
        ivImage20.setOnClickListener(this);




        btn_submit1.setOnClickListener(this);
        btn_submit2.setOnClickListener(this);
        btn_submit3.setOnClickListener(this);
        btn_submit4.setOnClickListener(this);
        btn_submit5.setOnClickListener(this);
        btn_submit6.setOnClickListener(this);
        btn_submit7.setOnClickListener(this);
        btn_submit8.setOnClickListener(this);
        btn_submit9.setOnClickListener(this);
        btn_submit10.setOnClickListener(this);

        btn_submit11.setOnClickListener(this);
        btn_submit12.setOnClickListener(this);
        btn_submit13.setOnClickListener(this);
        btn_submit14.setOnClickListener(this);
        btn_submit15.setOnClickListener(this);
        btn_submit16.setOnClickListener(this);
        btn_submit17.setOnClickListener(this);
        btn_submit18.setOnClickListener(this);
        btn_submit19.setOnClickListener(this);
        btn_submit20.setOnClickListener(this);

    }

    /**
     * Every branch does the same thing: it reads the tapped view's employee_id tag, unboxing the
     * Long through the cast, and opens the dialog for it.
     */
    @Override
    public void onClick(View v){

        // Ignore clicks that come less than a second after the previous one
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if(v == ivImage1 || v == btn_submit1){
            showImageEmployeeDialague((long)v.getTag());

        }else if (v == ivImage2 || v == btn_submit2){
            showImageEmployeeDialague((long)v.getTag());

        }else if (v == ivImage3 || v == btn_submit3){
            showImageEmployeeDialague((long)v.getTag());

        }else if (v == ivImage4 || v == btn_submit4){
            showImageEmployeeDialague((long)v.getTag());

        }else if (v == ivImage5 || v == btn_submit5){
            showImageEmployeeDialague((long)v.getTag());

        }else if (v == ivImage6 || v == btn_submit6){
            showImageEmployeeDialague((long)v.getTag());

        }else if (v == ivImage7 || v == btn_submit7){
            showImageEmployeeDialague((long)v.getTag());

        }else if (v == ivImage8 || v == btn_submit8){
            showImageEmployeeDialague((long)v.getTag());

        }else if (v == ivImage9 || v == btn_submit9){
            showImageEmployeeDialague((long)v.getTag());

        }else if (v == ivImage10 || v == btn_submit10){
            showImageEmployeeDialague((long)v.getTag());

        }else if (v == ivImage11 || v == btn_submit11){
            showImageEmployeeDialague((long)v.getTag());

        }else if (v == ivImage12 || v == btn_submit12){
            showImageEmployeeDialague((long)v.getTag());

        }else if (v == ivImage13 || v == btn_submit13){
            showImageEmployeeDialague((long)v.getTag());

        }else if (v == ivImage14 || v == btn_submit14){
            showImageEmployeeDialague((long)v.getTag());

        }else if (v == ivImage15 || v == btn_submit15){
            showImageEmployeeDialague((long)v.getTag());

        }else if (v == ivImage16 || v == btn_submit16){
            showImageEmployeeDialague((long)v.getTag());

        }else if (v == ivImage17 || v == btn_submit17){
            showImageEmployeeDialague((long)v.getTag());

        }else if (v == ivImage18 || v == btn_submit18){
            showImageEmployeeDialague((long)v.getTag());

        }else if (v == ivImage19 || v == btn_submit19){
            showImageEmployeeDialague((long)v.getTag());

        }else if (v == ivImage20 || v == btn_submit20){
            showImageEmployeeDialague((long)v.getTag());

        }

    }

    /**
     * Saves one Raiting row for employee_id with reponse set to txtRate and sync starting false.
     * Both timestamps get the same local time, formatted as yyyy-MM-dd HH:mm:ss.
     */
    public void rate(long employee_id , String txtRate){

        // Fully qualified because the simple name Raiting in this package is the activity class
        // that the Intents below start.
        com.telteno.Sondok.data.Models.Raiting rm = new

                com.telteno.Sondok.data.Models.Raiting();

        rm.reponse = txtRate;

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String tempTime = sdf.format(date);
        Log.v("asgardia", "la date de creation" + tempTime);
        rm.created_at = tempTime;
        Log.v("asgardia", "la date de modification" + tempTime);
        rm.updated_at = tempTime;
        Log.v("asgardia", "sauvgrade");
        rm.employee_id = employee_id;
        rm.sync = false;
        rm.save();

        // Reads all ratings back newest first, only to log the row just saved; ordering by id desc
        // puts it at index 0.
        List<com.telteno.Sondok.data.Models.Raiting> rep = new Select().from(com.telteno.Sondok.data.Models.Raiting.class).orderBy("id desc").execute();

        Log.v("asgardia" , "Voting rate:" + rep.get(0).reponse + " Employee id is: " + rep.get(0).employee_id);

    }



    /**
     * Called from onClick on the UI thread with a slot's tag as empid.
     */
    public void showImageEmployeeDialague(final long empid) {

        employee_id = empid;
        // Opening the dialog counts as activity, so the countdown restarts from 15 s.
        timer.cancel();
        initialTimer();

         builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(YES_CHOICE, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.i("Code2care ", "Yes button Clicked!");

                rate(empid , rateEmployee);
                Log.v("asgardia" , "Employee_id " + empid);

                // current_value is this question's position in the full Sondage list.
                List<Sondage> sondagesArray = new Select().from(Sondage.class).execute();

                int current_index = getIntent().getExtras().getInt("current_value");

                // A negative rating on a question that needs a justification asks for the cause
                if (sondagesArray.get(current_index).justify == 1){
                    // The two negative ratings are compared ignoring case; any other rating goes
                    // straight to checknextQuestion.
                    if (rateEmployee.equalsIgnoreCase("pas mal") || rateEmployee.equalsIgnoreCase("pas bon")){
                        current_index = getIntent().getExtras().getInt("current_value");

                        // The cause screen gets the current question, not the next one, with
                        // FlagCause set to true. sondage_id is set to this question's id.
                        final Intent intent = new Intent(EmployeesActivity.this, QuestionReponseActivity.class);

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("sondage_id",sondagesArray.get(current_index).question_id);
                        editor.commit();   // save changes
                        editor.apply();
                        // Cancels the countdown so the timeout cannot fire after finish().
                        timer.cancel();
                        timer.purge();
                        intent.putExtra("current_value",current_index);
                        intent.putExtra("FlagCause",true );
                        startActivity(intent);
                        dialog.dismiss();
                        finish();

                    }else{
                        dialog.dismiss();
                        checknextQuestion();
                    }
                }else{
                    checknextQuestion();
                }


            }
        });

        // No keeps this screen open and restarts the countdown.
        builder.setNegativeButton(NO_CHOICE, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


                timer.cancel();
                initialTimer();
                dialog.dismiss();
                dialog.cancel();
            }
        });


        View dialoglayout = getLayoutInflater().inflate(R.layout.custom_dialog,null);
        ImageView img = dialoglayout.findViewById(R.id.imageViewloc);

        // Looks up the employee by the id just stored to show their photo in the dialog. Without
        // an image path, or if the file is missing, the layout's own image stays.
        Employee employee = new Select().from(Employee.class).where("employee_id=?",employee_id).executeSingle();


        if (employee .image != null){

            File image1 = new File(employee.image);

            Log.v("DialogImage", "imagepath " + image1.getAbsolutePath());
            if (image1.exists()) {
                myBitmap = BitmapFactory.decodeFile(image1.getAbsolutePath());
                img.setImageBitmap(myBitmap);
            }

        }

        builder.setView(dialoglayout);

        // Title and message go onto the same builder after the view and before create().
        checkLanguageOfModal(profile.lang,builder);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // AlertDialog creates its buttons only when shown, so getButton is called after show(). No
        // is styled red and Yes green, both 24 sp bold.
        Button nbutton = alertDialog.getButton(alertDialog.BUTTON_NEGATIVE);
        nbutton.setBackgroundColor(Color.parseColor("#B71C1C"));
        nbutton.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
        nbutton.setTypeface(null,Typeface.BOLD);

        Button pbutton = alertDialog.getButton(alertDialog.BUTTON_POSITIVE);
        pbutton.setBackgroundColor(Color.parseColor("#4CAF50"));
        pbutton.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
        pbutton.setTypeface(null,Typeface.BOLD);

    }



    /**
     * Opens the screen for the question after current_value. Each branch stores that question's id
     * as sondage_id, passes its position as current_value, cancels the countdown, starts the
     * target and finishes this activity. With five questions and current_value 4, next_index is 5,
     * equal to the size, so EndActivity starts. With current_value 1 and question 2 of type "B",
     * ZeroTeenActivity starts with current_value 2.
     */
    public void checknextQuestion (){
        current_index= this.getIntent().getExtras().getInt("current_value");
        sondagesArray = new Select().from(Sondage.class).execute();
        int next_index = current_index + 1;
        Log.v("NextQuestion", "current value: " + current_index);
        Log.v("NextQuestion", "next value: " + next_index);
        Log.v("NextQuestion", "current question: " + sondagesArray.get(current_index).question);

        if (next_index == sondagesArray.size()){
            Log.v("NextQuestion", "End: " + next_index);
            final Intent intent = new Intent(EmployeesActivity.this, EndActivity.class);
            timer.cancel();
            startActivity(intent);
            finish();
            Log.v("NextQuestion", "end normal activity");
        }else if(sondagesArray.get(next_index).type.contentEquals("A")){
            final Intent intent = new Intent(EmployeesActivity.this, YesNoActivity.class);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("sondage_id",sondagesArray.get(next_index).question_id);
            editor.commit();   // save changes
            editor.apply();
            Log.v("NextQuestion", "current value: " + current_index);
            Log.v("NextQuestion", "next value: " + next_index);
            Log.v("NextQuestion", "current question: " + sondagesArray.get(current_index).question);
            Log.v("NextQuestion", "next value: " + sondagesArray.get(next_index).question);
            intent.putExtra("current_value", next_index);
            timer.cancel();
            startActivity(intent);
            finish();
        }else if(sondagesArray.get(next_index).type.contentEquals("B")){
            Log.v("QuestionType","0 à 10");
            final Intent intent = new Intent(EmployeesActivity.this, ZeroTeenActivity.class);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("sondage_id",sondagesArray.get(next_index).question_id);
            editor.commit();   // save changes
            editor.apply();
            Log.v("NextQuestion", "current value: " + current_index);
            Log.v("NextQuestion", "next value: " + next_index);
            Log.v("NextQuestion", "current question: " + sondagesArray.get(current_index).question);
            Log.v("NextQuestion", "next value: " + sondagesArray.get(next_index).question);
            intent.putExtra("current_value", next_index);
            timer.cancel();
            startActivity(intent);
            finish();
        } else if(sondagesArray.get(current_index +1).type.contentEquals("C")){
            Log.v("QuestionType","Question Reponse");
            final Intent intent = new Intent(this, QuestionReponseActivity.class);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("sondage_id", sondagesArray.get(next_index).question_id);
            editor.commit();   // save changes
            editor.apply();
            Log.v("NextQuestion", "current value: " + current_index);
            Log.v("NextQuestion", "next value: " + next_index);
            Log.v("NextQuestion", "current question: " + sondagesArray.get(current_index).question);
            Log.v("NextQuestion", "next value: " + sondagesArray.get(next_index).question);
            intent.putExtra("current_value", next_index);
            timer.cancel();
            startActivity(intent);
            finish();
        }
        else if(sondagesArray.get(next_index).type.contentEquals("D")){
            final Intent intent = new Intent(EmployeesActivity.this, SingleRaitingActivity.class);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("sondage_id", sondagesArray.get(next_index).question_id);
            editor.commit();   // save changes
            editor.apply();
            Log.v("NextQuestion", "current value: " + current_index);
            Log.v("NextQuestion", "next value: " + next_index);
            Log.v("NextQuestion", "current question: " + sondagesArray.get(current_index).question);
            Log.v("NextQuestion", "next value: " + sondagesArray.get(next_index).question);
            intent.putExtra("current_value", next_index);
            timer.cancel();
            startActivity(intent);
            finish();
        }
        else{

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("sondage_id", sondagesArray.get(next_index).question_id);
            editor.commit();   // save changes
            editor.apply();
            Log.v("NextQuestion", "current value: " + current_index);
            Log.v("NextQuestion", "next value: " + next_index);
            Log.v("NextQuestion", "current question: " + sondagesArray.get(current_index).question);
            Log.v("NextQuestion", "next value: " + sondagesArray.get(next_index).question);
            final Intent intent = new Intent(EmployeesActivity.this, Raiting.class);
            intent.putExtra("current_value",next_index);
            Log.v("QuestionType","avec employees");
            timer.cancel();
            startActivity(intent);
            finish();

        }
    }


    // After 15 seconds of inactivity, resets the language, records the rating
    // for the first slot and returns to the rating screen
    public void initialTimer() {

        // 15000 ms, so the timeout fires 15 s after the last reset.
        int delay = 15000;
        timer = new Timer();
        // The TimerTask runs on the Timer's own background thread, not the UI thread.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                // Puts the profile's lang back to its defaultLanguage before leaving.
                Profile p = new  Select().from(Profile.class).executeSingle();
                p.lang = p.defaultLanguage;
                p.save();

                    // Slot 0's image carries the tag set in onCreate from the first Employee row.
                    employee_id = (Long) ivImage1.getTag();
                    rate(employee_id, rateEmployee);
                    final Intent intent = new Intent(EmployeesActivity.this, Raiting.class);

                    startActivity(intent);
                    finish();

            }
        }, delay);

    }

    /**
     * Sets the header prompt from the two-letter language code; unknown codes fall back to the
     * same resource as "fr". A null code throws NullPointerException, because a String switch
     * calls hashCode.
     */
    public void applyDefaultLanguage (String lang) {

        switch (lang){
            case "fr":

                sondageTextView.setText(R.string.choose_employee);
                break;
            case "en":

                sondageTextView.setText(R.string.choose_employeee_en);
                break;
            case "ca":

                sondageTextView.setText(R.string.choose_employeee_ca);
                break;
            case "es":

                sondageTextView.setText(R.string.choose_employeee_es);
                break;
            case "de":

                sondageTextView.setText(R.string.choose_employeee_de);
                break;
            case "tr":

                sondageTextView.setText(R.string.choose_employeee_tr);
                break;
            case "ru":

                sondageTextView.setText(R.string.choose_employeee_ru);
                break;
            case "ar":

                sondageTextView.setText(R.string.choose_employeee_ar);
                break;
            case "it":

                sondageTextView.setText(R.string.choose_employeee_it);
                break;
            case "zh":

                sondageTextView.setText(R.string.choose_employeee_zh);
                break;
            default:

                sondageTextView.setText(R.string.choose_employee);
                break;
        }

    }


    /**
     * Sets the confirmation title and message on the dialog builder for the language; unknown
     * codes fall back to the same resources as "fr".
     */
    public void checkLanguageOfModal(String lang , AlertDialog.Builder builder){

        switch (lang){
            case "fr":


                builder.setTitle(R.string.confirmation);
                builder.setMessage(R.string.confirm_employee);

                break;
            case "en":

                builder.setTitle(R.string.confirmation_en);
                builder.setMessage(R.string.confirm_employe_en);
                break;
            case "ca":

                builder.setTitle(R.string.confirmation_ca);
                builder.setMessage(R.string.confirm_employe_ca);
                break;
            case "es":

                builder.setTitle(R.string.confirmation_es);
                builder.setMessage(R.string.confirm_employe_es);
                break;
            case "de":

                builder.setTitle(R.string.confirmation_de);
                builder.setMessage(R.string.confirm_employe_de);
                break;
            case "tr":

                builder.setTitle(R.string.confirmation_tr);
                builder.setMessage(R.string.confirm_employe_tr);
                break;
            case "ru":

                builder.setTitle(R.string.confirmation_ru);
                builder.setMessage(R.string.confirm_employe_ru);break;
            case "ar":

                builder.setTitle(R.string.confirmation_ar);
                builder.setMessage(R.string.confirm_employe_ar);
                break;
            case "it":

                builder.setTitle(R.string.confirmation_it);
                builder.setMessage(R.string.confirm_employe_it);
                break;
            case "zh":

                builder.setTitle(R.string.confirmation_zh);
                builder.setMessage(R.string.confirm_employe_zh);
                break;
            default:

                builder.setTitle(R.string.confirmation);
                builder.setMessage(R.string.confirm_employee);
                break;
        }

    }

    /**
     * Sets slot 0's label and reads YES_CHOICE and NO_CHOICE from resources for the language. It
     * must run before showImageEmployeeDialague builds its buttons, which take these fields'
     * values at that moment.
     */
    public void checkLanguageDisplayedOnEmployee(String lang ,Button view){
        switch (lang){
            case "fr":


                view.setText(R.string.no_remember_employee);
                YES_CHOICE = getResources().getString(R.string.yes);
                NO_CHOICE  = getResources().getString(R.string.no);
                break;
            case "en":

                view.setText(R.string.no_remember_employee_en);
                YES_CHOICE = getResources().getString(R.string.yese_en);
                NO_CHOICE  = getResources().getString(R.string.noe_en);
                break;
            case "ca":

                view.setText(R.string.no_remember_employee_ca);
                YES_CHOICE = getResources().getString(R.string.yese_ca);
                NO_CHOICE  = getResources().getString(R.string.noe_ca);
                break;
            case "es":

                view.setText(R.string.no_remember_employee_es);
                YES_CHOICE = getResources().getString(R.string.yese_es);
                NO_CHOICE  = getResources().getString(R.string.noe_es);
                break;
            case "de":

                view.setText(R.string.no_remember_employee_de);
                YES_CHOICE = getResources().getString(R.string.yese_de);
                NO_CHOICE  = getResources().getString(R.string.noe_de);
                break;
            case "tr":

                view.setText(R.string.no_remember_employee_tr);
                YES_CHOICE = getResources().getString(R.string.yese_tr);
                NO_CHOICE  = getResources().getString(R.string.noe_tr);
                break;
            case "ru":

                view.setText(R.string.no_remember_employee_ru);
                YES_CHOICE = getResources().getString(R.string.yese_ru);
                NO_CHOICE  = getResources().getString(R.string.noe_ru);
                break;
            case "ar":

                view.setText(R.string.no_remember_employee_ar);
                YES_CHOICE = getResources().getString(R.string.yese_ar);
                NO_CHOICE  = getResources().getString(R.string.noe_ar);
                break;
            case "it":

                view.setText(R.string.no_remember_employee_it);
                YES_CHOICE = getResources().getString(R.string.yese_it);
                NO_CHOICE  = getResources().getString(R.string.noe_it);
                break;
            case "zh":

                view.setText(R.string.no_remember_employee_zh);
                YES_CHOICE = getResources().getString(R.string.yese_zh);
                NO_CHOICE  = getResources().getString(R.string.noe_zh);
                break;
            default:

                view.setText(R.string.no_remember_employee);
                YES_CHOICE = getResources().getString(R.string.yes);
                NO_CHOICE  = getResources().getString(R.string.no);
                break;
        }
    }


}

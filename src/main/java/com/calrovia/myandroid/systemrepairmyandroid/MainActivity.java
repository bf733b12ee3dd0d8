/*
 * Runs a simulated four-stage repair on the main screen: each tap of the repair button may show an
 * interstitial, then starts a Timer whose ticks move one progress bar at a time by random steps
 * until all four stages pass 100. During stages 1 to 3 it also tries, through reflection, to call
 * PackageManager's freeStorage. Start and finish times are appended to one log string in this
 * activity's SharedPreferences. The options menu opens a dialog that shows or clears that log, or
 * one that lists Build fields as HTML. Timer ticks, the click handler and onDestroy share the
 * counters and the Timer field.
 */
package com.calrovia.myandroid.systemrepairmyandroid;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {

    /**
     * pb1 belongs to stage 0 (the "Initiailizing..." stage), and pb2, pb3 and pb4 belong to stages
     * 1, 2 and 3 of the switch in operation.
     */
    ProgressBar pb1, pb2, pb3, pb4;
    Button btn_repair;
    TextView tv_status;
    ImageView system_ok, boot_ok, file_ok;
    Random r = new Random();              //Rassal sayi üretmek için
    private Timer t;                      // Tread Scheduler
    /**
     * Progress within the current stage. It grows by 0 to 3 each tick, and passing 100 ends the
     * stage.
     */
    private int TimeCounter = 0;          // Loop Sayacı
    /**
     * Index of the running stage, 0 to 3, read by the tick's switch.
     */
    private int ProgressCounter = 0;      // Progress Indikator için
    /**
     * Set true only when the freeStorage call returns without throwing. Nothing in this class sets
     * it back to false, so later runs in the same activity instance skip the call.
     */
    public boolean cacheHasClean = false;
    private InterstitialAd mInterstitialAd_start_btn;

    AdRequest adRequest;
    //Reklam gosterim olup olmadigi
    boolean reklamGosterim = false;
    //Calendar
    Calendar calender = Calendar.getInstance();

    void clearCache() {
        //Cache Yoksa çalışmıyor kontrolüne ihtiyaç yok fonksiyonlar sadece varsa çalışıyor.
        try {
            PackageManager pm = getPackageManager();
            // Only the first method named freeStorage is tried. If its parameters don't match the
            // two arguments, invoke throws and the catch below absorbs it.
            Method[] methods = pm.getClass().getDeclaredMethods();
            for (Method m : methods) {
                if (m.getName().equals("freeStorage")) {
                    long desiredFreeStorage = 0 ;
                    // Asks for 0 bytes of desired free storage, and the second argument is null.
                    m.invoke(pm, desiredFreeStorage, null);
                    cacheHasClean = true;
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Start BTN INTERSTITIAL
        mInterstitialAd_start_btn = new InterstitialAd(this);
        mInterstitialAd_start_btn.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adRequest = new AdRequest.Builder().build();
        // The interstitial is loaded once here. displayInterstitial only shows it when isLoaded()
        // is true, and no code here loads it again.
        mInterstitialAd_start_btn.loadAd(adRequest);

        mInterstitialAd_start_btn.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
            }
        });

        NativeExpressAdView adView = findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);


        btn_repair = findViewById(R.id.button_repair);
        pb1 = findViewById(R.id.progressBar0);
        pb2 = findViewById(R.id.progressBar_system);
        pb3 = findViewById(R.id.progressBar_boot);
        pb4 = findViewById(R.id.progressBar_fileSystem);
        tv_status = findViewById(R.id.textView_status);
        system_ok = findViewById(R.id.imageView_system_ok);
        boot_ok = findViewById(R.id.imageView_boot_ok);
        file_ok = findViewById(R.id.imageView_file_ok);

        btn_repair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The interstitial is tried only while reklamGosterim is false, which each
                // finished stage sets again.
                if (!reklamGosterim) {
                    displayInterstitial();
                }
                // operation disables this button until the last stage ends, so a second run can't
                // start while a Timer is ticking.
                operation();
            }
        });
    }

    void history_dialog() {
        //HISTORY DIALOG DEFINITION
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.alertdialog_custom_view, null);
        builder.setView(view);

        NativeExpressAdView adView_log = view.findViewById(R.id.adView_log);
        AdRequest request_log = new AdRequest.Builder().build();
        adView_log.loadAd(request_log);
        Button btn_back = view.findViewById(R.id.dialog_back_btn);
        Button btn_clear = view.findViewById(R.id.dialog_clear_btn);
        final TextView textView_log = view.findViewById(R.id.info_dialog_tv);
        textView_log.setMovementMethod(new ScrollingMovementMethod());
        // Missing log shows as an empty string, because loadPreferences falls back to "".
        textView_log.setText(loadPreferences("My_log"));

        // The dialog has to exist before the listeners below, since they cancel this instance.
        final AlertDialog dialog = builder.create();

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores an empty string instead of removing the key. loadPreferences returns ""
                // either way.
                DeletePreferences("My_log");
                Toast.makeText(getApplicationContext(), "All Logs Cleaned.", Toast.LENGTH_SHORT).show();
                dialog.cancel();
            }
        });

        dialog.show();

    }

    //INFO DIALOG
    void info_dialog() {


        /// Android sistem tanitim
        String codeName = Build.VERSION.CODENAME;
        String incremental = Build.VERSION.INCREMENTAL;
        String release = Build.VERSION.RELEASE;
        int sdk = Build.VERSION.SDK_INT;
        String board = Build.BOARD;
        String bootloader = Build.BOOTLOADER;
        String brand = Build.BRAND;
        String device = Build.DEVICE;
        String display = Build.DISPLAY;
        String hardware = Build.HARDWARE;
        String host = Build.HOST;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        String serial = Build.SERIAL;
        String user = Build.USER;


        //INFO DIALOG DEFINITION
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);


        LayoutInflater inflater = getLayoutInflater();

        View view = inflater.inflate(R.layout.info_dialog, null);

        builder.setView(view);

        NativeExpressAdView adView_info = view.findViewById(R.id.adView_info);
        AdRequest request_info = new AdRequest.Builder().build();
        adView_info.loadAd(request_info);
        Button btn_back = view.findViewById(R.id.info_dialog_back_btn);
        final TextView textView_info = view.findViewById(R.id.info_dialog_tv);
        textView_info.setMovementMethod(new ScrollingMovementMethod());

        // Html.fromHtml turns these tags into styled text, with each <p> starting a new paragraph.
        String info_text = "Repair System Android" + "</b><p>" + "<i>Example Apps (c)</i>";
        info_text += "<p></p>";
        info_text += "<u>===System Information===</u>";
        info_text += "<p><b>CODE NAME :</b> " + codeName;
        info_text += "<p><b>INCREMENTAL :</b> " + incremental;
        info_text += "<p><b>RELEASE :</b> " + release;
        info_text += "<p><b>SDK VERSION :</b> " + sdk;
        info_text += "<p><b>BOARD :</b> " + board;
        info_text += "<p><b>BOOTLOADER :</b> " + bootloader;
        info_text += "<p><b>BRAND :</b> " + brand;
        info_text += "<p><b>DEVICE :</b> " + device;
        info_text += "<p><b>DISPLAY :</b> " + display;
        info_text += "<p><b>HARDWARE :</b> " + hardware;
        info_text += "<p><b>HOST :</b> " + host;
        info_text += "<p><b>MANUFACTURER :</b> " + manufacturer;
        info_text += "<p><b>MODEL :</b> " + model;
        info_text += "<p><b>PRODUCT :</b> " + product;
        info_text += "<p><b>SERIAL :</b> " + serial;
        info_text += "<p><b>USER :</b> " + user + "</html>";
        textView_info.setText(Html.fromHtml(info_text));

        final AlertDialog dialog = builder.create();
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();

    }

///////////////TIMER

    void operation() {

        // CALENDER LOG
        calender = Calendar.getInstance();
        // SavePreferences appends to the stored log instead of replacing it, so runs build up one
        // after another.
        SavePreferences("My_log", "=======" + "\n" + "-Repair Started " + calender.getTime());
        Toast.makeText(getApplicationContext(), "(SAR)Scan And Repair is performed at the same time", Toast.LENGTH_LONG).show();
        system_ok.setVisibility(View.INVISIBLE);
        boot_ok.setVisibility(View.INVISIBLE);
        file_ok.setVisibility(View.INVISIBLE);
        pb1.setProgress(0);
        pb2.setProgress(0);
        pb3.setProgress(0);
        pb4.setProgress(0);
        btn_repair.setText("Running");
        btn_repair.setEnabled(false);
        tv_status.setVisibility(View.VISIBLE);
        pb1.setVisibility(View.VISIBLE);
        tv_status.setText("Initiailizing...");
        // Each run starts again from the first stage
        TimeCounter = 0;
        ProgressCounter = 0;


        // A new Timer per run. The field keeps only the latest one, which is the one onDestroy
        // cancels.
        t = new Timer();

        t.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so every view change is posted
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // İstenilen zaman aralığında sayacı arttır

                        TimeCounter = TimeCounter + r.nextInt(4);

                        switch (ProgressCounter) {
                            case 0:
                                pb1.setProgress(TimeCounter);
                                break;
                            case 1:
                                pb2.setProgress(TimeCounter);
                                // The first tick of stage 1 hides the initializing text and pb1.
                                // Later ticks repeat this with no further effect.
                                tv_status.setVisibility(View.INVISIBLE);
                                pb1.setVisibility(View.INVISIBLE);
                                if (cacheHasClean == false) {
                                    clearCache();
                                }
                                break;
                            case 2:
                                pb3.setProgress(TimeCounter);
                                if (cacheHasClean == false) {
                                    clearCache();
                                }
                                break;
                            case 3:
                                pb4.setProgress(TimeCounter);
                                if (cacheHasClean == false) {
                                    clearCache();
                                }
                                break;
                            default:
                                break;
                        }

                        //Sayac=100 den büyükse ProgressCounter 1 artırılır
                        //Sayac sıfırlanır.
                        if (TimeCounter > 100) {
                            reklamGosterim = false;
                            if (ProgressCounter == 1) {
                                system_ok.setVisibility(View.VISIBLE);
                            }
                            if (ProgressCounter == 2) {
                                boot_ok.setVisibility(View.VISIBLE);
                                pb2.setProgress(100);
                            }
                            // Stage 3 is the last one. It logs completion, re-enables the button
                            // and stops the Timer.
                            if (ProgressCounter == 3) {
                                pb3.setProgress(100);
                                file_ok.setVisibility(View.VISIBLE);
                                Toast.makeText(getApplicationContext(), "Repairs Completed, problems fixed.We recommend that you make frequent Scan", Toast.LENGTH_LONG).show();

                                // CALENDER LOG
                                calender = Calendar.getInstance();
                                SavePreferences("My_log", "-Repair Completed " + calender.getTime() + "\n" + "=======");
                                file_ok.setVisibility(View.VISIBLE);
                                btn_repair.setEnabled(true);
                                btn_repair.setText("Start Repair Now");
                                TimeCounter = 0;
                                ProgressCounter = 0;
                                //t.cancel() denilmezse arka planda çalışmaya devam eder. yani sayaç kapanmaz
                                t.cancel();
                            }
                            // Runs after every finished stage, including the last, which is why a
                            // completed run ends with ProgressCounter at 1.
                            ProgressCounter++;
                            TimeCounter = 0;
                        }
                    }

                });

            }
        }, 400, 400);
    }

    @Override
    protected void onDestroy() {
        // A run still in progress would keep ticking and posting to this destroyed activity.
        if (t != null) {
            // t is null until the first run, so the check avoids a NullPointerException when the
            // activity is closed without ever starting a repair.
            t.cancel();
        }
        super.onDestroy();
    }

    //INTERSTITIIAL AD SHOW
    public void displayInterstitial() {

        if (mInterstitialAd_start_btn.isLoaded()) {
            mInterstitialAd_start_btn.show();
        }

    }

    ////////////////////// Preferences Load
    private String loadPreferences(String key) {
        // getPreferences stores its values in a file that belongs to this activity alone, so
        // dialog and other activities don't share this log.
        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        return sharedPreferences.getString(key, "");

    }

    ////////////////////// Preferences Save
    private void SavePreferences(String key, String value) {
        // Always reads "My_log", whatever key is passed, and prefixes a newline. For example, with
        // an empty log, saving "x" stores "\nx".
        String updatedLog = loadPreferences("My_log") + "\n" + value;

        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, updatedLog);
        // commit writes synchronously on the calling thread. Here that is the UI thread, including
        // inside Timer ticks.
        editor.commit();

    }

    // Log DElete
    private void DeletePreferences(String key) {
        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, "");
        editor.commit();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar_options_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.history_log_dialog:
                //Create Dialog
                history_dialog();
                break;
            case R.id.info_dialog:
                info_dialog();
                break;
            default:
                // Unknown items go to the superclass, whose result is returned unchanged.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

}

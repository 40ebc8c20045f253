/*
 * Runs the launch screen: it copies bundled databases when they are missing, checks the network,
 * and then starts five independent fetches whose results go into the "data" and "ver" shared
 * preferences. Volley callbacks and two AsyncTasks all raise the shared tasksDone counter and call
 * finall, which moves to the next screen when the count reaches two. Stages 1, 4 and 6 each have a
 * ProgressBar spinner, an ImageView shown on success and one shown on failure, and these are
 * switched as each task ends. The arc reaches 100 only if every part reports: up to 80 from the
 * database download, 5 from the error text, 10 from the Turkish channels and 5 from the Iranian
 * playlist.
 */
package tv.brarelix.stream;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import co.ronash.pushe.Pushe;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.lzyzsd.circleprogress.ArcProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class startActivity extends AppCompatActivity {
    /**
     * Name of the database file that getdata overwrites with the downloaded copy, under the app's
     * database path.
     */
    private static final String DB_NAME = "dbtv";
    /**
     * A file named one1 in internal storage; finall uses only whether it exists to choose the next
     * activity.
     */
    File introSeen;
    SharedPreferences preferences;
    SharedPreferences ver;
    /**
     * Channel slugs appended to the kanal= query of the channel page; getTurck walks them in order
     * and fetches later entries only while earlier pages hold no m3u8 link.
     */
    String strings[] = {"trt-1", "atv-canli-15", "startv", "tv8-5-canli-yeter"
            , "show-tv-canli-1", "tv8-turkiye-1", "fox-tv-canli-15", "kanal-7"
            , "beyaz-tv", "tvnet", "tele1", "yirmidort-tv", "trt-haber", "ulke-tv"
            , "a-haber-15", "ntv", "tgrt-haber",
            "halk-tv-canli-2", "haberturk-hd-izle", "ht-bloomberg", "ulusal-kanal", "benguturk-tv",
            "tv-360", "idman-tv", "az-tv", "cbc-sport", "bein-sports-haber",
            "ntv-spor", "trt-spor", "a-spor-15", "sports-tv", "tivibu-spor", "fb-tv",
            "animez-tv", "cartoon-network", "disney-channel", "kidz-tv", "sony-cocuk", "trt-cocuk", "tv4"

    };
    String strings2[] = {"http://www.giniko.com/watch.php?id=237", "http://www.giniko.com/watch.php?id=205", "http://www.giniko.com/watch.php?id=372"};
    String strings3[] = {"#euronewsturkce", "#eurostar", "@estv", "#ertv", "@egeturktv", "@drt", "@ekinturktv", "@egeturktv", "#dosttv", "@diyalogtv", "@dolunayint", "#diyartv", "#dchannel", "#dehatv", "#ctvturkiye", "#deryatv", "#cbcaztv", "@cbcsport", "#cartoon", "@bursatv", "#brtv", "#caytv", "#brt2", "#bht", "#brt1", "#beyaztv", "#bereket", "#bereket", "#ntvavrupa", "#benguturk", "@aztv", "@atvaz", "#avtv", "#arafattv", "#atv", "#atv", "#anosestv", "#kidzanimez", "#akittv", "@aspor", "#a2", "#kibrisadatv", "#abanttv", "@38tv", "#ashopping", "@ahaber", "#1antv", "@365tv", "#meltemtv", "#metrotv", "#milyontv", "#mesajtv", "#mercantv", "#medeniyettv", "#lifetime", "#makinetv", "#lidertv", "#lalegul", "#kudustv", "@kibristv", "#kontv", "@kidzanimez", "@kanalyalova", "#kardelentv", "@kanaltek", "#kanalurfa", "@kanaltkibris", "@kanalb", "@kanal7avrupa", "@kanal68", "#kanal7", "@kanal5", "#kanal42", "@kanal60", "@kanal32", "@kanal3", "@kanal28", "@kanal23", "@kanal26", "@kanal15", "#idmantv", "@kadirgatv", "#halktv", "@ictimaitv", "#htv", "#hilaltv", "#halktv", "@haberturk", "#goncatv", "#flashtv", "@fultv", "#foxtv", "#fmtv", "#filtv", "@fbtv", "#farklitv", "#yasamtv", "@xezertv", "#vizyon58", "#vivatv", "#vatantv", "@ulketv", "#ulusalkanal", "#ucankustv", "#tvem", "#tv8int", "#tvnet", "#tv8", "#tvden", "#tva", "#tv85", "#tv79", "@trtturk", "#tv41", "#tv360", "#tv19", "#tv4", "@tv2000", "#trtspor", "#trtkurdi", "#trtdiyanet", "#trthaber", "#trtcocuk", "#trtavaz", "#trtarapca", "@trt1", "@tivibuspor", "#tontv", "#tlctv", "#trtdiyanet", "#tgrthaber", "@tele1", "#tgrtbelgesel", "@star_sd", "#tgrteu", "#spacetv", "@tarimturk", "#sivassrt", "#showtv", "#sonychannel", "#sportstv", "#sihhattv", "#semerkandtv", "#showturk", "#showmax", "#rehbertv", "@pamukkaletv", "#sat7turk", "#powertv", "#planetturk", "#onesupertv", "#sonycocuk", "#planetmutfak", "#onedamlatv", "#ntvspor_sd", "#nurstv", "@ntv_sd", "#ntv", "@nehirtv", "#yabantv", "#yasintv", "@tv24"};
    int versionmov = -1;
    /**
     * Written to the "ver" preferences under "tv" after a successful download; nothing in this
     * class assigns it, so -1 is the value stored.
     */
    int versiontv = -1;
    /**
     * Counts finished startup tasks. getdata adds one on success, and getTurck adds one on success
     * and also on its mode-2 and exception paths. Iran adds one on both response and error, so
     * Iran always contributes one.
     */
    int tasksDone = 0;
    Typeface typeface;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("infoo", "onCreate: " + getPackageName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        preferences = getSharedPreferences("data", MODE_PRIVATE);
        ver = getSharedPreferences("ver", MODE_PRIVATE);
        // Drops any saved search left from an earlier launch.
        if (preferences.contains("search")) {
            preferences.edit().remove("search").apply();
        }
        typeface=Typeface.createFromAsset(getAssets(),"fonts/sm.ttf");
        progress = findViewById(R.id.circle_progress);
        // The increments added later (80 + 5 + 10 + 5) add up to exactly this maximum.
        progress.setMax(100);
        progress.setProgress(0);
        txtS1 = findViewById(R.id.txtstart1);
        txtS1.setTypeface(typeface);
        txtS4 = findViewById(R.id.txtstart4);
        txtS4.setTypeface(typeface);
        txtS6 = findViewById(R.id.txtstart6);
        txtS6.setTypeface(typeface);
        txtS7 = findViewById(R.id.txtstart7);
        txtS7.setTypeface(typeface);
        ostart1 = findViewById(R.id.ostart1);
        ostart4 = findViewById(R.id.ostart4);
        ostart6 = findViewById(R.id.ostart6);
        nstart1 = findViewById(R.id.nstart1);
        nstart4 = findViewById(R.id.nstart4);
        nstart6 = findViewById(R.id.nstart6);

        pstart1 = findViewById(R.id.pstart1);
        pstart4 = findViewById(R.id.pstart4);
        pstart6 = findViewById(R.id.pstart6);

        SharedPreferences moviePer = getSharedPreferences("movie", MODE_PRIVATE);
        moviePer.edit().putInt("status", 100).apply();
        // Putting a null string through the editor removes the key, so sub is cleared while status
        // is reset to 100.
        moviePer.edit().putString("sub", null).apply();
        Pushe.initialize(this,true);
        introSeen = new File(getFilesDir(), "one1");
        // getTurck sets estesna for the current run only; clearing it here stops a value from an
        // earlier launch from carrying over.
        if (preferences.contains("estesna")) {
            preferences.edit().remove("estesna").apply();
        }
        // testStart is also re-entered from the offline dialog's retry button and from
        // onActivityResult, so it must stay repeatable; the asset copy skips files that already
        // exist.
        testStart();
    }

    private void testStart() {

        // copy the bundled databases from assets on first run
        for (String name : new String[]{"en.db", "mo"}) {
        File database = getDatabasePath(name);
        // A database already present on the device is left as it is and never replaced from
        // assets.
        if (!database.exists()) {
            try {
                // Copies in 1 KB chunks until read reports no more bytes; an IOException is only
                // printed and the loop moves on to the next name.
                InputStream is = this.getAssets().open("databases/" + name);
                OutputStream des = new FileOutputStream(database);
                byte[] buff = new byte[1024];
                int len;
                while ((len = is.read(buff)) > 0) {
                    des.write(buff, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        }
        // All five fetches start together without waiting on each other, so their callbacks arrive
        // in any order; when offline, none of them starts until a retry finds a network.
        if (checkConnection()) {
            tab();
            Erorr();
            data();

            Turk();
            Iran();
        }

    }
    private void tab() {
        RequestQueue requestQueue = Volley.newRequestQueue(startActivity.this);
        // Expects a JSON object with string fields site and image, saved as tsite and timage. A
        // body that isn't such JSON is only logged. Neither this path nor the error path moves the
        // arc or the task count.
        StringRequest request = new StringRequest("http://backend.example/tab", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String site=jsonObject.getString("site");
                    String image=jsonObject.getString("image");
                    preferences.edit().putString("timage", image).apply();
                    preferences.edit().putString("tsite", site).apply();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                Log.i("erororororor", "onResponse: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure it writes an empty "tab" entry, a key separate from the tsite and
                // timage written on success.
                preferences.edit().putString("tab", "").apply();
            }
        });
        requestQueue.add(request);
    }

    private void Erorr() {
        RequestQueue requestQueue = Volley.newRequestQueue(startActivity.this);
        StringRequest request = new StringRequest("http://backend.example/error", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw body is stored under red and the arc gains 5; on error red is blanked
                // and the arc doesn't move.
                preferences.edit().putString("red", response).apply();
                setp(progress.getProgress() + 5);
                Log.i("erororororor", "onResponse: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                preferences.edit().putString("red", "").apply();
            }
        });

        requestQueue.add(request);
    }

    private void Turk() {
        new getTurck().execute();

    }

    private void data() {
        new getdata().execute();
    }

    ImageView ostart1, ostart4, ostart6, nstart1, nstart4, nstart6;

    ProgressBar pstart1, pstart4, pstart6;

    TextView txtS1, txtS4, txtS6, txtS7;
    ArcProgress progress;

    /**
     * Shows the stage-1 spinner, then asks ConnectivityManager for the active network. Only a
     * non-null, connected network counts; it hides the spinner and shows the success icon.
     */
    private boolean checkConnection() {
        pstart1.setVisibility(View.VISIBLE);
        ConnectivityManager checkConnect = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = checkConnect.getActiveNetworkInfo();
        if (netInfo != null) {
            if (netInfo.isConnected()) {
                pstart1.setVisibility(View.INVISIBLE);
                ostart1.setVisibility(View.VISIBLE);
                return true;

            }
        }
        // Offline case: a non-cancelable dialog offers Wi-Fi settings (request code 0, handled in
        // onActivityResult), a retry that calls testStart again, or exit. The method returns false
        // at once without waiting for a choice.
        new AlertDialog.Builder(this)
                .setMessage("لطفا اتصالات اینترنت را بررسی کنید")
                .setPositiveButton("تنظیمات", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 0);
                    }
                })
                .setNegativeButton("دوباره", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        testStart();
                    }
                })
                .setNeutralButton("خروج", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).show();
        return false;
    }

    // back from the network settings of the offline dialog: check again and start
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0, used by the settings button, triggers a new attempt.
        if (requestCode == 0) {
            testStart();
        }
    }

    /**
     * Downloads the database file in the background, sending each chunk's size together with the
     * total length to onProgressUpdate, then marks stage 4 as succeeded or failed.
     */
    public class getdata extends AsyncTask<Void, Integer, String> {
        /**
         * received sums the downloaded bytes; shown is how many of the 80 arc points have been
         * added so far, so each update adds only the new difference.
         */
        int received=0;int shown=0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pstart4.setVisibility(View.VISIBLE);

        }
        // the download accounts for up to 80 points of the progress arc
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            int lengh=values[0];
            received +=values[1];
            // Example: length 40000, received 10000, so prog is 20; with shown at 15 the arc gains
            // 5 and shown becomes 20. If the server sends no length, getContentLength gives -1,
            // prog is never positive and the arc doesn't move.
            int prog=received*80/lengh;
            if (prog>shown){
                setp(progress.getProgress() + (prog-shown));
                shown=prog;}
        }

        @Override
        protected String doInBackground(Void... v) {
            try {


                URL get1 = new URL("http://backend.example/dd");
                File file = getDatabasePath(DB_NAME);
                HttpURLConnection connection;

                connection = (HttpURLConnection) get1.openConnection();
                // The 1000 ms limit covers only connecting; a slow transfer after that is not cut
                // off here.
                connection.setConnectTimeout(1000);
                int lengh = connection.getContentLength();
                InputStream is = connection.getInputStream();
                OutputStream ou = new FileOutputStream(file);
                byte[] buff = new byte[1024];
                int len;
                while ((len = is.read(buff)) > 0) {
                    ou.write(buff, 0, len);
                    publishProgress(lengh, len);
                }
            } catch (Exception e) {
                // retry once without timeout or progress reporting
                try {
                    URL get1 = new URL("http://backend.example/dd");
                    HttpURLConnection connection;
                    connection = (HttpURLConnection) get1.openConnection();
                    File file = getDatabasePath(DB_NAME);
                    InputStream is = connection.getInputStream();
                    // A new FileOutputStream truncates the file, so the retry writes the whole
                    // database again from the start; arc points added during the first try stay.
                    OutputStream ou = new FileOutputStream(file);
                    byte[] buff = new byte[1024];
                    int len;
                    while ((len = is.read(buff)) > 0) {
                        ou.write(buff, 0, len);
                        Log.i("database", "onCreate: tes");
                    }
                } catch (Exception d) {
                    // onPostExecute tests for this marker string; any other value counts as
                    // success.
                    return "fuck";
                }

            }
            return "s";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On failure the count is not raised, so finall can then be reached only through
            // getTurck and Iran.
            if (s.equals("fuck")) {
                nstart4.setVisibility(View.VISIBLE);
                pstart4.setVisibility(View.INVISIBLE);
            } else {
                ostart4.setVisibility(View.VISIBLE);
                pstart4.setVisibility(View.INVISIBLE);
                // Only on success: record versiontv in ver and count one task.
                ver.edit().putInt("tv", versiontv).apply();
                tasksDone++;
                finall();

            }
        }
    }

    /**
     * Reads a remote mode file, then, depending on the digit it holds, fetches channel pages until
     * one contains an m3u8 link. It hands that page to onPostExecute, which extracts a token and a
     * time value from the link into preferences.
     */
    public class getTurck extends AsyncTask<Void, Void, String> {
        Document turktxt = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pstart6.setVisibility(View.VISIBLE);
        }


        @Override
        protected String doInBackground(Void... voids) {

            try {
                // If this fetch fails, turktxt stays null and the first turktxt.toString() in the
                // loop throws. That lands in the catch below, which sets estesna, counts the task
                // and ends the loop with a failure result.
                turktxt = Jsoup.connect("http://backend.example/turk.txt").get();
                Log.i("FFFp", "doInBackground:  NOOOO9" + turktxt.toString());
            } catch (IOException e2) {
                e2.printStackTrace();
                Log.i("FFFp", "doInBackground:  NOOOO9" + e2.getMessage());
            }
            for (int j = 0; j < strings.length; j++) {
                try {
                    // The digits are tested against the whole document text in the order 0, 1, 2,
                    // so a document with both 0 and 1 takes mode 0. A document with none leaves
                    // check empty and the loop goes on to the next channel.
                    String channel = strings[j];
                    String pageUrl = "http://canlitvizle.com/yayinim.php?kanal=" + channel;
                    Document doc;
                    String check = "";
                    Log.i("9646", "doInBackground: " + pageUrl);
                    // the remote mode file decides how the channel page is fetched
                    if (turktxt.toString().contains("0")) {
                        // Mode 0 follows redirects; mode 1 differs only in not following them.
                        // Both ignore HTTP error statuses and give up after 4000 ms.
                        doc = Jsoup.connect(pageUrl).followRedirects(true).ignoreHttpErrors(true).timeout(4000)
                                .userAgent("Mozilla/6.0 (Windows NT 10.0; Win64; x64; rv:58.0) Gecko/20100101 Firefox/58.0").referrer("http://www.canlitvizle.com").get();
                        check = doc.toString();
                    } else if (turktxt.toString().contains("1")) {
                        doc = Jsoup.connect(pageUrl).followRedirects(false).ignoreHttpErrors(true).timeout(4000)
                                .userAgent("Mozilla/6.0 (Windows NT 10.0; Win64; x64; rv:58.0) Gecko/20100101 Firefox/58.0").referrer("http://www.canlitvizle.com").get();
                        check = doc.toString();
                    } else if (turktxt.toString().contains("2")) {
                        // Mode 2 fetches nothing: it stores a fixed condition string under
                        // estesna, counts the task and ends the loop. The method then returns the
                        // failure marker, so onPostExecute shows the failure toast without
                        // counting again.
                        preferences.edit().putString("estesna", " and love != 2 ").apply();
                        tasksDone++;
                        finall();
                        break;
                    }

                    // The first page containing "m3u8" decides the result; m runs from that point
                    // to the end of the page.
                    if (check.contains("m3u8")) {
                        String m = check.substring(check.indexOf("m3u8"));
                        // a link without its closing quote or its tkn=/&tms= parameters can't be parsed: a failure
                        return m.matches(PUTU.TOKEN_LINK) ? check : "Fuck";
                    }

                } catch (Exception e) {
                    // An exception for one channel ends the whole loop instead of moving on to the
                    // next channel, after the same estesna and count steps as mode 2.
                    e.printStackTrace();
                    Log.i("9646", "doInBackground: " + e.getMessage());
                    Log.i("FFF", "doInBackground: " + e.getMessage());
                    try {
                        preferences.edit().putString("estesna", " and love != 2 ").apply();
                        tasksDone++;
                        finall();
                        break;
                    } catch (Exception es) {
                        Log.i("FFF", "error " + es.getMessage());
                    }

                }
            }
            // Reached after a break, or when no page had an m3u8 link.
            return "Fuck";
        }

        @Override
        protected void onPostExecute(String s) {
            // The 10 arc points are added whether or not the channels loaded.
            setp(progress.getProgress() + 10);
            if (s.equals("Fuck")) {
                Toast.makeText(startActivity.this, "مشکلی در دریافت شبکه های ترک زبان بوجود آمده است", Toast.LENGTH_SHORT).show();
                pstart6.setVisibility(View.INVISIBLE);
                ostart6.setVisibility(View.INVISIBLE);
                nstart6.setVisibility(View.VISIBLE);
            } else {


                // extract the stream token and timestamp from the m3u8 link
                String m = s.substring(s.indexOf("m3u8"), s.length());
                // Example: for m3u8?tkn=abc&tms=123' the cut at the first single quote gives
                // m3u8?tkn=abc&tms=123. PASS is then abc (after tkn= up to the last &tms=), and
                // TIME is 123.
                m = m.substring(m.indexOf("m3u8"), m.indexOf("'"));
                String PASS = m.substring(m.indexOf("tkn=") + 4, m.lastIndexOf("&tms="));
                String TIME = m.substring(m.lastIndexOf("tms=") + 4);
                try {
                    // Saved as upTurkP and upTurkT; on the success path, only this branch counts
                    // the task.
                    preferences.edit().putString("upTurkP", PASS).apply();
                    preferences.edit().putString("upTurkT", TIME).apply();
                    pstart6.setVisibility(View.INVISIBLE);
                    ostart6.setVisibility(View.VISIBLE);
                    nstart6.setVisibility(View.INVISIBLE);
                    tasksDone++;
                    Log.i("FFF", "onPostExecute: ");
                    finall();

                } catch (Exception e3) {
                    pstart6.setVisibility(View.INVISIBLE);
                    ostart6.setVisibility(View.INVISIBLE);
                    nstart6.setVisibility(View.VISIBLE);
                    e3.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches a playlist address. Any outcome stores something under upIran, counts one task and
     * adds 5 arc points; a fixed fallback playlist URL is stored when the request fails.
     */
    private void Iran() {
        RequestQueue requestQueue2 = Volley.newRequestQueue(startActivity.this);
        StringRequest stringRequest = new StringRequest("http://backend.example/iran", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The body is stored as it is; the fallback in the catch runs only if storing
                    // or finall throws.
                    preferences.edit().putString("upIran", response).apply();
                    tasksDone++;
                    finall();
                    Log.i("FFF", "onPostExecute: tvIran ");
                } catch (Exception e) {
                    try {
                        String playlist = "http://cdn1.live.irib.ir:1935/channel-live/smil:yourtv/playlist.m3u8";
                        preferences.edit().putString("upIran", playlist).apply();
                        tasksDone++;
                        finall();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                    Log.i("9626", "onCreate:tt " + e.getMessage());
                }
                setp(progress.getProgress() + 5);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String playlist = "http://cdn1.live.irib.ir:1935/channel-live/smil:yourtv/playlist.m3u8";
                preferences.edit().putString("upIran", playlist).apply();
                tasksDone++;
                finall();
                setp(progress.getProgress() + 5);
            }
        });
        // 1000 ms timeout, no retries and no backoff, so a slow server quickly falls through to
        // the fallback playlist.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000, 0, 0));
        requestQueue2.add(stringRequest);

    }

    // opens the intro on the first run (no one1 yet), else the home page, once two of the startup
    // tasks have finished
    private void finall() {
        Log.i("FFFDQ", tasksDone + "");
        // The test is for equality, so only the second finished task launches the next screen. A
        // third task sees 3 and does nothing, and a run where fewer than two tasks finish stays on
        // this screen.
        if (tasksDone == 2) {
            // Both targets receive nowTAB set to 0.
            startActivity(new Intent(this, introSeen.exists() ? divert.class : explan.class).putExtra("nowTAB", 0));
            finish();}
    }

    /**
     * Sets the arc to an absolute value; callers add their share to the current value themselves,
     * so increments from different callbacks add up in whatever order they arrive.
     */
    public void setp(int k) {
        progress.setProgress(k);
        Log.i("showProgrsStart", "  :   " + k);
    }

}

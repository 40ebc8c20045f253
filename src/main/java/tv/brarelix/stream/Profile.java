/*
 * Shows the user's code, an "added" count and a rank derived from it, keyed by the device's
 * Android ID. The screen opens only if a "radio" directory exists in the app's files directory. A
 * single cached entry in that directory, named added + device id + code, fills the views before
 * the network answers. The getinfo task then queries the server. A 200 status wipes the cache, and
 * a "200"-prefixed JSON reply rebuilds it. If the reply has no code, the task requests one and
 * checks again once a five-character code comes back.
 */
package tv.brarelix.stream;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends AppCompatActivity {
    ImageView info, howMoaref;
    /**
     * Base URL for both endpoints; the PHP file name and the user query are appended to it.
     */
    String adres = "http://service.example/user/";
    Typeface typeface;
    TextView titr, showMoaref, cooment, info1, info2, rang, adding;
    Button shair;
    String device;
    File root;
    /**
     * The rank shown is added / 5 using integer division, so 12 gives 2 and 4 gives 0.
     */
    int added;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(R.id.toolbar6);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        info = findViewById(R.id.infoprofile);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder da = new AlertDialog.Builder(Profile.this);
                da.setMessage("برنامه جیبیتل به صورت کاملا رایگان منتشر شده است و اگر محدودیتی در برنامه اعمال شده است تنها جهت افزایش کاربران جیبیتل میباشد");
                da.setNegativeButton("متوجه شدم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                da.show();
            }
        });
        typeface = Typeface.createFromAsset(getAssets(), "fonts/sm.ttf");
        showMoaref = findViewById(R.id.showMoaref);
        titr = findViewById(R.id.titrShowMoaref);
        titr.setTypeface(typeface);
        howMoaref = findViewById(R.id.infotitrShowMoaref);
        cooment = findViewById(R.id.commentProfile);
        cooment.setTypeface(typeface);
        info1 = findViewById(R.id.titrnumberAddingStar);
        info2 = findViewById(R.id.titrnumberAdding);
        info1.setTypeface(typeface);
        info2.setTypeface(typeface);
        shair = findViewById(R.id.shaire);
        shair.setTypeface(typeface);
        rang = findViewById(R.id.numberAddingStar);
        adding = findViewById(R.id.numberAdding);
        howMoaref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(Profile.this)
                        .setMessage(R.string.howMoref)
                        .setNegativeButton("متوجه شدم", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();

            }
        });
        shair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String shair = getResources().getString(R.string.shair);
                shair += " \n " + showMoaref.getText().toString();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shair);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);

            }
        });

        // The device id serves as the user key in requests and as the separator inside the cached
        // entry's name.
        device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // A missing directory closes the screen with a toast before any request is made.
        root = new File(getFilesDir(), "radio");
        if (!root.exists()) {
            Toast.makeText(Profile.this, "شما اجازه دسترسی به این بخش را ندارید", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Cached entry is named <added><device id><code>
            File[] myAdding = root.listFiles();
            // Only a cache holding exactly one entry is read; any other count skips straight to
            // the server query.
            if (myAdding.length == 1) {
                String s = myAdding[0].getName();
                if (s.contains(device)) {

                    // Example: a name made of "12", the device id and "ab3cd" splits into ["12",
                    // "ab3cd"]. That shows code "AB3CD", 12 added and rank 2. A name holding the
                    // id more than once splits into more parts and is ignored.
                    String[] a1code = s.split(device);
                    if (a1code.length == 2) {

                        showMoaref.setText(a1code[1].toUpperCase());
                        added = Integer.parseInt(a1code[0].trim());
                        adding.setText("" + added);
                        rang.setText("" + added / 5);
                    }
                }
            }
            // The server is queried whether or not the cached entry could be read.
            getinfo(myAdding);
        }
    }

    public void getinfo(File[] myAdding) {
        new getinfo().execute(adres + "cheakuser.php?user=" + device);
    }

    /**
     * Same check request, used after the server hands back a new code.
     */
    public void getinfo() {
        new getinfo().execute(adres + "cheakuser.php?user=" + device);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    class getinfo extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {

            try {
                Log.i("infoLoginServer", "namesite: " + strings[0]);
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(strings[0]).openConnection();
                // The package name is sent as the User-Agent.
                httpURLConnection.setRequestProperty("User-Agent", getPackageName());
                // A 200 response deletes the cached entries and the directory before the body is
                // read, so the cache exists again only if onPostExecute rebuilds it. Other
                // statuses return null and leave the cache untouched.
                if (httpURLConnection.getResponseCode() == 200) {
                    if (root != null) {
                        File[] myAdding = root.listFiles();
                        if (myAdding != null) {
                            for (File f : myAdding) {
                                f.delete();
                            }
                        }
                        root.delete();
                    }
                    Scanner scanner = new Scanner(httpURLConnection.getInputStream());
                    // Only the first line of the body is used. An empty body throws
                    // NoSuchElementException, which is caught and yields null.
                    return scanner.nextLine().trim();
                }
            } catch (IOException | NoSuchElementException e) {
                e.printStackTrace();
                Log.i("infoLoginServer", "onResume: " + e.toString());
            }
            return null;
        }

        // Reply is either "200" followed by JSON, or a five-character code
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                s = s.trim();
                if (s.startsWith("200")) {

                    // The directory is recreated here because doInBackground deleted it.
                    root.mkdirs();
                    try {
                        // Dropping the first three characters removes the "200" prefix, so
                        // "200{...}" parses as the JSON object.
                        JSONObject jsonObject = new JSONObject(s.substring(3));

                        // The code counts as absent when it is blank or the literal text "null".
                        if (!jsonObject.get("code").toString().trim().isEmpty() && !jsonObject.get("code").toString().toLowerCase().equals("null")) {

                            added = jsonObject.getInt("added");
                            adding.setText("" + added);
                            rang.setText("" + (added / 5));
                            showMoaref.setText(jsonObject.get("code").toString().toUpperCase());
                            // The cache entry is written as a directory whose name joins added,
                            // user and code, the same layout onCreate splits on the next launch.
                            File file = new File(root, jsonObject.getString("added") + jsonObject.getString("user") + jsonObject.get("code"));
                            file.mkdirs();
                        } else {
                            // With no code on record, the cache is dropped and code.php is asked
                            // for one; its five-character reply leads to the branch below.
                            root.delete();

                            new getinfo().execute(adres + "code.php?user=" + device);
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only shown as a toast; the views keep their earlier
                        // values.
                        Toast.makeText(Profile.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (s.length() == 5) {
                    // The new code is shown at once, then the check request runs again so the
                    // counts and the cache are refreshed.
                    showMoaref.setText(s.toUpperCase());
                    getinfo();
                }
            }
        }
    }
}

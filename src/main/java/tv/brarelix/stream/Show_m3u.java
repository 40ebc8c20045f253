/*
 * Loads an M3U playlist from one of three sources, shows its channels in a three-column grid, and
 * lets the user delete a saved playlist or keep one opened from another app. With no intent
 * action, onCreate expects a "file" extra, which is read from storage, or a "link" extra, which is
 * downloaded. With an action, an http or https URI is downloaded and any other URI is read through
 * the content resolver. Every path ends in a creatList overload that hands the text to parseM3u
 * and adapterm3u. The stream and String overloads also keep the text for saveM3u.
 */
package tv.brarelix.stream;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

public class Show_m3u extends AppCompatActivity {

    //for show Items M3u
    RecyclerView recyclerView;
    /**
     * Set only on the "file" path; the delete click deletes it and closes the screen only when
     * deletion succeeds.
     */
    File file;
    ImageView deleted;

    //for saving a playlist opened from outside the app
    ImageView added;
    EditText m3u, m3uName;
    TextView titr;
    Button checkm3u;
    AlertDialog.Builder alert;
    AlertDialog dialog;
    /**
     * Rebuilt from stringContentForSave on every save, so each save writes the whole text from the
     * start.
     */
    InputStream streamContentForSave;
    /**
     * Holds the playlist text from a stream or a download; it stays null for a saved file, and
     * saveM3u then writes nothing.
     */
    String stringContentForSave;

    View progressBar;

    ProgressBar downloadProg;
    /**
     * Running byte total for the progress bar, increased by each chunk the download task
     * publishes.
     */
    int downloadedBytes = 0;

    ImageView info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_m3u);

        downloadProg = findViewById(R.id.progressdownloadm3u);
        // With a maximum of 100, the bar takes progress values as percentages.
        downloadProg.setMax(100);

        recyclerView = findViewById(R.id.recyclerm3u);
        progressBar = findViewById(R.id.progressm3uShow);
        deleted = findViewById(R.id.deleteM3uFile);
        added = findViewById(R.id.saveM3uFile);
        info = findViewById(R.id.infom3utv);


        Toolbar toolbar = findViewById(R.id.toolbarShowM3u);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/sm.ttf");
        alert = new AlertDialog.Builder(Show_m3u.this);

        // The dialog layout is inflated once here and reused each time the add button shows the
        // dialog; the URL field is hidden because only a name is asked for.
        View view = LayoutInflater.from(Show_m3u.this).inflate(R.layout.getm3ulink, null);

        titr = view.findViewById(R.id.txttitrm3u);
        titr.setTypeface(typeface);

        m3u = view.findViewById(R.id.edittxtm3u);
        m3u.setVisibility(View.GONE);

        m3uName = view.findViewById(R.id.edittxtm3uName);
        checkm3u = view.findViewById(R.id.btnchekm3u);
        checkm3u.setTypeface(typeface);
        m3uName.setTypeface(typeface);

        checkm3u.setText("اضافه کردن");
        titr.setText("نام مورد نظر برای آیپی تیوی را وارد نمایید");
        alert.setView(view);
        dialog = alert.create();


        final Intent intent = getIntent();
        if (intent.getAction() == null) {// opened from inside the app (saved file or link)
            added.setVisibility(View.INVISIBLE);
            deleted.setVisibility(View.VISIBLE);
            Bundle bundle = getIntent().getExtras();
            // When both extras are present, "file" wins and the link is ignored.
            if (bundle.get("file") != null) {
                file = (File) bundle.get("file");
                creatList(file);
            } else if (bundle.get("link") != null) {
                deleted.setVisibility(View.INVISIBLE);
                added.setVisibility(View.INVISIBLE);
                new getInputStream().execute(bundle.getString("link"));
            }
        } else {//opened by another app
            added.setVisibility(View.VISIBLE);
            deleted.setVisibility(View.INVISIBLE);
            // Web URIs are downloaded off the main thread; any other scheme is read directly
            // below.
            if (intent.getScheme().equals("http") || intent.getScheme().equals("https")) {
                new getInputStream().execute(intent.getDataString());
            } else {
                try {
                    // This stream is read and parsed at once on the main thread; if it cannot be
                    // opened, the error is only logged and the grid stays empty.
                    InputStream stream = getContentResolver().openInputStream(intent.getData());
                    creatList(stream);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }


        deleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a failed delete nothing happens and the screen stays open.
                if (file.delete()) {
                    finish();
                }
            }
        });

        added.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });


        // The dialog opens only from the add button, which is visible only when another app opened
        // the activity, so intent.getData() is set when this runs.
        checkm3u.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String path = intent.getData().getPath();

                String name = m3uName.getText().toString();
                //check for  empty or no
                if (name.trim().isEmpty()) {
                    // fall back to the opened file's last segment without its extension, or the
                    // whole last segment when it has none
                    name = path.substring(path.lastIndexOf("/"), path.lastIndexOf(".") > path.lastIndexOf("/") ? path.lastIndexOf(".") : path.length());
                }
                // For the path "/dl/list.m3u", the fallback substring is "/list", and this step
                // removes the kept leading slash to give "list"; it also stops a typed name from
                // pointing into a subfolder of iptv.
                name = name.replace("/", "").replace("\\", "");
                saveM3u(name);
                dialog.dismiss();
            }
        });


        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Show_m3u.this);
                builder.setMessage("مشاهده شبکه های آیپی تیوی نیازمند اینترنت پر سرعت میباشد.در صورتی که برنامه نتوانست شبکه مورد نظر را نمایش دهد دست خود را روی شبکه نگه داشته تا با پلیر های دیگری شبکه مورد نظر را تماشا کنید");

                builder.setNegativeButton("متوجه شدم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });


    }


    /**
     * Writes the kept playlist text to filesDir/iptv/<name>, replacing any file of the same name.
     * The iptv folder is created when missing. Failures are only logged, and no toast is shown.
     */
    public void saveM3u(String name) {

        // nothing was read yet: the download failed or still runs, or the content could not be opened
        if (stringContentForSave == null) {
            return;
        }

        try {

            // The text is turned into bytes with the platform default charset and copied in 1 KB
            // chunks.
            streamContentForSave = new ByteArrayInputStream(stringContentForSave.getBytes());
            File iptvFolder = new File(getFilesDir(), "iptv");
            iptvFolder.mkdirs();
            File file = new File(iptvFolder, name);

            FileOutputStream fos = new FileOutputStream(file);
            byte[] buff = new byte[1024];

            while (true) {
                int count = streamContentForSave.read(buff);
                // read returns -1 at the end of the data; the loop also stops on 0.
                if (count <= 0) break;
                fos.write(buff, 0, count);
            }

            fos.close();

            // Reached only after the file has been fully written and closed.
            Toast.makeText(this, "آیپی تیوی با نام " + name + " ذخیره شد ", Toast.LENGTH_SHORT).show();

        } catch (IOException e) {

            Log.i("ifSavem3u", "saveM3u: " + e.toString());
        }


    }

    /**
     * Reads a saved playlist line by line and joins the lines with "\n", so CRLF files come out
     * with LF only. It does not set stringContentForSave, so the save path has no text to write
     * here. If the file is missing, the error is only logged and an empty text is parsed.
     */
    public void creatList(File file) {

        StringBuffer buffer = new StringBuffer();
        try {
            Scanner scanner = new Scanner(new FileInputStream(file));

            while (scanner.hasNextLine())
                buffer.append(scanner.nextLine() + "\n");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        String content = buffer.toString();
        Log.i("ifSavem3u", "saveM3u: " + content);

        parseM3u parseM3u = new parseM3u(content);
        adapterm3u adapterm3u = new adapterm3u(parseM3u.getListTvM3u(), Show_m3u.this);
        recyclerView.setAdapter(adapterm3u);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

    }

    /**
     * Reads the stream on the calling thread, which is the main thread when onCreate calls it,
     * rejoins the lines with "\n", and keeps the text for saveM3u.
     */
    public void creatList(InputStream stream) {

        StringBuffer buffer = new StringBuffer();

        Scanner scanner = new Scanner(stream);
        while (scanner.hasNextLine()) buffer.append(scanner.nextLine() + "\n");

        String content = buffer.toString();
        stringContentForSave = content;
        parseM3u parseM3u = new parseM3u(content);
        adapterm3u adapterm3u = new adapterm3u(parseM3u.getListTvM3u(), Show_m3u.this);
        recyclerView.setAdapter(adapterm3u);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

    }


    /**
     * Takes text that the download task has already joined line by line; the text is kept so the
     * add button can save it.
     */
    public void creatList(String content) {

        stringContentForSave = content;
        parseM3u parseM3u = new parseM3u(content);
        adapterm3u adapterm3u = new adapterm3u(parseM3u.getListTvM3u(), Show_m3u.this);
        recyclerView.setAdapter(adapterm3u);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

    }


    // downloads the playlist and returns its text, or null on failure
    class getInputStream extends AsyncTask<String, Integer, String> {

        /**
         * Replaced by the response's content length before any progress is published.
         */
        int size = 1;
        /**
         * oldPercent starts at 1, so a first computed value of 0 is still applied.
         */
        int newPercent = 0, oldPercent = 1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(final String... strings) {
            try {
                String pathLink = strings[0];
                URL url = new URL(pathLink);
                URLConnection connection = url.openConnection();
                // Follows one redirect by hand: when the first response names a Location, a second
                // connection is opened to it, and its length and body are used; a further redirect
                // is not followed.
                String redirectUrl = connection.getHeaderField("Location");
                if (redirectUrl != null) {
                    connection = new URL(redirectUrl).openConnection();
                }

                size = connection.getContentLength();
                // The body is first written to the cache file "curent", which each download
                // overwrites, then read back line by line so the text gets the same "\n" endings
                // as the other sources.
                File curentM3u = new File(getCacheDir(), "curent");
                InputStream inputStream = connection.getInputStream();
                FileOutputStream fos = new FileOutputStream(curentM3u);
                byte[] buff = new byte[1024];
                while (true) {
                    int count = inputStream.read(buff);
                    if (count <= 0) break;
                    fos.write(buff, 0, count);
                    // Each chunk's byte count is published, and onProgressUpdate adds them up on
                    // the main thread.
                    publishProgress(count);
                }
                StringBuffer buffer = new StringBuffer();
                Scanner scanner = new Scanner(curentM3u);
                while (scanner.hasNextLine())
                    buffer.append(scanner.nextLine() + "\n");
                return buffer.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached on any IOException; onPostExecute then leaves the grid as it is and only
            // hides the spinner.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            int now = values[0];
            // downloadedBytes is an activity field, so its sum carries over into later downloads in the
            // same activity.
            downloadedBytes += now;
            // Example: with a size of 2048, one 1024-byte chunk gives 1024 * 50 / 2048 = 25.
            newPercent = downloadedBytes * 50 / size;
            // The bar is updated only when the integer value changes, not on every chunk.
            if (newPercent != oldPercent) {
                downloadProg.setProgress(newPercent);
                oldPercent = newPercent;
            }
        }

        @Override
        protected void onPostExecute(String text) {
            super.onPostExecute(text);
            if (text != null) {
                // Goes through the String overload, which also keeps the text so the add button
                // can save it.
                creatList(text);
            }
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow act the same as the back button.
        onBackPressed();
        return true;
    }
}

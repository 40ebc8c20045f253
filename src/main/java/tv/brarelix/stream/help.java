/*
 * Manages the app's saved playlists: files in the private iptv folder are shown in a three-column
 * grid, and new ones are added in two ways. One floating button copies an m3u file picked from
 * external storage. Another opens a dialog whose link is downloaded by the getInputStream task.
 * Both paths end in saveFieldFile writing into the folder. After each successful save, and on
 * every resume, the folder is listed again into fileList, the list the adapter holds, and the
 * adapter is notified. The bank image and the third button start BankM3u.
 */
package tv.brarelix.stream;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.obsez.android.lib.filechooser.ChooserDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class help extends AppCompatActivity {

    FloatingActionButton actionButton1, actionButton2, actionButton3;
    FloatingActionMenu floatingActionMenu;
    /**
     * Last folder listing; it starts as an empty array so it is not null before onCreate fills it.
     */
    File files[] = new File[0];
    RecyclerView recyclerView;
    adapterListm3u adapter;
    File iptvFolder;
    AlertDialog.Builder alert;
    AlertDialog dialog;
    EditText m3u, m3uName;
    TextView titr;
    Button checkm3u;
    /**
     * The same list instance is handed to the adapter in onCreate, so every refresh clears and
     * refills it in place before notifyDataSetChanged; assigning a new list would leave the
     * adapter showing the old one.
     */
    List<File> fileList = new ArrayList<>();
    View progressBar;
    ImageView bank;

    @Override
    protected void onResume() {
        super.onResume();
        // Both are set in onCreate, so this rereads the folder each time the activity returns to
        // the front, picking up any change made meanwhile. A null listing, which happens while the
        // folder does not exist, leaves the current list untouched.
        if (iptvFolder != null && adapter != null) {
            files = iptvFolder.listFiles();
            if (files != null) {
                fileList.clear();
                for (File f : files) {
                    fileList.add(f);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        floatingActionMenu = findViewById(R.id.menuFolatAction);
        // The folder is in app-private internal storage and only saveFieldFile creates it, so it
        // can be absent on first launch.
        iptvFolder = new File(getFilesDir(), "iptv");
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/sm.ttf");
        alert = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The link dialog is built once and reused, so its fields keep the last link and name
        // between showings.
        View m3u_build = inflater.inflate(R.layout.getm3ulink, null);
        titr = m3u_build.findViewById(R.id.txttitrm3u);
        titr.setTypeface(tf);
        m3u = m3u_build.findViewById(R.id.edittxtm3u);
        m3uName = m3u_build.findViewById(R.id.edittxtm3uName);
        checkm3u = m3u_build.findViewById(R.id.btnchekm3u);
        checkm3u.setTypeface(tf);
        m3uName.setTypeface(tf);
        alert.setView(m3u_build);
        dialog = alert.create();
        recyclerView = findViewById(R.id.recyclerm3uList);
        progressBar = findViewById(R.id.progressm3u);
        Toolbar toolbar = findViewById(R.id.toolbar3);
        bank = findViewById(R.id.gotobank);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }
        // listFiles returns null when the folder is missing; an empty array is used instead, so
        // the loop and the adapter start with zero items.
        files = iptvFolder.listFiles() == null ? new File[0] : iptvFolder.listFiles();
        fileList.clear();
        for (File f : files) {
            fileList.add(f);
        }
        adapter = new adapterListm3u(fileList, this);
        recyclerView.setAdapter(adapter);
        // Three files per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        actionButton1 = findViewById(R.id.menu_itemM3u1);
        actionButton2 = findViewById(R.id.menu_itemM3u2);
        actionButton3 = findViewById(R.id.menu_itemM3u3);
        bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(help.this, BankM3u.class);
                startActivity(intent);
            }
        });
        actionButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                floatingActionMenu.close(false);
                // The chooser opens at the external storage root and is filtered to the m3u
                // extension.
                new ChooserDialog(help.this).
                        withStartFile(Environment.getExternalStorageDirectory().getPath())
                        .withFilter(true, new String[]{"m3u"})
                        .withResources(R.string.chosse_titleM3u, R.string.choose_file, R.string.chosse_cancel)
                        .withChosenListener(new ChooserDialog.Result() {
                    @Override
                    public void onChoosePath(String path, File chosenFile) {
                        try {
                            InputStream inputStream = new FileInputStream(chosenFile);
                               // The copy is named after the chosen file without its last
                               // extension, e.g. /sdcard/tv.list.m3u is saved as iptv/tv.list,
                               // overwriting any saved file of that name.
                               if (saveFieldFile(chosenFile.getName().substring(0, chosenFile.getName().lastIndexOf(".")), inputStream)) {
                                   files = iptvFolder.listFiles();
                                   fileList.clear();
                                   for (File f:files
                                           ) {
                                       fileList.add(f);
                                   }
                                   adapter.notifyDataSetChanged();
                               }
                               else {
                                   Toast.makeText(help.this, "مشکلی بوجود امده است", Toast.LENGTH_SHORT).show();
                               }

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                })
                        .build()
                        .show();
            }
        });
        actionButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                floatingActionMenu.close(false);
            }
        });
        checkm3u.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = m3u.getText().toString().trim();
                if (link.endsWith(".m3u")) {
                    if (!m3uName.getText().toString().trim().isEmpty()) {
                        // The name must be non-blank but is passed untrimmed, so surrounding
                        // spaces become part of the saved file name.
                        String name = m3uName.getText().toString();
                        getInputStream m3uStream = new getInputStream();
                        // The download runs off the main thread; the dialog closes at once, and
                        // the outcome is shown later by onPostExecute.
                        m3uStream.execute(name, link);
                        dialog.dismiss();
                    } else
                        m3uName.setError("یک نام دلخواه انتخاب کنید");
                } else
                    m3u.setError("لینک درست نیست");
            }
        });
        actionButton3.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(help.this, BankM3u.class);
                startActivity(intent);
            }
        });


    }

    /**
     * Copies the stream into iptvFolder/name, creating the folder first and overwriting any file with
     * the same name. It returns true only when the whole copy and both closes complete. Any
     * exception is logged and returns false. The input stream is closed here, so callers must not
     * reuse it.
     */
    public boolean saveFieldFile(String name, InputStream inputStream) {

        try {

            // Needed on the first save because nothing else creates the folder.
            if (!iptvFolder.exists()) {
                iptvFolder.mkdirs();
            }

            File tmp = new File(iptvFolder, name);
            FileOutputStream fos = new FileOutputStream(tmp);
            byte[] buffer = new byte[1024];
            int count;
            // read returns -1 at end of stream; the loop also stops on a zero-length read.
            while (0 < (count = inputStream.read(buffer))) {
                fos.write(buffer, 0, count);
            }
            fos.close();
            inputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("m3uinfoZ", "saveFieldFile: " + e.toString());
            return false;
        }

    }


    /**
     * Downloads a playlist in the background. execute takes the name, then the link. onPreExecute
     * shows the progress view, doInBackground saves through saveFieldFile, and onPostExecute
     * refreshes the grid or shows an error toast on the main thread.
     */
    class getInputStream extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                String name = strings[0];
                String link = strings[1];
                URL url = new URL(link);
                URLConnection connection = url.openConnection();
                // Only one redirect hop is handled here: if the first response carries a Location
                // header, that URL is opened once and its body is what gets saved.
                String redirect = connection.getHeaderField("Location");
                if (redirect != null) {
                    connection = new URL(redirect).openConnection();
                }
                // An unparseable link or redirect target raises MalformedURLException, which is an
                // IOException, so like a failed request it ends in false.
                return saveFieldFile(name, connection.getInputStream());
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // aBoolean is the result of doInBackground; on success the folder is reread into the
            // shared list as in onResume.
            if (!aBoolean) {
                Toast.makeText(help.this, "مشکلی در دریافت بوجود امده است", Toast.LENGTH_SHORT).show();
            } else {
                files = iptvFolder.listFiles();
                fileList.clear();
                for (File f : files) {
                    fileList.add(f);
                }
                adapter.notifyDataSetChanged();

            }
            // Hidden on both outcomes so the indicator does not stay visible after the task ends.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }
}

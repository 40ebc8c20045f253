/*
 * Shows one series' detail page and drives a single on-screen download panel for its episodes.
 * onCreate loads the Series by the "numItem" index from dbhelperSer. It sets the blurred header
 * and a tint colour from a passed cover bitmap, or fetches the cover in the background, then
 * builds episode URLs from the decoded root, the part JSON and the format and hands them to
 * adapter_SerItem. The static methods share the static panel views: startDownload launches
 * DownloadSer only while the panel is hidden, setViewDownload shows and updates it, and
 * endDownload or the stop button hides it, so the panel's visibility acts as the
 * one-download-at-a-time flag.
 */
package tv.brarelix.stream;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import org.json.JSONException;
import org.json.JSONObject;

public class SeriesShow extends AppCompatActivity {

    TextView sumTxt, dataTit, sumTit, infoTit, rangTit, rangTxt, dataTxt, episodTitle, epiTit, epiTxt, downTit;
    ImageView big, small;
    Series series;
    CardView diuCard;
    CardView dataCard;
    CardView rangCard;
    Typeface typeface;
    /**
     * Static so the static download methods can reach the panel without an instance; they hold the
     * views of the most recently created SeriesShow.
     */
    static View downloadView;
    static ProgressBar progressBar;
    static Button stop;
    Bitmap bitmap;
    CollapsingToolbarLayout coll;
    RecyclerView recListEpozid;
    static TextView nameDownload, showMb, showDarsad;
    /**
     * Tint colour sampled from the blurred cover. It stays 0 when no bitmap was passed, so the
     * cards, scrim and status bar come out opaque black and the texts white.
     */
    int pix = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_show);
        dbhelperSer helperdb = new dbhelperSer(this);
        Intent intent = getIntent();
        big = findViewById(R.id.bigCoverSer);
        small = findViewById(R.id.coverSer);
        int item = intent.getExtras().getInt("numItem");
        series = helperdb.getSeries(item);
        // The "bit" extra holds optional encoded image bytes; when it is absent the cover is
        // fetched by URL below.
        byte[] bytes = (byte[]) intent.getExtras().get("bit");
        if (bytes != null) {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        dataCard = findViewById(R.id.dataCardSer);
        diuCard = findViewById(R.id.durationCardSer);
        rangCard = findViewById(R.id.rangCardSer);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/sm.ttf");
        stop = findViewById(R.id.stopDownloadSer);
        downloadView = findViewById(R.id.infoDownloadSer);
        downloadView.setVisibility(View.INVISIBLE);
        progressBar = findViewById(R.id.progressShowDownloadSer);
        coll = findViewById(R.id.collapsingSer);
        coll.setCollapsedTitleTypeface(typeface);
        coll.setExpandedTitleTypeface(typeface);
        downTit = findViewById(R.id.downlodingSer);
        nameDownload = findViewById(R.id.nameMovieDownlodingSer);
        showMb = findViewById(R.id.txtShowMbDownloadSer);
        showDarsad = findViewById(R.id.txtShowDarsadDownloadSer);
        sumTxt = findViewById(R.id.summartTextSer);
        sumTit = findViewById(R.id.summaryTitleSer);
        infoTit = findViewById(R.id.infoTitleSer);
        rangTit = findViewById(R.id.rangTitleSer);
        rangTxt = findViewById(R.id.rangContentSer);
        dataTxt = findViewById(R.id.dataContentSer);
        dataTit = findViewById(R.id.dataTitleSer);
        epiTit = findViewById(R.id.durationTitleSer);
        epiTxt = findViewById(R.id.durationContentSer);
        episodTitle = findViewById(R.id.persionTitleSer);
        recListEpozid = findViewById(R.id.persionMovieListSer);


        sumTxt.setTypeface(typeface);
        stop.setTypeface(typeface);
        downTit.setTypeface(typeface);
        nameDownload.setTypeface(typeface);
        showMb.setTypeface(typeface);
        showDarsad.setTypeface(typeface);
        sumTxt.setTypeface(typeface);
        sumTit.setTypeface(typeface);
        infoTit.setTypeface(typeface);
        rangTit.setTypeface(typeface);
        rangTxt.setTypeface(typeface);
        dataTxt.setTypeface(typeface);
        dataTit.setTypeface(typeface);
        epiTit.setTypeface(typeface);
        epiTxt.setTypeface(typeface);
        episodTitle.setTypeface(typeface);

        coll.setTitle(series.getName());
        sumTxt.setText(series.getSum());
        dataTxt.setText(series.getYear() + "");
        epiTxt.setText(series.getHowPart() + "");


        if (bitmap == null) {
            new getBitMap().execute(series.getLogo());
            Picasso.with(this).load(series.getLogo()).into(small);
            Log.i("coverBitmap", "onResponse: NULL");
        } else {
            small.setImageBitmap(bitmap);
            Blurry.with(this).radius(120).from(bitmap).into(big);
            Bitmap blurredCover = ((BitmapDrawable) big.getDrawable()).getBitmap();
            // The centre pixel of the blurred cover becomes the tint; a 600x400 cover, for
            // example, is sampled at (300, 200).
            pix = blurredCover.getPixel(blurredCover.getWidth() / 2, blurredCover.getHeight() / 2);
            Log.i("coverBitmap", "onResponse: NOO");
        }

        // argb with alpha 255 keeps only the RGB of pix, so the tint is always opaque.
        rangCard.setCardBackgroundColor(Color.argb(255, Color.red(pix), Color.green(pix), Color.blue(pix)));
        dataCard.setCardBackgroundColor(Color.argb(255, Color.red(pix), Color.green(pix), Color.blue(pix)));
        diuCard.setCardBackgroundColor(Color.argb(255, Color.red(pix), Color.green(pix), Color.blue(pix)));
        coll.setContentScrimColor(Color.argb(255, Color.red(pix), Color.green(pix), Color.blue(pix)));

        // The channel sum decides text contrast: (100, 120, 140) sums to 360 and gets white text,
        // while (200, 200, 200) sums to 600 and gets black.
        if ((Color.red(pix) + Color.green(pix) + Color.blue(pix)) <= 375) {
            coll.setCollapsedTitleTextColor(Color.WHITE);
            epiTxt.setTextColor(Color.WHITE);
            dataTxt.setTextColor(Color.WHITE);
            rangTxt.setTextColor(Color.WHITE);


        } else {
            epiTxt.setTextColor(Color.BLACK);
            dataTxt.setTextColor(Color.BLACK);
            rangTxt.setTextColor(Color.BLACK);
            coll.setCollapsedTitleTextColor(Color.BLACK);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Colouring the status bar needs API 21, hence the version check.
            window.setStatusBarColor(Color.argb(255, Color.red(pix), Color.green(pix), Color.blue(pix)));
        }


        try {
            List<String> listEpizod = new ArrayList<>();
            String root = series.getRoot();
            // stored root link is shifted per character; undo the shift
            StringBuffer buff = new StringBuffer();
            for (int z = 0; z < root.length(); z++) {
                // The shift runs by index as 1,2,3,1,...; for example, a root of "aaa" decodes to
                // "bcd".
                buff.append((char) (root.charAt(z) + (z % 3) + 1));
            }
            root = buff.toString();
            Log.i("showlinkzzz", "onCreate: " + root);
            String format = series.getFormat();
            JSONObject jsonObject = new JSONObject(series.getPart());
            // Keys are read as "1", "2", ... and the loop stops at the first missing number, so
            // {"1":"a","3":"c"} yields one episode. With root "R", part {"1":"e1","2":"e2"} and
            // format "mp4 ", the list is "Re1.mp4", "Re2.mp4", with spaces removed from the
            // format.
            for (int i = 1; jsonObject.has(i + ""); i++) {

                listEpizod.add((root == null ? "" : root) + jsonObject.getString(i + "")
                        + (format == null ? "" : "." + format.replace(" ", "").trim()));
            }
            adapter_SerItem episodeAdapter = new adapter_SerItem(listEpizod, series.logo, this, pix, series.getName(), series.getYear());
            recListEpozid.setAdapter(episodeAdapter);
            recListEpozid.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            // Scrolls to the last episode so the horizontal list opens at its end.
            recListEpozid.scrollToPosition(episodeAdapter.getItemCount() - 1);

        } catch (JSONException e) {
            // A part string that is not valid JSON is only logged, and the episode list gets no
            // adapter.
            e.printStackTrace();
        }


        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the panel right away lets startDownload accept a new download.
                DownloadSer.stopDownload();
                downloadView.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * On M and above, asks for storage write permission when it is missing and returns false at
     * once, so that call starts nothing; the context must then be a SeriesShow for the cast. Below
     * M it returns true.
     */
    private static boolean checkPermissionExternal(Context context) {

        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= android.os.Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((SeriesShow) context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);

                return false;
            }
        }
        return true;
    }

    public static void startDownload(Context context, String link, String name, int pos) {

        // A visible panel means a download is running, so a second request only shows a toast.
        if (downloadView.getVisibility() == View.INVISIBLE) {
            if (checkPermissionExternal(context)) {
                Intent intent = new Intent(context.getApplicationContext(), DownloadSer.class);
                intent.putExtra("link", link);
                // pos is 0-based, so pos 2 of series "X" gives folder "X/3" and file "X3".
                intent.putExtra("folderName", name + "/" + (pos + 1));
                intent.putExtra("fileName", name + (pos + 1));
                // The extension is the text after the last dot, such as "mp4" for ".../e1.mp4"; a
                // link with no dot yields the whole link, since lastIndexOf returns -1.
                intent.putExtra("format", link.substring(link.lastIndexOf(".") + 1));
                Log.i("CheakDownload", "onClick: putExtera");
                context.startService(intent);

            }
        } else {
            Toast.makeText(context, "در آن واحد نمیتوان بیش از یک فایل دانلود کرد", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * darsad is a percentage, shown as "NN%" and used as the progress value; mg is shown as given.
     * The progressBar check skips updates until some SeriesShow has set the static views.
     */
    public static void setViewDownload(double now, double size, String name, int darsad, String mg) {
        if (progressBar != null) {
            if (downloadView.getVisibility() == View.INVISIBLE) {
                downloadView.setVisibility(View.VISIBLE);
            }
            nameDownload.setText(name);
            showDarsad.setText(darsad + "%");
            showMb.setText(mg);
            // The animated setProgress overload is used only above N.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                progressBar.setProgress(darsad, true);
            } else {
                progressBar.setProgress(darsad);
            }
        }
    }

    public static void endDownload() {
        // Guards against calls made before any SeriesShow has created the panel.
        if (downloadView != null) {
            downloadView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads the cover from a URL off the main thread. Only the blurred header uses the result; pix
     * is not recomputed, so the tint set in onCreate stays.
     */
    class getBitMap extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                URL url = new URL(params[0]);
                bitmap = BitmapFactory.decodeStream(url.openStream());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                Blurry.with(SeriesShow.this).radius(120).from(bitmap).into(SeriesShow.this.big);
            }
        }
    }
}

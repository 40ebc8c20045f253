/*
 * Builds the app's main page, with a side drawer of tiles, a row of category cards, and horizontal
 * lists of TV channels, radio, series, Persian films and foreign films, all filled from local
 * database helpers. Three of the foreign-film rows are filtered by two random genres and one
 * random country, chosen afresh on each creation. Clicks either start other screens through
 * listeners set in onCreate, or go through gotoPage and gotoejtema, which dispatch on the clicked
 * view's tag. Settings can be guarded by a four-digit code checked in a dialog. The nested
 * getStatu task fetches one line from a server and turns it into a toast, a dialog, marker
 * directories under root, or closing the activity.
 */
package tv.brarelix.stream;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps every view as a field so listeners and the nested task can reach them later; none of them
 * is valid until onCreate has set the content view and looked them up.
 */
public class divert extends AppCompatActivity {

    //IMAGE
    ImageView viewItemButton;


    //TEXTVIEW

    //mainTab
    TextView tradio, ttv, tcin, tpcin, tser, tip, tipc;

    //cinema
    TextView maincin0, titlegotocin, maincin1, maincin2, maincin3, titlecin;


    TextView readLabel;
    TextView helpLabel;
    TextView settingsLabel;
    TextView loveTvLabel;
    TextView infoLabel;
    TextView exitLabel;

    //SERIES
    TextView titlegotoser;
    TextView titleser;
    //PERCIN
    TextView titlegotopercin;
    TextView titlepercin;
    //TV
    TextView titleTvIran;
    TextView titlegotoTvIran;
    TextView titleTvMah;
    TextView titlegotoTvMah;
    TextView titleRadioMah;
    TextView titlegotoRadioMah;


    //LAYOUT

    RelativeLayout readTile;
    RelativeLayout helpTile;
    RelativeLayout settingsTile;
    RelativeLayout loveTvTile;
    RelativeLayout infoTile;
    RelativeLayout exitTile;

    //TV
    RecyclerView tviran, tvMahList, radiomah;
    CardView tvCard, radioCard, cinemaCard, persianCinemaCard, seriesCard, iptvCard;

    //series
    RecyclerView serRec;
    //percin
    RecyclerView percinRec;


    //cinema
    RecyclerView cinemaRow0, cinemaRow1, cinemaRow2, cinemaRow3;


    // genres and countries for the cinema rows of the main page
    String[] catgory = {
            "رازآلود",
            "جنگ",
            "دلهره آور",
            "ترسناک",
            "تاریخی",
            "فانتزی",
            "خانوادگی",
            "درام",
            "مستند",
            "جنایی",
            "علمی تخیلی",
            "کمدی",
            "انیمیشن",
            "ماجراجویی",
            "اکشن"
    };
    /**
     * Country names for the third foreign-film row; it has one entry fewer than catgory, which is
     * why each array is indexed with its own length.
     */
    String[] country = {
            "آمریکا",
            "انگلیس",
            "دانمارک",
            "سوئد",
            "چین",
            "ایرلند",
            "هند",
            "اسپانیا",
            "کانادا",
            "ژاپن",
            "استرالیا",
            "آلمان",
            "ایتالیا",
            "فرانسه"
    };
    /**
     * Random indices picked in onCreate: selection1 and selection2 point into catgory, selection3
     * into country.
     */
    int selection1;
    int selection2;
    int selection3;

    /**
     * Static so the static refresh method can reach the radio list adapter without an activity
     * instance; it holds the adapter built by the most recent onCreate.
     */
    static addapter_maintv radioMahAdap;


    /**
     * The "data" preferences file, read for the "lock" flag and the stored "passet" value used by
     * the settings code check.
     */
    SharedPreferences preferences;
    /**
     * The "movie" preferences file, whose keys are reset in every onCreate.
     */
    SharedPreferences moviePer;
    /**
     * Builder and dialog for the login step; getStatu shows dialogLogin on a 404 reply and reuses
     * the builder for its result messages.
     */
    AlertDialog.Builder builderDialogLogin;
    AlertDialog dialogLogin;

    DrawerLayout drawer;
    View viewItem;
    Typeface typeface;
    private boolean delete = false;
    private static final int CODE_SIZE = 5;
    private String text;

    String adres = "http://streamapp.example/user/";
    String android_id;
    /**
     * Directory whose existence getStatu checks before warning about guest access; successful
     * replies create marker subdirectories inside it.
     */
    File root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_divert);


        //FIND IMAGE
        viewItem = findViewById(R.id.menuItem);
        viewItemButton = findViewById(R.id.menu);
        drawer = findViewById(R.id.draverS1);


        // Loaded once from assets and shared by every label below, so each setTypeface call reuses
        // the same object.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/sm.ttf");
        //FOR PASSWORD
        preferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        moviePer = getSharedPreferences("movie", Context.MODE_PRIVATE);
        // Each creation resets the movie preferences: status becomes 100, and because putString
        // with null removes the key in SharedPreferences, "sub" is cleared.
        moviePer.edit().putInt("status", 100).apply();
        moviePer.edit().putString("sub", null).apply();


        //FIND LAYOUT
        readTile = findViewById(R.id.Z1);
        helpTile = findViewById(R.id.Z2);
        settingsTile = findViewById(R.id.Z3);
        loveTvTile = findViewById(R.id.Z4);
        infoTile = findViewById(R.id.Z6);
        exitTile = findViewById(R.id.Z7);


        //FIND TEXT VIEW
        readLabel = findViewById(R.id.mtextView1);
        helpLabel = findViewById(R.id.mtextView2);
        settingsLabel = findViewById(R.id.mtextView3);
        loveTvLabel = findViewById(R.id.mtextView4);
        infoLabel = findViewById(R.id.mtextView6);
        exitLabel = findViewById(R.id.mtextView7);


        readLabel.setTypeface(typeface);
        helpLabel.setTypeface(typeface);
        settingsLabel.setTypeface(typeface);
        loveTvLabel.setTypeface(typeface);
        infoLabel.setTypeface(typeface);
        exitLabel.setTypeface(typeface);


        //ForFindViews
        //TV
        tviran = findViewById(R.id.recyTvIran);
        tvMahList = findViewById(R.id.recyTvMah);
        radiomah = findViewById(R.id.recyRadioMah);
        tvCard = findViewById(R.id.gototv);
        radioCard = findViewById(R.id.gotoradio);
        cinemaCard = findViewById(R.id.gotocinema);
        persianCinemaCard = findViewById(R.id.gotocinemaper);
        seriesCard = findViewById(R.id.gotoseries);
        iptvCard = findViewById(R.id.gotoiptv);


        // random colors for the main tab cards
        Random random = new Random();
        // Red and green come from nextInt(155), giving 0 to 154, and blue from nextInt(65) + 190,
        // giving 190 to 254, so every card gets a random but always bluish color, e.g. (40, 120,
        // 230).
        tvCard.setCardBackgroundColor(Color.argb(255, random.nextInt(155), random.nextInt(155), random.nextInt(65) + 190));
        radioCard.setCardBackgroundColor(Color.argb(255, random.nextInt(155), random.nextInt(155), random.nextInt(65) + 190));
        cinemaCard.setCardBackgroundColor(Color.argb(255, random.nextInt(155), random.nextInt(155), random.nextInt(65) + 190));
        persianCinemaCard.setCardBackgroundColor(Color.argb(255, random.nextInt(155), random.nextInt(155), random.nextInt(65) + 190));
        seriesCard.setCardBackgroundColor(Color.argb(255, random.nextInt(155), random.nextInt(155), random.nextInt(65) + 190));
        iptvCard.setCardBackgroundColor(Color.argb(255, random.nextInt(155), random.nextInt(155), random.nextInt(65) + 190));


        //series
        serRec = findViewById(R.id.recyMainSer);
        //percin
        percinRec = findViewById(R.id.recyMainPerCin);


        //TEXT VIEW title series and percin
        titlegotoser = findViewById(R.id.s1titlegotoser);
        titleser = findViewById(R.id.s1titleser);
        titlegotopercin = findViewById(R.id.s1titlepercin);
        titlepercin = findViewById(R.id.s1titlegotopercin);


        //titletv
        titleTvIran = findViewById(R.id.s1titletviran);
        titlegotoTvIran = findViewById(R.id.s1titlegotviran);
        titleTvMah = findViewById(R.id.s1titletvmah);
        titlegotoTvMah = findViewById(R.id.s1titlegotvmah);
        titleRadioMah = findViewById(R.id.s1titleradioMah);
        titlegotoRadioMah = findViewById(R.id.s1titlegoradioMah);


        //maintab
        tradio = findViewById(R.id.titrradio);
        ttv = findViewById(R.id.titrtv);
        tcin = findViewById(R.id.titrcinema);
        tpcin = findViewById(R.id.titrcinemaper);
        tser = findViewById(R.id.titrser);
        tip = findViewById(R.id.titriptv);
        tipc = findViewById(R.id.titrcomiptv);


        //cinema
        //textview
        maincin0 = findViewById(R.id.MainCin0);
        maincin1 = findViewById(R.id.MainCin1);
        maincin2 = findViewById(R.id.MainCin2);
        maincin3 = findViewById(R.id.MainCin3);


        //TITLE
        titlecin = findViewById(R.id.s1titlecin);
        titlegotocin = findViewById(R.id.s1titlegotocin);


        cinemaRow0 = findViewById(R.id.recyMainCin0);
        cinemaRow1 = findViewById(R.id.recyMainCin1);
        cinemaRow2 = findViewById(R.id.recyMainCin2);
        cinemaRow3 = findViewById(R.id.recyMainCin3);


        //SetTypeFace

        maincin0.setTypeface(typeface);
        maincin1.setTypeface(typeface);
        maincin2.setTypeface(typeface);
        maincin3.setTypeface(typeface);
        titlecin.setTypeface(typeface);
        titlegotocin.setTypeface(typeface);
        titlegotoser.setTypeface(typeface);
        titleser.setTypeface(typeface);
        titlegotopercin.setTypeface(typeface);
        titlepercin.setTypeface(typeface);

        //TabMain
        tipc.setTypeface(typeface);
        tradio.setTypeface(typeface);
        ttv.setTypeface(typeface);
        tcin.setTypeface(typeface);
        tpcin.setTypeface(typeface);
        tser.setTypeface(typeface);
        tip.setTypeface(typeface);


        //TITLES
        titleTvIran.setTypeface(typeface);
        titlegotoTvIran.setTypeface(typeface);
        titleTvMah.setTypeface(typeface);
        titlegotoTvMah.setTypeface(typeface);
        titleRadioMah.setTypeface(typeface);
        titlegotoRadioMah.setTypeface(typeface);


        //lists shown in the main page
        // IRAN TV
        dbHelperTV dbHelperTV = new dbHelperTV(this);
        // The TV helper is given the category value already wrapped in quotes ("'1'", "'3'") and
        // an ordering column, and the returned list goes straight into the adapter.
        List<tv_helper> tv_helperListIran = dbHelperTV.dbToListForMain("'1'", "id");
        addapter_maintv tviranadap = new addapter_maintv(tv_helperListIran, this, 0);
        tviran.setAdapter(tviranadap);
        // reverseLayout is true, so the first item sits at the right edge and the row scrolls
        // right to left; every list on this page uses the same setup.
        tviran.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));

        //FOR TV MAH
        List<tv_helper> tv_helperListMah = dbHelperTV.dbToListForMain("'3'", "id");
        addapter_maintv tvmahadap = new addapter_maintv(tv_helperListMah, this, 0);
        tvMahList.setAdapter(tvmahadap);
        tvMahList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));

        //MAH RADIO
        dbHelperRadio helperRadio = new dbHelperRadio(this);
        // The radio helper receives the category as a bare "3" without quotes; adapter mode 1 is
        // used here while the TV rows use 0.
        List<tv_helper> listRadioMah = helperRadio.dbToListForMain("3", "id");
        radioMahAdap = new addapter_maintv(listRadioMah, this, 1);

        radiomah.setAdapter(radioMahAdap);
        radiomah.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));


        // SERIES
        List<Series> SeriesList = new ArrayList<>();
        dbhelperSer db = new dbhelperSer(this);
        // The empty list and its size, 0, are passed in, and the list the helper returns replaces
        // the local one.
        SeriesList = db.getListForMain(SeriesList, SeriesList.size());


        addapterListSer adapterSer = new addapterListSer(this, SeriesList);
        serRec.setAdapter(adapterSer);
        serRec.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));

        //PERCIN
        dbhelperSer db1 = new dbhelperSer(this);
        dbHealperMovieEn movieEndb = new dbHealperMovieEn(this);
        List<movieBlax> movieBlaxes = new ArrayList<>();
        // The Persian-film row is read through the series helper, but it is handed the
        // foreign-movie helper, which the adapter also receives.
        movieBlaxes = db1.getlistPerForMoain(movieBlaxes, movieEndb, "ORDER BY id DESC");
        adapter_movie adapterMovie = new adapter_movie(movieBlaxes, this, movieEndb);

        percinRec.setAdapter(adapterMovie);
        percinRec.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));


        //FIRST ITEM CINEMA
        dbHealperMovieEn db2 = new dbHealperMovieEn(this);
        List<movieBlax> movieBlaxList = new ArrayList<>();
        // The first cinema row has no filter, only newest first by id.
        movieBlaxList = db2.getAllMoveiEnForMain(movieBlaxList, "ORDER BY id DESC");
        adapter_movie adapterMovie0 = new adapter_movie(movieBlaxList, this, db2);
        cinemaRow0.setAdapter(adapterMovie0);
        cinemaRow0.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));


        //Items Cinema
        selection1 = random.nextInt(catgory.length);
        selection2 = random.nextInt(catgory.length);
        selection3 = random.nextInt(country.length);

        // avoid showing the same genre twice
        if (selection1 == selection2)
            selection2 = (selection2 + 1) % catgory.length;


        //1
        List<movieBlax> movieBlaxList1 = new ArrayList<>();
        maincin1.setText("ژانر " + catgory[selection1]);
        // The genre text is placed inside a LIKE '%...%' pattern, so any movie whose cat column
        // contains that genre as a substring matches, even when it lists several genres.
        movieBlaxList1 = db2.getAllMoveiEnForMain(movieBlaxList1, " WHERE cat LIKE '%" + catgory[selection1] + "%' ORDER BY id DESC");
        adapter_movie adapterMovie1 = new adapter_movie(movieBlaxList1, this, db2);
        cinemaRow1.setAdapter(adapterMovie1);
        cinemaRow1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));

        //2
        List<movieBlax> movieBlaxList2 = new ArrayList<>();
        maincin2.setText("ژانر " + catgory[selection2]);
        movieBlaxList2 = db2.getAllMoveiEnForMain(movieBlaxList2, " WHERE cat LIKE '%" + catgory[selection2] + "%' ORDER BY id DESC");
        adapter_movie adapterMovie2 = new adapter_movie(movieBlaxList2, this, db2);
        cinemaRow2.setAdapter(adapterMovie2);
        cinemaRow2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));


        //3
        List<movieBlax> movieBlaxList3 = new ArrayList<>();
        // Same filter as the genre rows, but the LIKE pattern runs against the country column with
        // the randomly chosen country.
        maincin3.setText("کشور سازنده " + country[selection3]);
        movieBlaxList3 = db2.getAllMoveiEnForMain(movieBlaxList3, " WHERE country LIKE '%" + country[selection3] + "%' ORDER BY id DESC");
        adapter_movie adapterMovie3 = new adapter_movie(movieBlaxList3, this, db2);
        cinemaRow3.setAdapter(adapterMovie3);
        cinemaRow3.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));


        //VIEW CLICK
        readTile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                startActivity(new Intent(divert.this, Read.class));

            }
        });


        //VIEW CLICK
        helpTile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                startActivity(new Intent(divert.this, help.class));

            }
        });


        //VIEW CLICK
        settingsTile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // When "lock" is set, settings open only through the code dialog; otherwise they
                // open directly.
                if (preferences.getBoolean("lock", false)) {

                    cheakPasseting();

                } else {
                    // Started for a result with request code 1, the same code used after a correct
                    // entry in the code dialog.
                    startActivityForResult(new Intent(divert.this, Setting.class), 1);

                }
            }
        });


        //VIEW CLICK
        loveTvTile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                startActivity(new Intent(divert.this, Lovetv.class));

            }
        });


        //VIEW CLICK
        infoTile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                startActivity(new Intent(divert.this, info.class));

            }
        });


        //VIEW CLICK
        exitTile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();

            }
        });


        //VIEW CLICK
        viewItemButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu button opens the drawer panel that onBackPressed later closes.
                drawer.openDrawer(viewItem);

            }
        });

    }


    /**
     * Shared click handler that reads the view's tag as a string and maps it to a screen; the TV
     * and radio lists get the starting tab in the "nowTAB" extra, and a tag matching no case does
     * nothing.
     */
    public void gotoPage(View view) {
        String tag = (String) view.getTag();
        switch (tag) {
            case "irantv":
                Intent intent = new Intent(divert.this, tv_list_show.class);
                intent.putExtra("nowTAB", 0);
                startActivity(intent);
                break;
            case "citytv":
                Intent intent1 = new Intent(divert.this, tv_list_show.class);
                intent1.putExtra("nowTAB", 1);
                startActivity(intent1);
                break;
            case "mahtv":
                Intent intent2 = new Intent(divert.this, tv_list_show.class);
                intent2.putExtra("nowTAB", 2);
                startActivity(intent2);
                break;
            case "iranradio":
                Intent intent3 = new Intent(divert.this, radio_list_show.class);
                intent3.putExtra("nowTAB", 0);
                startActivity(intent3);
                break;
            case "mahradio":
                Intent intent4 = new Intent(divert.this, radio_list_show.class);
                // The radio list opens on tab 2 for "mahradio"; no tag here requests radio tab 1.
                intent4.putExtra("nowTAB", 2);
                startActivity(intent4);
                break;
            case "cinema":
                Intent intent5 = new Intent(divert.this, ShowListMovie.class);
                startActivity(intent5);
                break;
            case "cinemaper":
                Intent intent6 = new Intent(divert.this, PersianMovieList.class);
                startActivity(intent6);
                break;
            case "series":
                Intent intent7 = new Intent(divert.this, ShowSerisList.class);
                startActivity(intent7);
                break;
            case "iptv":
                // The "iptv" tag opens the same help screen as the help tile.
                Intent intent8 = new Intent(divert.this, help.class);
                startActivity(intent8);
                break;
        }
    }

    /**
     * Shows a dialog with a code field and opens settings once four characters matching the stored
     * code are typed, with Cancel as the only button.
     */
    private void cheakPasseting() {

        View view = getLayoutInflater().inflate(R.layout.passget, null, false);
        final EditText editText = (EditText) view.findViewById(R.id.passget);
        // The selection callback reports every menu item click as handled without acting on it, so
        // cut, copy and paste from the selection menu have no effect in this field.
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        AlertDialog.Builder
                alert = new AlertDialog.Builder(this);
        alert.setView(view);

        alert.setMessage("رمز را وارد کنید");

        alert.setNegativeButton("لغو", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        // The dialog is created and shown before the watcher is attached, and it is kept final
        // because the watcher must dismiss it after a correct code.
        final AlertDialog dialog = alert.create();
        dialog.show();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The check fires only at exactly four characters. With passet stored as 1000 the
                // code 5862 opens settings. With no passet stored the target is 10000 + 4862 =
                // 14862, five digits, which no four-character entry can match.
                if (s.length() == 4) {

                    // the stored code is compared with an offset of 4862
                    if (Integer.parseInt(s.toString()) == preferences.getInt("passet", 10000) + 4862) {

                        startActivityForResult(new Intent(divert.this, Setting.class), 1);

                        dialog.dismiss();
                    } else {

                        editText.setError("رمز اشتباه");

                        // On a wrong code the field keeps its text and gets an error mark plus a
                        // 500 ms vibration, so the user must delete and retype for the check to
                        // fire again at length four.
                        Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        vibe.vibrate(500);


                    }


                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Redraws the radio list through the static adapter; onCreate must have run first, and the
     * context argument is not used.
     */
    public static void refresh(Context context){

        radioMahAdap.notifyDataSetChanged();
    }


    // VIEW CLICK
    public void gotoejtema(View view) {
        // Opens the channel link for tag "0" or "1" with an ACTION_VIEW intent, letting the system
        // choose the app; any other tag does nothing.
        String tag = (String) view.getTag();
        switch (tag) {
            case "0":
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://telegram.me/example_channel")));
                break;
            case "1":
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/example_channel")));
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes the drawer if it is open, and only leaves the page when it is already
        // closed.
        if (drawer.isDrawerOpen(viewItem)) {
            drawer.closeDrawer(viewItem);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.i("exit", " you exit from app");

    }


    /**
     * Fetches a status line in the background and acts on it on the main thread; execute takes the
     * URL as its first argument, and onPostExecute reads root, dialogLogin, builderDialogLogin and
     * android_id, so these need values before a reply arrives.
     */
    class getStatu extends AsyncTask<String, String, String> {

        /**
         * Replies are checked in a fixed order and the first match returns. Exact matches come
         * first, then the "200" prefix, then the other prefixes, and finally a catch-all that
         * closes the page.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("infoLoginServer", "onResume: " + s);
            if (s == null) {
                // A null reply means no readable answer. The guest warning appears only if root
                // does not exist, and the page stays open either way.
                if (!root.exists()) {
                    Toast.makeText(divert.this, "با عرض پوزش به دلیل عدم دسترسی به سرور شما به عنوان کاربر مهمان هستید و دسترسی به پروفایل ندارید", Toast.LENGTH_LONG).show();
                }
                return;
            }
            s = s.trim();
            // After trimming, "404" shows the login dialog and "0" closes the page; both are exact
            // matches, so a reply like "2001" is not caught by the "0" check.
            if (s.equals("404")) {
                dialogLogin.show();
                return;
            }
            if (s.equals("0")) {
                Toast.makeText(divert.this, "گوشی شما اجازه ورود ندارد با پشتبان تماس بگیرید", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // The text after the first three characters is parsed as JSON, and a directory named
            // added, user and code joined together is made under root; e.g.
            // 200{"added":"a","user":"b","code":7} creates "ab7". A JSON error is only shown as a
            // toast.
            if (s.startsWith("200")) {
                root.mkdirs();
                try {
                    // the JSON payload follows the "200" prefix
                    JSONObject jsonObject = new JSONObject(s.substring(3));
                    File file = new File(root, jsonObject.getString("added") + jsonObject.getString("user") + jsonObject.get("code"));
                    file.mkdirs();
                } catch (JSONException e) {
                    Toast.makeText(divert.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            if (s.startsWith("failding")) {
                Toast.makeText(divert.this, "مشکل در سرور اطلاعات بوجود آمده است", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // Each of these prefixes shows its own message and closes the activity.
            if (s.startsWith("fuck")) {
                Toast.makeText(divert.this, "شما به علت تعغیر برنامه مسدود شدید", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            if (s.startsWith("error")) {
                Toast.makeText(divert.this, "مشکلی در اطلاعات شما وجود دارد", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            if (s.startsWith("no")) {
                Toast.makeText(divert.this, "زمان دیگری را برای ورود انتخاب کنید در صورت تکرار این پیام به پشتیبانی خبر دهید", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // The three "ok" replies share the same steps: create root and a "0" + android_id
            // marker inside it, close the login dialog, then show a confirmation whose text
            // differs only in how the referral code went.
            if (s.startsWith("ok1")) {
                root.mkdirs();
                File file = new File(root, "0" + android_id);
                file.mkdirs();
                dialogLogin.dismiss();
                // Clears any view on the shared builder so the confirmation shows only its message
                // and one button; the builder is then reused for a new dialog.
                builderDialogLogin.setView(null);
                builderDialogLogin.setMessage("اطلاعات شما با موفقیت ذخیره شد. در صورت تمایل میتوانید پروفایل خود را مشاهده کنید")
                        .setNegativeButton("خب", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                return;
            }
            if (s.startsWith("ok2")) {
                root.mkdirs();
                File file = new File(root, "0" + android_id);
                file.mkdirs();
                dialogLogin.dismiss();
                builderDialogLogin.setView(null);
                builderDialogLogin.setMessage("اطلاعات شما با موفقیت ذخیر شد. ثبت کد معرف با خطا مواجه شد")
                        .setNegativeButton("خب", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                return;
            }
            if (s.startsWith("ok3")) {
                root.mkdirs();
                File file = new File(root, "0" + android_id);
                file.mkdirs();
                dialogLogin.dismiss();
                builderDialogLogin.setView(null);
                builderDialogLogin.setMessage("اطلاعات شما با موفقیت ذخیر شد.کد معرف شما اشتباه بود")
                        .setNegativeButton("خب", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                return;
            }
            // Since "200" replies have already returned, any reply that reaches this point is
            // unrecognized and closes the page with a server error message.
            if (!s.startsWith("200")) {
                Toast.makeText(divert.this, "مشکلی در سرور بوجود آمده است", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        protected String doInBackground(String... strings) {


            try {
                Log.i("infoLoginServer", "namesite: " + strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(strings[0]).openConnection();
                // The app's package name is sent as the User-Agent header.
                urlConnection.setRequestProperty("User-Agent", getPackageName());
                // Only an HTTP 200 response is read; any other status, like an IOException, ends
                // with null, which sends onPostExecute down its null path.
                if (urlConnection.getResponseCode() == 200) {
                    Scanner scanner = new Scanner(urlConnection.getInputStream());
                    // Only the first line of the body is used, trimmed, and onPostExecute trims it
                    // again before comparing.
                    return scanner.nextLine().trim();

                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("infoLoginServer", "onResume: " + e.toString());
            }
            return null;
        }
    }
}

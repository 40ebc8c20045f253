/*
 * Shows one movie's details and lets the user play or download it. The movie page is fetched from
 * the "link" extra with Volley, parsed by MovieParser, written into the views, and the UI is
 * tinted with a colour sampled from the blurred cover. The play and download buttons either open a
 * dialog listing 480, 720 and 1080 links, or go straight to the player or the DownloadMovie
 * service when a "linkper" extra was passed. A background probe asks a subtitle server about the
 * movie id and stores the HTTP status in CodeStatus and in the "status" preference, and both
 * dialogs read it. Static view fields back the static setViewDownload, endDownload and
 * startDownload methods, so the download panel can be updated without a reference to the activity
 * instance.
 */
package tv.brarelix.stream;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obsez.android.lib.filechooser.ChooserDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Movie_Activity extends AppCompatActivity {
    /**
     * Summary text and its heading, plus the heading for the info cards.
     */
    TextView summery, titleSummery, titleInfo;
    /**
     * Title and value views of the four coloured info cards: range, rate, date and duration.
     */
    TextView rangTitle, rateTitle, dataTitle, diuTitle, rangContent, rateContent, dataContent, diuContent;
    ImageView cover;
    ImageView bigCover;
    FloatingActionButton playTrailer;
    CardView rangCard, rateCard, dataCard, diuCard;
    Button playM, downloadM;
    Typeface irSans;
    SharedPreferences preferences;
    /**
     * Whole rows of the details table, hidden with GONE when the parser has no value for them.
     */
    View categoryRow, countryRow, languageRow, dateRow, memberRow;
    TextView catgory, country, lang, dataMovie, mem, titleCatgory, titleCountry, titleLang, titleData, titleMem;
    /**
     * Assigned only in the Volley success callback, so every click handler and trailer listener
     * that reads it depends on the page having loaded first.
     */
    MovieParser movieParser;
    CollapsingToolbarLayout coll;

    RecyclerView memberRecycler, picRecycler;
    TextView memTitle, picTitle;
    CardView picCard;
    View persionCard;
    /**
     * Cover decoded from the "bit" extra; it stays null when no bytes were passed, which makes
     * onResponse fetch the cover over the network instead.
     */
    Bitmap bitmap = null;
    /**
     * Font for numeric values such as dates, rates and durations, while irSans is used for
     * ordinary text.
     */
    Typeface numSans;

    /**
     * The progress, movie and error layouts are switched so that only one shows: progress while
     * loading, movie after a response, error after a Volley failure.
     */
    View movieLayout, progressLayout, errorLayout,backgrandDownload;

    /**
     * Wires the download panel and fonts, reads the extras, queues the page request and attaches
     * the play and download listeners before any response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_layout);
        final Intent intent = getIntent();
        downloadM = findViewById(R.id.downloadMovie);
        playM = findViewById(R.id.playMovie);
        backgrandDownload=findViewById(R.id.backgrandShowDownloadMovie);
        irSans = Typeface.createFromAsset(getAssets(), "fonts/sm.ttf");
        numSans = Typeface.createFromAsset(getAssets(), "fonts/smn.ttf");
        infoDownloading = findViewById(R.id.infoDownload);
        txtDownlodingName = findViewById(R.id.nameMovieDownloding);
        titleDonloding = findViewById(R.id.downloding);
        btnStopDownloding = findViewById(R.id.stopDownload);
        btnStopDownloding.setTypeface(irSans);
        txtDownlodingName.setTypeface(irSans);
        titleDonloding.setTypeface(irSans);
        progressShowDownload = findViewById(R.id.progressShowDownload);
        // A maximum of 100 lets setViewDownload pass the percentage straight into setProgress.
        progressShowDownload.setMax(100);
        showMb = findViewById(R.id.txtShowMbDownload);
        showDarsad = findViewById(R.id.txtShowDarsadDownload);
        preferences = getSharedPreferences("movie", MODE_PRIVATE);
        // Writes the current CodeStatus (404 at this point) so readers of "status" never see the
        // previous movie's result before the probe finishes and overwrites it.
        preferences.edit().putInt("status", CodeStatus).apply();
        // Clears any subtitle path chosen for an earlier movie; the file chooser in the play
        // dialog fills it again.
        preferences.edit().putString("sub", null).apply();
        // getExtras() is dereferenced without a check, so this activity must always be started
        // with extras that include "link".
        final String link = (String) intent.getExtras().get("link");
        // A non-null "linkper" switches play and download to direct mode, which skips the quality
        // dialogs and uses this single link.
        linkPer = (String) intent.getExtras().get("linkper");

        final String id = (String) intent.getExtras().get("id");
        Log.i("getStatus", "0    ***    " + id);
        // Optional raw image bytes of the cover; without them the cover is loaded from the parsed
        // page.
        final byte[] bytes = (byte[]) intent.getExtras().get("bit");
        if (bytes != null)
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        movieLayout = findViewById(R.id.layoutMovie);
        progressLayout = findViewById(R.id.progressMovie);
        errorLayout = findViewById(R.id.errorMovie);
        // Start in the loading state; the Volley callbacks switch to the movie or the error
        // layout.
        progressLayout.setVisibility(View.VISIBLE);
        movieLayout.setVisibility(View.INVISIBLE);
        errorLayout.setVisibility(View.INVISIBLE);


        // Stopping a download asks DownloadMovie to stop and hides the panel, whose visibility
        // also works as the "download running" flag for the download button.
        btnStopDownloding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadMovie.stopDownload();
                infoDownloading.setVisibility(View.INVISIBLE);
            }
        });

        // A new queue per activity; the single request is added at the end of onCreate, after both
        // listeners exist.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(link, new Response.Listener<String>() {

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response) {
                // Starts the subtitle probe for this id. Its result arrives later on the main
                // thread, so a dialog opened quickly may still see the initial 404.
                new setResponse().execute(id);
                Log.i("getStatus", "1   ***    " + id);

                progressLayout.setVisibility(View.GONE);
                movieLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                // Every later value on this screen comes from this parser, built from the raw
                // response body and the movie id.
                movieParser = new MovieParser(response, id);
                coll = findViewById(R.id.collapsingMovie);
                cover = findViewById(R.id.cover);

                bigCover = findViewById(R.id.bigCover);

                titleSummery = findViewById(R.id.summaryTitle);
                summery = findViewById(R.id.summartText);
                titleInfo = findViewById(R.id.infoTitle);
                rangTitle = findViewById(R.id.rangTitle);
                rateTitle = findViewById(R.id.rateTitle);
                dataTitle = findViewById(R.id.dataTitle);
                diuTitle = findViewById(R.id.durationTitle);
                rangContent = findViewById(R.id.rangContent);
                rateContent = findViewById(R.id.rateContent);
                dataContent = findViewById(R.id.dataContent);
                diuContent = findViewById(R.id.durationContent);

                picTitle = findViewById(R.id.picTitle);
                memTitle = findViewById(R.id.persionTitle);
                picTitle.setTypeface(irSans);
                memTitle.setTypeface(irSans);
                categoryRow = findViewById(R.id.l1);
                countryRow = findViewById(R.id.l2);
                languageRow = findViewById(R.id.l3);
                dateRow = findViewById(R.id.l4);
                memberRow = findViewById(R.id.l5);
                playTrailer = findViewById(R.id.buttonTrailer);
                rangCard = findViewById(R.id.rangCard);
                rateCard = findViewById(R.id.rateCard);
                dataCard = findViewById(R.id.dataCard);
                diuCard = findViewById(R.id.durationCard);

                catgory = findViewById(R.id.catgoryMovie);
                titleCatgory = findViewById(R.id.titleCatgoryMovie);
                country = findViewById(R.id.CountryMovie);
                titleCountry = findViewById(R.id.titleCountryMovie);
                lang = findViewById(R.id.LangMovie);
                titleLang = findViewById(R.id.titleLangMovie);
                dataMovie = findViewById(R.id.DateMovie);
                titleData = findViewById(R.id.titleDateMovie);
                mem = findViewById(R.id.MemberMovie);
                titleMem = findViewById(R.id.titleMemberMovie);

                memberRecycler = findViewById(R.id.persionMovieList);
                picRecycler = findViewById(R.id.picMovieList);
                picCard = findViewById(R.id.imgPhoto);
                persionCard = findViewById(R.id.persionCard);
                catgory.setTypeface(irSans);
                titleCatgory.setTypeface(irSans);
                country.setTypeface(irSans);
                titleCountry.setTypeface(irSans);
                lang.setTypeface(irSans);
                titleLang.setTypeface(irSans);
                dataMovie.setTypeface(numSans);
                titleData.setTypeface(irSans);
                mem.setTypeface(numSans);
                titleMem.setTypeface(irSans);
                titleSummery.setTypeface(irSans);
                summery.setTypeface(irSans);
                titleInfo.setTypeface(irSans);
                rangTitle.setTypeface(irSans);
                rateTitle.setTypeface(irSans);
                dataTitle.setTypeface(irSans);
                diuTitle.setTypeface(irSans);
                rangContent.setTypeface(numSans);
                rateContent.setTypeface(numSans);
                dataContent.setTypeface(numSans);
                diuContent.setTypeface(numSans);
                // Values read once from the parser; a null country, date or category hides the
                // matching row further down.
                String lCover = movieParser.getBigImageCover();
                String name = movieParser.getName();
                String summaryText = movieParser.getSummary();
                final String duration = movieParser.getDuration();
                final String dataMovieString = movieParser.getDate();
                final String rateMovie = movieParser.getRait();
                final String rangMovie = movieParser.getRange();
                final String countryMovie = movieParser.getCountry();


                // When the parsed country contains the text matched here and no direct link was
                // passed, the download area is hidden and a long toast is shown; the buttons keep
                // their listeners.
                if (countryMovie != null && countryMovie.contains("ایران") && linkPer==null) {
                    backgrandDownload.setVisibility(View.INVISIBLE);
                    Toast.makeText(Movie_Activity.this, "جهت مشاهده و دانلود فیلم های ایرانی به بخش سینمای ایران مراجعه کنید", Toast.LENGTH_LONG).show();
                }

                // With no bitmap, Picasso fills the small cover and getBitMap blurs the big one
                // later, while pix stays 0. Every colour derived from pix is then black (0,0,0),
                // and a channel sum of 0 picks white text below.
                if (bitmap == null) {
                    Movie_Activity.getBitMap getBitMap = new Movie_Activity.getBitMap();
                    getBitMap.execute(lCover);
                    Picasso.with(Movie_Activity.this).load(lCover).into(cover);
                    Log.i("coverBitmap", "onResponse: NULL");

                } else {
                    cover.setImageBitmap(bitmap);
                    // Blurry writes into bigCover immediately, and the resulting bitmap's centre
                    // pixel becomes the theme colour pix. For example, a 400x600 blur samples
                    // pixel (200, 300).
                    Blurry.with(Movie_Activity.this).radius(120).from(bitmap).into(bigCover);
                    Bitmap blurredCover = ((BitmapDrawable) bigCover.getDrawable()).getBitmap();
                    pix = blurredCover.getPixel(blurredCover.getWidth() / 2, blurredCover.getHeight() / 2);
                    Log.i("coverBitmap", "onResponse: NOO");

                }
                coll.setTitle(name);
                coll.setCollapsedTitleTypeface(irSans);
                coll.setExpandedTitleTypeface(irSans);
                // Rebuilding the colour from its red, green and blue channels with alpha 255 makes
                // it opaque even when the sampled pixel is not.
                coll.setExpandedTitleColor(Color.argb(255, Color.red(pix), Color.green(pix), Color.blue(pix)));
                infoDownloading.setVisibility(View.INVISIBLE);
                // Removes every occurrence of the movie name from the summary, then drops its
                // first two characters; a summary shorter than two characters after the removal
                // would throw.
                summery.setText(summaryText.replace(name, "").substring(2));
                rangContent.setText(rangMovie);
                rateContent.setText(rateMovie);
                if (dataMovieString != null) {
                    // Only the part before the first space reaches the card, while the full string
                    // goes to the date row below; for example "1999 12 31" shows "1999" on the
                    // card.
                    String[] s = dataMovieString.split(" ");
                    dataContent.setText(s[0]);
                }
                // Strips the two fixed label texts and the surrounding spaces, then appends a
                // prime mark, so a value like label + " 120 " + unit becomes "120ˈ". A null
                // duration would throw here.
                diuContent.setText(duration.replace("مدت زمان :", "").replace("دقیقه", "").trim() + "ˈ");

                // The sum of the three channels ranges from 0 to 765, and 375 splits dark from
                // light. Example: (200,100,50) sums to 350 and gets white text, while (200,150,50)
                // sums to 400 and gets black.
                if (Color.red(pix) + Color.green(pix) + Color.blue(pix) <= 375) {
                    rangContent.setTextColor(Color.WHITE);
                    rateContent.setTextColor(Color.WHITE);
                    dataContent.setTextColor(Color.WHITE);
                    diuContent.setTextColor(Color.WHITE);
                    coll.setCollapsedTitleTextColor(Color.WHITE);
                    playTrailer.setColorFilter(Color.WHITE);
                    playM.setTextColor(Color.WHITE);
                    downloadM.setTextColor(Color.WHITE);
                    btnStopDownloding.setTextColor(Color.WHITE);
                } else {
                    playTrailer.setColorFilter(Color.BLACK);
                    rangContent.setTextColor(Color.BLACK);
                    rateContent.setTextColor(Color.BLACK);
                    dataContent.setTextColor(Color.BLACK);
                    diuContent.setTextColor(Color.BLACK);
                    coll.setCollapsedTitleTextColor(Color.BLACK);
                    playM.setTextColor(Color.BLACK);
                    downloadM.setTextColor(Color.BLACK);
                    btnStopDownloding.setTextColor(Color.BLACK);

                }

                // setStatusBarColor exists only from Lollipop; the translucent flag is cleared and
                // the system-bar flag added so the colour actually shows.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = Movie_Activity.this.getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.argb(255, Color.red(pix), Color.green(pix), Color.blue(pix)));

                }
                btnStopDownloding.setBackgroundColor(Color.argb(255, Color.red(pix), Color.green(pix), Color.blue(pix)));
                rangCard.setCardBackgroundColor(Color.argb(255, Color.red(pix), Color.green(pix), Color.blue(pix)));
                rateCard.setCardBackgroundColor(Color.argb(255, Color.red(pix), Color.green(pix), Color.blue(pix)));
                dataCard.setCardBackgroundColor(Color.argb(255, Color.red(pix), Color.green(pix), Color.blue(pix)));
                diuCard.setCardBackgroundColor(Color.argb(255, Color.red(pix), Color.green(pix), Color.blue(pix)));
                coll.setContentScrimColor(Color.argb(255, Color.red(pix), Color.green(pix), Color.blue(pix)));
                // Unlike the calls above, this tint uses pix as it is, including its own alpha.
                playTrailer.setBackgroundTintList(ColorStateList.valueOf(pix));


                if (countryMovie != null) {
                    country.setText(countryMovie);
                } else {
                    countryRow.setVisibility(View.GONE);
                }
                // Categories arrive as a JSON object keyed "0", "1", …; reading stops at the first
                // missing key. For example {"0":"Drama","1":"Crime"} gives "Drama  Crime  ", and a
                // gap after "0" leaves only the first entry.
                if (movieParser.getJsonCatgory() != null) {
                    try {
                        JSONObject cat = new JSONObject(movieParser.getJsonCatgory());
                        int index = 0;
                        catgory.setText("");
                        while (cat.has(index + "")) {
                            catgory.append(cat.getString(index + "") + "  ");
                            index++;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    categoryRow.setVisibility(View.GONE);
                // Languages use the same sequential-key format as categories; a malformed string
                // is logged and leaves the text empty.
                if (movieParser.getLangueg() != null) {
                    try {
                        JSONObject lan = new JSONObject(movieParser.getLangueg());
                        int index = 0;
                        lang.setText("");
                        while (lan != null && lan.has(index + "")) {
                            lang.append(lan.getString(index + "") + "  ");
                            index++;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    languageRow.setVisibility(View.GONE);
                if (dataMovieString != null) {
                    dataMovie.setText(dataMovieString);
                } else
                    dateRow.setVisibility(View.GONE);

                // The value goes into mem unchanged, set in the numeric font.
                if (movieParser.getMemberInRait() != null) {
                    mem.setText(movieParser.getMemberInRait());
                } else
                    memberRow.setVisibility(View.GONE);

                Log.i("ErrorMovie", "onErrorResponse: " + movieParser.getJsonPhotoMovei());
                // Photo JSON shorter than seven characters after trimming counts as empty, so "{}"
                // or a near-empty object hides the whole photo section rather than showing an
                // empty list.
                if (movieParser.getJsonPhotoMovei() != null && movieParser.getJsonPhotoMovei().trim().length() >= 7) {

                    try {
                        JSONObject photos = new JSONObject(movieParser.getJsonPhotoMovei());
                        int index = 0;
                        ArrayList<String> strings = new ArrayList<>();
                        // Collects photo URLs in key order "0", "1", … into a horizontal list.
                        while (photos.has(index + "")) {
                            strings.add(photos.getString(index + ""));
                            index++;
                        }
                        adapterPicMovie adapter = new adapterPicMovie(strings, Movie_Activity.this);
                        picRecycler.setAdapter(adapter);
                        picRecycler.setLayoutManager(new LinearLayoutManager(Movie_Activity.this, LinearLayoutManager.HORIZONTAL, false));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    picTitle.setVisibility(View.GONE);
                    picRecycler.setVisibility(View.GONE);
                    picCard.setVisibility(View.GONE);
                }


                String jsonArrayString = movieParser.getJsonArrayPersion();

                // Cast JSON shorter than eight characters, such as "[]", hides the cast card and
                // its title.
                if (jsonArrayString != null && jsonArrayString.length() >= 8) {
                    try {
                        JSONArray jsonArray = new JSONArray(jsonArrayString);
                        adapterMemMovie adapter = new adapterMemMovie(Movie_Activity.this, jsonArray);
                        memberRecycler.setAdapter(adapter);
                        memberRecycler.setLayoutManager(new LinearLayoutManager(Movie_Activity.this, LinearLayoutManager.HORIZONTAL, false));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    persionCard.setVisibility(View.GONE);
                    memTitle.setVisibility(View.GONE);
                }


                // Hiding the button when there is no trailer keeps the listeners below, which read
                // getTrailer(), from being reached.
                if (movieParser.getTrailer() == null) {
                    playTrailer.setVisibility(View.GONE);
                }
                playTrailer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Mode 5 marks a trailer for ShowInfoTv2, while direct movie playback
                        // below uses mode 1; the whole object travels as the "playbylink" extra.
                        infoVideo trailer = new infoVideo();
                        trailer.setUrlChannel(movieParser.getTrailer());
                        trailer.setNameChannel(movieParser.getName());
                        trailer.setMode(5);

                        Intent go = new Intent(Movie_Activity.this, ShowInfoTv2.class);
                        go.putExtra("playbylink", trailer);
                        startActivity(go);

                    }
                });
                // A long press opens the trailer exactly as a click does.
                playTrailer.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        infoVideo trailer = new infoVideo();
                        trailer.setUrlChannel(movieParser.getTrailer());
                        trailer.setNameChannel(movieParser.getName());
                        trailer.setMode(5);

                        Intent go = new Intent(Movie_Activity.this, ShowInfoTv2.class);
                        go.putExtra("playbylink", trailer);
                        startActivity(go);
                        // consumed, so the click does not open the trailer a second time
                        return true;


                    }
                });
                playM.setTypeface(irSans);
                downloadM.setTypeface(irSans);

                // The play and download buttons take the cover colour; their text colour was
                // chosen by the brightness test above.
                downloadM.setBackgroundColor(Color.argb(255, Color.red(pix), Color.green(pix), Color.blue(pix)));
                playM.setBackgroundColor(Color.argb(255, Color.red(pix), Color.green(pix), Color.blue(pix)));


            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure shows only the error layout; nothing is retried.
                progressLayout.setVisibility(View.GONE);
                movieLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                Log.i("ErrorMovie", "onErrorResponse: " + error.getMessage() + " // " + error.toString());

            }
        });

        // The request starts only here, after both listeners are attached.
        requestQueue.add(stringRequest);

        //click on button play movie
        playM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a direct link, a dialog lists every available quality and offers a
                // subtitle file; otherwise the single link is played at once.
                if (linkPer == null) {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Movie_Activity.this);
                        View view1 = LayoutInflater.from(Movie_Activity.this).inflate(R.layout.dialog_show_movie_list, null, false);
                        TextView title = view1.findViewById(R.id.titleChooseLink);
                        title.setTypeface(irSans);
                        TextView commend = view1.findViewById(R.id.commendChoose);
                        Button addSub = view1.findViewById(R.id.chooseSub);
                        commend.setTypeface(irSans);
                        TextView info = view1.findViewById(R.id.infoChooseSub);
                        info.setTypeface(irSans);
                        // One list per quality; a quality whose JSON is null keeps its empty list
                        // and loses its heading.
                        RecyclerView recyclerView480 = view1.findViewById(R.id.MovieList480);
                        RecyclerView recyclerView720 = view1.findViewById(R.id.MovieList720);
                        RecyclerView recyclerView1080 = view1.findViewById(R.id.MovieList1080);
                        JSONArray jsonArray;
                        List<linkMovie> link480 = new ArrayList<>();
                        List<linkMovie> link720 = new ArrayList<>();
                        List<linkMovie> link1080 = new ArrayList<>();
                        // Each entry must have "link", "size" and "info" strings. A missing key
                        // throws JSONException, caught at the bottom, and then the dialog is never
                        // shown.
                        if (movieParser.getJsonArrayLink480() != null) {
                            jsonArray = new JSONArray(movieParser.getJsonArrayLink480());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                linkMovie movie = new linkMovie();
                                movie.setLink(jsonArray.getJSONObject(i).getString("link"));
                                movie.setSize(jsonArray.getJSONObject(i).getString("size"));
                                movie.setInfo(jsonArray.getJSONObject(i).getString("info"));
                                link480.add(movie);
                            }
                            adapter_listLinkMovie adapte480 = new adapter_listLinkMovie(link480, Movie_Activity.this, movieParser);
                            recyclerView480.setAdapter(adapte480);
                            recyclerView480.setLayoutManager(new LinearLayoutManager(Movie_Activity.this, LinearLayoutManager.VERTICAL, false));
                        } else {
                            TextView txt480 = view1.findViewById(R.id.title480);
                            txt480.setVisibility(View.GONE);
                        }
                        if (movieParser.getJsonArrayLink720() != null) {
                            jsonArray = new JSONArray(movieParser.getJsonArrayLink720());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                linkMovie movie = new linkMovie();
                                movie.setLink(jsonArray.getJSONObject(i).getString("link"));
                                movie.setSize(jsonArray.getJSONObject(i).getString("size"));
                                movie.setInfo(jsonArray.getJSONObject(i).getString("info"));
                                link720.add(movie);
                            }
                            adapter_listLinkMovie adapte720 = new adapter_listLinkMovie(link720, Movie_Activity.this, movieParser);
                            recyclerView720.setAdapter(adapte720);
                            recyclerView720.setLayoutManager(new LinearLayoutManager(Movie_Activity.this, LinearLayoutManager.VERTICAL, false));
                        } else {
                            TextView txt720 = view1.findViewById(R.id.title720);
                            txt720.setVisibility(View.GONE);
                        }
                        if (movieParser.getJsonArrayLink1080() != null) {
                            jsonArray = new JSONArray(movieParser.getJsonArrayLink1080());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                linkMovie movie = new linkMovie();
                                movie.setLink(jsonArray.getJSONObject(i).getString("link"));
                                movie.setSize(jsonArray.getJSONObject(i).getString("size"));
                                movie.setInfo(jsonArray.getJSONObject(i).getString("info"));
                                link1080.add(movie);
                            }
                            adapter_listLinkMovie adapte1080 = new adapter_listLinkMovie(link1080, Movie_Activity.this, movieParser);
                            recyclerView1080.setAdapter(adapte1080);
                            recyclerView1080.setLayoutManager(new LinearLayoutManager(Movie_Activity.this, LinearLayoutManager.VERTICAL, false));

                        } else {
                            TextView txt1080 = view1.findViewById(R.id.title1080);
                            txt1080.setVisibility(View.GONE);

                        }
                        // The probe status picks the hint: 404 shows red text, 200 the default
                        // colour, and anything else, including the 300 that a failed probe
                        // returns, shows yellow.
                        if (CodeStatus == 404) {
                            commend.setText(R.string.command_chooser_404);
                            commend.setTextColor(0xffd00000);
                        } else if (CodeStatus == 200) {
                            commend.setText(R.string.command_chooser_200);
                        } else {
                            commend.setText(R.string.command_chooser_error);
                            commend.setTextColor(0xfff7f300);
                        }
                        info.setText(R.string.info_choose_sub);
                        addSub.setTypeface(irSans);
                        addSub.setBackgroundColor(Color.argb(255, Color.red(pix), Color.green(pix), Color.blue(pix)));
                        // Uses the same 375 brightness cut-off as the screen, so the button text
                        // contrasts with its pix background.
                        if (Color.red(pix) + Color.green(pix) + Color.blue(pix) <= 375) {
                            addSub.setTextColor(Color.WHITE);
                        } else {
                            addSub.setTextColor(Color.BLACK);
                        }
                        addSub.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens a chooser at the external storage root that lists only
                                // .srt files; the chosen path is kept under "sub" for the player
                                // to read.
                                new ChooserDialog().with(Movie_Activity.this)
                                        .withStartFile(Environment.getExternalStorageDirectory().getPath())
                                        .withFilter(true, "srt")
                                        .withResources(R.string.chosse_title, R.string.choose_file, R.string.chosse_cancel)
                                        .withChosenListener(new ChooserDialog.Result() {
                                            @Override
                                            public void onChoosePath(String path, File pathFile) {
                                                preferences.edit().putString("sub", path).apply();
                                                Toast.makeText(Movie_Activity.this, pathFile.getName() + " انتخاب شد", Toast.LENGTH_SHORT).show();

                                            }
                                        })
                                        .build().show();
                            }
                        });
                        builder.setView(view1);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Direct mode plays linkPer with mode 1 under the parsed movie name.
                    infoVideo video = new infoVideo();
                    video.setMode(1);
                    video.setNameChannel(movieParser.getName());
                    video.setUrlChannel(linkPer);
                    Intent intent1 = new Intent(Movie_Activity.this, ShowInfoTv2.class);
                    intent1.putExtra("playbylink", video);
                    startActivity(intent1);
                }
            }
        });
        //click on button donload movie
        downloadM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visible download panel means a download is running, and only one at a time is
                // allowed.
                if (infoDownloading.getVisibility() == View.INVISIBLE) {
                    // On Android M and later a missing permission triggers a request and returns
                    // false, so nothing happens on this tap and the user must press again after
                    // granting.
                    if (checkPermissionExternal()) {
                        if (linkPer == null) {
                            try {
                                Log.i("downloadM", "onClick: 610");
                                AlertDialog.Builder builder = new AlertDialog.Builder(Movie_Activity.this);
                                View view1 = LayoutInflater.from(Movie_Activity.this).inflate(R.layout.dialog_download_movie_list, null, false);
                                TextView title = view1.findViewById(R.id.titleChooseLinkDownload);
                                TextView commend = view1.findViewById(R.id.commendChooseDownload);
                                // The checkbox is shared by all three download adapters, which
                                // read it to decide whether subtitles go along with the movie.
                                final CheckBox addSub = view1.findViewById(R.id.chooseSubDownload);
                                addSub.setChecked(false);
                                commend.setTypeface(irSans);
                                title.setTypeface(irSans);
                                if (Color.red(pix) + Color.green(pix) + Color.blue(pix) <= 375) {
                                    addSub.setTextColor(Color.WHITE);
                                } else {
                                    addSub.setTextColor(Color.BLACK);
                                }
                                Log.i("downloadM", "onClick: 622");
                                RecyclerView recyclerView480 = view1.findViewById(R.id.MovieList480Download);
                                RecyclerView recyclerView720 = view1.findViewById(R.id.MovieList720Download);
                                RecyclerView recyclerView1080 = view1.findViewById(R.id.MovieList1080Download);
                                JSONArray jsonArray;
                                List<linkMovie> link480 = new ArrayList<>();
                                List<linkMovie> link720 = new ArrayList<>();
                                List<linkMovie> link1080 = new ArrayList<>();
                                if (movieParser.getJsonArrayLink480() != null) {
                                    jsonArray = new JSONArray(movieParser.getJsonArrayLink480());
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        linkMovie movie = new linkMovie();
                                        movie.setLink(jsonArray.getJSONObject(i).getString("link"));
                                        movie.setSize(jsonArray.getJSONObject(i).getString("size"));
                                        movie.setInfo(jsonArray.getJSONObject(i).getString("info"));
                                        link480.add(movie);
                                    }
                                    adapter_listLinkMovieDownload adapte480 = new adapter_listLinkMovieDownload(link480, Movie_Activity.this, movieParser, addSub);
                                    recyclerView480.setAdapter(adapte480);
                                    recyclerView480.setLayoutManager(new LinearLayoutManager(Movie_Activity.this, LinearLayoutManager.VERTICAL, false));
                                } else {
                                    TextView txt480 = view1.findViewById(R.id.title480Download);
                                    txt480.setVisibility(View.GONE);
                                }
                                if (movieParser.getJsonArrayLink720() != null) {
                                    jsonArray = new JSONArray(movieParser.getJsonArrayLink720());
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        linkMovie movie = new linkMovie();
                                        movie.setLink(jsonArray.getJSONObject(i).getString("link"));
                                        movie.setSize(jsonArray.getJSONObject(i).getString("size"));
                                        movie.setInfo(jsonArray.getJSONObject(i).getString("info"));
                                        link720.add(movie);
                                    }
                                    adapter_listLinkMovieDownload adapte720 = new adapter_listLinkMovieDownload(link720, Movie_Activity.this, movieParser, addSub);
                                    recyclerView720.setAdapter(adapte720);
                                    recyclerView720.setLayoutManager(new LinearLayoutManager(Movie_Activity.this, LinearLayoutManager.VERTICAL, false));
                                } else {
                                    TextView txt720 = view1.findViewById(R.id.title720Download);
                                    txt720.setVisibility(View.GONE);
                                }
                                if (movieParser.getJsonArrayLink1080() != null) {
                                    jsonArray = new JSONArray(movieParser.getJsonArrayLink1080());
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        linkMovie movie = new linkMovie();
                                        movie.setLink(jsonArray.getJSONObject(i).getString("link"));
                                        movie.setSize(jsonArray.getJSONObject(i).getString("size"));
                                        movie.setInfo(jsonArray.getJSONObject(i).getString("info"));
                                        link1080.add(movie);
                                    }
                                    adapter_listLinkMovieDownload adapte1080 = new adapter_listLinkMovieDownload(link1080, Movie_Activity.this, movieParser, addSub);
                                    recyclerView1080.setAdapter(adapte1080);
                                    recyclerView1080.setLayoutManager(new LinearLayoutManager(Movie_Activity.this, LinearLayoutManager.VERTICAL, false));

                                } else {
                                    TextView txt1080 = view1.findViewById(R.id.title1080Download);
                                    txt1080.setVisibility(View.GONE);
                                }
                                // The subtitle option is offered only when the probe returned 200;
                                // 404, 300 or any other status hides it.
                                if (CodeStatus == 404) {
                                    addSub.setVisibility(View.INVISIBLE);
                                } else if (CodeStatus == 200) {
                                    addSub.setVisibility(View.VISIBLE);
                                } else {
                                    addSub.setVisibility(View.INVISIBLE);

                                }
                                addSub.setTypeface(irSans);
                                addSub.setBackgroundColor(Color.argb(255, Color.red(pix), Color.green(pix), Color.blue(pix)));
                                addSub.setHighlightColor(Color.argb(255, Color.red(pix), Color.green(pix), Color.blue(pix)));
                                builder.setView(view1);

                                // Kept in a static field so startDownload can dismiss it once a
                                // download begins.
                                alertDialogDownload = builder.create();

                                alertDialogDownload.show();
                            } catch (Exception e) {
                                Toast.makeText(Movie_Activity.this, e.toString(), Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            // Direct download hands the link to the DownloadMovie service, using
                            // the movie name for both folder and file. The format is the text
                            // after the last dot, so a link ending in movie.mkv gives "mkv".
                            Intent intent = new Intent(getApplicationContext(), DownloadMovie.class);
                            intent.putExtra("link", linkPer);
                            intent.putExtra("folderName", movieParser.getName());
                            intent.putExtra("fileName", movieParser.getName().trim());
                            intent.putExtra("format", linkPer.substring(linkPer.lastIndexOf(".") + 1));
                            Log.i("CheakDownload", "onClick: putExtera");
                            startService(intent);
                        }
                    }
                } else {
                    // Shown when the panel is already visible, meaning another download is in
                    // progress.
                    Toast.makeText(Movie_Activity.this, "در آن واحد نمیتوان بیش از یک فایل دانلود کرد", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }


    /**
     * Shows the panel if it is hidden, then writes the path, the percentage with "%", and the size
     * text; the bar takes the int percentage. The null check skips all of this until some
     * instance's onCreate has found the views.
     */
    public static void setViewDownload(double progress, double downSize, String path, int darsad, String mb) {
        if (progressShowDownload != null) {
            if (infoDownloading.getVisibility() == View.INVISIBLE)
                infoDownloading.setVisibility(View.VISIBLE);
            txtDownlodingName.setText(path);
            showDarsad.setText(darsad + "%");
            showMb.setText(mb);
            // The animated setProgress(int, boolean) overload exists from API 24; because the test
            // is "> 24", API 24 itself still uses the plain call.
            if (Build.VERSION.SDK_INT > 24) {
                progressShowDownload.setProgress(darsad, true);
            } else {
                progressShowDownload.setProgress(darsad);
            }
        }

    }

    /**
     * Hides the panel, which also lets the download button start a new download.
     */
    public static void endDownload() {
        if (infoDownloading != null)
            infoDownloading.setVisibility(View.INVISIBLE);

    }

    /**
     * Closes the quality dialog if it is still open, so the user returns to the movie screen when
     * a download starts.
     */
    public static void startDownload() {
        if (alertDialogDownload != null && alertDialogDownload.isShowing())
            alertDialogDownload.dismiss();
    }

    /**
     * Below Android M, storage permission is granted at install time, so the method returns true
     * at once.
     */
    private boolean checkPermissionExternal() {

        //permission for write external
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous; returning false stops the current click instead of
                // waiting for the answer.
                ActivityCompat.requestPermissions(Movie_Activity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
                return false;
            }
        }
        return true;
    }

    /**
     * These static fields are shared by all instances, and each onCreate overwrites the
     * download-panel views with its own.
     */
    static AlertDialog alertDialogDownload;
    static ProgressBar progressShowDownload;
    static TextView txtDownlodingName, titleDonloding, showMb, showDarsad;
    static Button btnStopDownloding;
    static View infoDownloading;
    /**
     * Stays 404 until the subtitle probe's onPostExecute replaces it; both dialogs branch on it.
     */
    int CodeStatus = 404;
    /**
     * Theme colour sampled from the blurred cover; 0 (transparent black) until sampled, and never
     * sampled when the cover had to be fetched.
     */
    int pix = 0;
    String linkPer;

    /**
     * Probes the subtitle URL built from the movie id and returns only the HTTP status code, never
     * the body.
     */
    class setResponse extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String[] objects) {
            String movieId = objects[0];
            String uri = "http://subs.example/sub/" + movieId + ".srt";
            try {
                URL url = new URL(uri);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                // getResponseCode also returns non-2xx codes such as 404 without throwing, so only
                // connection-level failures reach the catch blocks.
                int status = urlConnection.getResponseCode();
                Log.i("getStatus", uri + "         onPostExecute: " + status);
                return status;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Log.i("getStatus", "onPostExecute: " + e.toString());
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("getStatus", "onPostExecute: " + e.toString());
            }
            // 300 stands for "probe failed"; it is neither 200 nor 404, so the dialogs take their
            // fallback branch.
            return 300;
        }

        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);
            // Runs on the main thread, so writing the field here is ordered with the click
            // handlers that read it.
            CodeStatus = s;
            preferences.edit().putInt("status", s).apply();
        }
    }

    /**
     * Downloads and decodes the cover for the blurred background only; pix and the small cover are
     * not touched.
     */
    class getBitMap extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String[] objects) {
            Bitmap bitmap = null;
            try {
                URL url = new URL(objects[0]);
                // decodeStream returns null for data it cannot decode, and an IOException also
                // leaves bitmap null, so both cases skip the blur.
                bitmap = BitmapFactory.decodeStream(url.openStream());

            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null)
                Blurry.with(Movie_Activity.this).radius(120).from(bitmap).into(bigCover);
        }
    }

    /**
     * Static, so it holds no reference to an activity. It takes the URL, folder name, file name
     * and format as the four parameters, and returns the saved path or the literal string "null".
     */
    static class getFileSrt extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String[] objects) {
            String fileUrl = objects[0];
            // Replacing both separator characters keeps each name a single path segment, so "a/b"
            // becomes "a-b".
            String folderMovieName = objects[1].replace("/", "-").replace("\\", "-");
            String fileMovieName = objects[2].replace("/", "-").replace("\\", "-");
            String format = objects[3].replace("/", "-").replace("\\", "-");
            progressShowDownload.setMax(100);
            try {
                URL url = new URL(fileUrl);
                Log.i("showInfo", "doInBackground:    " + fileUrl);
                // Everything is saved under one fixed folder at the external storage root, which
                // is created on first use.
                File folderProgram = new File(Environment.getExternalStorageDirectory(), "ExampleTV Movie");
                if (!folderProgram.exists()) {
                    folderProgram.mkdirs();
                }
                File folderMovie = new File(folderProgram, folderMovieName);
                File file = new File(folderMovie, fileMovieName + "." + format);
                // The canonical checks also reject names like ".." that contain no separator but
                // still resolve outside the program folder, and they run before any folder is
                // created or file written.
                if (!isInside(folderMovie, folderProgram) || !isInside(file, folderMovie)) {
                    return "null";
                }
                if (!folderMovie.exists()) {
                    folderMovie.mkdirs();
                }
                URLConnection connection = url.openConnection();
                // try-with-resources closes both streams even when a read fails; copying uses a 1
                // KB buffer until read returns 0 or -1.
                try (InputStream inputStream = connection.getInputStream();
                     FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    int readByte;
                    byte[] bytes = new byte[1024];
                    while ((readByte = inputStream.read(bytes, 0, bytes.length)) > 0) {
                        fileOutputStream.write(bytes, 0, readByte);
                    }
                }
                // A successful copy returns the file path; any exception is logged and falls
                // through to "null".
                return file.getPath();

            } catch (Exception e) {
                Log.i("showInfo", "doInBackground:    " + e.toString());
            }
            return "null";

        }

        /**
         * Appending the separator keeps sibling prefixes out: "/x/ab" is not inside "/x/a", and a
         * path equal to the parent is not inside it either.
         */
        private static boolean isInside(File child, File parent) throws IOException {
            return child.getCanonicalPath().startsWith(parent.getCanonicalPath() + File.separator);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }
    }
}

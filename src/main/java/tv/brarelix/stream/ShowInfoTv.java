package tv.brarelix.stream;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ShowInfoTv extends AppCompatActivity {
    PlayerView simpleExoPlayerView;
    SharedPreferences preferences;


    StringRequest stringRequest;
    SimpleExoPlayer player;
    View mVideoLayout;
    RecyclerView recyclerView, recyclerViewTvList;

    ProgressBar LenghProgresBar;

    ImageView menuButton, imageInfo, tabligh, marasem;

    TextView EndTimeTextView;
    TextView LodingTextView;
    TextView ErrorTextView;
    TextView TitleTextView;
    ImageButton BackButton, changeRotit;
    View loadingL, errorL;

    ImageButton turnbtn;
    infoChannel item;
    AudioManager audioManager;

    Bundle bundle;
    List<infoChannel> infoItem = new ArrayList<>();
    List<tv_helper> tvItem;
    String livePlay, preTitle = "";
    DrawerLayout drawerLayout;
    Timer refreshTimer, guideTimer;
    RequestQueue requestQueue2;
    Chronometer timer;
    long curentTime = 0;
    Boolean deleteView = false;
    tv_helper tvHelper;
    int pageIndex = 0;
    OrientationEventListener orientationEventListener;

    View Volom;
    TextView textVolom;
    ImageView imageVolom;
    Boolean SoundChange;
    Boolean LastTouchMove = false;
    int touchSensitivity = 5;
    int lastSteps = 0;
    int curentTouch;
    int pixelsPerStep;
    int screenHeight;
    int screenWidth;
    String linkImageMarasem = "";
    String linkImageTabligh = "";
    String linkTabligh = "";
    private String PASS,TIME;
    private String TKNIRAN = "A";
    PUTU info ;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_info_tv);
        recyclerViewTvList = findViewById(R.id.list_tvS2);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.uvv_black));
        }

        Volom = findViewById(R.id.Volom);
        tabligh = findViewById(R.id.tabligh);
        marasem = findViewById(R.id.marasem);
        preferences = getSharedPreferences("data", MODE_PRIVATE);
        linkImageMarasem = preferences.getString("m", "");
        linkImageTabligh = preferences.getString("timage", "");
        linkTabligh = preferences.getString("tsite", "");

        Log.i("JSOOON", "onResume: " + linkImageMarasem);
        // Stored links of five characters or fewer, including the empty default, count as no
        // image.
        if (linkImageMarasem.length() > 5) {
            Log.i("JSOOON", "onResume: start");
            Picasso.with(this).load(linkImageMarasem).into(marasem);
        }

        if (linkImageTabligh.length() > 5) {
            Picasso.with(this).load(linkImageTabligh).into(tabligh);
        }
        tabligh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linkImageTabligh.length() > 5) {
                    // Pauses before handing the ad link to another app.
                    player.setPlayWhenReady(false);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkTabligh)));
                }
            }
        });
        changeRotit = findViewById(R.id.scale_button);
        recyclerView = findViewById(R.id.list_itemS2);
        textVolom = findViewById(R.id.VolomNumber);
        imageVolom = findViewById(R.id.VolomImage);
        imageInfo = findViewById(R.id.infobtn);
        bundle = getIntent().getExtras();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The guide list starts detached from the drawer and is added only after a guide page
        // parses.
        drawerLayout.removeView(recyclerView);
        deleteView = true;
        info =  new PUTU(this);

        timer = findViewById(R.id.timer);
        turnbtn = findViewById(R.id.turn_button);
        menuButton = findViewById(R.id.menuItemS2);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(recyclerViewTvList);
            }
        });

        simpleExoPlayerView = findViewById(R.id.exoPlayer);

        // Create a default TrackSelector
        ExoTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);
        // Create the player
        player =
                new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();

        simpleExoPlayerView.setPlayer(player);

        // Starts in sensor portrait. The scale button flips between sensor portrait and sensor
        // landscape and shows the icon for the next change.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        changeRotit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        changeRotit.setImageResource(getResources().getIdentifier("exo_controls_fullscreen_enter", "drawable", getPackageName()));
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        changeRotit.setImageResource(getResources().getIdentifier("exo_controls_fullscreen_exit", "drawable", getPackageName()));

                    }
                } catch (Exception e) {

                }
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        // Pixels of vertical swipe per volume step
        int stepHeight = screenHeight / audioManager.getStreamMaxVolume((AudioManager.STREAM_MUSIC));
        pixelsPerStep = stepHeight / 2;


        // Extras must carry "ListLink" or "linkplayIDTAB3". Without either, tvHelper stays null
        // and neither the guide nor playback starts. Here "ListLink" wins when both are present.
        if (bundle.containsKey("ListLink")) {
            tvHelper = (tv_helper) bundle.get("ListLink");
        } else if (bundle.containsKey("linkplayIDTAB3")) {
            tvHelper = (tv_helper) bundle.get("linkplayIDTAB3");
        }

        Typeface persian = Typeface.createFromAsset(getAssets(), "fonts/sm.ttf");
        mVideoLayout = findViewById(R.id.video_layout);
        LenghProgresBar = findViewById(R.id.seekbar);
        EndTimeTextView = findViewById(R.id.duration2);
        LodingTextView = findViewById(R.id.loading_text);
        ErrorTextView = findViewById(R.id.error_text);
        TitleTextView = findViewById(R.id.title2);
        BackButton = findViewById(R.id.back_btn);
        loadingL = findViewById(R.id.loading_layout);
        errorL = findViewById(R.id.error_layout);
        TitleTextView.setVisibility(View.VISIBLE);
        EndTimeTextView.setText("پخش زنده");
        EndTimeTextView.setTypeface(persian);
        TitleTextView.setTypeface(persian);
        ErrorTextView.setTypeface(persian);
        LodingTextView.setTypeface(persian);
        LenghProgresBar.setVisibility(View.INVISIBLE);

        BackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        String[] tokenPair = info.getTurk();
        PASS = tokenPair[0];
        TIME = tokenPair[1];
        TKNIRAN = info.getIran();

        refreshTimer = new Timer();
        refreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

            }
        }, 0, 1000);

        turnbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Until the first state callback sets the tag it is null. Unboxing then
                    // throws, the catch swallows it, and the click does nothing.
                    if ((Integer) turnbtn.getTag() == 1) {
                        player.setPlayWhenReady(false);
                        turnbtn.setTag(0);

                    } else if ((Integer) turnbtn.getTag() == 0) {
                        player.setPlayWhenReady(true);

                        turnbtn.setTag(1);

                    }
                } catch (Exception ex) {

                }

            }
        });
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playWhenReady) {

                    turnbtn.setImageResource(getResources().getIdentifier("uvv_stop_btn", "drawable", getPackageName()));
                    turnbtn.setTag(1);
                    // These are the ExoPlayer state constants: 1 is STATE_IDLE (shown as error), 2
                    // is STATE_BUFFERING and 3 is STATE_READY. STATE_ENDED (4) changes no layout.
                    if (playbackState == Player.STATE_IDLE) {
                        loadingL.setVisibility(View.INVISIBLE);
                        errorL.setVisibility(View.VISIBLE);
                    } else if (playbackState == Player.STATE_BUFFERING) {
                        loadingL.setVisibility(View.VISIBLE);
                        errorL.setVisibility(View.INVISIBLE);
                        timer.stop();
                        // curentTime holds minus the elapsed time. Example: base 1000 at now 6000
                        // gives -5000. Resuming at now 20000 sets base 15000, so the chronometer
                        // continues from 5 s instead of counting the paused time.
                        curentTime = timer.getBase() - SystemClock.elapsedRealtime();
                    } else if (playbackState == Player.STATE_READY) {
                        loadingL.setVisibility(View.INVISIBLE);
                        errorL.setVisibility(View.INVISIBLE);

                        timer.setBase(curentTime + SystemClock.elapsedRealtime());
                        timer.start();


                    }

                } else {
                    turnbtn.setImageResource(getResources().getIdentifier("uvv_player_player_btn", "drawable", getPackageName()));
                    turnbtn.setTag(0);

                    curentTime = timer.getBase() - SystemClock.elapsedRealtime();
                    timer.stop();


                }

                Log.i("currentV", "playWhenReady: " + playWhenReady + "    / playbackState  " + playbackState);

            }


            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });

        orientationEventListener = new OrientationEventListener(ShowInfoTv.this) {
            @Override
            public void onOrientationChanged(final int i) {

            }

        };

        // Devices without an orientation sensor never enable the listener. onPause disables it
        // either way.
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        }
        imageInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(recyclerView, true);
            }
        });


        simpleExoPlayerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {

            @Override
            public void onVisibilityChange(int visibility) {

                Log.i("Test1234", "" + visibility);
                // 0 is View.VISIBLE: the status bar returns while controls are shown and is hidden
                // with them.
                if (visibility == View.VISIBLE) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

            }
        });
        simpleExoPlayerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A tap is an ACTION_UP with no step taken since ACTION_DOWN (LastTouchMove still
                // false). Taps toggle the controller by switching setUseController as well as
                // hiding or showing it.
                if (simpleExoPlayerView.getUseController() && motionEvent.getAction() == MotionEvent.ACTION_UP && !LastTouchMove) {
                    Log.i("Test123", "onTouch: hide" + simpleExoPlayerView.getUseController() + "   /   " + (motionEvent.getAction() == MotionEvent.ACTION_UP) + "   /    " + !LastTouchMove);

                    simpleExoPlayerView.hideController();
                    simpleExoPlayerView.setUseController(false);
                } else if (!simpleExoPlayerView.getUseController() && motionEvent.getAction() == MotionEvent.ACTION_UP && !LastTouchMove) {
                    Log.i("Test123", simpleExoPlayerView.getControllerShowTimeoutMs() + "");

                    simpleExoPlayerView.setUseController(true);
                    simpleExoPlayerView.showController();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    if (SoundChange) {
                        // Upward drags give positive steps. Example: with pixelsPerStep 64, curentTouch
                        // 900 and finger at 770, steps = 130 / 64 = 2, so volume rises by 2. Integer
                        // division truncates, so less than pixelsPerStep pixels of travel gives 0 and
                        // changes nothing.
                        int steps = (curentTouch - (int) motionEvent.getY()) / pixelsPerStep;

                        if (lastSteps != steps) {
                            lastSteps = steps;
                            // The anchor moves to the current finger position after each applied
                            // step, so the next step is measured from here, not from the
                            // ACTION_DOWN point.
                            curentTouch = (int) motionEvent.getY();
                            // setStreamVolume clamps to the stream's range, so the value read back
                            // on the next line can differ from current + steps.
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) + steps, 0);
                            int volom = (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                            textVolom.setText("" + volom);
                            // Icon bands are 0, 1 to 4, 5 to 9 and 10 to 14. At 15 or more the
                            // previous icon stays.
                            if (volom == 0) {
                                imageVolom.setImageResource(R.drawable.sno);
                            } else if (volom < 5) {
                                imageVolom.setImageResource(R.drawable.slow);

                            } else if (volom < 10) {
                                imageVolom.setImageResource(R.drawable.smediom);
                            } else if (volom < 15) {
                                imageVolom.setImageResource(R.drawable.s);
                            }
                            Volom.setVisibility(View.VISIBLE);
                            LastTouchMove = true;
                        }
                    } else {
                        int steps = (curentTouch - (int) motionEvent.getY()) / pixelsPerStep;
                        if (lastSteps != steps) {
                            lastSteps = steps;
                            curentTouch = (int) motionEvent.getY();

                            LastTouchMove = true;
                        }
                    }

                } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    curentTouch = (int) motionEvent.getY();
                    LastTouchMove = false;
                    // The right half of the screen drags volume. The left half tracks the same
                    // step logic but only marks the gesture as a move.
                    if (motionEvent.getX() >= screenWidth / 2) {

                        SoundChange = true;
                    } else {

                        SoundChange = false;
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP && LastTouchMove) {
                    Volom.setVisibility(View.INVISIBLE);
                }
                // Consuming every event keeps the player view's own tap handling from running, so
                // this listener is the only thing that shows or hides the controls.
                return true;
            }
        });
        if (tvHelper != null) {
            creatInfoTv(tvHelper);
        }

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (drawerView.getId() == R.id.list_itemS2) {

                }


            }

            @Override
            public void onDrawerOpened(View drawerView) {


            }

            @Override
            public void onDrawerClosed(View drawerView) {


            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // tvItem must be set before startVideoTV, which passes it to the channel list.
        if (bundle.containsKey("tvList")) {

            tvItem = (List<tv_helper>) bundle.getSerializable("tvList");
        } else {
            tvItem = new dbHelperTV(this).dbToList();
        }
        if (tvHelper != null) {

            startVideoTV();
        }


    }

    private void startVideoTV() {

        // The playing channel's id is handed to the adapter and also used as the list position to
        // scroll to.
        int idnow = playTV(bundle).getId();

        creatListTv(tvItem, idnow);
    }

    private void creatListTv(List<tv_helper> tvItem, int idnow) {
        addapter_tvItemS2 addapter = new addapter_tvItemS2(tvItem, idnow, this, getApplicationContext());
        recyclerViewTvList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerViewTvList.setAdapter(addapter);
        // Scrolls so the current channel lands about four rows below the top.
        recyclerViewTvList.scrollToPosition(idnow - 4);

    }

    /**
     * Called from the channel adapter on a switch. It restarts the chronometer at zero for the new
     * channel.
     */
    public void playtvinAdapter(String name, int i) {

        TitleTextView.setText(name);
        timer.setBase(SystemClock.elapsedRealtime());
    }


    private tv_helper playTV(Bundle bundle) {
        // Both keys are checked independently, so with both present "linkplayIDTAB3" starts last
        // and its channel is the one returned.
        if (bundle.containsKey("ListLink")) {
            tvHelper = (tv_helper) bundle.get("ListLink");
            ShowTv(tvHelper);

        }

        if (bundle.containsKey("linkplayIDTAB3")) {
            tvHelper = (tv_helper) bundle.get("linkplayIDTAB3");
            ShowTv3(tvHelper);
        }
        EndTimeTextView.setText("پخش زنده");
        if (tvHelper != null) {
            TitleTextView.setText(tvHelper.getName());
        }
        return tvHelper;
    }

    public void ShowTv3(tv_helper tvHelper) {
        // Only the country "Iran" selects a source. Other countries reach only the log line.
        // getLinkPlay2 picks the source kind: "-1" plays the tag as a URL, "5" uses the token
        // pair, "6" plays the tag unless it is "-1".
        if (info.getCountry().equals("Iran")) {
            if (tvHelper.getLinkPlay2().equals("-1")) {

                livePlay = tvHelper.getTagChannel();
                // The second argument is the user agent sent with every playlist and segment
                // request.
                MediaSource hlsMediaSource = new HlsMediaSource.Factory(new DefaultDataSourceFactory(this, "google.com")).createMediaSource(MediaItem.fromUri(Uri.parse(livePlay)));
                simpleExoPlayerView.requestFocus();
                player.setPlayWhenReady(true);
                player.prepare(hlsMediaSource);
                loadingL.setVisibility(View.VISIBLE);

                EndTimeTextView.setText("پخش زنده");
            } else if (tvHelper.getLinkPlay2().equals("5")) {
                if (TIME.equals("")) {
                    new task().execute();
                } else {
                    livePlay = "http://life.tvizlehd.com/" + tvHelper.getTagChannel() + ".m3u8?tkn=" + PASS + "&tms=" + TIME;
                    MediaSource hlsMediaSource = new HlsMediaSource.Factory(new DefaultDataSourceFactory(this, "google.com")).createMediaSource(MediaItem.fromUri(Uri.parse(livePlay)));
                    simpleExoPlayerView.requestFocus();
                    player.setPlayWhenReady(true);
                    player.prepare(hlsMediaSource);
                    EndTimeTextView.setText("پخش زنده");
                }
            } else if (tvHelper.getLinkPlay2().equals("6")) {
                if (!tvHelper.getTagChannel().equals("-1")) {
                    livePlay = tvHelper.getTagChannel();
                    loadingL.setVisibility(View.VISIBLE);
                    MediaSource hlsMediaSource = new HlsMediaSource.Factory(new DefaultDataSourceFactory(this, "google.com")).createMediaSource(MediaItem.fromUri(Uri.parse(livePlay)));
                    simpleExoPlayerView.requestFocus();
                    player.setPlayWhenReady(true);
                    player.prepare(hlsMediaSource);
                    EndTimeTextView.setText("پخش زنده");

                } else {
                    Toast.makeText(this, "source nist", Toast.LENGTH_SHORT).show();
                }
            }
        }
        Log.i("linkPlay", "ShowTv: " + tvHelper.getTagChannel());


    }

    /**
     * Logs the HTTP status of the URL on a background thread and has no effect on playback.
     */
    private void logHttpStatus(final String livePlay) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (livePlay != null) {

                    try {
                        HttpClient client = new DefaultHttpClient();
                        HttpGet get = new HttpGet(livePlay);
                        HttpResponse responseGet = client.execute(get);
                        Log.i("getstatus", "run: " + responseGet.getStatusLine().getStatusCode());

                    } catch (Exception e) {
                        Log.i("getstatus", "run: " + e.getMessage());
                        e.printStackTrace();
                    }
                }

            }
        });
        thread.start();
    }

    public void playTvByLink(String uri) {
        MediaSource hlsMediaSource = new HlsMediaSource.Factory(new DefaultDataSourceFactory(this, "google.com")).createMediaSource(MediaItem.fromUri(Uri.parse(uri)));
        simpleExoPlayerView.requestFocus();
        player.setPlayWhenReady(true);
        player.prepare(hlsMediaSource);
        EndTimeTextView.setText("پخش زنده");

    }

    /**
     * Tags that already contain an HLS path play directly. Otherwise the tag replaces the "yourtv"
     * placeholder in the TKNIRAN template.
     */
    public void ShowTv(tv_helper tvHelper) {
        livePlay = TKNIRAN;
        String tag = tvHelper.getTagChannel();
        if (tag.contains("m3u8")) {
            MediaSource hlsMediaSource = new HlsMediaSource.Factory(new DefaultDataSourceFactory(this, "google.com")).createMediaSource(MediaItem.fromUri(Uri.parse(tag)));
            simpleExoPlayerView.requestFocus();
            player.setPlayWhenReady(true);
            player.prepare(hlsMediaSource);
            EndTimeTextView.setText("پخش زنده");

        } else {

            if (livePlay != null) {
                livePlay = livePlay.replace("yourtv", tag);
            }
            // With no template yet, it is fetched once, stored under "upIran" and kept in TKNIRAN,
            // so later channel switches skip the request.
            if (TKNIRAN == null) {
                if (stringRequest != null || requestQueue2 != null) {
                    // Cancels a still-pending template request so a slower earlier response cannot
                    // start the previous channel.
                    stringRequest.cancel();
                    requestQueue2.stop();
                }
                Log.i("linkTv", "ShowTv: http://stream-config.example/iran");
                requestQueue2 = Volley.newRequestQueue(this);
                stringRequest = new StringRequest("http://stream-config.example/iran", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        livePlay = response;
                        preferences.edit().putString("upIran", livePlay).apply();
                        TKNIRAN = livePlay;
                        livePlay = livePlay.replace("yourtv", tag);
                        MediaSource hlsMediaSource = new HlsMediaSource.Factory(new DefaultDataSourceFactory(ShowInfoTv.this, "google.com")).createMediaSource(MediaItem.fromUri(Uri.parse(livePlay)));
                        simpleExoPlayerView.requestFocus();
                        player.setPlayWhenReady(true);
                        player.prepare(hlsMediaSource);
                        EndTimeTextView.setText("پخش زنده");
                    }


                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
                requestQueue2.add(stringRequest);


            } else {
                livePlay = livePlay.replace("yourtv", tag);
                loadingL.setVisibility(View.VISIBLE);
                MediaSource hlsMediaSource = new HlsMediaSource.Factory(new DefaultDataSourceFactory(this, "google.com")).createMediaSource(MediaItem.fromUri(Uri.parse(livePlay)));
                simpleExoPlayerView.requestFocus();
                player.setPlayWhenReady(true);
                player.prepare(hlsMediaSource);
                EndTimeTextView.setText("پخش زنده");

            }


        }
    }


    public void creatInfoTv(final tv_helper tvhelper) {

        // Clears the previous channel's guide before the new request, so a failed request leaves
        // the list empty until the fallback runs.
        recyclerView.removeAllViewsInLayout();

        infoItem.clear();

        // "-1" marks a channel without a guide link. The placeholder page then fails to parse and
        // leads to the fallback.
        String LinkList = "https://www.google.com/";
        if (!tvhelper.getLinkList1().equals("-1")) {
            LinkList = tvhelper.getLinkList1();
        }
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(LinkList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The guide page is cut after the first channel-box marker and split
                            // on the commented-out anchor tag. The last chunk is trimmed at the
                            // last closing marker, and chunk 0 (text before the first separator)
                            // is skipped by starting j at 1. A page without these markers throws
                            // and falls into the single-item fallback below.
                            String[] htmlList = response.split("<!--channel-box -->")[1].split("<!--<a href=\"#\" title=\"\">-->");
                            htmlList[htmlList.length - 1] = htmlList[htmlList.length - 1].substring(0, htmlList[htmlList.length - 1].lastIndexOf("<!--</a>-->"));
                            for (int j = 1; j < htmlList.length; j++) {
                                item = new infoChannel(htmlList[j], tvhelper, ShowInfoTv.this);
                                infoItem.add(item);

                            }


                            addapter_tvItem adapter = new addapter_tvItem(infoItem, getApplicationContext());

                            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

                            recyclerView.setAdapter(adapter);
                            if (deleteView) {
                                drawerLayout.addView(recyclerView);
                                deleteView = false;
                            }
                            // First program that is currently playing, or the first one
                            int i = 0;
                            for (int k = 0; k < infoItem.size(); k++) {
                                if (infoItem.get(k).getPlaying() == infoChannel.PROGRAM_PLAYING) {
                                    i = k;
                                    break;
                                }
                            }
                            recyclerView.scrollToPosition(i);
                            LenghProgresBar.setVisibility(View.VISIBLE);
                            // Lengths arrive as milliseconds in strings and are shown in seconds.
                            // Example: length 3600000 and time to end 900000 give max 3600 and
                            // progress 2700.
                            int max = Integer.parseInt(infoItem.get(i).getLengh()) / 1000;
                            LenghProgresBar.setMax(max);
                            int toEnd = Integer.parseInt(infoItem.get(i).getToEndProgram()) / 1000;
                            int elapsed = max - toEnd;
                            LenghProgresBar.setProgress((elapsed));
                            imageInfo.setVisibility(View.VISIBLE);
                            // Each second adds one to the progress so the bar advances in real
                            // time. It runs on through onPause; the next guide's timer replaces
                            // it and onDestroy cancels it.
                            if (guideTimer != null) guideTimer.cancel();
                            guideTimer = new Timer();
                            guideTimer.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    LenghProgresBar.incrementProgressBy(1);
                                }
                            }, 0, 1000);

                            // Returning true blocks all touches, so the bar is display-only.
                            LenghProgresBar.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    return true;
                                }
                            });
                            LenghProgresBar.setVisibility(View.VISIBLE);


                        } catch (Exception e) {

                            imageInfo.setVisibility(View.INVISIBLE);
                            drawerLayout.removeView(recyclerView);
                            deleteView = true;
                            LenghProgresBar.setVisibility(View.INVISIBLE);
                            item = new infoChannel(tvhelper, ShowInfoTv.this);
                            infoItem.add(item);

                            addapter_tvItem adapter = new addapter_tvItem(infoItem, getApplicationContext());

                            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

                            recyclerView.setAdapter(adapter);


                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // 10 s timeout, one retry, no backoff growth.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0f));
        requestQueue.add(stringRequest);
    }


    /**
     * Back closes the guide drawer first, then the channel list, and only then leaves the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(recyclerView))
            drawerLayout.closeDrawer(recyclerView);
        else if (drawerLayout.isDrawerOpen(recyclerViewTvList))
            drawerLayout.closeDrawer(recyclerViewTvList);
        else {
            super.onBackPressed();
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A cancelled Timer cannot be scheduled again. Only onCreate schedules it.
        refreshTimer.cancel();
        // stop() keeps the source, and onResume prepares it again.
        player.stop();
        orientationEventListener.disable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After onPause the stopped source is prepared again; with playback already prepared, or
        // no source yet, there is nothing to prepare.
        if (player.getMediaItemCount() > 0) player.prepare();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (guideTimer != null) guideTimer.cancel();
        player.release();
    }


    /**
     * Same probing as task over strings2. On success the text between "m3u8" and the first double
     * quote is appended to getLinkPlay3 and stored under "upJinico". Example: a page holding
     * m3u8?k=1" yields "?k=1".
     */
    private class task2 extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            Document doc;
            String title = "";
            try {
                // Connect to the web site
                for (int i = 0; i < strings2.length; i++) {
                    doc = Jsoup.connect(strings2[i]).followRedirects(false).ignoreHttpErrors(true).get();
                    title = doc.toString();
                    try {
                        title.substring(title.indexOf("m3u8"));
                        return title;
                    } catch (Exception ex) {
                    }
                }
                title = "Fuck";

            } catch (IOException e) {
                e.printStackTrace();
                title = "Fuck";
                Log.i("9646", "doInBackground: " + e.getMessage());
            }
            return title;


        }

        @Override
        protected void onPostExecute(String title) {
            // Failure only shows a toast and leaves the player as it was.
            if (title.equals("Fuck")) {
                Toast.makeText(getApplicationContext(), "Error Network", Toast.LENGTH_SHORT).show();

            } else {
                String s = title.substring(title.indexOf("m3u8"), title.length());
                String TKN = s.substring(s.indexOf("m3u8") + 4, s.indexOf("\""));
                livePlay = tvHelper.getLinkPlay3() + TKN;
                logHttpStatus(livePlay);
                loadingL.setVisibility(View.VISIBLE);
                MediaSource hlsMediaSource = new HlsMediaSource.Factory(new DefaultDataSourceFactory(ShowInfoTv.this, "google.com")).createMediaSource(MediaItem.fromUri(Uri.parse(livePlay)));
                simpleExoPlayerView.requestFocus();
                player.setPlayWhenReady(true);
                player.prepare(hlsMediaSource);
                EndTimeTextView.setText("پخش زنده");
                preferences.edit().putString("upJinico", TKN).apply();
            }


        }
    }

    /**
     * Returns the page body when it mentions "m3u8", otherwise the failure sentinel. The sentinel
     * makes onPostExecute fall back to the channel tag as a direct URL.
     */
    private class jenico extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(params[0]);

            try {
                InputStreamReader in1 = new InputStreamReader(client.execute(httpGet).getEntity().getContent());
                StringBuffer sb = new StringBuffer("");
                BufferedReader bfr = new BufferedReader(in1);
                String line = "";
                while ((line = bfr.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                if(sb.toString().contains("m3u8"))
                    return sb.toString();
                else
                    return "fuck";

            } catch (IOException e) {
                e.printStackTrace();
                Log.i("jini", "onPostExecute: "+e.getMessage());
                return "fuck";
            }
        }

        @Override
        protected void onPostExecute(String page) {
            super.onPostExecute(page);

                if (page.equals("fuck")) {
                    livePlay = tvHelper.getTagChannel();
                    logHttpStatus(livePlay);
                    loadingL.setVisibility(View.VISIBLE);
                    MediaSource hlsMediaSource = new HlsMediaSource.Factory(new DefaultDataSourceFactory(ShowInfoTv.this, "google.com")).createMediaSource(MediaItem.fromUri(Uri.parse(livePlay)));
                    simpleExoPlayerView.requestFocus();
                    player.setPlayWhenReady(true);
                    player.prepare(hlsMediaSource);
                    EndTimeTextView.setText("پخش زنده");
                    Log.i("jini", livePlay);

                } else {
                    Document document = Jsoup.parse(page);
                    Elements src = document.select("source");
                    // Elements.attr returns the attribute of the first matched element that has
                    // it, so only the first source tag is played.
                    livePlay = src.attr("src");
                    logHttpStatus(livePlay);
                    loadingL.setVisibility(View.VISIBLE);
                    MediaSource hlsMediaSource = new HlsMediaSource.Factory(new DefaultDataSourceFactory(ShowInfoTv.this, "google.com")).createMediaSource(MediaItem.fromUri(Uri.parse(livePlay)));
                    simpleExoPlayerView.requestFocus();
                    player.setPlayWhenReady(true);
                    player.prepare(hlsMediaSource);
                    EndTimeTextView.setText("پخش زنده");
                    Log.i("jini", livePlay);
                }


        }
    }


    String[] strings2 = {"http://www.giniko.com/watch.php?id=237", "http://www.giniko.com/watch.php?id=205", "http://www.giniko.com/watch.php?id=372"};
    String[] strings = {"trt-1", "atv-canli-15", "startv", "tv8-5-canli-yeter", "show-tv-canli-1", "tv8-turkiye-1", "fox-tv-canli-15", "kanal-7", "beyaz-tv",
            "tvnet", "tele1", "yirmidort-tv", "trt-haber", "ulke-tv", "a-haber-15", "ntv", "tgrt-haber", "halk-tv-canli-2", "haberturk-hd-izle", "ht-bloomberg",
            "ulusal-kanal", "benguturk-tv", "tv-360", "idman-tv", "az-tv", "cbc-sport", "bein-sports-haber", "ntv-spor", "trt-spor", "a-spor-15", "sports-tv",
            "tivibu-spor", "fb-tv", "animez-tv", "cartoon-network", "disney-channel", "kidz-tv", "sony-cocuk", "trt-cocuk", "tv4"};

    /**
     * Probes each slug in strings in order and returns the first page whose markup contains
     * "m3u8". The slug is only a probe: the token pair is then used with the current channel's
     * tag.
     */
    public class task extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            Document doc;
            String title = "";
            try {
                // Connect to the web site
                for (int i = 0; i < strings.length; i++) {
                    String tag = strings[i];
                    doc = Jsoup.connect("http://canlitvizle.com/yayinim.php?kanal=" + tag).followRedirects(false).ignoreHttpErrors(true).get();
                    title = doc.toString();
                    try {
                        // substring throws when indexOf returns -1, so this line is the "contains
                        // m3u8" test that moves on to the next slug. A link without its closing
                        // quote or its tkn=/&tms= parameters can't be parsed: a failure.
                        return title.substring(title.indexOf("m3u8")).matches(PUTU.TOKEN_LINK) ? title : "Fuck";
                    } catch (Exception ex) {
                    }


                }
                title = "Fuck";


            } catch (IOException e) {
                e.printStackTrace();
                title = "Fuck";
            }
            return title;


        }

        @Override
        protected void onPostExecute(String title) {
            // Network failure or no matching page closes the activity after the toast.
            if (title.equals("Fuck")) {
                Toast.makeText(ShowInfoTv.this, "خطا در شبکه", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                String s = title.substring(title.indexOf("m3u8"), title.length());
                // Takes the text from "m3u8" to the first single quote. Example:
                // "m3u8?tkn=ab&tms=12" gives PASS "ab" and TIME "12".
                String link = s.substring(s.indexOf("m3u8"), s.indexOf("'"));
                PASS = link.substring(link.indexOf("tkn=") + 4, link.lastIndexOf("&tms="));
                TIME = link.substring(link.lastIndexOf("tms=") + 4);
                // The host number is drawn uniformly from 1 to 4.
                livePlay = "https://s" + (new Random().nextInt(4) + 1) + ".canlitv.co/live/" + tvHelper.getTagChannel() + ".m3u8?tkn=" + PASS + "&tms=" + TIME;
                logHttpStatus(livePlay);
                loadingL.setVisibility(View.VISIBLE);
                MediaSource hlsMediaSource = new HlsMediaSource.Factory(new DefaultDataSourceFactory(ShowInfoTv.this, "google.com")).createMediaSource(MediaItem.fromUri(Uri.parse(livePlay)));
                simpleExoPlayerView.requestFocus();
                player.setPlayWhenReady(true);
                player.prepare(hlsMediaSource);
                EndTimeTextView.setText("پخش زنده");
            }


        }
    }


}

package tv.brarelix.stream;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.Collections;
import java.util.Random;

/**
 * Player screen for one live channel: it plays the link as HLS first, retries on errors with a new
 * data source factory, and falls back to the progressive .ts form of the same link.
 */
public class ShowInfoTv3 extends AppCompatActivity{
    DefaultTrackSelector selector;
    Uri uriPlay;
    private infoVideo videoInfo;
    Typeface typeface;
    ImageView menuItem;
    ImageButton scale;
    ImageButton play;
    TextView title;
    View loadingL;
    TextView textVolom;
    ImageView imageVolom;
    View Volom;
    Chronometer timer;
    TextView duration;
    ExoTrackSelection.Factory  videoTrackSelectionFactory;
    PlayerView simpleExoPlayerView;
    SimpleExoPlayer player;
    DefaultDataSourceFactory factory;
    View errorL;
    SeekBar seekBar;
    DefaultTimeBar timeBar;
    String linkLive;
    int error405=0;
    AudioManager audioManager;
    long curentTime=0;
    int screenHeight;
    int screenWidth;
    int curentTouch;
    int pixelsPerStep;
    Boolean ready=true;
    int lastSteps=0;
    String idMobile;
     Boolean LastTouchMove=false;
    Boolean SoundChange=false;
    String[] userAgents={"google.com","yahoo.com","facebook.com","twitter.com","insta.com","telegram.org","xvideos.com","samsung.com",
    "sony.com","pornhub.com","sanjesh.org","irib.ir","irankhodro.ir"
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_info_tv2);
        // The launching intent must carry an infoVideo under "playbylink"; every later step reads
        // its link and name.
        videoInfo = (infoVideo) getIntent().getExtras().get("playbylink");
        linkLive = videoInfo.getUrlChannel().trim();
        // A .ts link is turned into .m3u8 so HLS is tried first; the fallback paths swap the
        // extension back to ".ts".
        if (linkLive.endsWith(".ts")) {
            linkLive = linkLive.replace(".ts", ".m3u8");
        }
        idMobile=Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/sm.ttf");
        menuItem=findViewById(R.id.menuItemS2);
        seekBar=findViewById(R.id.seekbar);
        menuItem.setVisibility(View.INVISIBLE);
        title=findViewById(R.id.title2);
        duration=findViewById(R.id.duration2);
        timeBar=findViewById(R.id.exo_progress);
        timeBar.setVisibility(View.INVISIBLE);
        duration.setText("");
        scale=findViewById(R.id.scale_button);
        play=findViewById(R.id.turn_button);
        loadingL=findViewById(R.id.loading_layout);
        errorL=findViewById(R.id.error_layout);
        timer=findViewById(R.id.timer);
        loadingL.setVisibility(View.VISIBLE);
        title.setTypeface(typeface);
        Volom=findViewById(R.id.Volom);
        textVolom=findViewById(R.id.VolomNumber);
        imageVolom=findViewById(R.id.VolomImage);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.uvv_black));
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        scale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        scale.setImageResource(getResources().getIdentifier("exo_controls_fullscreen_enter", "drawable", getPackageName()));
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        scale.setImageResource(getResources().getIdentifier("exo_controls_fullscreen_exit", "drawable", getPackageName()));
                    }
                }catch (Exception e){

                }
            }
        });
        simpleExoPlayerView = findViewById(R.id.videoViewm3u);
        videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
       selector= new DefaultTrackSelector(videoTrackSelectionFactory);
       player= new SimpleExoPlayer.Builder(this).setTrackSelector(selector).build();
        simpleExoPlayerView.setPlayer(player);
        // This is the first user agent string; each error retry replaces this factory with one
        // built from idMobile and a userAgents entry.
        factory = new DefaultDataSourceFactory(this, "https://google.com");
        simpleExoPlayerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                if (visibility == View.VISIBLE) {
                    // Showing the controls brings the status bar back, and hiding them returns to
                    // fullscreen.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth= displayMetrics.widthPixels;
        audioManager=(AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Pixels of vertical drag per volume step
        pixelsPerStep=screenHeight/audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Halving doubles the sensitivity. With a 1920 px tall screen and a maximum volume of 15,
        // one step is 1920/15/2 = 64 px of drag.
        pixelsPerStep=pixelsPerStep/2;
        simpleExoPlayerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap with no drag toggles the controller, and disabling it stops the view from
                // showing the controls again on its own.
                if(simpleExoPlayerView.getUseController() && event.getAction()==MotionEvent.ACTION_UP && LastTouchMove==false) {
                    Log.i("Test123","onTouch: hide" +simpleExoPlayerView.getUseController()+ "   /   "+ (event.getAction() == MotionEvent.ACTION_UP) + "   /    " + !LastTouchMove);
                    simpleExoPlayerView.hideController();
                    simpleExoPlayerView.setUseController(false);
                }else if(simpleExoPlayerView.getUseController()==false && event.getAction() == MotionEvent.ACTION_UP && LastTouchMove==false){
                    Log.i("Test123",simpleExoPlayerView.getControllerShowTimeoutMs()+"");
                    simpleExoPlayerView.setUseController(true);
                    simpleExoPlayerView.showController();
                }else if(event.getAction()==MotionEvent.ACTION_MOVE){
                    if(SoundChange)  {
                        // Dragging upward makes the Y value smaller, so steps is positive and the
                        // volume goes up. The origin resets to the current finger position after
                        // each step.
                        int steps=(curentTouch-(int)event.getY())/pixelsPerStep;
                        if(lastSteps!=steps) {
                            lastSteps=steps;
                            curentTouch = (int) event.getY();
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + steps, 0);
                            int volom = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            textVolom.setText(volom + "");
                            // The icon is chosen by the new volume. At 15 or above none of these
                            // branches match, so the previous icon stays.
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
                            LastTouchMove=true;
                        }
                    }else{
                        int steps=(curentTouch-(int)event.getY())/pixelsPerStep;
                        if(lastSteps!=steps){
                            lastSteps=steps;
                            curentTouch=(int)event.getY();
                            LastTouchMove=true;
                        }
                    }
                }else if(event.getAction()==MotionEvent.ACTION_DOWN) {
                    curentTouch = (int) event.getY();
                    LastTouchMove = false;
                    // Right half of the screen controls the volume
                    if(event.getX()>=screenWidth/2){
                        SoundChange=true;
                    }else {
                        SoundChange=false;
                    }
                }else if(event.getAction()==MotionEvent.ACTION_UP ){
                    if(LastTouchMove){
                        Volom.setVisibility(View.INVISIBLE);
                    }

                }
                // Consuming every event keeps the view's own tap handling from also toggling the
                // controls.
                return true;
            }
        });
        title.setText(videoInfo.getNameChannel());
        uriPlay = Uri.parse(linkLive);
        // An .mp4 link plays as a progressive file; every other link as HLS.
        MediaSource source = linkLive.endsWith(".mp4") ? new ProgressiveMediaSource.Factory(factory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(uriPlay))
                : new HlsMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(uriPlay));
        player.prepare(source);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Tag 1 means playing and 0 means paused. The tag is set only by the state
                    // listener, so before the first state change the cast fails and the catch
                    // ignores the click.
                    if((int)play.getTag()==1) {
                        player.setPlayWhenReady(false);
                        play.setTag(0);
                    }
                    else if((int)play.getTag()==0) {
                        player.setPlayWhenReady(true);
                        play.setTag(1);

                    }
                }catch (Exception e){

                }
            }
        });
        player.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The first READY starts playback once. ready is set back to true only by the
                // non-405 error retry, so playback starts on its own again after that retry.
                if(playbackState==ExoPlayer.STATE_READY && ready){
                    player.setPlayWhenReady(true);
                    ready=false;
                }
                // Stream ended: fall back to the .ts variant of the link
                if(playbackState==ExoPlayer.STATE_ENDED) {
                    MediaSource source4 = new ProgressiveMediaSource.Factory(factory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(linkLive.replace(".m3u8", ".ts"))));
                    player.setPlayWhenReady(true);
                    player.prepare(source4);
                }
                // The play button icon and tag follow playWhenReady, not the button, so pausing
                // from any source updates them.
                if(playWhenReady) {
                    play.setImageResource(getResources().getIdentifier("uvv_stop_btn", "drawable", getPackageName()));
                    play.setTag(1);
                    if (playbackState == ExoPlayer.STATE_IDLE) {
                        loadingL.setVisibility(View.VISIBLE);
                        errorL.setVisibility(View.INVISIBLE);

                    } else if (playbackState == ExoPlayer.STATE_BUFFERING) {
                        loadingL.setVisibility(View.VISIBLE);
                        errorL.setVisibility(View.INVISIBLE);
                        timer.stop();
                        // curentTime holds the elapsed time as a negative offset, so a stopped
                        // chronometer can resume from the same reading.
                        curentTime= timer.getBase() - SystemClock.elapsedRealtime();
                    } else if (playbackState == ExoPlayer.STATE_READY) {
                        loadingL.setVisibility(View.INVISIBLE);
                        errorL.setVisibility(View.INVISIBLE);
                        // Example: the base was 1000 and the clock read 31000 when it stopped, so
                        // curentTime is -30000. Resuming at 50000 sets the base to 20000, and the
                        // chronometer shows 30 s again.
                        timer.setBase(SystemClock.elapsedRealtime()+curentTime);
                        timer.start();
                    }
                }else{
                    play.setImageResource(getResources().getIdentifier("uvv_player_player_btn","drawable",getPackageName()));
                    play.setTag(0);
                    curentTime=timer.getBase() - SystemClock.elapsedRealtime();
                    timer.stop();
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {
                // error405 counts 405 errors in a row. After two HLS retries, the next error of
                // any kind switches to the .ts stream.
                if(error405>1) {
                    Uri uri = Uri.parse(linkLive.replace(".m3u8", ".ts"));
                    DefaultDataSourceFactory dataSourceFactory = factory;
                    ExtractorsFactory followingExtractorFactory = new DefaultExtractorsFactory();
                    MediaSource source4 = new ProgressiveMediaSource.Factory(dataSourceFactory, followingExtractorFactory).createMediaSource(MediaItem.fromUri(uri));
                    player.setPlayWhenReady(true);
                    player.prepare(source4);
                }else {
                    // Retry the HLS stream with a different user agent
                    if(e.type == ExoPlaybackException.TYPE_SOURCE && e.getSourceException().toString().trim().endsWith("405")){
                        // Each retry builds a new factory with a random user agent and loops the
                        // HLS source up to five times.
                        error405++;
                        factory = new DefaultDataSourceFactory(ShowInfoTv3.this, idMobile + userAgents[new Random().nextInt(8)]);
                        MediaSource source4 = new HlsMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(uriPlay));
                        player.setMediaSources(Collections.nCopies(5, source4));
                        player.prepare();
                    }else{
                        // Any error other than 405 resets the counter, so only an unbroken run of
                        // 405 errors leads to the .ts fallback.
                        error405=0;
                        ready=true;
                        factory = new DefaultDataSourceFactory(ShowInfoTv3.this, idMobile + userAgents[new Random().nextInt(8)]);
                        MediaSource source4 = new HlsMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(uriPlay));
                        player.setMediaSources(Collections.nCopies(5, source4));
                        player.prepare();
                    }

                }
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
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The player is stopped here, prepared again in onResume and released in onDestroy.
        player.stop();
    }
    @Override
    protected void onResume() {
        super.onResume();
        player.prepare();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}

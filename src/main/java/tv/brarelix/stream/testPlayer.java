package tv.brarelix.stream;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class testPlayer extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_player);
        SimpleExoPlayerView simpleExoPlayerView=findViewById(R.id.tstVideo);
        TrackSelection.Factory videoTrackSelectionFactory =new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter());
        TrackSelector trackSelector=new DefaultTrackSelector(videoTrackSelectionFactory);
        SimpleExoPlayer player= ExoPlayerFactory.newSimpleInstance(this,trackSelector);
        simpleExoPlayerView.setPlayer(player);
        DataSource.Factory mediaDataSourceFactory=new DefaultDataSourceFactory(this,"https://google.com");
        String addres="https://storage.backtory.com/tapsell-server/sdk/VASTContentVideo.mp4";
        MediaSource mediaSource = new ExtractorMediaSource( Uri.parse(addres),
                mediaDataSourceFactory,  new DefaultExtractorsFactory(), null, null, null);
    }
}

/*
 * Shows an about screen. The toolbar gets an up arrow that acts as back, and four text views get a
 * font loaded from the app's assets. Three clickable views each open a fixed web address through
 * an ACTION_VIEW intent, leaving the choice of handling app to the system.
 */
package tv.brarelix.stream;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

public class info extends AppCompatActivity {
    View websiteButton, telegramButton, advertisingButton;
    TextView text0, text1, text2, text4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        Toolbar toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }
        // The font is read from the assets on every onCreate and shared by all four text views.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/sm.ttf");
        text4 = findViewById(R.id.infoText4);
        text4.setTypeface(tf);
        text2 = findViewById(R.id.infoText2);
        text2.setTypeface(tf);
        text1 = findViewById(R.id.infoText1);
        text1.setTypeface(tf);
        text0 = findViewById(R.id.infoText0);
        text0.setTypeface(tf);
        websiteButton = findViewById(R.id.IZ2);
        websiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity throws ActivityNotFoundException if no installed app can view the
                // link; nothing here catches it.
                info.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(("http://download.example/app.php"))));
            }
        });

        telegramButton = findViewById(R.id.IZ1);
        telegramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(("http://telegram.me/ExampleChannel"))));
            }
        });

        advertisingButton = findViewById(R.id.IZ4);
        advertisingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the data after construction is equivalent to passing the URI to the
                // constructor, as the other two buttons do.
                info.this.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(("https://t.me/ExampleChannel_Advertising"))));
            }
        });

    }

    /**
     * The up arrow in the toolbar simply performs a back press.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}

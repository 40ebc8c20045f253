/*
 * Screen that lists built-in playlist categories and offers buttons that open outside pages.
 * onCreate sets the layout, applies one custom font to the titles and buttons and sets up the
 * toolbar with an up arrow. It then attaches an info dialog and parses categoriesJson into
 * Pac_M3uDefult items, prefixing each link and pic with address, and shows them in a horizontal
 * RecyclerView. showSite, a click handler taking the clicked view, picks a destination from the
 * view's tag and starts a view intent for it.
 */
package tv.brarelix.stream;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankM3u extends AppCompatActivity {

    Button siteButton1,siteButton2,siteButton3,joinChannelButton;
    ImageView info;
    Typeface typeface;
    TextView titr1,titr2,titr3;
    RecyclerView recyclerView;
    /**
     * Filled in onCreate and handed to the adapter; entries keep the order of categoriesJson.
     */
    List<Pac_M3uDefult> m3uDefultList=new ArrayList<>();

    //json part
    String address="http://streaming.example/user";
    /**
     * Each link and pic is a relative path appended straight to address, so every path must start
     * with "/".
     */
    String categoriesJson ="[{\"cat\":\"1\",\"link\":\"/uploads/1.m3u\",\"pic\":\"/img/sport.png\"},{\"cat\":\"2\",\"link\":\"/uploads/2.m3u\",\"pic\":\"/img/world.png\"},{\"cat\":\"3\",\"link\":\"/uploads/3.m3u\",\"pic\":\"/img/america.png\"},{\"cat\":\"4\",\"link\":\"/uploads/4.m3u\",\"pic\":\"/img/england.png\"}]";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_m3u);

        // One typeface is shared by all three titles and all four buttons.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/sm.ttf");

        titr1 = findViewById(R.id.titrMyM3u);
        titr2 = findViewById(R.id.titrSiteM3u);
        titr3 = findViewById(R.id.titrTeleM3u);

        siteButton1 = findViewById(R.id.btnSiteM3u1);
        siteButton2 = findViewById(R.id.btnSiteM3u2);
        siteButton3 = findViewById(R.id.btnSiteM3u3);
        joinChannelButton = findViewById(R.id.btnJoinChanelM3u);
        info = findViewById(R.id.infom3ubank);

        siteButton1.setTypeface(typeface);
        siteButton2.setTypeface(typeface);
        siteButton3.setTypeface(typeface);
        joinChannelButton.setTypeface(typeface);
        titr1.setTypeface(typeface);
        titr2.setTypeface(typeface);
        titr3.setTypeface(typeface);

        Toolbar toolbar = findViewById(R.id.toolbar5);
        setSupportActionBar(toolbar);

        // When an action bar exists, the title is hidden and the up arrow shown, and
        // onSupportNavigateUp handles a tap on it.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Tapping the info icon shows a fixed message with a single negative button that only
        // dismisses the dialog.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(BankM3u.this);
                builder.setMessage("آیپی تیوی های درون برنامه توسط موتور های جستجوی هوشمند نمونه از سطح اینترنت جمع آوری میشود و روزانه محتوای آن به روز میشود." +
                        "نمونه مسئول محتوای هیچ گونه از این آیپی تیوی ها نمیباشد.");

                builder.setNegativeButton("متوجه شدم",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                builder.show();
            }
        });

        // If parsing fails partway, items added before the error stay on screen, the rest are
        // dropped, and no message is shown.
        try {

            JSONArray jsonArray=new JSONArray(categoriesJson);

            for (int i = 0; i < jsonArray.length(); i++) {
                Pac_M3uDefult pac_m3uDefult=new Pac_M3uDefult();
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                pac_m3uDefult.setCat(jsonObject.getString("cat"));
                // Plain concatenation: a link of /uploads/1.m3u becomes address followed directly
                // by that path, with no separator added.
                pac_m3uDefult.setLink(address+jsonObject.getString("link"));
                pac_m3uDefult.setPic(address+jsonObject.getString("pic"));

                m3uDefultList.add(pac_m3uDefult);

                // The view lookup, a new adapter over the whole list and the layout manager are
                // set again on each pass, so after the last entry the list shows every parsed
                // item. The layout is horizontal with reverseLayout true, so the first entry sits
                // at the end side.
                recyclerView = findViewById(R.id.listMyM3u);

                adapter_listM3uDefult adapter = new adapter_listM3uDefult(BankM3u.this, m3uDefultList);

                recyclerView.setLayoutManager(new LinearLayoutManager(BankM3u.this, LinearLayoutManager.HORIZONTAL, true));

                recyclerView.setAdapter(adapter);
            }

        } catch (JSONException e) {
        }




    }

    /**
     * The tag is cast straight to String. Paired tags such as sz1 and sb1 open the same page, and
     * tz1 and tb1 both open the channel link.
     */
    public void showSite(View view){
        String tag= (String) view.getTag();

        Intent intent =new Intent(Intent.ACTION_VIEW);

        switch (tag){
            case "sz1":{
                intent.setData(Uri.parse("https://www.dailyiptvlist.com/"));
                break;
            }
            case "sb1":{
                intent.setData(Uri.parse("https://www.dailyiptvlist.com/"));
                break;
            }
            case "sz2":{
                intent.setData(Uri.parse("https://freedailyiptv.com/"));
                break;
            }
            case "sb2":{
                intent.setData(Uri.parse("https://freedailyiptv.com/"));
                break;
            }
            case "sz3":{
                intent.setData(Uri.parse("https://hdbox.ws"));
                break;
            }
            case "sb3":{
                intent.setData(Uri.parse("https://hdbox.ws"));
                break;
            }
            case "tz1":{
                intent.setData(Uri.parse("http://telegram.me/example_channel"));
                break;
            }
            case "tb1":{
                intent.setData(Uri.parse("http://telegram.me/example_channel"));
                break;
            }
        }

        startActivity(intent);
    }

    /**
     * The toolbar up arrow behaves like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}

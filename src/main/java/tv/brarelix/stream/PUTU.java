/*
 * Fetches live-stream details from web pages and saves them as files in the app's private storage,
 * and reads saved values from the "data" preferences. setIran loads one page through a Volley
 * queue and stores the src of its source element. setJinico and setTurk run AsyncTasks that scan a
 * list of pages for the first one holding an "m3u8" link, then cut a token out of it in
 * onPostExecute. setLocal asks a geolocation service for the country name. Each setter returns at
 * once, so a file is written only after its request finishes, and failures are logged or shown as
 * an "Error Network" toast.
 */
package tv.brarelix.stream;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Needs a Context for preferences, file storage, the Volley queue and toasts; the AsyncTasks are
 * inner classes, so they use that context and the page lists directly.
 */
public class PUTU {
    // a token page's stream link from "m3u8" on: tkn= and &tms= before its closing single quote
    static final String TOKEN_LINK = "(?s)[^']*tkn=[^']*&tms=[^']*'.*";
    // channel tags: '@' uses the myayinim page, '#' the yayinim page
    String[] strings = {
            "#euronewsturkce",
            "#eurostar",
            "@estv",
            "#ertv",
            "@egeturktv",
            "@drt",
            "@ekinturktv",
            "@egeturktv",
            "#dosttv",
            "@diyalogtv",
            "@dolunayint",
            "#diyartv",
            "#dchannel",
            "#dehatv",
            "#ctvturkiye",
            "#deryatv",
            "#cbcaztv",
            "@cbcsport",
            "#cartoon",
            "@bursatv",
            "#brtv",
            "#caytv",
            "#brt2",
            "#bht",
            "#brt1",
            "#beyaztv",
            "#bereket",
            "#bereket",
            "#ntvavrupa",
            "#benguturk",
            "@aztv",
            "@atvaz",
            "#avtv",
            "#arafattv",
            "#atv",
            "#atv",
            "#anosestv",
            "#kidzanimez",
            "#akittv",
            "@aspor",
            "#a2",
            "#kibrisadatv",
            "#abanttv",
            "@38tv",
            "#ashopping",
            "@ahaber",
            "#1antv",
            "@365tv",
            "#meltemtv",
            "#metrotv",
            "#milyontv",
            "#mesajtv",
            "#mercantv",
            "#medeniyettv",
            "#lifetime",
            "#makinetv",
            "#lidertv",
            "#lalegul",
            "#kudustv",
            "@kibristv",
            "#kontv",
            "@kidzanimez",
            "@kanalyalova",
            "#kardelentv",
            "@kanaltek",
            "#kanalurfa",
            "@kanaltkibris",
            "@kanalb",
            "@kanal7avrupa",
            "@kanal68",
            "#kanal7",
            "@kanal5",
            "#kanal42",
            "@kanal60",
            "@kanal32",
            "@kanal3",
            "@kanal28",
            "@kanal23",
            "@kanal26",
            "@kanal15",
            "#idmantv",
            "@kadirgatv",
            "#halktv",
            "@ictimaitv",
            "#htv",
            "#hilaltv",
            "#halktv",
            "@haberturk",
            "#goncatv",
            "#flashtv",
            "@fultv",
            "#foxtv",
            "#fmtv",
            "#filtv",
            "@fbtv",
            "#farklitv",
            "#yasamtv",
            "@xezertv",
            "#vizyon58",
            "#vivatv",
            "#vatantv",
            "@ulketv",
            "#ulusalkanal",
            "#ucankustv",
            "#tvem",
            "#tv8int",
            "#tvnet",
            "#tv8",
            "#tvden",
            "#tva",
            "#tv85",
            "#tv79",
            "@trtturk",
            "#tv41",
            "#tv360",
            "#tv19",
            "#tv4",
            "@tv2000",
            "#trtspor",
            "#trtkurdi",
            "#trtdiyanet",
            "#trthaber",
            "#trtcocuk",
            "#trtavaz",
            "#trtarapca",
            "@trt1",
            "@tivibuspor",
            "#tontv",
            "#tlctv",
            "#trtdiyanet",
            "#tgrthaber",
            "@tele1",
            "#tgrtbelgesel",
            "@star_sd",
            "#tgrteu",
            "#spacetv",
            "@tarimturk",
            "#sivassrt",
            "#showtv",
            "#sonychannel",
            "#sportstv",
            "#sihhattv",
            "#semerkandtv",
            "#showturk",
            "#showmax",
            "#rehbertv",
            "@pamukkaletv",
            "#sat7turk",
            "#powertv",
            "#planetturk",
            "#onesupertv",
            "#sonycocuk",
            "#planetmutfak",
            "#onedamlatv",
            "#ntvspor_sd",
            "#nurstv",
            "@ntv_sd",
            "#ntv",
            "@nehirtv",
            "#yabantv",
            "#yasintv",
            "@tv24",
    };
    /**
     * task2 tries these pages in order, and the first one with a usable link wins.
     */
    String[] strings2 = {
            "http://www.giniko.com/watch.php?id=237",
            "http://www.giniko.com/watch.php?id=205",
            "http://www.giniko.com/watch.php?id=372"
    };
    Context context;

    SharedPreferences preferences;

    /**
     * The "data" preferences are opened once here, and every getter below reads from this
     * instance.
     */
    PUTU(Context context) {
        this.context = context;
        preferences= context.getSharedPreferences("data",Context.MODE_PRIVATE);
    }

    /**
     * Falls back to "Iran" when no country is stored.
     */
    public String getCountry() {

        return preferences.getString("country","Iran");
    }

    public String getIran() {

       // Returns null when "upIran" is not stored; getJinico behaves the same way for its own key.
       return preferences.getString("upIran",null);
    }

    public String getJinico() {

        return  preferences.getString("upJinico",null);
    }

    public String[] getTurk() {

        // Two-element array: [0] from "upTurkP" and [1] from "upTurkT", each null when missing.
        return new String[]{preferences.getString("upTurkP",null),preferences.getString("upTurkT",null)};
    }
    public void setTurk(){
        // A new task is created on each call, because an AsyncTask instance can be executed only
        // once.
        new task().execute();


    }
    public void setIran(){
        // A new queue is made on each call and stopped in both listeners, so it does not keep
        // running after its single request.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest("http://www1.live.irib.ir",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        // Elements.attr returns the src of the first matched source element that
                        // has one.
                        String livePlay = Jsoup.parse(s).select("source").attr("src");
                        try {
                            // FileWriter without append truncates the file, so it holds only the
                            // most recent link.
                            File note = new File(context.getFilesDir(), "upIran");
                            FileWriter fileWriter = new FileWriter(note);
                            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                            bufferedWriter.write(livePlay);
                            bufferedWriter.close();
                            fileWriter.close();

                            Log.i("FFF", "onPostExecute: tv " );
                        } catch (IOException e) {

                            e.printStackTrace();

                            Log.i("9626", "onCreate:tt "+e.getMessage());

                        }
                        Log.i("Play", "onResponse: "+livePlay);
                        // The queue is stopped inside the listener, so it is released only after
                        // the response has been handled.
                        requestQueue.stop();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                requestQueue.stop();
            }
        });
        requestQueue.add(stringRequest);
    }
    public void setLocal(){
        new location().execute();
    }
    public void setJinico(){
        new task2().execute();

    }

    /**
     * Returns a country name. Country stays "Iran" if a reply is not JSON, lacks the field, or a
     * request throws an IOException.
     */
    public class location extends AsyncTask<Void,Void,String> {
        @Override
        protected String doInBackground(Void... voids) {
            String Country = "Iran";
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet("http://ip-api.com/json");
            // Both requests are built up front, but this one is sent only when the first reply has
            // no 2xx status.
            HttpGet req = new HttpGet("http://freegeoip.net/json");

            try {
                HttpResponse res = httpClient.execute(httpGet);

                // Integer division by 100 maps every 2xx code to 2, so 204 / 100 == 2, while 301
                // gives 3 and takes the fallback.
                if (res.getStatusLine().getStatusCode() / 100 == 2) {


                    BufferedReader reader = new BufferedReader(new InputStreamReader(res.getEntity().getContent()));


                    try {


                        // Only the first line of the body is parsed, so JSON split over several
                        // lines throws JSONException and leaves the default country.
                        JSONObject jsonObject = new JSONObject(reader.readLine());

                        // The first service names the field "country", while the fallback below
                        // reads "country_name".
                        Country = jsonObject.getString("country");


                    } catch (
                            JSONException e
                            )

                    {
                        e.printStackTrace();
                        Log.i("FFF", "NOTJSON");
                    }
                } else {
                    // fall back to the second lookup service
                    HttpResponse response = httpClient.execute(req);

                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));


                    try {
                        JSONObject jsonObject = new JSONObject(reader.readLine());
                        Country = jsonObject.getString("country_name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.i("FFF", "NOTJSON");
                    }


                }
            } catch (
                    IOException e
                    )

            {
                // An IOException from either request leaves Country at its default, which is still
                // returned and saved.
                e.printStackTrace();
            }

            return Country;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // The result replaces any earlier contents of the "country" file in private
                // storage, and write errors are ignored.
                File file = new File(context.getFilesDir(), "country");
                FileWriter fileWriter = new FileWriter(file);
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.write(s);


                bufferedWriter.close();
                fileWriter.close();
            } catch (IOException e) {

            }
            Log.i("FFF", "onPostExecute: Location  ");
            Log.i("FFF", "onPostExecute: Location  " + s);
        }
    }

    /**
     * Returns the HTML of the first page in strings2 that contains "m3u8". If none does, its link
     * has no closing double quote, or the network fails, it returns the sentinel string.
     */
    private  class task2 extends AsyncTask<Void,Void,String> {

        @Override
        protected String doInBackground(Void... voids) {

            String s = "Fuck";
            try {
                for (int i = 0; i < strings2.length; i++) {
                    // Redirects are not followed and HTTP error statuses still give a parsed
                    // document, so an error page is searched like any other.
                    Document document = Jsoup
                            .connect(strings2[i])
                            .followRedirects(false)
                            .ignoreHttpErrors(true)
                            .get();
                    // The whole serialized page is returned, and onPostExecute searches it again
                    // for the link.
                    s = document.toString();
                    try {
                        // indexOf gives -1 when "m3u8" is absent, and substring(-1) throws. That
                        // exception is what moves the loop on to the next page.
                        // a link without its closing double quote can't be cut: a failure
                        return s.substring(s.indexOf("m3u8")).contains("\"") ? s : "Fuck";


                        }

                     catch (Exception e) {
                        // page has no stream link; try the next one
                    }



                }
                // Reached only when no page in strings2 contained "m3u8".
                return "Fuck";


            } catch (IOException e) {
                // This catch sits outside the loop, so a network error on any page ends the whole
                // scan instead of moving on to the next page.
                e.printStackTrace();
                Log.i("9646", "doInBackground: " + e.getMessage());
                s = "Fuck";
            }


            return s;

        }
        @Override
        protected void onPostExecute(String s) {

            // Comparing with the sentinel is the only failure test; any other value is the page
            // HTML.
            if (s.equals("Fuck")) {

                Toast.makeText(context, "Error Network", Toast.LENGTH_SHORT).show();

            } else {
                // s2 starts at the first "m3u8", so "m3u8" sits at index 0 of s2.
                String s2 = s.substring(s.indexOf("m3u8"), s.length());


                // Skips the four characters of "m3u8" and stops at the first double quote. For
                // example, s2 = m3u8?k=1"… gives ?k=1. doInBackground already made sure a quote
                // follows, and a quote cannot lie inside "m3u8", so both indices are valid.
                String TKN = s2.substring(s2.indexOf("m3u8") + 4, s2.indexOf("\""));
                try {
                    // Only the cut token is stored, replacing the previous "upJinico" contents.
                    File note = new File(context.getFilesDir(), "upJinico");
                    FileWriter fileWriter = new FileWriter(note);
                    BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                    bufferedWriter.write(TKN);
                    bufferedWriter.close();
                    fileWriter.close();
                    Log.i("FFF", "onPostExecute: " + TKN);

                } catch (IOException e) {
                    e.printStackTrace();
                    Log.i("FFF", "onPostExecute: " + e.getMessage());
                }


            }
        }

    }
    private  class task extends AsyncTask<Void,Void,String> {

        @Override
        protected String doInBackground(Void... voids) {

            String s = "Fuck";
            String url = "";
            try {
                for (int i = 0; i < strings.length; i++) {
                    String st = strings[i];
                    if (st.contains("@")) {
                        // substring(1) drops the leading tag character, so "@estv" becomes estv
                        // for the yayin parameter.
                        st = st.substring(1, st.length());

                        url = "https://www.canlitvizle.com/yayin/myayinim.php?yayin=" + st;
                    } else if (st.contains("#")) {
                        st = st.substring(1, st.length());

                        url = "https://www.canlitvizle.com/yayin/yayinim.php?yayin=" + st;
                    }


                    // Same fetch options as task2: no redirects, and error pages are still parsed
                    // and searched.
                    Document document = Jsoup
                            .connect(url)
                            .followRedirects(false)
                            .ignoreHttpErrors(true)
                            .get();
                    s = document.toString();
                    try {
                        // a link without its closing quote or its tkn=/&tms= parameters can't be parsed: a failure
                        return s.substring(s.indexOf("m3u8")).matches(TOKEN_LINK) ? s : "Fuck";


                        }

                     catch (Exception e) {
                        // page has no stream link; try the next one
                    }



                }
                // Reached only when no channel page contained "m3u8".
                return "Fuck";


            } catch (IOException e) {
                // A network error on any channel page ends the whole scan rather than moving on to
                // the next channel.
                e.printStackTrace();
                Log.i("9646", "doInBackground: " + e.getMessage());
                s = "Fuck";
            }


            return s;

        }

        @Override
        protected void onPostExecute(String s) {

            // Any value other than the sentinel is a page whose link already matched TOKEN_LINK.
            if (s.equals("Fuck")) {

                Toast.makeText(context, "Error Network", Toast.LENGTH_SHORT).show();

            } else {
                Log.i("FFF", "onPostExecute: turck ");
                String s2 = s.substring(s.indexOf("m3u8"), s.length());

                // s3 runs from "m3u8" up to the first single quote, which TOKEN_LINK guaranteed to
                // exist.
                String s3 = s2.substring(s2.indexOf("m3u8"), s2.indexOf("'"));

                // PASS lies between "tkn=" and the last "&tms=", and TIME is everything after the
                // last "tms=". For example, s3 = m3u8?tkn=ab12&tms=99 gives PASS ab12 and TIME 99.
                String PASS = s3.substring(s3.indexOf("tkn=") + 4, s3.lastIndexOf("&tms="));
                String TIME = s3.substring(s3.lastIndexOf("tms=") + 4);

                try {
                    // PASS and TIME are written on two lines of the "upTurk" file, replacing its
                    // earlier contents.
                    File note = new File(context.getFilesDir(), "upTurk");
                    FileWriter fileWriter = new FileWriter(note);
                    BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                    bufferedWriter.write(PASS);
                    bufferedWriter.newLine();
                    bufferedWriter.write(TIME);
                    bufferedWriter.close();
                    fileWriter.close();


                } catch (IOException e) {
                    // A write failure is only printed, and the user sees no message.
                    e.printStackTrace();
                }


            }
        }

    }

}

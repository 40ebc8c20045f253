package tv.brarelix.stream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Reads one film page of the film site. The page is plain HTML (UTF-8) where each part sits in
 * the element with the id named below; only those ids matter, the rest of the page is ignored.
 * Every URL must be absolute. Texts are taken with whitespace collapsed and trimmed.
 *
 * <pre>
 * &lt;h1 id="name"&gt;Inception&lt;/h1&gt;                     film name, exactly as on the list pages
 * &lt;img id="cover" src="http://h/c/inception.jpg"&gt;       poster (grid asks for its _Wauto_H500.jpg twin)
 * &lt;img id="bigCover" src="http://h/c/inception-big.jpg"&gt; large poster of the film page
 * &lt;p id="summary"&gt;A thief who ...&lt;/p&gt;               plot
 * &lt;span id="duration"&gt;148&lt;/span&gt;                   minutes
 * &lt;span id="date"&gt;2010 (1389)&lt;/span&gt;               release date; its first word goes on the card
 * &lt;span id="rait"&gt;8.8&lt;/span&gt;                        rating
 * &lt;span id="memberInRait"&gt;2,100,000&lt;/span&gt;          number of votes behind the rating
 * &lt;span id="rang"&gt;PG-13&lt;/span&gt;                      age rating
 * &lt;span id="country"&gt;آمریکا&lt;/span&gt;                  country in Persian ("ایران" marks an Iranian film)
 * &lt;ul id="category"&gt;&lt;li&gt;درام&lt;/li&gt;&lt;li&gt;جنایی&lt;/li&gt;&lt;/ul&gt;  genres
 * &lt;ul id="language"&gt;&lt;li&gt;انگلیسی&lt;/li&gt;&lt;/ul&gt;           languages
 * &lt;div id="photos"&gt;&lt;img src="http://h/p/1.jpg"&gt; ...&lt;/div&gt;   stills
 * &lt;ul id="cast"&gt;&lt;li&gt;&lt;img src="http://h/a/1.jpg"&gt;&lt;span class="name"&gt;Leonardo DiCaprio&lt;/span&gt;
 *               &lt;span class="work"&gt;بازیگر&lt;/span&gt;&lt;/li&gt; ...&lt;/ul&gt;
 * &lt;a id="trailer" href="http://h/t/inception.mp4"&gt;...&lt;/a&gt;
 * &lt;ul id="links480"&gt;&lt;li&gt;&lt;a href="http://h/f/Inception.480p.mkv"&gt;...&lt;/a&gt;
 *               &lt;span class="size"&gt;700 MB&lt;/span&gt;&lt;span class="info"&gt;BluRay 480p&lt;/span&gt;&lt;/li&gt; ...&lt;/ul&gt;
 * &lt;ul id="links720"&gt; ... &lt;/ul&gt;   &lt;ul id="links1080"&gt; ... &lt;/ul&gt;   same form as links480
 * </pre>
 *
 * Values as the callers read them: getSummary is the name, ": " and the plot; getDuration is
 * "مدت زمان : 148 دقیقه"; genres, languages and photos are JSON objects keyed "0", "1", ...;
 * the cast is a JSON array of {photo, work, name} and each quality a JSON array of
 * {link, size, info}. A part the page lacks (or leaves empty) gives null, except the name,
 * summary and duration, which the film page uses unchecked and which are built from "" instead.
 */
public class MovieParser {

    private String id, link;
    private String name, summary, bigImageCover, smallImageCover, duration, date, rait, range, country,
            jsonCatgory, langueg, memberInRait, jsonPhotoMovei, jsonArrayPersion, trailer,
            jsonArrayLink480, jsonArrayLink720, jsonArrayLink1080;

    /**
     * The film page of Movie_Activity: every part is read. id is the film's row id in 'en'.
     */
    MovieParser(String html, String id) {
        this.id = id;
        parse(Jsoup.parse(html), true);
    }

    /**
     * A page fetched by the list update. link is the page's own address, stored with the film.
     * With details false only the parts the 'en' table keeps are read (name, covers, country,
     * languages, genres, age rating, rating).
     */
    MovieParser(String html, String link, boolean details) {
        this.link = link;
        parse(Jsoup.parse(html), details);
    }

    private void parse(Document document, boolean details) {
        name = text(document, "name");
        if (name == null)
            name = "";
        smallImageCover = attr(document, "cover", "src");
        country = text(document, "country");
        langueg = jsonObjectOfItems(document, "language");
        jsonCatgory = jsonObjectOfItems(document, "category");
        range = text(document, "rang");
        rait = text(document, "rait");
        if (!details)
            return;
        bigImageCover = attr(document, "bigCover", "src");
        String plot = text(document, "summary");
        summary = name + ": " + (plot == null ? "" : plot);
        String minutes = text(document, "duration");
        duration = "مدت زمان : " + (minutes == null ? "" : minutes) + " دقیقه";
        date = text(document, "date");
        memberInRait = text(document, "memberInRait");
        trailer = attr(document, "trailer", "href");
        jsonPhotoMovei = jsonPhotos(document);
        jsonArrayPersion = jsonCast(document);
        jsonArrayLink480 = jsonLinks(document, "links480");
        jsonArrayLink720 = jsonLinks(document, "links720");
        jsonArrayLink1080 = jsonLinks(document, "links1080");
    }

    // text of the element with this id, null when it is missing or blank
    private static String text(Element root, String id) {
        Element element = root.getElementById(id);
        if (element == null || element.text().trim().isEmpty())
            return null;
        return element.text().trim();
    }

    private static String attr(Element root, String id, String attribute) {
        Element element = root.getElementById(id);
        if (element == null || element.attr(attribute).trim().isEmpty())
            return null;
        return element.attr(attribute).trim();
    }

    // {"0":first li,"1":second li,...} of the list with this id
    private static String jsonObjectOfItems(Document document, String id) {
        Element list = document.getElementById(id);
        if (list == null)
            return null;
        JSONObject object = new JSONObject();
        int index = 0;
        try {
            for (Element li : list.select("li")) {
                if (!li.text().trim().isEmpty())
                    object.put("" + index++, li.text().trim());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return index == 0 ? null : object.toString();
    }

    private static String jsonPhotos(Document document) {
        Element photos = document.getElementById("photos");
        if (photos == null)
            return null;
        JSONObject object = new JSONObject();
        int index = 0;
        try {
            for (Element img : photos.select("img[src]")) {
                object.put("" + index++, img.attr("src").trim());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return index == 0 ? null : object.toString();
    }

    private static String jsonCast(Document document) {
        Element cast = document.getElementById("cast");
        if (cast == null)
            return null;
        JSONArray array = new JSONArray();
        try {
            for (Element li : cast.select("li")) {
                JSONObject person = new JSONObject();
                Element img = li.select("img").first();
                person.put("photo", img == null ? "" : img.attr("src").trim());
                person.put("work", li.select(".work").text().trim());
                person.put("name", li.select(".name").text().trim());
                array.put(person);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.length() == 0 ? null : array.toString();
    }

    private static String jsonLinks(Document document, String id) {
        Element links = document.getElementById(id);
        if (links == null)
            return null;
        JSONArray array = new JSONArray();
        try {
            for (Element li : links.select("li")) {
                Elements a = li.select("a[href]");
                if (a.isEmpty())
                    continue;
                JSONObject item = new JSONObject();
                item.put("link", a.first().attr("href").trim());
                item.put("size", li.select(".size").text().trim());
                item.put("info", li.select(".info").text().trim());
                array.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.length() == 0 ? null : array.toString();
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public String getBigImageCover() {
        return bigImageCover;
    }

    public String getSmallImageCover() {
        return smallImageCover;
    }

    public String getDuration() {
        return duration;
    }

    public String getDate() {
        return date;
    }

    public String getRait() {
        return rait;
    }

    public String getRange() {
        return range;
    }

    public String getCountry() {
        return country;
    }

    public String getJsonCatgory() {
        return jsonCatgory;
    }

    public String getLangueg() {
        return langueg;
    }

    public String getMemberInRait() {
        return memberInRait;
    }

    public String getJsonPhotoMovei() {
        return jsonPhotoMovei;
    }

    public String getJsonArrayPersion() {
        return jsonArrayPersion;
    }

    public String getTrailer() {
        return trailer;
    }

    public String getJsonArrayLink480() {
        return jsonArrayLink480;
    }

    public String getJsonArrayLink720() {
        return jsonArrayLink720;
    }

    public String getJsonArrayLink1080() {
        return jsonArrayLink1080;
    }
}

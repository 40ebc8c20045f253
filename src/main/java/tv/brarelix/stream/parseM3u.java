package tv.brarelix.stream;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits playlist text on "#EXTINF". Each piece becomes one entry when both a URL and a name are
 * found.
 */
public class parseM3u {

    List<infoVideo> infoVideoList;
    private String[] entries;

    parseM3u(String m3u) {
        // The first piece is whatever precedes the first entry. It is dropped later when it
        // contains no "http".
        entries = m3u.split("#EXTINF");
    }
    public List<infoVideo> getListTvM3u() {
        infoVideoList = new ArrayList<>();
        for (int i = 0; i < entries.length; i++) {
            String NameOrNull = entries[i];
            String nametv = "", Urltv = "";
            try {
                // The URL runs from the last "http" to the end of the piece (stored trimmed). A piece without
                // "http" throws here, so both fields stay empty and it is skipped.
                Urltv = NameOrNull.substring(NameOrNull.lastIndexOf("http"));
                NameOrNull = NameOrNull.replace(Urltv, " ").trim();
                // the channel name is the text after the last separator
                if (NameOrNull.contains("|"))
                    NameOrNull = NameOrNull.substring(NameOrNull.lastIndexOf("|") + 1);
                // Each step keeps the text after the last separator. For example, "-1
                // tvg-name:Sport,Sport 1" becomes "Sport,Sport 1" and then "Sport 1".
                if (NameOrNull.contains(":"))
                    NameOrNull = NameOrNull.substring(NameOrNull.lastIndexOf(":") + 1);
                if (NameOrNull.contains(","))
                    NameOrNull = NameOrNull.substring(NameOrNull.lastIndexOf(",") + 1);
                if (NameOrNull.contains("/"))
                    NameOrNull = NameOrNull.substring(NameOrNull.lastIndexOf("/") + 1);
                nametv = NameOrNull;

            } catch (Exception e) {
                Log.i("m3uerror", "getListTvM3u: " + e.getMessage());
            }
            if (!nametv.trim().isEmpty() && !Urltv.trim().isEmpty()) {
                infoVideo item = new infoVideo();
                item.setNameChannel(nametv);
                item.setUrlChannel(Urltv.trim());
                infoVideoList.add(item);
            }
        }
        return infoVideoList;
    }

}

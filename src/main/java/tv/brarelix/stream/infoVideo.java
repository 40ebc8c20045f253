/*
 * Plain Serializable holder for one channel: name, stream URL, id, extra text, a status string and
 * an int mode, each null or zero until its setter runs; parseM3u sets only the name and URL.
 */
package tv.brarelix.stream;

import java.io.Serializable;

public class infoVideo implements Serializable {
    private String nameChannel, UrlChannel, id, subInfo, satatusM3u;

    public String getSatatusM3u() {
        return satatusM3u;
    }

    public void setSatatusM3u(String satatusM3u) {
        this.satatusM3u = satatusM3u;
    }

    public String getSubInfo() {
        return subInfo;
    }

    public void setSubInfo(String subInfo) {
        this.subInfo = subInfo;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMode() {
        return Mode;
    }

    public void setMode(int mode) {
        Mode = mode;
    }

    private int Mode;

    public String getNameChannel() {
        return nameChannel;
    }

    public void setNameChannel(String nameChannel) {
        this.nameChannel = nameChannel;
    }

    public String getUrlChannel() {
        return UrlChannel;
    }

    public void setUrlChannel(String urlChannel) {
        UrlChannel = urlChannel;
    }
}

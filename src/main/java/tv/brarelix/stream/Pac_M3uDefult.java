package tv.brarelix.stream;

/**
 * One built-in playlist category of BankM3u: its category code, the playlist link and the picture
 * link shown on its card by adapter_listM3uDefult.
 */
public class Pac_M3uDefult {
    private String cat, link, pic;

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}

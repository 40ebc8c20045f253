package tv.brarelix.stream;

/**
 * One film of the 'en' table (dbHealperMovieEn). The constants are the table's column names, and
 * ID and LINK also name the id and link columns of the 'cinema' table (dbhelperSer). The readers
 * fill only name, cover, link and id; linkdownloadPersian is the still encoded direct link of an
 * Iranian film, taken from 'cinema'.
 */
public class movieBlax {

    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String LINK = "link";
    public static final String COVER = "cover";
    public static final String COUNTRY = "country";
    public static final String LANGUEG = "langueg";
    public static final String CAT = "cat";
    public static final String RANG = "rang";
    public static final String RAIT = "rait";

    int id;
    String name, link, cover, linkdownloadPersian;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLinkdownloadPersian() {
        return linkdownloadPersian;
    }

    public void setLinkdownloadPersian(String linkdownloadPersian) {
        this.linkdownloadPersian = linkdownloadPersian;
    }
}

package tv.brarelix.stream;

/**
 * One quality link of a film, from one {link, size, info} element of MovieParser's link arrays:
 * the file's URL, its size as shown (e.g. "700 MB") and a short description (e.g. "BluRay").
 */
public class linkMovie {

    String link, size, info;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}

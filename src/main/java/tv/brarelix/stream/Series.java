/*
 * Serializable record of one series, filled and read through plain getters and setters; SeriesShow
 * builds its detail page from one of these. Each static string gives a key name for one field.
 */
package tv.brarelix.stream;

import java.io.Serializable;

public class Series implements Serializable {

    /**
     * Most key names match their fields, but POSTER is "logo", SUMMER pairs with sum, MEMBER with
     * mem, and EPIZOD "howpart" with howPart.
     */
    public static String ID = "id";
    public static String NAME = "name";
    public static String POSTER = "logo";
    public static String YEAR = "year";
    public static String SUMMER = "summer";
    public static String MEMBER = "member";
    public static String ROOT = "root";
    public static String PART = "part";
    public static String FORMAT = "format";
    public static String EKRAN = "ekran";
    public static String EPIZOD = "howpart";

    int id, ekran, year,howPart;
    /**
     * root is kept shifted per character and is decoded by SeriesShow; part is JSON text whose
     * keys "1", "2", ... map to episode path pieces; format is a file extension that may contain
     * spaces.
     */
    String name, logo, sum, mem, root, part, format;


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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int isEkran() {
        return ekran;
    }

    public void setEkran(int ekran) {
        this.ekran = ekran;
    }

    public int getHowPart() {
        return howPart;
    }

    public void setHowPart(int howPart) {
        this.howPart = howPart;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getMem() {
        return mem;
    }

    public void setMem(String mem) {
        this.mem = mem;
    }

    public String getRoot() {
        return root;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

}

/*
 * Parses one programme-guide entry from an HTML fragment: the span text gives start and end clock
 * times, the h4 gives the title and the p gives the description. The full constructor turns those
 * times and the current time of day into Dates on the same epoch day. It then precomputes length,
 * time left and time until start as milliseconds and display strings, and getPlaying and addList
 * compare the same values. The two-argument constructor fills only the channel and a fixed
 * placeholder title, leaving the times null. Instances are Serializable so lists can travel in a
 * Bundle, while the transient context is lost on that trip.
 */
package tv.brarelix.stream;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class infoChannel implements Serializable {
    /**
     * Return values of getPlaying.
     */
    public static final int PROGRAM_END = -1;
    public static final int PROGRAM_PLAYING = 0;
    public static final int PROGRAM_DONT_PLAY = 1;
    transient Context context;
    private String photoProgram = "", NowPlaying = "", NameProgram = "", ExplanationProgram = "", StartProgram = "", EndProgram = "", LenghProgram = "";
    private Date dateStart;
    private Date dateEnd;
    private Long Lengh;
    private tv_helper NameChannel;
    private String nowTime, toEndProgram, toStartProgram;
    Date ToDay;
    int idChannel;
    private Date dateToStartProgram = new Date(), dateToEndProgram = new Date();

    Date now = new Date();
    /**
     * Parsing only HH:mm:ss yields a Date on the epoch day in the device zone, so start, end and
     * now differ only by clock time and can be subtracted directly.
     */
    private SimpleDateFormat parser = new SimpleDateFormat("HH:mm:ss"), paresrMili = new SimpleDateFormat("SSSSSSSS");
    // Lengths and times to the end are durations, so they are formatted in UTC, not the device's zone.
    private SimpleDateFormat durationFormat = new SimpleDateFormat("HH:mm:ss");
    private Date dateLengh1 = new Date();

    public String getPhotoProgram() {
        return photoProgram;
    }

    public void setPhotoProgram(String photoProgram) {
        this.photoProgram = photoProgram;
    }

    infoChannel(String code, tv_helper tv, Context context) {
        this.context = context;
        durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        NameChannel = tv;
        idChannel = tv.getId();
        Document doc = Jsoup.parse(code);
        // The span text must hold at least two space-separated tokens, start first; with fewer,
        // reading index 1 throws out of the constructor.
        String[] timeStarEnd = doc.select("span").text().split(" ");
        StartProgram = timeStarEnd[0];
        EndProgram = timeStarEnd[1];
        NameProgram = doc.select("h4").text();
        ExplanationProgram = doc.select("p").text();
        try {
            now = new Date();
            // The current time is cut down to its clock time and reparsed, so ToDay is comparable
            // with dateStart and dateEnd.
            nowTime = String.format("%tT", now);
            ToDay = parser.parse(nowTime);
            dateStart = parser.parse(StartProgram);
            dateEnd = parser.parse(EndProgram);
            // Example: 20:00:00 to 21:30:00 gives 5,400,000 ms, which LenghProgram shows as
            // 01:30:00.
            Lengh = dateEnd.getTime() - dateStart.getTime();
            dateLengh1.setTime(Lengh);
            Log.i("InfoProgram", "LenghProgram : " + dateLengh1.toString());
            Log.i("InfoProgram", "Lengh  Program" + dateLengh1.getTime());
            LenghProgram = durationFormat.format(dateLengh1);
            // If the end is still ahead, e.g. now 20:45:00 and end 21:30:00, toEnd is 2,700,000 ms
            // shown as 00:45:00; otherwise the display string is "-1" and dateToEndProgram keeps
            // its construction-time value.
            if (dateEnd.getTime() - ToDay.getTime() > 0) {
                long toend = dateEnd.getTime() - ToDay.getTime();
                dateToEndProgram.setTime(toend);
                String t = String.format("%tT", dateToEndProgram);
                Log.i("InfoProgram", "now: " + ToDay.getTime() + "     endprogram :" + dateEnd.getTime() + "    toEnd" + dateToEndProgram.getTime() + "     " + t);
                toEndProgram = durationFormat.format(dateToEndProgram);
            } else {
                Log.i("InfoProgram", "fuck ");
                toEndProgram = "-1";
            }
            // Once the start has passed, toStartProgram is "-1" and dateToStartProgram keeps its
            // construction-time value, which getToStartProgram then reports in milliseconds.
            if (dateStart.getTime() - ToDay.getTime() > 0) {
                dateToStartProgram = paresrMili.parse("" + (dateStart.getTime() - ToDay.getTime()));
                toStartProgram = String.format("%tT", dateToStartProgram);
            } else {
                toStartProgram = "-1";
            }
        } catch (ParseException e) {
            Log.i("playingPPP", e.getMessage());
        }

    }

    /**
     * Used when no guide data exists; it sets no times and no context, so getPlaying and addList
     * need an instance from the other constructor.
     */
    infoChannel(tv_helper tv, Context context) {
        NameChannel = tv;
        NameProgram = "اطلاعات برنامه ها در دسترس نمیباشد";
    }

    public Date getDateToStartProgram() {
        return dateToStartProgram;
    }

    public Date getDateToEndProgram() {
        return dateToEndProgram;
    }

    public String getShowToEndProgram() {
        return toEndProgram;
    }

    public String getShowToStartProgram() {
        return toStartProgram;
    }

    public String getToStartProgram() {
        return dateToStartProgram.getTime() + "";
    }

    public String getToEndProgram() {
        return dateToEndProgram.getTime() + "";
    }

    public int getIdChannel() {
        return idChannel;
    }

    public String getNameProgram() {
        return NameProgram;
    }

    public String getExplanationProgram() {
        return ExplanationProgram;
    }

    public String getStartProgram() {
        return StartProgram;
    }

    public String getEndProgram() {
        return EndProgram;
    }

    public String getLenghProgram() {
        return LenghProgram;
    }

    public Date getDateStart() {
        return dateStart;
    }

    public Date getDateEnd() {
        return dateEnd;
    }

    public Date getDateLengh() {
        return dateLengh1;
    }

    public String getLengh() {
        return Lengh + "";
    }


    public String getNowTime() {
        return nowTime;
    }

    /**
     * Bounds are strict: with 20:00–21:30, 20:45 gives PROGRAM_PLAYING, 19:00 gives
     * PROGRAM_DONT_PLAY, and exactly 20:00 matches neither branch and gives PROGRAM_END.
     */
    public int getPlaying() {
        if (ToDay.getTime() < dateEnd.getTime() && ToDay.getTime() > dateStart.getTime()) {
            return PROGRAM_PLAYING;
        } else if (ToDay.getTime() <= dateEnd.getTime() && ToDay.getTime() < dateStart.getTime()) {
            return PROGRAM_DONT_PLAY;
        }
        return PROGRAM_END;
    }

    @Override
    public String toString() {
        return NameProgram;
    }

    /**
     * Recomputes ToDay from the now field, captured when the object was built, and returns true
     * while that clock time is before the end; a parse failure returns false.
     */
    public Boolean addList() {
        try {
            nowTime = String.format("%tT", now);
            ToDay = parser.parse(nowTime);
            if (ToDay.getTime() < dateEnd.getTime()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }


}

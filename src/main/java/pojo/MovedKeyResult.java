/*
 * Describes a key result that was moved: its id, who moved it and when, and the target it went to,
 * held in the nested MovedToGoob. MovedOn stays raw text; getMovedOnDate turns it into a Date by
 * trying four timestamp patterns read in UTC, and keeps the result in obtainedMovedOn. MovedToGoob
 * supplies fallback icon and color values when they are absent.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MovedKeyResult {

    @SerializedName("KeyResultId")
    private int KeyResultId;
    @SerializedName("MovedByName")
    private String MovedByName;
    @SerializedName("MovedById")
    private int MovedById;
    @SerializedName("MovedOn")
    private String MovedOn;
    @SerializedName("MovedToGoob")
    private MovedKeyResult.MovedToGoob MovedToGoob;
    private Date obtainedMovedOn;


    public String getMovedOn() {
        return MovedOn;
    }

    public void setMovedOn(String movedOn) {
        MovedOn = movedOn;
    }

    public String getMovedByName() {
        return MovedByName;
    }

    public void setMovedByName(String movedByName) {
        MovedByName = movedByName;
    }

    public int getMovedById() {
        return MovedById;
    }

    public void setMovedById(int movedById) {
        MovedById = movedById;
    }

    public MovedKeyResult.MovedToGoob getMovedToGoob() {
        return MovedToGoob;
    }

    public void setMovedToGoob(MovedKeyResult.MovedToGoob movedToGoob) {
        MovedToGoob = movedToGoob;
    }

    public int getKeyResultId() {
        return KeyResultId;
    }

    public void setKeyResultId(int keyResultId) {
        this.KeyResultId = keyResultId;
    }

    public Date getMovedOnDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

        // Every pattern reads the text as UTC, so "2021-03-04T05:06:07" means 05:06:07 UTC
        // whatever the device's zone is.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));
        sdf3.setTimeZone(TimeZone.getTimeZone("UTC"));
        sdf4.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Reset so a failed parse returns null rather than an earlier call's date.
        obtainedMovedOn = null;
        // The outer catch traps exceptions other than ParseException, such as the one parsing
        // raises for a null MovedOn, so the method returns null instead of throwing.
        try {
            try {
                // parse(String) may stop before the end of the text, so a value with milliseconds
                // after the T is accepted here without them; later patterns run only after a
                // ParseException.
                obtainedMovedOn = sdf.parse(MovedOn);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (obtainedMovedOn == null) {
                try {
                    obtainedMovedOn = sdf2.parse(MovedOn);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (obtainedMovedOn == null) {
                try {
                    // Space-separated text such as "2021-03-04 05:06:07" fails both T patterns and
                    // is read here.
                    obtainedMovedOn = sdf3.parse(MovedOn);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (obtainedMovedOn == null) {
                try {
                    obtainedMovedOn = sdf4.parse(MovedOn);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obtainedMovedOn;
    }


    public static class MovedToGoob {

        @SerializedName("GoobId")
        private int GoobId;
        @SerializedName("GoobName")
        private String GoobName;
        private String GoobColor;
        private String GoobIcon;

        public String getGoobIcon() {
            // Falls back to the name ic_logo1 when no icon was given.
            return GoobIcon != null ? GoobIcon : "ic_logo1";
        }

        public void setGoobIcon(String goobIcon) {
            GoobIcon = goobIcon;
        }

        public String getGoobColor() {

            // Null gives "#9FA8DA"; a value already containing # anywhere is returned unchanged;
            // otherwise # is prefixed, so "9FA8DA" becomes "#9FA8DA".
            return GoobColor != null ? (GoobColor.contains("#") ? GoobColor : String.format("%s%s", "#", GoobColor)) : "#9FA8DA";
        }

        public void setGoobColor(String goobColor) {
            GoobColor = goobColor;
        }

        public String getGoobName() {
            return GoobName;
        }

        public void setGoobName(String goobName) {
            GoobName = goobName;
        }

        public int getGoobId() {
            return GoobId;
        }

        public void setGoobId(int goobId) {
            GoobId = goobId;
        }

    }
}

/*
 * Represents one notification as Gson maps it from JSON: the related object id, text, read flag,
 * two type codes, a nested user and the creation time as a string. getCreationDateInDateFormat
 * parses that string by trying four timestamp patterns in turn. It stores the result in
 * CreationDateInDateFormat, which a setter can also fill directly.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Notification {

    private UserNotification user;

    public Integer getObjectId() {
        return ObjectId;
    }

    public void setObjectId(Integer objectId) {
        ObjectId = objectId;
    }

    /**
     * The annotations name the exact JSON keys, which differ in case from several of these field
     * names.
     */
    @SerializedName("ObjectId")
    private Integer ObjectId;
    @SerializedName("Text")
    private String text;

    /**
     * Mapped from IsRead. It is a primitive, so an absent key leaves it false.
     */
    @SerializedName("IsRead")
    private boolean isRead;

    @SerializedName("CreationDate")
    private String creationDateString;

    /**
     * Tries T-separated seconds, T with milliseconds, space-separated seconds, then space with
     * milliseconds, moving on only while the result is still null. It prints each failure and
     * returns null if no pattern matches. A value given to setCreationDateInDateFormat is
     * overwritten by the next call.
     */
    public Date getCreationDateInDateFormat() {

        // The patterns carry no zone, so the text is read in the default time zone.
        // '2022-01-02T03:04:05.678' matches this first pattern because parsing stops once the
        // pattern is used up, so the milliseconds are left out.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat simpleDateFormatWithMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat simpleDateFormatWithoutT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat simpleDateFormatWithMillisWithoutT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

        // Cleared so that an earlier result, or one set through the setter, does not stop the
        // string from being parsed again.
        CreationDateInDateFormat = null;

        try {
            CreationDateInDateFormat = simpleDateFormat.parse(creationDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(CreationDateInDateFormat==null){
            try {
                CreationDateInDateFormat = simpleDateFormatWithMillis.parse(creationDateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if(CreationDateInDateFormat==null){
            try {
                CreationDateInDateFormat = simpleDateFormatWithoutT.parse(creationDateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if(CreationDateInDateFormat==null){
            try {
                CreationDateInDateFormat = simpleDateFormatWithMillisWithoutT.parse(creationDateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return CreationDateInDateFormat;
    }

    public void setCreationDateInDateFormat(Date creationDateInDateFormat) {
        CreationDateInDateFormat = creationDateInDateFormat;
    }

    private Date CreationDateInDateFormat;

    public Integer getNotificationActionType() {
        return notificationActionType;
    }

    public void setNotificationActionType(Integer notificationActionType) {
        this.notificationActionType = notificationActionType;
    }

    /**
     * These fields are unannotated, so they bind only to keys spelled exactly
     * notificationActionType and notificationType.
     */
    private Integer notificationActionType;
    private Integer notificationType;
    public Integer getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(Integer notificationType) {
        this.notificationType = notificationType;
    }


    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public UserNotification getUser() {
        return user;
    }

    public void setUser(UserNotification user) {
        this.user = user;
    }

    public String getCreationDateString() {
        return creationDateString;
    }

    public void setCreationDateString(String creationDateString) {
        this.creationDateString = creationDateString;
    }
}

/*
 * Holds a comment read from JSON and turns its raw creation timestamp into a Date.
 * getCreatedByDate tries four UTC patterns in a fixed order, stops at the first one that parses,
 * and stores the result in createdByDate before returning it. It returns null when no pattern
 * matches. The other members carry the comment's id, text, author id and a CreatedBy object.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CommentViewModel {

    public int getCreatedBy_UserId() {
        return CreatedBy_UserId;
    }

    public void setCreatedBy_UserId(int createdBy_UserId) {
        CreatedBy_UserId = createdBy_UserId;
    }

    int CreatedBy_UserId;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    private int Id;

    public CommentViewModel() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @SerializedName("Text")
    private String text;

    public CreatedBy getCreatedBy() {
        return createdBy;
    }

    private CreatedBy createdBy;

    /**
     * Raw server timestamp kept as a string; only getCreatedByDate interprets it.
     */
    @SerializedName("CreationDate")
    private String creationDate;

    /**
     * Overwritten by every call to getCreatedByDate.
     */
    Date createdByDate;

    /**
     * Each call builds fresh formatters. Locale.US fixes how digits are read, and UTC keeps the
     * device time zone from shifting the parsed instant. Each failed pattern prints a stack trace
     * before the next one is tried.
     */
    public Date getCreatedByDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat sdfMS = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        sdfMS.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat sdf1MS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        sdf1MS.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Reset first so a failed parse returns null instead of the date from a previous call.
        createdByDate = null;
        try {
            createdByDate = sdf.parse(creationDate);
        } catch (ParseException parseException) {
            parseException.printStackTrace();
        }

        if (createdByDate == null) {
            try {
                createdByDate = sdfMS.parse(creationDate);
            } catch (ParseException parseException) {
                parseException.printStackTrace();
            }
        }

        if (createdByDate == null) {
            try {
                // A timestamp with a space instead of a T fails both earlier patterns and is first
                // matched here.
                createdByDate = sdf1.parse(creationDate);
            } catch (ParseException parseException) {
                parseException.printStackTrace();
            }
        }
        if (createdByDate == null) {
            try {
                createdByDate = sdf1MS.parse(creationDate);
            } catch (ParseException parseException) {
                parseException.printStackTrace();
            }
        }
        return createdByDate;
    }
}

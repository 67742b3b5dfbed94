/*
 * Holds one key point received as data: completion and satisfaction figures, parent links, a
 * grouping flag, an alert date, a title and a due date. The due date arrives as text in DueDate;
 * getDueDate parses it on demand and caches the result in obtainedDueDate. Only Title, DueDate and
 * obtainedDueDate cross a Parcel, so the cached date is carried only if getDueDate or
 * setObtainedDueDate ran before writeToParcel.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class KeyPoints implements Parcelable {


    // KeyPoint Properties variables
    private Integer ParentKeyPointId;
    private Integer KeyPointPlannedCompletion;
    private Integer KeyPointActualCompletion;
    private Integer KeyPointCustomerSatisfaction;
    public String Title;
    private boolean GroupingBoard;
    private Integer parentKeyPoint;
    public String DueDate;
    public Date obtainedDueDate;
    private String AlertDate;

    /**
     * Leaves every field null, except GroupingBoard, which is false.
     */
    public KeyPoints() {
    }

    /**
     * Fields other than the three parceled ones stay null or false.
     */
    public KeyPoints(Parcel in) {
        Title = in.readString();
        DueDate = in.readString();
        long date = in.readLong();
        // -1 is the marker writeToParcel uses for a missing date, so it maps back to null.
        obtainedDueDate = date == -1 ? null : new Date(date);

    }

    public Integer getParentKeyPointId() {
        return ParentKeyPointId;
    }

    public void setParentKeyPointId(Integer parentKeyPointId) {
        ParentKeyPointId = parentKeyPointId;
    }

    public Integer getKeyPointPlannedCompletion() {
        return KeyPointPlannedCompletion;
    }

    public void setKeyPointPlannedCompletion(Integer keyPointPlannedCompletion) {
        KeyPointPlannedCompletion = keyPointPlannedCompletion;
    }

    public Integer getKeyPointActualCompletion() {
        return KeyPointActualCompletion;
    }

    public void setKeyPointActualCompletion(Integer keyPointActualCompletion) {
        KeyPointActualCompletion = keyPointActualCompletion;
    }

    public Integer getKeyPointCustomerSatisfaction() {
        return KeyPointCustomerSatisfaction;
    }

    public void setKeyPointCustomerSatisfaction(Integer keyPointCustomerSatisfaction) {
        KeyPointCustomerSatisfaction = keyPointCustomerSatisfaction;
    }

    public Date getObtainedDueDate() {
        return obtainedDueDate;
    }

    public void setObtainedDueDate(Date obtainedDueDate) {
        this.obtainedDueDate = obtainedDueDate;
    }

    public boolean isGroupingBoard() {
        return GroupingBoard;
    }

    public void setGroupingBoard(boolean groupingBoard) {
        GroupingBoard = groupingBoard;
    }

    public Integer getParentKeyPoint() {
        return parentKeyPoint;
    }

    public void setParentKeyPoint(Integer parentKeyPoint) {
        this.parentKeyPoint = parentKeyPoint;
    }

    public String getAlertDate() {
        return AlertDate;
    }

    public void setAlertDate(String alertDate) {
        AlertDate = alertDate;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    /**
     * Tries four patterns in turn, keeping the first non-null result: ISO with 'T', the same with
     * milliseconds, then both with a space instead of 'T'. A failed pattern only prints a stack
     * trace. Each call resets and overwrites obtainedDueDate, and if no pattern matches it returns
     * null. The patterns use Locale.US and the device's default time zone.
     */
    public Date getDueDate() {


        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat simpleDateFormatMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat simpleDateFormat_withSpace = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat simpleDateFormatMillis_withSpace = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);


        obtainedDueDate = null;

        try {
            // DateFormat.parse need not consume the whole text. So "2021-03-04T05:06:07.890"
            // already matches here on its first 19 characters, and the milliseconds are dropped.
            obtainedDueDate = simpleDateFormat.parse(DueDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = simpleDateFormatMillis.parse(DueDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Covers text such as "2021-03-04 05:06:07", which fails both earlier patterns at the
        // literal 'T'.
        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = simpleDateFormat_withSpace.parse(DueDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = simpleDateFormatMillis_withSpace.parse(DueDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return obtainedDueDate;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

    public static final Creator<KeyPoints> CREATOR = new Creator<KeyPoints>() {
        @Override
        public KeyPoints createFromParcel(Parcel source) {
            return new KeyPoints(source);
        }

        @Override
        public KeyPoints[] newArray(int size) {
            return new KeyPoints[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract the Parcel constructor reads: Title, DueDate, then the date
        // in epoch milliseconds.
        dest.writeString(Title);
        dest.writeString(DueDate);
        dest.writeLong(obtainedDueDate != null ? obtainedDueDate.getTime() : -1);
    }
}

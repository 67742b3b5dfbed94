/*
 * Holds one signature: the signer's name and id, the signing time as a raw string, and a nullable
 * flag for the logged-in user's signature. getSignedOn turns that string into a Date by trying
 * four UTC patterns in turn. The object is Parcelable, and its only constructor reads from a
 * Parcel.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SignatureUserViewModel implements Parcelable {
    private String UserFullName;
    private String SignedOn;
    private int UserId;
    /**
     * Boxed so that it can stay null, separate from true and false.
     */
    private Boolean HasLoggedInUserSign;

    public Boolean getHasLoggedInUserSign() {
        return HasLoggedInUserSign;
    }

    public void setHasLoggedInUserSign(Boolean hasLoggedInUserSign) {
        HasLoggedInUserSign = hasLoggedInUserSign;
    }

    protected SignatureUserViewModel(Parcel in) {
        // Reads the flag first, the position where writeToParcel puts it.
        byte tmpHasLoggedInUserSign = in.readByte();
        HasLoggedInUserSign = tmpHasLoggedInUserSign == 2 ? null : tmpHasLoggedInUserSign != 0;
        UserFullName = in.readString();
        SignedOn = in.readString();
        UserId = in.readInt();
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getUserFullName() {
        return UserFullName;
    }

    public void setUserFullName(String userFullName) {
        UserFullName = userFullName;
    }

    /**
     * Shared with getSignedOn, which resets it to null and then overwrites it on every call.
     */
    Date createdByDate;

    /**
     * Returns null when SignedOn is null or matches none of the patterns, and prints a stack trace
     * for each pattern that fails. Because parse reads from the start and may leave trailing text
     * unread, an ISO value with milliseconds already succeeds with the first pattern, and its
     * milliseconds are dropped.
     */
    public Date getSignedOn() {

        // All four formats read their input as UTC, so the returned Date is the instant that the
        // string names in UTC, not in the device's zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat simpleDateFormats = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        simpleDateFormats.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        simpleDateFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat simpleDateFormats2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        simpleDateFormats2.setTimeZone(TimeZone.getTimeZone("UTC"));

        createdByDate=null;
        if (SignedOn == null) {
            return null;
        }
        try {
            createdByDate = simpleDateFormat.parse(SignedOn);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Each later pattern is tried only while no earlier one has produced a date.
        if (createdByDate == null)
        {
            try {
                createdByDate = simpleDateFormats.parse(SignedOn);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (createdByDate == null)
        {
            try {
                // Handles the space-separated form: a value with a space where the first two
                // patterns expect a literal T.
                createdByDate = simpleDateFormat2.parse(SignedOn);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (createdByDate == null)
        {
            try {
                createdByDate = simpleDateFormats2.parse(SignedOn);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return createdByDate;
    }

    public void setSignedOn(String signedOn) {
        SignedOn = signedOn;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads; 2 marks a null flag
        dest.writeByte((byte) (HasLoggedInUserSign == null ? 2 : (HasLoggedInUserSign ? 1 : 0)));
        dest.writeString(UserFullName);
        dest.writeString(SignedOn);
        dest.writeInt(UserId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SignatureUserViewModel> CREATOR = new Parcelable.Creator<SignatureUserViewModel>() {
        @Override
        public SignatureUserViewModel createFromParcel(Parcel source) {
            return new SignatureUserViewModel(source);
        }

        @Override
        public SignatureUserViewModel[] newArray(int size) {
            return new SignatureUserViewModel[size];
        }
    };
}

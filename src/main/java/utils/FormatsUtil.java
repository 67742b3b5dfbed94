package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;

import androidx.core.content.ContextCompat;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared date and number formats. getApiFormatDate is the form dates are sent to and read from
 * the server in; the other date getters are the forms shown on screen.
 */
public class FormatsUtil {

    private static final FormatsUtil instance = new FormatsUtil();

    private static final String[] SERVER_DATE_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS",
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    public static FormatsUtil getInstance() {
        return instance;
    }

    /**
     * A password is accepted when it is longer than six characters.
     */
    public static boolean isPasswordValid(String password) {
        return password != null && password.length() > 6;
    }

    private SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH);
    }

    public SimpleDateFormat getApiFormatDate() {
        return format("yyyy-MM-dd'T'HH:mm:ss");
    }

    public SimpleDateFormat getTextViewFormatDate() {
        return format("dd MMM yyyy");
    }

    public SimpleDateFormat getTextViewFormatDateSec() {
        return format("MMM dd, yyyy");
    }

    public SimpleDateFormat getTextViewFormatDateAsDMY() {
        return format("dd MMM yy");
    }

    public SimpleDateFormat getTextViewFormatDateAsDMYear() {
        return format("dd MMM yyyy");
    }

    public SimpleDateFormat getTextViewFormatDayMonYear() {
        return format("dd MMM yyyy");
    }

    public SimpleDateFormat getTextViewFormatDateWithSpace() {
        return format("dd MMM yyyy");
    }

    public SimpleDateFormat getTextViewFormatDateWithٍSlashes() {
        return format("dd/MM/yyyy");
    }

    /**
     * Starts with the two-digit day: screens show the first two characters as the day and the
     * rest as month and year.
     */
    public SimpleDateFormat getMonthYearFormat() {
        return format("dd MMM yyyy");
    }

    public SimpleDateFormat getMonthYearFormatWithSlash() {
        return format("dd/MM/yyyy");
    }

    public SimpleDateFormat getTitleFormatKeyPointDate() {
        return format("dd MMM yyyy");
    }

    public SimpleDateFormat getFullyearPointDate() {
        return format("yyyy");
    }

    public SimpleDateFormat getMonthName() {
        return format("MMMM");
    }

    public SimpleDateFormat getUTCTimeFormat() {
        return format("hh:mm a");
    }

    /**
     * Reads a server date in any of its forms; null when the text is null or matches none.
     */
    public Date getDateFromAllFormate(String date) {
        if (date == null)
            return null;
        for (String pattern : SERVER_DATE_PATTERNS) {
            try {
                return format(pattern).parse(date);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /**
     * Thousands separated, at most two decimals: 1234567.5 gives "1,234,567.5".
     */
    public String getFormatedValue(BigDecimal value) {
        if (value == null)
            return "";
        return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value);
    }

    /**
     * Money amounts: thousands separated with two decimals, 1234.5 gives "1,234.50".
     */
    public String getFormatedCostRevenueValue(BigDecimal value) {
        if (value == null)
            return "";
        return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value);
    }

    /**
     * Plain value for edit fields: no grouping, at most two decimals, so 1500 gives "1500".
     */
    public DecimalFormat valuesFormatWithOutComma() {
        DecimalFormat decimalFormat = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        decimalFormat.setGroupingUsed(false);
        return decimalFormat;
    }

    /**
     * "5 minutes ago" style text for a past date; empty for null.
     */
    public String timeSince(Date date) {
        if (date == null)
            return "";
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * The drawable drawn turned by the given degrees around its centre.
     */
    public Drawable rotate(int degrees, int drawableId) {
        Context context = Global.getAppContext();
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.rotate(degrees, width / 2f, height / 2f);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}

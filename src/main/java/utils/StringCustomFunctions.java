/*
 * Provides stateless string helpers through one shared instance created when the class loads:
 * converting between digit forms, taking initials, highlighting a search term and tidying
 * whitespace. No method keeps data between calls, so they can be used independently. The
 * highlighting method takes its color from a context obtained through Global.getContext().
 */
package utils;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import androidx.core.content.ContextCompat;

import com.daprlabs.cardstack.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringCustomFunctions {

    private static StringCustomFunctions instance = new StringCustomFunctions();

    public static StringCustomFunctions getInstance() {
        return instance;
    }

    public String ArabicToEnglishConverter(String inputString) {
        // Splits on a comma followed by any amount of whitespace. Each piece is parsed with the
        // default locale's NumberFormat and the numbers are joined with a bare ",". In a US
        // locale, "12, 3.50" gives "12,3.5". Any piece that does not start with a number,
        // including an empty input, throws ParseException and the method returns null.
        String[] split = inputString.split(",\\s*");
        NumberFormat nf = NumberFormat.getInstance();
        try {

            StringBuilder sb = new StringBuilder();
            for (String s : split) {
                Number n = nf.parse(s);
                if (sb.length() != 0) {
                    sb.append(",");
                }
                sb.append(n);
            }
            return sb.toString();
        } catch (ParseException e) {

        }
        return null;

    }

    public String englishtoArabicConverter(String englishString) {
        char[] arabicDigits = new char[]{'\u0660', '\u0661', '\u0662', '\u0663', '\u0664', '\u0665', '\u0666', '\u0667', '\u0668', '\u0669'};

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < englishString.length(); i++) {
            char c = englishString.charAt(i);
            // only ASCII digits have a mapping in the table
            if (c >= '0' && c <= '9') {
                // Subtracting 48, the code of '0', turns '0' to '9' into indexes 0 to 9; for
                // example, '7' picks arabicDigits[7].
                sb.append(arabicDigits[c - 48]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public String getInitials(String name) {
        StringBuilder sb = new StringBuilder(2);

        // Splitting on whitespace runs leaves an empty first element when the name starts with a
        // space; the emptiness check below skips it. For "  Ann Lee Bo" the result is "AL", in the
        // original letter case, and an empty name gives "".
        String[] nameArr = name.split("\\s+");

        for (int i = 0; i < nameArr.length; i++) {
            if (sb.length() < 2 && !nameArr[i].isEmpty()) {
                sb.append(nameArr[i].substring(0, 1));
            }
        }

        return sb.toString();
    }

    public Spannable getSpannableText(String searchQuery, String stringToColor) {
        if (stringToColor.toLowerCase().contains(searchQuery.toLowerCase())) {
            Spannable spannableString = Spannable.Factory.getInstance().newSpannable(stringToColor);
            // Both strings are lowercased for matching and the query is quoted, so characters such
            // as "." or "(" match literally. Match positions found in the lowercased text are
            // applied to the original text.
            Matcher matcher = Pattern.compile(Pattern.quote(searchQuery.toLowerCase())).matcher(stringToColor.toLowerCase());
            try {
                while (matcher.find()) {
                    // One empty state set matches every view state, so the highlight color applies
                    // whatever state the text is in.
                    ColorStateList colorStateList = new ColorStateList(
                            new int[][]{new int[0]},
                            new int[]{ContextCompat.getColor(Global.getContext(), R.color.colorPrimaryDark)});
                    // A null family and a size of -1 leave the text's font family and size
                    // unchanged; only the color comes from this span.
                    TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.NORMAL, -1, colorStateList, null);
                    spannableString.setSpan(highlightSpan, matcher.start(), matcher.start() + searchQuery.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return spannableString;
        } else
            return new SpannableString(stringToColor);
    }

    public String removeWhiteSpaces(String text) {
        if (text == null)
            return null;
        // Trims both ends, then collapses runs of spaces and runs of newlines. For example, "  a
        // b\n\n\nc " becomes "a b\nc". Tabs are left as they are.
        return text.trim().replaceAll(" +", " ").replaceAll("\n+", "\n");
    }

    public String getLongestString(ArrayList<String> stringArray) {
        String result = null;
        int inistialLength = 0;
        for (String str : stringArray) {
            // The strict greater-than keeps the first of several equally long strings. Null and
            // empty entries never win, so a list with only those, or an empty list, returns null.
            if (str != null && str.length() > inistialLength) {
                inistialLength = str.length();
                result = str;
            }
        }
        return result;
    }
}

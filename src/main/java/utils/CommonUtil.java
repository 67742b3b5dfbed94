package utils;

import java.text.DecimalFormat;
import java.util.List;

public class CommonUtil {



    /**
     * Line breaks and markup are removed before the length check. A cut string is length + 2
     * characters long because of "..".
     */
    public static String toSubStr(String content, int length) {
        content = ReplaceEnterChar(content);
        if (content != null) {
            content = removeHtml(content);
        }

        if (content != null && content.length() > length) {
            content = content.substring(0, length) + "..";
        }
        return content;
    }


    public static String ReplaceEnterChar(String oldString) {
        if (oldString != null && oldString.length() > 0) {
            return oldString.replaceAll("(\\r|\\n|\\r\\n)+", "");
        }
        return oldString;
    }


    /**
     * content must not be null. Entities are replaced with a space, not with the character they
     * encode.
     */
    public static String removeHtml(String content) {
        String withoutHtml = content.replaceAll("<(.*?)\\>", " ");// Removes all tags
        withoutHtml = withoutHtml.replaceAll("<(.*?)\\\n", " "); // Removes tags left open at a line break
        withoutHtml = withoutHtml.replaceFirst("(.*?)\\>", " ");// Removes the leading text up to the first '>'
        withoutHtml = withoutHtml.replaceAll("&nbsp;", " ");
        withoutHtml = withoutHtml.replaceAll("&amp;", " ");

        return withoutHtml;
    }

    public static String formatFileSize(long size) {
        String hrSize = null;

        DecimalFormat dec = new DecimalFormat("#.##");

        // The thresholds are strict, so exactly 1024 gives "1024 B", while 1536 gives "1.5 KB".
        if (size > 1073741824L) {
            hrSize = dec.format((double) size / 1073741824L) + " GB";
        } else if (size > 1048576L) {
            hrSize = dec.format((double) size / 1048576L) + " MB";
        } else if (size > 1024L) {
            hrSize = dec.format((double) size / 1024L) + " KB";
        } else {
            hrSize = dec.format(size) + " B";
        }
        return hrSize;
    }

    /**
     * After a drag put an item at toPosition of the shown list, moves it in the full copy beside
     * its new shown neighbour: after the one before it, or, at the top, before the one after it.
     * When a filter is active, the neighbours are taken from that subset.
     */
    public static <T> void moveInCopy(List<T> copy, List<T> shown, int toPosition) {
        T item = shown.get(toPosition);
        copy.remove(item);
        if (toPosition > 0) {
            copy.add(copy.indexOf(shown.get(toPosition - 1)) + 1, item);
        } else {
            copy.add(shown.size() > 1 ? Math.max(0, copy.indexOf(shown.get(1))) : 0, item);
        }
    }
}

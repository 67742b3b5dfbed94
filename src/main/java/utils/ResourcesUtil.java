package utils;

/**
 * Resource lookups by name.
 */
public class ResourcesUtil {

    /**
     * The id of the drawable with this name (0 when there is none), as DrawableUtil looks it up.
     */
    public static int getImageIdByName(String name) {
        return DrawableUtil.getDrawableByName(name);
    }
}

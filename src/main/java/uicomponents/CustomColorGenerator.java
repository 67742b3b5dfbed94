package uicomponents;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Picks a random color, a color derived from a string key, or a color by index out of a color
 * list. The static generators hold the app's palettes: MATERIAL for avatars, CHART_COLOR for the
 * organization chart levels, the dashboard score shades (index 0 is the strongest shade) and the
 * left bar colors of the organization chart rows. (utils.CustomColorGenerator is an older copy.)
 */
public class CustomColorGenerator {

    public static final CustomColorGenerator MATERIAL = create(Arrays.asList(0xFFf44336, 0xFFE91E63,
            0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688,
            0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFF9CE1D, 0xFFFF9800, 0xFFFF5722,
            0xFF9E9E9E, 0xFF607D8B, 0xFF795548, 0xFF000000));

    public static final CustomColorGenerator CHART_COLOR = create(Arrays.asList(0xFFE3F2FD, 0xFFBBDEFB,
            0xFF90CAF9, 0xFF64B5F6, 0xFF42A5F5, 0xFF2196F3));

    public static final CustomColorGenerator DASHBOARD_FUNCTION_RED_COLOR = create(Arrays.asList(
            0xFFB71C1C, 0xFFC62828, 0xFFD32F2F, 0xFFE53935, 0xFFEF5350));

    public static final CustomColorGenerator DASHBOARD_FUNCTION_ORANGE_COLOR = create(Arrays.asList(
            0xFFE65100, 0xFFEF6C00, 0xFFF57C00, 0xFFFB8C00, 0xFFFFA726));

    public static final CustomColorGenerator DASHBOARD_FUNCTION_GREEN_COLOR = create(Arrays.asList(
            0xFF1B5E20, 0xFF2E7D32, 0xFF388E3C, 0xFF43A047, 0xFF66BB6A));

    public static final CustomColorGenerator DASHBOARD_FUNCTION_LEFT_NAVIGATION_COLOR = create(Arrays.asList(
            0xFF3E9186, 0xFF2196F3, 0xFFF9CE1D, 0xFF9C27B0, 0xFFFF5722, 0xFF607D8B));

    private final List<Integer> mColors;
    private final Random mRandom;

    public static CustomColorGenerator create(List<Integer> colorList) {
        return new CustomColorGenerator(colorList);
    }

    private CustomColorGenerator(List<Integer> colors) {
        mColors = colors;
        mRandom = new Random(System.currentTimeMillis());
    }

    public int getRandomColor() {
        return mColors.get(mRandom.nextInt(mColors.size()));
    }

    /**
     * The same key always gives the same color: the sum of its characters picks it.
     */
    public int getColor(String key) {
        int charCodeSum = 0;
        for (int i = 0; i < key.length(); i++) {
            charCodeSum += key.charAt(i);
        }
        return mColors.get(charCodeSum % mColors.size());
    }

    /**
     * The color at index, wrapping around the list (a negative index counts from the end).
     */
    public int getColor(int index) {
        return mColors.get(Math.floorMod(index, mColors.size()));
    }

    public int getDasboardFunctionColor(int shade) {
        return getColor(shade);
    }

    public int getDashboardFunctionLeftNavigationColor(int position) {
        return getColor(position);
    }
}

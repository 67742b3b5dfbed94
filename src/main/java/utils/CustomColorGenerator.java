package utils;

import java.util.List;
import java.util.Random;

/**
 * Picks a random color, or a color derived from a string key, out of a color list.
 */
public class CustomColorGenerator {

    private static ConstantsUtil instance = new ConstantsUtil();

    private final List<Integer> mColors;
    private final Random mRandom;

    public static int[] MATERIAL = {0xFFf44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7,
            0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50,
            0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFF9CE1D, 0xFFFF9800, 0xFFFF5722,
            0xFF9E9E9E, 0xFF607D8B, 0xFF795548, 0xFF000000};


    /**
     * @return instance of Constants
     */
    public static ConstantsUtil getInstance() {
        return instance;
    }

    public static CustomColorGenerator create(List<Integer> colorList) {
        return new CustomColorGenerator(colorList);
    }

    /**
     * @param colors is list of colors to make a random
     */
    private CustomColorGenerator(List<Integer> colors) {
        mColors = colors;
        // Seeded with the clock, so two generators created in the same millisecond give the same
        // color sequence.
        mRandom = new Random(System.currentTimeMillis());
    }

    /**
     * @return random available of Color
     */
    public int getRandomColor() {
        // An empty color list makes nextInt(0) throw.
        return mColors.get(mRandom.nextInt(mColors.size()));
    }

    /**
     * @param key define what name used for get color
     * @return color picked by the sum of the key's characters
     */
    public int getColor(String key) {
        // The same key and list always give the same color. For example, "ab" is 97 + 98 = 195,
        // which is index 15 of 20 colors. An empty key gives index 0.
        int charCodeSum = 0;
        for (int i = 0; i < key.length(); i++) {
            charCodeSum += key.charAt(i);
        }
        return mColors.get(charCodeSum % mColors.size());
    }

}

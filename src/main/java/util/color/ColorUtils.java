package util.color;

import android.graphics.Color;

/**
 * A utility class that provide colour operations.
 */
public class ColorUtils {
    
    /**
     * Checks if a given colour is bright, by its perceived brightness.
     * Selected weights: R: 0.241, G: 0.691, B: 0.068.
     * @param color the color to check.
     * @return true if bright, false if dark.
     */
    public static boolean isLight(int color) { 
         // set the threshold for what you consider light colours.
        double threshold = 130.0;

        // Counting the perceptive luminance - human eye favors green color.... 
        return Math.sqrt(Color.red(color) * Color.red(color) * 0.241 + Color.green(color) * Color.green(color) * 0.691
                + Color.blue(color) * Color.blue(color) * 0.068) > threshold;
    } 
}

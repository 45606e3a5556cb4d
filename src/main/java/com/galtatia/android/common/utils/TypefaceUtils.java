package com.galtatia.android.common.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Utilities for using custom typefaces.
 */
public class TypefaceUtils {

    /**
     * Keyed by asset path, so each font file is loaded only once per process. Access goes through
     * the lock in getAndCache.
     */
    private static final Map<String, Typeface> sTypefaceCache = new HashMap<>();
    /**
     * Keys are the constants above. Keep both in step when adding a font.
     */
    private static final SparseArray<String> sAssetPaths = new SparseArray<>();

    // Roboto Black
    public static final int ROBOTO_BLACK = 0;
    // Roboto Black Italic
    public static final int ROBOTO_BLACKITALIC = 1;
    // Roboto Bold
    public static final int ROBOTO_BOLD = 2;
    // Roboto Bold Italic
    public static final int ROBOTO_BOLDITALIC = 3;
    // Roboto Italic
    public static final int ROBOTO_ITALIC = 4;
    // Roboto Light
    public static final int ROBOTO_LIGHT = 5;
    // Roboto Light Italic
    public static final int ROBOTO_LIGHTITALIC = 6;
    // Roboto Medium
    public static final int ROBOTO_MEDIUM = 7;
    // Roboto Medium Italic
    public static final int ROBOTO_MEDIUMITALIC = 8;
    // Roboto Regular
    public static final int ROBOTO_REGULAR = 9;
    // Roboto Thin
    public static final int ROBOTO_THIN = 10;
    // Roboto Thin Italic
    public static final int ROBOTO_THINITALIC = 11;
    // Roboto Condensed Bold
    public static final int ROBOTOCONDENSED_BOLD = 12;
    // Roboto Condensed Bold Italic
    public static final int ROBOTOCONDENSED_BOLDITALIC = 13;
    // Roboto Condensed Italic
    public static final int ROBOTOCONDENSED_ITALIC = 14;
    // Roboto Condensed Light
    public static final int ROBOTOCONDENSED_LIGHT = 15;
    // Roboto Condensed Light Italic
    public static final int ROBOTOCONDENSED_LIGHTITALIC = 16;
    // Roboto Condensed Regular
    public static final int ROBOTOCONDENSED_REGULAR = 17;

    static {
        sAssetPaths.put(ROBOTO_BLACK, "Roboto-Black.ttf");
        sAssetPaths.put(ROBOTO_BLACKITALIC, "Roboto-BlackItalic.ttf");
        sAssetPaths.put(ROBOTO_BOLD, "Roboto-Bold.ttf");
        sAssetPaths.put(ROBOTO_BOLDITALIC, "Roboto-BoldItalic.ttf");
        sAssetPaths.put(ROBOTO_ITALIC, "Roboto-Italic.ttf");
        sAssetPaths.put(ROBOTO_LIGHT, "Roboto-Light.ttf");
        sAssetPaths.put(ROBOTO_LIGHTITALIC, "Roboto-LightItalic.ttf");
        sAssetPaths.put(ROBOTO_MEDIUM, "Roboto-Medium.ttf");
        sAssetPaths.put(ROBOTO_MEDIUMITALIC, "Roboto-MediumItalic.ttf");
        sAssetPaths.put(ROBOTO_REGULAR, "Roboto-Regular.ttf");
        sAssetPaths.put(ROBOTO_THIN, "Roboto-Thin.ttf");
        sAssetPaths.put(ROBOTO_THINITALIC, "Roboto-ThinItalic.ttf");
        sAssetPaths.put(ROBOTOCONDENSED_BOLD, "RobotoCondensed-Bold.ttf");
        sAssetPaths.put(ROBOTOCONDENSED_BOLDITALIC, "RobotoCondensed-BoldItalic.ttf");
        sAssetPaths.put(ROBOTOCONDENSED_ITALIC, "RobotoCondensed-Italic.ttf");
        sAssetPaths.put(ROBOTOCONDENSED_LIGHT, "RobotoCondensed-Light.ttf");
        sAssetPaths.put(ROBOTOCONDENSED_LIGHTITALIC, "RobotoCondensed-LightItalic.ttf");
        sAssetPaths.put(ROBOTOCONDENSED_REGULAR, "RobotoCondensed-Regular.ttf");
    }

    /**
     * Obtains the typeface for the given asset path. If it is not in the cache, it will be cached.
     *
     * @param context
     *            Context used to access the application assets
     * @param assetPath
     *            Path of the asset file for the typeface
     * @return Typeface
     */
    public static Typeface getAndCache(Context context, String assetPath) {
        // The lock covers both the check and the insert, so two threads cannot load the same file
        // twice.
        synchronized (sTypefaceCache) {
            if (!sTypefaceCache.containsKey(assetPath)) {
                // Uses the application context's assets, so callers may pass any context.
                Typeface tf = Typeface.createFromAsset(context.getApplicationContext().getAssets(), assetPath);
                sTypefaceCache.put(assetPath, tf);
            }
            return sTypefaceCache.get(assetPath);
        }
    }

    /**
     * Returns null for a key not in the table, e.g. 18 or -1.
     */
    public static String getAssetPath(int key) {
        return sAssetPaths.get(key);
    }
}

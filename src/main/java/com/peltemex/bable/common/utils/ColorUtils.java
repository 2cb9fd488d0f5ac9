package com.peltemex.bable.common.utils;

import android.graphics.Color;

public class ColorUtils {

    /**
     * The same colour with its brightness lowered, as used for the status and navigation bars.
     */
    public static int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.85f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}

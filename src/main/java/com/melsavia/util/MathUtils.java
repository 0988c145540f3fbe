package com.melsavia.util;

import java.text.DecimalFormat;

public class MathUtils {

    /**
     * Input is in kilometres: 0.25 gives "250m", rounded to whole metres.
     */
    public static String displayDistance(double dist) {
        int m = (int) Math.round(dist*1000);
        return m + "m";
    }
    
    public static String displayDistanceKm(double dist) {
        // With "#.#", 3.14 gives "3.1km" and 3.0 gives "3km".
        DecimalFormat df = new DecimalFormat("#.#");        
        return df.format(dist) + "km";
    }
    
}

/*
 * Formats a distance given in kilometres as whole metres or as kilometres with at most one
 * decimal.
 */
package com.melsavia.util;

import java.text.DecimalFormat;

public class MathUtils {

    public static String displayDistance(double dist) {
        // Rounds to the nearest metre: 0.25 becomes 250, shown as "250m".
        int m = (int) Math.round(dist*1000);
        return m + "m";
    }
    
    public static String displayDistanceKm(double dist) {
        // With "0.#", 3.14 gives "3.1km", 3.0 gives "3km" and 0.5 gives "0.5km".
        DecimalFormat df = new DecimalFormat("0.#");        
        return df.format(dist) + "km";
    }
    
}

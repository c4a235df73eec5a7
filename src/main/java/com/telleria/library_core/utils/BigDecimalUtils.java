/*
 * Rounds doubles to a fixed number of decimals.
 */
package com.telleria.library_core.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class BigDecimalUtils {
    private BigDecimalUtils() {}

    // 四舍五入保留scale位小数
    public static double round(double value, int scale) {
        // valueOf uses the double's shortest text form, so 2.675 at scale 2 gives 2.68 rather than
        // 2.67.
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}

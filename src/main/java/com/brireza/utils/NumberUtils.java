package com.brireza.utils;

import java.math.BigDecimal;

/**
 * 数字处理
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * 四舍五入到 scale 位小数, 如 round(87.55, 1) = 87.6
     */
    public static double round(double value, int scale) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}

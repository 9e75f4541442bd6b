package com.sg.melvono.childpuzzle.util;

import java.math.BigDecimal;

/**
 * 计算工具类
 */
public class MathUtil {

	/**
	 * v1 / v2, rounded half up to scale decimals.
	 */
	public static double div(double v1, double v2, int scale) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}

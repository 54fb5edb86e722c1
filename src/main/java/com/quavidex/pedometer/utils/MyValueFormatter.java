/*
 * Formats each chart value by truncating toward zero, so 12.9 shows as "12".
 */
package com.quavidex.pedometer.utils;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** Chart values as whole steps. */
public class MyValueFormatter implements ValueFormatter {

	@Override
	public String getFormattedValue(float value) {
		return String.valueOf((int) value);
	}
}

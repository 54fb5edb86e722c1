package com.github.mikephil.charting.formatter;

/**
 * Stand-in for MPAndroidChart's ValueFormatter, which no registry serves. It takes the value alone, as the
 * app's formatter needs nothing more.
 */
public interface ValueFormatter {

	String getFormattedValue(float value);
}

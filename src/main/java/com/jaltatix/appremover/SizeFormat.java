package com.jaltatix.appremover;

import java.text.DecimalFormat;

/**
 * Formats a byte count; a unit is kept while the value stays within limit, e.g. with limit 200
 * 150 KB stays "150 KB" and 250 KB becomes "0.2 MB".
 */
public final class SizeFormat {
	private static final String[] UNITS = { "B", "KB", "MB", "GB" };

	public static String format(long bytes, int limit) {
		double value = bytes;
		int unit = 0;
		// Stops at GB however large the value: 5 TB at limit 1024 prints as "5120 GB".
		while (value > limit && unit < UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		// At most one decimal: 1536 bytes with limit 1000 gives "1.5 KB".
		return new DecimalFormat("0.#").format(value) + " " + UNITS[unit];
	}
}

/*
 * Checks SizeFormat.format(bytes, limit): a size stays in its unit while at most the limit (200 B
 * stays, 201 B becomes 0.2 KB), shows at most one decimal, and GB is the largest unit, so 5 TiB
 * gives 5120 GB.
 */
package com.jaltatix.appremover;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SizeFormatTest {
	@Test
	public void aUnitIsKeptUpToTheLimitWithOneDecimalAtMost() {
		assertEquals("0 B", SizeFormat.format(0, 200));
		assertEquals("200 B", SizeFormat.format(200, 200));
		assertEquals("0.2 KB", SizeFormat.format(201, 200));
		assertEquals("150 KB", SizeFormat.format(150 * 1024, 200));
		assertEquals("0.2 MB", SizeFormat.format(250 * 1024, 200));
		assertEquals("1.5 MB", SizeFormat.format(1572864, 200));
		assertEquals("23 MB", SizeFormat.format(24117248, 200));
		assertEquals("5120 GB", SizeFormat.format(5L << 40, 200));
	}
}

package com.jaltatix.appremover;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper in step with the real clock until a condition holds or twenty seconds pass. */
public final class Wait {
	public static boolean until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Advancing the looper 50 ms, then sleeping 50 ms, keeps scheduled delays roughly in
			// step with background threads.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean())
				return true;
			// The condition is always checked at least once, even after the deadline.
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(50);
		}
	}
}

/*
 * Part of the device stand-in: SystemClock.sleep sleeps for real, as on a device. Robolectric's
 * own only moves its clock, so a thread that paces itself with it (the GIF player) would spin.
 */
package standin;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

@Implements(SystemClock.class)
public class DeviceClock extends ShadowPausedSystemClock {
	@Implementation
	protected static void sleep(long millis) {
		// An interrupt ends the sleep early here, unlike Android, which sleeps the full time and
		// then restores the flag.
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

// Stand-in for the B4A runtime (see README): the device's SDK version and wake locks.
package anywheresoftware.b4a.phone;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import anywheresoftware.b4a.BA;

/**
 * Only the SDK version and the wake locks of B4A's Phone exist here.
 */
public class Phone {
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static class PhoneWakeState {
		private static PowerManager.WakeLock keepAlive, partialLock;

		@SuppressWarnings("deprecation")
		public static void KeepAlive(BA ba, boolean brightScreen) {
			ReleaseKeepAlive();
			keepAlive = newLock(ba, brightScreen ? PowerManager.SCREEN_BRIGHT_WAKE_LOCK : PowerManager.SCREEN_DIM_WAKE_LOCK);
		}

		public static void ReleaseKeepAlive() {
			release(keepAlive);
			keepAlive = null;
		}

		public static void PartialLock(BA ba) {
			ReleasePartialLock();
			partialLock = newLock(ba, PowerManager.PARTIAL_WAKE_LOCK);
		}

		public static void ReleasePartialLock() {
			release(partialLock);
			partialLock = null;
		}

		private static PowerManager.WakeLock newLock(BA ba, int level) {
			PowerManager.WakeLock lock = ((PowerManager) ba.context.getSystemService(Context.POWER_SERVICE))
					.newWakeLock(level, "B4A:" + level);
			lock.acquire();
			return lock;
		}

		private static void release(PowerManager.WakeLock lock) {
			if (lock != null && lock.isHeld())
				lock.release();
		}
	}
}

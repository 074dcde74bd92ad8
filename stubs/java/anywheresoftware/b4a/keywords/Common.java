// Stand-in for the B4A runtime (see README): the keywords the generated code calls.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

import anywheresoftware.b4a.BA;

public class Common {
	public static final boolean True = true;
	public static final boolean False = false;
	public static final Object Null = null;
	public static float Density = 1;
	public static anywheresoftware.b4a.objects.streams.File File;
	public static Bit Bit;
	public static Application Application;

	public static class Colors {
		public static final int White = 0xFFFFFFFF;
		public static final int Transparent = 0;

		public static int ARGB(int alpha, int red, int green, int blue) {
			return android.graphics.Color.argb(alpha, red, green, blue);
		}
	}

	public static class Gravity {
		public static final int FILL = android.view.Gravity.FILL;
		public static final int CENTER = android.view.Gravity.CENTER;
	}

	public static class Bit {
		public static int Or(int a, int b) {
			return a | b;
		}
	}

	public static class Application {
		public static String getPackageName() {
			return BA.packageName;
		}
	}

	public static boolean Not(boolean value) {
		return !value;
	}

	public static int DipToCurrent(int length) {
		return (int) (Density * length);
	}

	public static LayoutValues GetDeviceLayoutValues(BA ba) {
		DisplayMetrics dm = ba.context.getResources().getDisplayMetrics();
		// Only Width and Height are filled, as LayoutValues here has no Scale field, unlike B4A's,
		// which also gives the scale.
		LayoutValues lv = new LayoutValues();
		lv.Width = dm.widthPixels;
		lv.Height = dm.heightPixels;
		return lv;
	}

	public static void Sleep(final BA ba, final BA.ResumableSub rs, int milliseconds) {
		BA.handler.postDelayed(new Runnable() {
			public void run() {
				BA.resumeSub(rs, ba, null);
			}
		}, milliseconds);
	}

	public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object senderFilter) {
		ba.waitFor(event, rs, senderFilter);
	}

	public static void StartActivity(BA ba, Object activity) {
		BA a = ba.sharedProcessBA.activityBA == null ? null : ba.sharedProcessBA.activityBA.get();
		Context c = a != null ? a.activity : ba.context;
		// Only a module's class gets through this cast; B4A's StartActivity also takes the
		// activity's name as a string, which throws ClassCastException here.
		Intent i = new Intent(c, (Class<?>) activity);
		if (!(c instanceof Activity))
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(i);
	}

	public static void ExitApplication() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void CallSubDelayed(BA ba, Object component, String sub) {
		callSubDelayed(component, sub);
	}

	public static void CallSubDelayed2(BA ba, Object component, String sub, Object argument) {
		callSubDelayed(component, sub, argument);
	}

	public static void CallSubDelayed3(BA ba, Object component, String sub, Object argument1, Object argument2) {
		callSubDelayed(component, sub, argument1, argument2);
	}

	// Calls the sub at once; a module that is not running or is paused is not called.
	public static Object CallSubNew3(BA ba, Object component, String sub, Object argument1, Object argument2) {
		BA target = processBA(component);
		if (target == null || target.isActivityPaused())
			return "";
		return target.raiseEvent2(argument1, true, sub, false, argument1, argument2);
	}

	// The call is queued. A module that is not running or is paused gets it when it resumes, and a
	// service that is not running is started. The first argument is the sender that Wait For filters on.
	private static void callSubDelayed(final Object component, final String sub, final Object... args) {
		BA.handler.post(new Runnable() {
			public void run() {
				BA target = processBA(component);
				if (target != null && !target.isActivityPaused()) {
					target.raiseEvent2(args.length == 0 ? null : args[0], true, sub, false, args);
					return;
				}
				Class<?> c = (Class<?>) component;
				BA.hold(c.getName(), this);
				if (Service.class.isAssignableFrom(c) && (target == null || target.service == null))
					BA.applicationContext.startService(new Intent(BA.applicationContext, c));
			}
		});
	}

	private static BA processBA(Object component) {
		try {
			return (BA) ((Class<?>) component).getField("processBA").get(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

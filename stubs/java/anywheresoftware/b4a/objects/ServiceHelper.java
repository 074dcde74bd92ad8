// Stand-in for the B4A runtime (see README): a service's foreground state, and the rule that the
// starter service is created before any other module runs.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
	static final String CHANNEL = "service";
	private final Service service;

	public ServiceHelper(Service service) {
		this.service = service;
	}

	public static void init() {
		((NotificationManager) BA.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE))
				.createNotificationChannel(new NotificationChannel(CHANNEL, "Service", NotificationManager.IMPORTANCE_LOW));
	}

	public void StartForeground(int id, Notification notification) {
		service.startForeground(id, notification);
	}

	public void StopForeground(int id) {
		service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
	}

	// Services here are started with startService, never in automatic foreground mode.
	public void StopAutomaticForeground() {
	}

	public static class StarterHelper {
		static boolean starterCreated;
		static ArrayList<Runnable> waiting = new ArrayList<Runnable>();

		// True when the starter service has been created; else the layout waits for it.
		public static boolean startFromActivity(Activity activity, BA processBA, Runnable waitForLayout, boolean b) {
			if (starterCreated)
				return true;
			addWaitForLayout(waitForLayout);
			startStarter();
			return false;
		}

		public static boolean startFromServiceCreate(BA processBA, boolean isStarter) {
			if (isStarter || starterCreated)
				return true;
			startStarter();
			return false;
		}

		public static boolean onStartCommand(BA processBA, Runnable handleStart) {
			if (!starterCreated)
				return false;
			handleStart.run();
			return true;
		}

		public static void addWaitForLayout(Runnable r) {
			waiting.add(r);
		}

		// runWaitForLayouts takes each runnable off the list before it runs it.
		public static void removeWaitForLayout() {
		}

		// Called by the starter service once its Service_Create has run.
		public static void runWaitForLayouts() {
			starterCreated = true;
			ArrayList<Runnable> list = waiting;
			waiting = new ArrayList<Runnable>();
			for (Runnable r : list)
				r.run();
		}

		// The intent a receiver forwarded, or the starting intent itself.
		public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA processBA) {
			IntentWrapper iw = new IntentWrapper();
			iw.setObject(intent != null && intent.hasExtra("b4a_internal_intent")
					? (Intent) intent.getParcelableExtra("b4a_internal_intent") : intent);
			return iw;
		}

		public static void startServiceFromReceiver(Context context, Intent intent, boolean foreground, Class<?> baClass) {
			context.startService(intent);
		}

		private static void startStarter() {
			BA.applicationContext.startService(new Intent().setClassName(BA.applicationContext, BA.packageName + ".starter"));
		}
	}
}

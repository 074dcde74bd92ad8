// Stand-in for the B4A runtime (see README): a module's context, its subs and the events raised to them.
package anywheresoftware.b4a;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class BA {
	public static Context applicationContext;
	public static String packageName;
	public static final Handler handler = new Handler(Looper.getMainLooper());
	public static final Locale cul = Locale.US;
	public static final ThreadLocal<Object> senderHolder = new ThreadLocal<Object>();
	// Calls to a module that is not running or is paused, by class name, until it resumes.
	static HashMap<String, ArrayList<Runnable>> heldCalls = new HashMap<String, ArrayList<Runnable>>();
	public final Context context;
	public final Activity activity;
	public final BALayout vg;
	public final String className;
	public final SharedProcessBA sharedProcessBA;
	public HashMap<String, Method> htSubs;
	public Service service;
	private final Object eventsTarget;
	private Exception lastException;

	public static class SharedProcessBA {
		public WeakReference<BA> activityBA;
		boolean isActivityPaused = true;
		// The Wait For calls of the module, by event: {resumable sub, its BA, sender filter}.
		final HashMap<String, ArrayList<Object[]>> waitFor = new HashMap<String, ArrayList<Object[]>>();
	}

	public interface IterableList {
		int getSize();

		Object Get(int index);
	}

	public interface SubDelegator {
		Object SubNotFound = new Object();

		Object callSub(String sub, Object sender, Object[] args) throws Exception;
	}

	public abstract static class ResumableSub {
		public int state;
		public int catchState;

		public abstract void resume(BA ba, Object[] result) throws Exception;
	}

	public BA(Context context, BALayout vg, BA processBA, String notUsed, String className) {
		this.context = context;
		this.activity = context instanceof Activity ? (Activity) context : null;
		this.vg = vg;
		this.className = className;
		this.eventsTarget = null;
		applicationContext = context.getApplicationContext();
		packageName = applicationContext.getPackageName();
		sharedProcessBA = processBA == null ? new SharedProcessBA() : processBA.sharedProcessBA;
		if (processBA != null)
			htSubs = processBA.htSubs;
	}

	// The BA of a class instance: its events go to the instance.
	public BA(BA ba, Object eventsTarget, HashMap<String, Method> htSubs, String className) {
		this.context = ba.context;
		this.activity = ba.activity;
		this.vg = ba.vg;
		this.className = className;
		this.eventsTarget = eventsTarget;
		this.htSubs = htSubs;
		sharedProcessBA = ba.sharedProcessBA;
	}

	public void loadHtSubs(Class<?> c) {
		htSubs = new HashMap<String, Method>();
		for (Method m : c.getDeclaredMethods())
			if (m.getName().startsWith("_"))
				htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
	}

	public boolean subExists(String sub) {
		return htSubs.containsKey(sub.toLowerCase(cul));
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	// A Wait For on the event is resumed first; otherwise the module's sub of that name is called.
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub,
			Object... params) {
		// allowDuringPause is ignored in this stub, so an event reaches a paused module. B4A
		// instead drops an event raised while its activity is paused unless that event is allowed.
		event = event.toLowerCase(cul);
		if (params == null)
			params = new Object[0];
		ArrayList<Object[]> waiting = sharedProcessBA.waitFor.get(event);
		if (waiting != null)
			for (Object[] w : waiting)
				if (w[2] == null || w[2] == sender) {
					waiting.remove(w);
					resumeSub((ResumableSub) w[0], (BA) w[1], params);
					return null;
				}
		try {
			if (eventsTarget instanceof SubDelegator) {
				Object o = ((SubDelegator) eventsTarget).callSub(event, sender, params);
				if (o != SubDelegator.SubNotFound)
					return o;
			}
			Method m = htSubs == null ? null : htSubs.get(event);
			if (m == null) {
				if (throwErrorIfMissingSub)
					throw new RuntimeException("Sub " + event + " was not found.");
				return null;
			}
			senderHolder.set(sender);
			return m.invoke(eventsTarget, params);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void raiseEventFromUI(final Object sender, final String event, final Object... params) {
		handler.post(new Runnable() {
			public void run() {
				raiseEvent(sender, event, params);
			}
		});
	}

	public void raiseEventFromDifferentThread(final Object sender, Object container, int taskId, final String event,
			final boolean throwErrorIfMissingSub, final Object[] params) {
		handler.post(new Runnable() {
			public void run() {
				raiseEvent2(sender, false, event, throwErrorIfMissingSub, params);
			}
		});
	}

	public void waitFor(String event, ResumableSub rs, Object senderFilter) {
		event = event.toLowerCase(cul);
		if (!sharedProcessBA.waitFor.containsKey(event))
			sharedProcessBA.waitFor.put(event, new ArrayList<Object[]>());
		sharedProcessBA.waitFor.get(event).add(new Object[] { rs, this, senderFilter });
	}

	public static void resumeSub(ResumableSub rs, BA ba, Object[] result) {
		try {
			rs.resume(ba, result);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public boolean isActivityPaused() {
		return sharedProcessBA.isActivityPaused;
	}

	// Resuming a module delivers the calls held for it.
	public void setActivityPaused(boolean value) {
		sharedProcessBA.isActivityPaused = value;
		ArrayList<Runnable> held = value ? null : heldCalls.remove(className);
		if (held != null)
			for (Runnable r : held)
				handler.post(r);
	}

	public static void hold(String className, Runnable call) {
		if (!heldCalls.containsKey(className))
			heldCalls.put(className, new ArrayList<Runnable>());
		heldCalls.get(className).add(call);
	}

	// No library registers hooks in this app.
	public boolean runHook(String hook, Object target, Object[] args) {
		return false;
	}

	// Nothing in this app starts an activity for a result.
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
	}

	public void setLastException(Exception e) {
		lastException = e;
	}

	public static boolean isShellModeRuntimeCheck(BA ba) {
		return false;
	}

	public static void LogInfo(String message) {
		Log.i("B4A", message);
	}

	public static CharSequence ObjectToCharSequence(Object o) {
		return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
	}

	public static String ObjectToString(Object o) {
		return String.valueOf(o);
	}

	public static boolean ObjectToBoolean(Object o) {
		return o instanceof Boolean ? (Boolean) o : Boolean.parseBoolean(String.valueOf(o));
	}

	public static double ObjectToNumber(Object o) {
		return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
	}

	public static String NumberToString(int value) {
		return Integer.toString(value);
	}

	public static int switchObjectToInt(Object test, Object... values) {
		for (int i = 0; i < values.length; i++)
			if (test instanceof Number && values[i] instanceof Number
					? ((Number) test).doubleValue() == ((Number) values[i]).doubleValue()
					: String.valueOf(test).equals(String.valueOf(values[i])))
				return i;
		return -1;
	}

	public static <T extends Enum<T>> T getEnumFromString(Class<T> c, String name) {
		try {
			return Enum.valueOf(c, name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static String TypeToString(Object o, boolean withClass) {
		StringBuilder sb = new StringBuilder(withClass ? o.getClass().getSimpleName() + "[" : "[");
		try {
			for (Field f : o.getClass().getFields())
				sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ", ").append(f.getName()).append('=').append(f.get(o));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return sb.append(']').toString();
	}
}

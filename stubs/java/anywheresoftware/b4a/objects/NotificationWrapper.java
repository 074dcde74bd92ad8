// Stand-in for the B4A runtime (see README): builds a notification on the services' channel.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

/**
 * The notification can only be built here; B4A's Notification also has Notify, Cancel, AutoCancel
 * and other members, which are absent.
 */
public class NotificationWrapper extends AbsObjectWrapper<Notification> {
	private Notification.Builder builder;
	private int defaults = Notification.DEFAULT_ALL;

	public void Initialize() {
		builder = new Notification.Builder(BA.applicationContext, ServiceHelper.CHANNEL);
		builder.setDefaults(defaults);
	}

	@Override
	public Notification getObject() {
		return builder.build();
	}

	public void setIcon(String name) {
		builder.setSmallIcon(BA.applicationContext.getResources().getIdentifier(name, "drawable", BA.packageName));
	}

	public void setVibrate(boolean on) {
		setDefault(Notification.DEFAULT_VIBRATE, on);
	}

	public void setSound(boolean on) {
		setDefault(Notification.DEFAULT_SOUND, on);
	}

	public void setLight(boolean on) {
		setDefault(Notification.DEFAULT_LIGHTS, on);
	}

	private void setDefault(int flag, boolean on) {
		defaults = on ? defaults | flag : defaults & ~flag;
		builder.setDefaults(defaults);
	}

	// Tapping the notification opens the given activity.
	public void SetInfoNew(BA ba, CharSequence title, CharSequence body, Object activity) {
		Intent i = new Intent(BA.applicationContext, (Class<?>) activity);
		builder.setContentTitle(title).setContentText(body).setContentIntent(
				PendingIntent.getActivity(BA.applicationContext, 0, i, PendingIntent.FLAG_IMMUTABLE));
	}
}

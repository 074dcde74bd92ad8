// Stand-in for the B4A runtime (see README): the activity, as its root layout.
package anywheresoftware.b4a.objects;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ActivityWrapper extends ViewWrapper<BALayout> {
	private BA ba;

	public ActivityWrapper(BA ba, String name) {
		reinitializeForShell(ba, name);
	}

	public void reinitializeForShell(BA ba, String name) {
		this.ba = ba;
		setObject(ba.vg);
	}

	// Inflates the layout resource of that name and binds each view with an id to the module's
	// field "_" + id, as a wrapper of the field's type.
	public void LoadLayout(String layout, BA ba) throws Exception {
		int id = ba.context.getResources().getIdentifier(layout.toLowerCase(BA.cul), "layout", BA.packageName);
		View v = LayoutInflater.from(ba.context).inflate(id, getObject(), false);
		getObject().addView(v, v.getLayoutParams());
		bind(v, ba);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void bind(View v, BA ba) throws Exception {
		if (v.getId() != View.NO_ID) {
			String name = "_" + v.getResources().getResourceEntryName(v.getId()).toLowerCase(BA.cul);
			java.lang.reflect.Field f = ba.activity.getClass().getField(name);
			ViewWrapper w = (ViewWrapper) f.getType().getDeclaredConstructor().newInstance();
			w.setObject(v);
			f.set(ba.activity, w);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				bind(((ViewGroup) v).getChildAt(i), ba);
	}

	public void Finish() {
		ba.activity.finish();
	}
}

// Stand-in for the B4A runtime (see README): a label.
package anywheresoftware.b4a.objects;

import android.widget.TextView;

import anywheresoftware.b4a.BA;

public class LabelWrapper extends ViewWrapper<TextView> {
	/**
	 * eventName is ignored in this stub, so the label raises no events, unlike B4A, which raises
	 * its Click and LongClick events under that name.
	 */
	public void Initialize(BA ba, String eventName) {
		setObject(new TextView(ba.context));
	}

	public void setText(CharSequence text) {
		getObject().setText(text);
	}

	public void setTextColor(int color) {
		getObject().setTextColor(color);
	}

	public void setGravity(int gravity) {
		getObject().setGravity(gravity);
	}
}

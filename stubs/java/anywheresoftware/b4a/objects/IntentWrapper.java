// Stand-in for the B4A runtime (see README): an intent.
package anywheresoftware.b4a.objects;

import android.content.Intent;

public class IntentWrapper extends anywheresoftware.b4a.AbsObjectWrapper<Intent> {
	public int getFlags() {
		return getObject().getFlags();
	}

	public void setFlags(int flags) {
		getObject().setFlags(flags);
	}
}

package com.obmetra.of.stories;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class home extends Activity implements B4AActivity{
	public static home mostCurrent;
	public static BA processBA;
	BALayout layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		// processBA is static, so an activity created again reuses the BA built by the first one.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "com.obmetra.of.stories", "com.obmetra.of.stories.home");
			processBA.loadHtSubs(this.getClass());
		}
		layout = new BALayout(this);
		setContentView(layout);
		BA.LogInfo("** Activity (home) Create **");
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (home) Resume **");
	}
    @Override 
	public void onPause() {
		super.onPause();
        BA.LogInfo("** Activity (home) Pause, UserClosed = " + isFinishing() + " **");
        processBA.setActivityPaused(true);
        // Cleared on pause, so a null mostCurrent means no home activity is resumed.
        mostCurrent = null;
	}
    public static Class<?> getObject() {
		return home.class;
	}
public static String  _process_globals() throws Exception{
return "";
}
}

/*
 * Runs the app's splash screen: it creates the process-wide runtime context and then shows a
 * progress bar while it syncs a list of stories with a server. Android lifecycle callbacks are
 * forwarded as named events such as activity_create and activity_pause. Once the view has a size,
 * WaitForLayout calls afterFirstLayout, which builds the activity globals and raises
 * activity_create. That starts a chain of resumable subs: getStories, compareList, putMissedFiles,
 * downloadAllResources and finally startHome, which opens home and finishes this activity. The
 * steps share state through static mostCurrent view fields and through starter's lists:
 * list_stories, files_list, files_names and files_cover.
 */
package com.obmetra.of.stories;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class main extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume, and cleared in onPause unless dontPause is set. The static
	 * event handlers and resumable subs reach every view through this field, so they always act on
	 * whichever instance is current.
	 */
	public static main mostCurrent;
	/**
	 * Reset to false on every onCreate and set by WaitForLayout once the layout has a nonzero
	 * width, so stale polling runnables stop.
	 */
	static boolean afterFirstLayout;
	/**
	 * True only until the first afterFirstLayout in the process has raised activity_create, which
	 * receives it as its firsttime argument.
	 */
	static boolean isFirst = true;
	/**
	 * Set before any process_globals call runs, so a throwing initializer is not retried on later
	 * creations.
	 */
	private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Created once per process by the first onCreate and reused by every later instance and by all
	 * the static subs.
	 */
	public static BA processBA;
	BA activityBA;
	anywheresoftware.b4a.objects.ActivityWrapper _activity;
	ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = true;
	public static final boolean includeTitle = false;
	/**
	 * Holds an instance that paused without finishing, so the next onCreate can finish it if it is
	 * still alive and is not the new instance.
	 */
	public static WeakReference<Activity> previousOne;
	/**
	 * When true, onPause still raises activity_pause but keeps mostCurrent and does not mark the
	 * runtime paused.
	 */
	public static boolean dontPause;
	/**
	 * Null means activity_keypress has not been looked up yet; after the first key press the
	 * lookup result is cached for the life of this instance.
	 */
	private Boolean onKeySubExist = null;
	private Boolean onKeyUpSubExist = null;
	// key parts used by decodeString
	private static byte[][] xorKeys;

	/**
	 * A new process context is built only when processBA is null, meaning the first creation in
	 * the process. Later creations finish any older paused instance. The event context itself is
	 * created later, after layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "com.obmetra.of.stories", "com.obmetra.of.stories.main");
			processBA.loadHtSubs(this.getClass());
			float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
			BALayout.setDeviceScale(deviceScale);
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
				BA.LogInfo("Killing previous instance (main).");
				p.finish();
			}
		}
		// Stays paused until afterFirstLayout has raised activity_create, so events are not
		// delivered to an activity without views.
		processBA.setActivityPaused(true);
		processBA.runHook("oncreate", this, null);
		// Android requires requestFeature to be called before setContentView, so the title removal
		// must stay above the content setup.
		getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Drops the shared reference to the old activity context until afterFirstLayout installs
		// the new one.
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
		WaitForLayout wl = new WaitForLayout();
		// Polling starts here only when the starter helper returns true; the runnable is handed to
		// the helper either way.
		if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
			BA.handler.postDelayed(wl, 5);
	}
	/**
	 * Re-posts itself every 5 ms while the layout width is 0. It then pins the layout params to
	 * the measured pixel size so later layout code sees fixed dimensions.
	 */
	static class WaitForLayout implements Runnable {
		@Override
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Another instance may have become current while this one waited for layout, and in that case
	 * nothing is built for this one.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		
		activityBA = new BA(this, layout, processBA, "com.obmetra.of.stories", "com.obmetra.of.stories.main");
		
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
		// Resetting the id counter lets views created for this instance number from zero again.
		anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
		_activity = new anywheresoftware.b4a.objects.ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);			
			processBA.raiseEvent2(null, true, "CREATE", true, "com.obmetra.of.stories.main", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // The order matters. Process globals run once per process, then _globals creates fresh
        // view wrappers, and only then can activity_create use those fields.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create may start another activity that replaces mostCurrent; the resume step is
		// then skipped for this stale instance.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Reflection is used so the call is made only on API 11 or later; it makes Android rebuild
        // the menu with items added during activity_create.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
    }
	/**
	 * Items gather here until onCreateOptionsMenu turns each into a real menu entry; the list is
	 * created on first use.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled only when an activity_actionbarhomeclick
            // handler exists; reflection keeps older APIs from failing.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that returns true takes over the whole menu and the item list is ignored.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
        if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			final MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
			 if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        // Passes 1, Android's SHOW_AS_ACTION_IF_ROOM, so flagged items go to the
				        // action bar when there is space.
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lowercased with the runtime culture, so a click raises
			// "<name>_click" in lowercase.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}   
    @Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            return true;
        }
        else
            return super.onOptionsItemSelected(item); 
    }
        /**
         * The return value is always true, so the menu is always shown after the hook has had a
         * chance to change it.
         */
        @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        super.onPrepareOptionsMenu(menu);
        processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
        return true;
        
    }
    @Override
    protected void onStart() {
        super.onStart();
        processBA.runHook("onstart", this, null);
    }
    @Override
    protected void onStop() {
        super.onStop();
        processBA.runHook("onstop", this, null);
    }
    /**
     * Raises the focus event only when a handler exists, passing the new focus state.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Each listener holds one item's event name and raises its click event with the item title as
	 * sender; returning true consumes the click.
	 */
	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    /**
     * Gives the class object used as the target in CallSubDelayed and StartActivity calls
     * throughout this file.
     */
    public static Class<?> getObject() {
		return main.class;
	}
    /**
     * Checks the hook first, then the cached handler lookup. On API 18 and later the back key is
     * consumed at once and handled by a posted runnable; other keys are handled inline and fall
     * back to default handling when not consumed.
     */
    @Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
			}
    /**
     * Used both posted for the back key and directly for other keys; kc is only used when the
     * runnable is posted.
     */
    private class HandleKeyDelayed implements Runnable {
    	int kc;
		public void run() {
			runDirectly(kc);
		}
		/**
		 * A null or true event result consumes the key. A false result for back finishes the
		 * activity, and a false result for any other key returns false so onKeyDown passes it on.
		 */
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
		}
		
    }
	/**
	 * Mirrors onKeyDown without deferring back: a null or true activity_keyup result consumes the
	 * release, otherwise default handling applies.
	 */
	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it rather than the launch intent.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
    }
    @Override 
	public void onPause() {
		super.onPause();
        // _activity is null until afterFirstLayout has run, so a pause before layout completes
        // only reaches super.onPause.
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
		// Any open message box is dismissed before the pause event is raised.
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (main) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // Only an instance that is not finishing is remembered, so a later onCreate can close it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}
    /**
     * Clears previousOne so a destroyed instance is never finished again from onCreate.
     */
    @Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds the activity weakly and checks that it is still mostCurrent when run, so a resume
     * event is not raised for an instance that paused or was replaced before the message ran.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			main mc = mostCurrent;
			if (mc == null || mc != activity.get())
				return;
			processBA.setActivityPaused(false);
	        BA.LogInfo("** Activity (main) Resume **");
		    if (mc != mostCurrent)
                return;
		    processBA.raiseEvent(mc._activity, "activity_resume", (Object[])null);
		}
    }
	/**
	 * The result goes to the runtime first; the hook receives only the request and result codes,
	 * not the data intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    /**
     * Raises one activity_permissionresult event per permission. A grant code of 0 is Android's
     * PERMISSION_GRANTED, so the second argument is true when the permission was granted.
     */
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        for (int i = 0;i < permissions.length;i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }

/**
 * True when this activity or the home activity has a current instance; the non-short-circuit OR
 * with false does not change the result.
 */
public static boolean isAnyActivityVisible() {
    return mostCurrent != null | false | home.mostCurrent != null;
}

/**
 * Runs every module's process_globals once per process, and checked exceptions come back wrapped
 * in RuntimeException.
 */
public static void initializeProcessGlobals() {
    if (processGlobalsRun == false) {
        processGlobalsRun = true;
        try {
            b4a.example.dateutils._process_globals();
            main._process_globals();
            home._process_globals();
            starter._process_globals();
            func._process_globals();
            global._process_globals();
            adapthtml._process_globals();
            downloadservice._process_globals();
            httputils2service._process_globals();
            httputils2service1._process_globals();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

// XORs the bytes with the package name, version name, version code and a value derived from seed
public static String decodeString(byte[] data, int seed) throws Exception {
    // All the work happens in the instance initializer of an anonymous Runnable whose run method
    // is empty, so the decoding is done as soon as the object is constructed. The XOR rewrites the
    // caller's data array in place before it is read as UTF-8.
    new Runnable() {
        {
            int mixedSeed = seed / 9 + 578013;
            // The first three keys come from package info and are filled once per process in the
            // static xorKeys; only the seed key is rebuilt on each call.
            if (xorKeys == null) {
                xorKeys = new byte[4][];
                xorKeys[0] = BA.packageName.getBytes("UTF8");
                xorKeys[1] = BA.applicationContext.getPackageManager().getPackageInfo(BA.packageName, 0).versionName
                        .getBytes("UTF8");
                if (xorKeys[1].length == 0) {
                    xorKeys[1] = "".getBytes("UTF8");
                }
                // The cast keeps only the low 8 bits of versionCode, so this key is always one
                // byte long.
                xorKeys[2] = new byte[]{(byte) BA.applicationContext.getPackageManager()
                        .getPackageInfo(BA.packageName, 0).versionCode};
            }
            xorKeys[3] = new byte[]{(byte) (mixedSeed >>> 24), (byte) (mixedSeed >>> 16), (byte) (mixedSeed >>> 8),
                    (byte) mixedSeed};
            // Each key is applied over the whole array in turn, repeating via j % key length.
            // Because XOR is its own inverse and order-independent, the same four keys both encode
            // and decode.
            for (int k = 0; k < 4; k++) {
                int j = 0;
                try {
                    for (; j < data.length; j++) {
                        data[j] ^= xorKeys[k][j % xorKeys[k].length];
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }

        @Override
        public void run() {}
    };
    return new String(data, "UTF8");
}

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnlbg = null;
public anywheresoftware.b4a.object.XmlLayoutBuilder _xmlLayoutBuilder = null;
public anywheresoftware.b4a.objects.collections.List _parsedstories = null;
public anywheresoftware.b4a.phone.Phone.PhoneWakeState _wakestate = null;
public com.obmetra.of.stories.bctoast _bctoast = null;
public com.obmetra.of.stories.downloadservice._downloaddata _downloaddata = null;
public b4a.flm.archiverplus.ArchiverPlusZip _ziparchiver = null;
public static String _storieslistname = "";
public anywheresoftware.b4a.objects.PanelWrapper _pnlprogress = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnlprogressbar = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblprogress = null;
public anywheresoftware.b4a.objects.MediaPlayerWrapper _mediaplayer = null;
public anywheresoftware.b4a.randomaccessfile.RandomAccessFile _randomaccessfile = null;
public b4a.example.dateutils _dateutils = null;
public com.obmetra.of.stories.home _home = null;
public com.obmetra.of.stories.starter _starter = null;
public com.obmetra.of.stories.func _func = null;
public com.obmetra.of.stories.global _global = null;
public com.obmetra.of.stories.adapthtml _adapthtml = null;
public com.obmetra.of.stories.downloadservice _downloadservice = null;
public com.obmetra.of.stories.httputils2service _httputils2service = null;
public com.obmetra.of.stories.httputils2service1 _httputils2service1 = null;
/**
 * Runs once per creation from the activity_create event. It goes edge to edge, hides the bars,
 * sizes the activity to the screen, loads the Splash layout, picks the day or night art and builds
 * a hidden progress panel before starting the story download chain.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
anywheresoftware.b4j.object.JavaObject _jo = null;
anywheresoftware.b4a.keywords.LayoutValues _lv = null;
anywheresoftware.b4j.object.JavaObject _jo1 = null;
anywheresoftware.b4a.objects.drawable.BitmapDrawable _bm = null;
anywheresoftware.b4a.objects.drawable.ColorDrawable _c1 = null;
anywheresoftware.b4a.objects.drawable.GradientDrawable _g = null;
// From Android P on, the window may draw into the display cutout area so the splash art fills the
// whole screen.
if (anywheresoftware.b4a.phone.Phone.getSdkVersion()>=android.os.Build.VERSION_CODES.P) { 
_jo = new anywheresoftware.b4j.object.JavaObject();
_jo.InitializeContext(processBA);
_jo.RunMethodJO("getWindow",(Object[])(anywheresoftware.b4a.keywords.Common.Null)).RunMethodJO("getAttributes",(Object[])(anywheresoftware.b4a.keywords.Common.Null)).SetField("layoutInDisplayCutoutMode",(Object)(android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES));
 };
// Called directly here to hide the system bars during creation, in addition to the resume event
// that follows afterFirstLayout.
_activity_resume();
_jo = new anywheresoftware.b4j.object.JavaObject();
_jo = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), (mostCurrent._activity.getObject()));
// Android's system UI visibility listener is bridged to events whose names start with
// VisibilityChanged.
_jo.RunMethod("setOnSystemUiVisibilityChangeListener",new Object[]{_jo.CreateEvent(processBA, "android.view.View.OnSystemUiVisibilityChangeListener","VisibilityChanged",anywheresoftware.b4a.keywords.Common.Null)});
// The view bounds and the activity size are both set to the screen size reported by func, and both
// branches of the landscape check use the same width.
_lv = func._getscreensize(mostCurrent.activityBA);
_jo1 = new anywheresoftware.b4j.object.JavaObject();
_jo1 = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), (mostCurrent._activity.getObject()));
_jo1.RunMethod("setBottom",new Object[]{(Object)(_lv.Height)});
if (func._islandscape(mostCurrent.activityBA)==anywheresoftware.b4a.keywords.Common.True) { 
_jo1.RunMethod("setRight",new Object[]{(Object)(_lv.Width)});
 }else {
_jo1.RunMethod("setRight",new Object[]{(Object)(_lv.Width)});
 };
mostCurrent._activity.setHeight(_lv.Height);
mostCurrent._activity.setWidth((int) ((func._islandscape(mostCurrent.activityBA)==anywheresoftware.b4a.keywords.Common.True) ? (_lv.Width) : (_lv.Width)));
// Loads the Splash layout; _pnlbg is sized and decorated just after this load.
mostCurrent._activity.LoadLayout("Splash",mostCurrent.activityBA);
// Initialized with an empty event name, so no player events are raised; volume comes from starter.
mostCurrent._mediaplayer.Initialize2(processBA,"");
mostCurrent._mediaplayer.SetVolume(starter._volume,starter._volume);
// starter._daymode decides between two drawable resources throughout this sub: background art
// here, and the progress colors further down.
if (starter._daymode) { 
_bm = (anywheresoftware.b4a.objects.drawable.BitmapDrawable) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.BitmapDrawable(), (android.graphics.drawable.BitmapDrawable)(mostCurrent._xmlLayoutBuilder.GetDrawable("splash_day")));
 }else {
_bm = (anywheresoftware.b4a.objects.drawable.BitmapDrawable) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.BitmapDrawable(), (android.graphics.drawable.BitmapDrawable)(mostCurrent._xmlLayoutBuilder.GetDrawable("splash_night")));
 };
// FILL stretches the bitmap over the whole panel rather than tiling or centering it.
_bm.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.FILL);
mostCurrent._pnlbg.setWidth(mostCurrent._activity.getWidth());
mostCurrent._pnlbg.setHeight(mostCurrent._activity.getHeight());
mostCurrent._pnlbg.setBackground((android.graphics.drawable.Drawable)(_bm.getObject()));
// The toast helper is attached to the activity's root view.
mostCurrent._bctoast._initialize(mostCurrent.activityBA,(anywheresoftware.b4a.objects.B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), mostCurrent._activity.getObject()));
mostCurrent._pnlprogressbar.Initialize(mostCurrent.activityBA,"");
mostCurrent._pnlprogress.Initialize(mostCurrent.activityBA,"");
// The track drawable uses a 5dip corner radius and a zero-width border; only its fill color
// depends on day mode.
_c1 = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
if (starter._daymode) { 
_c1.Initialize2(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,187,222,251),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0)),anywheresoftware.b4a.keywords.Common.Colors.Transparent);
 }else {
_c1.Initialize2(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,204,190,158),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0)),anywheresoftware.b4a.keywords.Common.Colors.Transparent);
 };
mostCurrent._pnlprogress.setBackground((android.graphics.drawable.Drawable)(_c1.getObject()));
if (starter._daymode) { 
_g = new anywheresoftware.b4a.objects.drawable.GradientDrawable();
_g.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,""),new int[]{anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (30),(int) (136),(int) (229)),anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (13),(int) (71),(int) (161))});
_g.setCornerRadius(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)));
 }else {
_g = new anywheresoftware.b4a.objects.drawable.GradientDrawable();
_g.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,""),new int[]{anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (175),(int) (161),(int) (129)),anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (96),(int) (82),(int) (50))});
_g.setCornerRadius(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)));
 };
mostCurrent._pnlprogressbar.setBackground((android.graphics.drawable.Drawable)(_g.getObject()));
// For example, a 1080 px wide background on a density-3 screen gives a panel 1080 - 300 = 780 px
// wide and 150 px tall.
mostCurrent._pnlprogress.setWidth((int) (mostCurrent._pnlbg.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (100))));
mostCurrent._pnlprogress.setHeight(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)));
mostCurrent._lblprogress.Initialize(mostCurrent.activityBA,"lblProgress");
mostCurrent._lblprogress.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lblprogress.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
// The bar starts at width 0. It is placed at left = panel width - bar width, so it sits at the
// right edge and grows leftward as _dd_progress widens it.
mostCurrent._pnlprogressbar.setWidth((int) (0));
mostCurrent._pnlprogressbar.setHeight(mostCurrent._pnlprogress.getHeight());
mostCurrent._pnlprogress.setElevation((float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (4))));
mostCurrent._pnlprogress.AddView((android.view.View)(mostCurrent._pnlprogressbar.getObject()),(int) (mostCurrent._pnlprogress.getWidth()-mostCurrent._pnlprogressbar.getWidth()),(int) (0),mostCurrent._pnlprogressbar.getWidth(),mostCurrent._pnlprogressbar.getHeight());
mostCurrent._pnlprogress.AddView((android.view.View)(mostCurrent._lblprogress.getObject()),(int) (0),(int) (0),mostCurrent._pnlprogress.getWidth(),mostCurrent._pnlprogress.getHeight());
mostCurrent._pnlprogress.setVisible(anywheresoftware.b4a.keywords.Common.False);
// Centred horizontally and set 20dip above the bottom. With a 1080x1920 background at density 3
// this gives left (1080 - 780) / 2 = 150 and top 1920 - 150 - 60 = 1710.
mostCurrent._pnlbg.AddView((android.view.View)(mostCurrent._pnlprogress.getObject()),(int) ((mostCurrent._pnlbg.getWidth()-mostCurrent._pnlprogress.getWidth())/(double)2),(int) (mostCurrent._pnlbg.getHeight()-mostCurrent._pnlprogress.getHeight()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20))),mostCurrent._pnlprogress.getWidth(),mostCurrent._pnlprogress.getHeight());
// Starts the async chain and returns at once; the rest of the splash flow runs as resumable subs.
_getstories();
return "";
}
/**
 * Returning true for back makes runDirectly consume it, so back never closes the splash. Any other
 * key returns false and falls through to default handling.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
if (_keycode==anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;
 }else {
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
return false;
}
/**
 * A temporary pause only pauses the player so it can continue later; a user close stops it.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
if (anywheresoftware.b4a.keywords.Common.Not(_userclosed)) { 
mostCurrent._mediaplayer.Pause();}
else {
mostCurrent._mediaplayer.Stop();};
return "";
}
/**
 * Each call starts a fresh resumable sub, so overlapping calls can each schedule their own delayed
 * bar hiding.
 */
public static void  _activity_resume() throws Exception{
ResumableSub_Activity_Resume rsub = new ResumableSub_Activity_Resume(null);
rsub.resume(processBA, null);
}
// hides the system bars after a short delay; errors are stored as the last exception
public static class ResumableSub_Activity_Resume extends BA.ResumableSub {
public ResumableSub_Activity_Resume(com.obmetra.of.stories.main parent) {
this.parent = parent;
}
com.obmetra.of.stories.main parent;
JavaObject _jo = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

        // State 3 sets catchState 5 and sleeps 300 ms; the runtime resumes at state 7. catchState
        // is still 5 there, so an exception from setSystemUiVisibility is recorded and the sub
        // ends through states 5 and 6 instead of throwing.
        while (true) {
            try {
            switch (state) {
                case -1:
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 6;
this.catchState = 5;
this.state = 3;
break;

case 3:
this.state = 6;
this.catchState = 5;
_jo = new JavaObject();
_jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), mostCurrent._activity.getObject());
Common.Sleep(mostCurrent.activityBA,this,300);
this.state = 7;
return;

case 5:
this.state = 6;
this.catchState = 0;
break;

case 6:
this.state = -1;
this.catchState = 0;
break;

case 7:
this.state = 6;
// The flag value is passed unchanged to View.setSystemUiVisibility on the activity's view.
_jo.RunMethod("setSystemUiVisibility",new Object[]{(Object)(5894)});
break;
            }
            } catch (Exception e) {
                // With catchState 0 no handler is active and the exception propagates out of
                // resume; otherwise the state jumps to the handler.
                if (catchState == 0)
                    throw e;
                this.state = catchState;
                processBA.setLastException(e);
            }
        }
    }
}
public static String  _archiver_zipprogression(int _current,String _filename,float _percent) throws Exception{
switch (BA.switchObjectToInt(_current,1)) {
case 0: {
break; }
}
;
return "";
}
/**
 * switchObjectToInt gives the position of the matching value. Result 0 signals
 * ExtractFile_Complete, results 2 and 3 exit the application, and any other value does nothing.
 */
public static String  _archiver_zipresult(int _r,String _message) throws Exception{
switch (BA.switchObjectToInt(_r,0,2,3)) {
case 0: {
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,main.getObject(),"ExtractFile_Complete");
 break; }
case 1: {
anywheresoftware.b4a.keywords.Common.ExitApplication();
 break; }
case 2: {
anywheresoftware.b4a.keywords.Common.ExitApplication();
 break; }
}
;
return "";
}
/**
 * Empty handlers such as this one only give an event name to wait on; a sub waiting through
 * WaitFor is resumed when the event is raised.
 */
public static void  _complete(boolean _success) throws Exception{
}
public static void  _copyfile_complete() throws Exception{
}
/**
 * Decides the next step after the server list has been fetched. If list_stories is empty, it shows
 * one of two messages depending on whether any local story files exist, waits 2 s and opens home;
 * otherwise it hands over to putMissedFiles.
 */
public static void  _comparelist() throws Exception{
ResumableSub_compareList rsub = new ResumableSub_compareList(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_compareList extends BA.ResumableSub {
public ResumableSub_compareList(com.obmetra.of.stories.main parent) {
this.parent = parent;
}
com.obmetra.of.stories.main parent;
List _lstfiles = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

        while (true) {
            switch (state) {
                case -1:
return;

case 0:
this.state = 1;
_lstfiles = new List();
// Lists the local stories folder only to tell whether the library is empty when the server
// returned nothing.
_lstfiles = File.ListFiles(starter._storage._dirinternal+"/stories");
mostCurrent._pnlprogress.SetVisibleAnimated(300,true);
break;

case 1:
this.state = 12;
if (starter._list_stories.getSize()<=0) { 
this.state = 3;
}else {
this.state = 11;
}
break;

case 3:
this.state = 4;
break;

case 4:
this.state = 9;
if (_lstfiles.getSize()<=0) { 
this.state = 6;
}else {
this.state = 8;
}
break;

case 6:
this.state = 9;
starter._cs.Initialize().Typeface(starter._textfont.getObject()).Size(func._scaledsize(mostCurrent.activityBA,16)).Append(BA.ObjectToCharSequence("\u0644\u0627 \u062a\u0632\u0627\u0644 \u0645\u0643\u062a\u0628\u062a\u0643 \u062e\u0627\u0644\u064a\u0629 \u0645\u0646 \u0627\u0644\u0642\u0635\u0635\u060c \u064a\u0631\u062c\u0649 \u062a\u0645\u0643\u064a\u0646 \u0627\u0644\u0625\u062a\u0635\u0627\u0644 \u0628\u0627\u0644\u0623\u0646\u062a\u0631\u0646\u062a \u0644\u062a\u062d\u0645\u064a\u0644 \u0627\u0644\u0642\u0635\u0635 \u0645\u062c\u0627\u0646\u0627")).PopAll();
mostCurrent._lblprogress.setText(BA.ObjectToCharSequence(starter._cs.getObject()));
break;

case 8:
this.state = 9;
starter._cs.Initialize().Typeface(starter._textfont.getObject()).Size(func._scaledsize(mostCurrent.activityBA,16)).Append(BA.ObjectToCharSequence("\u0644\u0645 \u0646\u062a\u0645\u0643\u0646 \u0645\u0646 \u0627\u0644\u0628\u062d\u062b \u0639\u0646 \u0642\u0635\u0635 \u062c\u062f\u064a\u062f\u0629\u060c \u064a\u0631\u062c\u0649 \u062a\u0645\u0643\u064a\u0646 \u0627\u0644\u0625\u062a\u0635\u0627\u0644 \u0628\u0627\u0644\u0623\u0646\u062a\u0631\u0646\u062a")).PopAll();
mostCurrent._lblprogress.setText(BA.ObjectToCharSequence(starter._cs.getObject()));
break;

// Both message paths wait 2 s so the text can be read, then resume at state 13, which opens home.
case 9:
this.state = 12;
Common.Sleep(mostCurrent.activityBA,this,2000);
this.state = 13;
return;

case 11:
this.state = 12;
_putmissedfiles();
break;

case 12:
this.state = -1;
break;

case 13:
this.state = 12;
_starthome();
break;
            }
        }
    }
}
/**
 * Called from afterFirstLayout before activity_create, so every activity instance starts with new
 * view and helper wrappers. _storieslistname also serves as the HTTP job name matched in
 * getStories.
 */
public static String  _globals() throws Exception{
mostCurrent._pnlbg = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._xmlLayoutBuilder = new anywheresoftware.b4a.object.XmlLayoutBuilder();
mostCurrent._parsedstories = new anywheresoftware.b4a.objects.collections.List();
mostCurrent._wakestate = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
mostCurrent._bctoast = new com.obmetra.of.stories.bctoast();
mostCurrent._downloaddata = new com.obmetra.of.stories.downloadservice._downloaddata();
mostCurrent._ziparchiver = new b4a.flm.archiverplus.ArchiverPlusZip();
_storieslistname = "stories_list";
mostCurrent._pnlprogress = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._pnlprogressbar = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._lblprogress = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._mediaplayer = new anywheresoftware.b4a.objects.MediaPlayerWrapper();
mostCurrent._randomaccessfile = new anywheresoftware.b4a.randomaccessfile.RandomAccessFile();
return "";
}
public static void  _jobdone(httpjob _job) throws Exception{
}
public static void  _download_complete() throws Exception{
}
/**
 * Receives progress events for downloads started with event name dd and widens the bar from the
 * right edge over 10 ms.
 */
public static String  _dd_progress(long _downloadedbytes,long _totalbytes) throws Exception{
int _percent = 0;
double _pwidth = 0;
// The percentage is truncated to an integer. For example, 512 of 2048 bytes gives 25; a 780 px
// panel then gives pwidth 195, so the bar goes to left 585 and width 195.
_percent = (int) ((_downloadedbytes/(double)_totalbytes)*100);
_pwidth = mostCurrent._pnlprogress.getWidth()*_percent/(double)100;
mostCurrent._pnlprogressbar.SetLayoutAnimated((int) (10),(int) (mostCurrent._pnlprogress.getWidth()-_pwidth),mostCurrent._pnlprogressbar.getTop(),(int) (_pwidth),mostCurrent._pnlprogressbar.getHeight());
return "";
}
/**
 * Starts looping music and keeps the screen awake, then downloads the cover of each story queued
 * by putMissedFiles, one at a time. Afterwards it saves list_stories to stories/list.dat, waits 2
 * s and opens home.
 */
public static void  _downloadallresources() throws Exception{
ResumableSub_downloadAllResources rsub = new ResumableSub_downloadAllResources(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_downloadAllResources extends BA.ResumableSub {
public ResumableSub_downloadAllResources(com.obmetra.of.stories.main parent) {
this.parent = parent;
}
com.obmetra.of.stories.main parent;
int _i = 0;
double _pwidth = 0;
double _pleft = 0;
int limit;
int step;


@Override
public void resume(BA ba, Object[] result) throws Exception{

        // The loop runs over states 20, 9, 22, 10, 14, 23 and 24 back to 21. Each download waits
        // on download_complete before the next index starts, so only one download is active at a
        // time.
        while (true) {
            switch (state) {
                case -1:
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 6;
if (starter._daymode) { 
this.state = 3;
}else {
this.state = 5;
}
break;

case 3:
this.state = 6;
mostCurrent._mediaplayer.Load(File.getDirAssets(),"");
break;

case 5:
this.state = 6;
mostCurrent._mediaplayer.Load(File.getDirAssets(),"");
break;

case 6:
this.state = 7;
mostCurrent._mediaplayer.Play();
mostCurrent._mediaplayer.setLooping(true);
Phone.PhoneWakeState.KeepAlive(processBA,false);
break;

case 7:
this.state = 16;
step = 1;
// files_list, files_names and files_cover are parallel lists indexed by _i. An empty files_list
// gives limit -1, so the loop is skipped and the sub goes straight to saving the list.
limit = starter._files_list.getSize()-1;
_i = 0;
this.state = 20;
break;

case 9:
this.state = 10;
starter._cs.Initialize().Typeface(starter._textfont.getObject()).Size(func._scaledsize(mostCurrent.activityBA,16)).Append(BA.ObjectToCharSequence("\u062c\u0627\u0631\u064a \u062a\u062d\u0645\u064a\u0644 \u0627\u0644\u063a\u0644\u0627\u0641 \u0644\u0642\u0635\u0629 ")).Pop();
starter._cs.Typeface(starter._titlefont.getObject()).Size(func._scaledsize(mostCurrent.activityBA,16)).Append(BA.ObjectToCharSequence("\""+BA.ObjectToString(starter._files_names.Get(_i))+"\"")).PopAll();
mostCurrent._lblprogress.setText(BA.ObjectToCharSequence(starter._cs.getObject()));
// A zero width collapses the bar to the right edge before each new download reports progress.
_pwidth = 0;
_pleft = mostCurrent._pnlprogress.getWidth()-_pwidth;
mostCurrent._pnlprogressbar.SetLayoutAnimated((int) (10),(int) (_pleft),mostCurrent._pnlprogressbar.getTop(),(int) (_pwidth),mostCurrent._pnlprogressbar.getHeight());
Common.Sleep(mostCurrent.activityBA,this,100);
this.state = 22;
return;

case 10:
this.state = 15;
// Items whose cover is empty or the text "null" are skipped without downloading.
if (!mostCurrent._downloaddata.activeDownloadCover.equals("") && !mostCurrent._downloaddata.activeDownloadCover.equals("null")) { 
this.state = 14;
}else {
this.state = 12;
}
break;

case 12:
this.state = 15;
break;

case 14:
this.state = 15;
mostCurrent._downloaddata.url = mostCurrent._downloaddata.activeDownloadCover;
mostCurrent._downloaddata.EventName = "dd";
// The download service reports back to this class under the dd prefix, driving _dd_progress and
// _dd_complete.
mostCurrent._downloaddata.Target = main.getObject();
Common.Sleep(mostCurrent.activityBA,this,200);
this.state = 23;
return;

case 15:
this.state = 21;
break;

case 16:
this.state = 19;
// The old list file is deleted before writing, so a shorter new list written at position 0 does
// not leave stale trailing bytes.
if (File.Exists(starter._storage._dirinternal,"stories/list.dat")) { 
this.state = 18;
}
break;

case 18:
this.state = 19;
File.Delete(starter._storage._dirinternal,"stories/list.dat");
break;

case 19:
this.state = -1;
File.MakeDir(starter._storage._dirinternal,"stories");
// The stories folder is created first so the file can be opened; the whole list is written as one
// serialized object at offset 0.
mostCurrent._randomaccessfile.Initialize(starter._storage._dirinternal,"stories/list.dat",false);
mostCurrent._randomaccessfile.WriteB4XObject(starter._list_stories.getObject(),(long) (0));
mostCurrent._randomaccessfile.Close();
Common.Sleep(mostCurrent.activityBA,this,2000);
this.state = 25;
return;

case 20:
this.state = 16;
if ((step > 0 && _i <= limit) || (step < 0 && _i >= limit)) {
this.state = 9;
}
break;

case 21:
this.state = 20;
_i = _i + 0 + step;
break;

case 22:
this.state = 10;
// The current index's ID, name and cover are copied into the shared download data that
// StartDownload receives.
mostCurrent._downloaddata.activeDownloadID = (int)(BA.ObjectToNumber(starter._files_list.Get(_i)));
mostCurrent._downloaddata.activeDownloadName = BA.ObjectToString(starter._files_names.Get(_i));
mostCurrent._downloaddata.activeDownloadCover = BA.ObjectToString(starter._files_cover.Get(_i));
break;

case 23:
this.state = 15;
// After StartDownload is requested, this sub waits until _dd_complete raises Download_Complete,
// whether the download failed or was copied.
Common.CallSubDelayed2(processBA,downloadservice.getObject(),"StartDownload",mostCurrent._downloaddata);
Common.WaitFor("download_complete", processBA, this, null);
this.state = 24;
return;

case 24:
this.state = 15;
break;

case 25:
this.state = -1;
_starthome();
break;
            }
        }
    }
}
public static void  _dd_complete(httpjob1 _job) throws Exception{
ResumableSub_dd_Complete rsub = new ResumableSub_dd_Complete(null,_job);
rsub.resume(processBA, null);
}
public static class ResumableSub_dd_Complete extends BA.ResumableSub {
public ResumableSub_dd_Complete(com.obmetra.of.stories.main parent,httpjob1 _job) {
this.parent = parent;
this._job = _job;
}
com.obmetra.of.stories.main parent;
httpjob1 _job;
String _targetfile = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

        while (true) {
            switch (state) {
                case -1:
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 4;
if (!_job._success) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
_job._release();
Common.CallSubDelayed(processBA,main.getObject(),"Download_Complete");
return;

case 4:
this.state = -1;
_targetfile = func._getfilename(mostCurrent.activityBA,mostCurrent._downloaddata.url);
// The copy reads from the job's input stream, so the job is released only after copyfile_complete
// arrives.
_copyfile(_job,"stories/"+BA.NumberToString(mostCurrent._downloaddata.activeDownloadID),_targetfile);
Common.WaitFor("copyfile_complete", processBA, this, null);
this.state = 5;
return;

case 5:
this.state = -1;
_job._release();
Common.CallSubDelayed(processBA,main.getObject(),"Download_Complete");
break;
            }
        }
    }
}
/**
 * Creates the target folder if needed, copies the job's stream into it asynchronously, deletes the
 * partial file if the copy failed and always signals CopyFile_Complete.
 */
public static void  _copyfile(httpjob1 _job,String _indir,String _filename) throws Exception{
ResumableSub_CopyFile rsub = new ResumableSub_CopyFile(null,_job,_indir,_filename);
rsub.resume(processBA, null);
}
public static class ResumableSub_CopyFile extends BA.ResumableSub {
public ResumableSub_CopyFile(com.obmetra.of.stories.main parent,httpjob1 _job,String _indir,String _filename) {
this.parent = parent;
this._job = _job;
this._indir = _indir;
this._filename = _filename;
}
com.obmetra.of.stories.main parent;
httpjob1 _job;
String _indir;
String _filename;
boolean _success = false;
File.OutputStreamWrapper _o = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

        while (true) {
            switch (state) {
                case -1:
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 4;
if (!File.IsDirectory(starter._storage._dirinternal,_indir)) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
File.MakeDir(starter._storage._dirinternal,_indir);
break;

case 4:
this.state = -1;
_o = new File.OutputStreamWrapper();
// Opened with append false, so an existing file of the same name is overwritten.
_o = File.OpenOutput(starter._storage._dirinternal,_indir+"/"+_filename,false);
// Copy2Async raises a complete event whose first argument is the success flag; the wait resumes at
// state 5 with it in result[0].
Common.WaitFor("complete", processBA, this, File.Copy2Async(processBA,(java.io.InputStream)(_job._getinputstream().getObject()),(java.io.OutputStream)(_o.getObject())));
this.state = 5;
return;

case 5:
this.state = -1;
// The output is closed in both outcomes before any failed file is removed.
_success = (Boolean) result[0];
_o.Close();
if (!_success) { 
File.Delete(starter._storage._dirinternal,_indir+"/"+_filename);
 }
Common.CallSubDelayed(processBA,main.getObject(),"CopyFile_Complete");
break;
            }
        }
    }
}
public static void  _extractfile_complete() throws Exception{
}
/**
 * Unzips the archive into the internal root, raising events under the Archiver prefix, and deletes
 * the archive once extractfile_complete arrives. archiver_zipresult raises that event only for
 * result 0 and exits the app for 2 or 3.
 */
public static void  _extractfile(String _indir,String _filename) throws Exception{
ResumableSub_ExtractFile rsub = new ResumableSub_ExtractFile(null,_indir,_filename);
rsub.resume(processBA, null);
}
public static class ResumableSub_ExtractFile extends BA.ResumableSub {
public ResumableSub_ExtractFile(com.obmetra.of.stories.main parent,String _indir,String _filename) {
this.parent = parent;
this._indir = _indir;
this._filename = _filename;
}
com.obmetra.of.stories.main parent;
String _indir;
String _filename;

@Override
public void resume(BA ba, Object[] result) throws Exception{

        while (true) {
            switch (state) {
                case -1:
return;

case 0:
this.state = -1;
mostCurrent._ziparchiver.UnZip(processBA,starter._storage._dirinternal+"/"+_indir+"/"+_filename,starter._storage._dirinternal,"Archiver");
Common.WaitFor("extractfile_complete", processBA, this, null);
this.state = 1;
return;

case 1:
this.state = -1;
File.Delete(starter._storage._dirinternal,_indir+"/"+_filename);
break;
            }
        }
    }
}
/**
 * Fetches the story list from the server, parses the JSON array into list_stories and always
 * continues with compareList, whether or not the request succeeded.
 */
public static void  _getstories() throws Exception{
ResumableSub_getStories rsub = new ResumableSub_getStories(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_getStories extends BA.ResumableSub {
public ResumableSub_getStories(com.obmetra.of.stories.main parent) {
this.parent = parent;
}
com.obmetra.of.stories.main parent;
httpjob _job = null;
String _res = "";
anywheresoftware.b4a.objects.collections.JSONParser _parser = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

        while (true) {
            switch (state) {
                case -1:
return;

case 0:
this.state = 1;
// Keeps the screen on during the fetch; only the failure path releases it here.
Phone.PhoneWakeState.KeepAlive(processBA,false);
_job = new httpjob();
_job._initialize(processBA,main._storieslistname,main.getObject());
break;

case 1:
this.state = 4;
if (BA.switchObjectToInt(_job._jobname,main._storieslistname) == 0) {
this.state = 3;
}
break;

case 3:
this.state = 4;
// The task=stories pair is passed to the job's download call together with the server URL from
// starter.
_job._download(starter._serverurl+"",new String[]{"task","stories"});
break;

case 4:
this.state = 5;
// Passing the job as sender makes the wait resume only for this job's jobdone; the finished job
// comes back in result[0].
Common.WaitFor("jobdone", processBA, this, _job);
this.state = 15;
return;

case 15:
this.state = 5;
_job = (httpjob) result[0];
break;

case 5:
this.state = 14;
if (_job._success) { 
this.state = 7;
}else {
this.state = 13;
}
break;

case 7:
this.state = 8;
_res = "";
// The body must be a JSON array; a parse error here is not caught inside this sub.
_res = _job._getstring();
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_parser.Initialize(_res);
break;

case 8:
this.state = 11;
if (BA.switchObjectToInt(_job._jobname,main._storieslistname) == 0) {
this.state = 10;
}
break;

case 10:
this.state = 11;
mostCurrent._parsedstories = _parser.NextArray();
_job._release();
break;

case 11:
this.state = 14;
// AddAll appends, so items already in list_stories from earlier in the process stay there.
starter._list_stories.AddAll(mostCurrent._parsedstories);
break;

case 13:
this.state = 14;
// On failure nothing is added, so compareList sees list_stories as it was before.
_job._release();
Phone.PhoneWakeState.ReleaseKeepAlive();
break;

case 14:
this.state = -1;
_comparelist();
break;
            }
        }
    }
}
public static String  _process_globals() throws Exception{
return "";
}
/**
 * Checks each story in list_stories for a local cover file and queues missing ones in the three
 * parallel starter lists. It then shows a status message, waits 2 s and starts
 * downloadAllResources.
 */
public static void  _putmissedfiles() throws Exception{
ResumableSub_putMissedFiles rsub = new ResumableSub_putMissedFiles(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_putMissedFiles extends BA.ResumableSub {
public ResumableSub_putMissedFiles(com.obmetra.of.stories.main parent) {
this.parent = parent;
}
com.obmetra.of.stories.main parent;
BA.IterableList group;
int index;
int groupLen;
Object _itm = null;
Map _m = null;
int _selectedkey = 0;
String _selectedname = "";
String _selectedcover = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

        while (true) {
            switch (state) {
                case -1:
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 8;
// Size is read once before looping, so the loop covers the items present at the start.
group = starter._list_stories;
index = 0;
groupLen = group.getSize();
this.state = 14;
break;

case 14:
this.state = 8;
if (index < groupLen) {
this.state = 3;
_itm = group.Get(index);}
break;

case 15:
this.state = 14;
index++;
break;

case 3:
this.state = 4;
_m = new Map();
// Every list entry must be a map with the ID, title and cover fields; a non-map entry fails the
// cast.
_m = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) (_itm));
_selectedkey = (int)(BA.ObjectToNumber(_m.Get((Object)(""))));
_selectedname = BA.ObjectToString(_m.Get((Object)("title")));
_selectedcover = BA.ObjectToString(_m.Get((Object)("cover")));
break;

case 4:
this.state = 7;
// A story counts as present when stories/<id>/<cover file name> exists; only stories without that
// file are queued.
if (!File.Exists(starter._storage._dirinternal,"stories/"+BA.NumberToString(_selectedkey)+"/"+func._getfilename(mostCurrent.activityBA,_selectedcover))) { 
this.state = 6;
}
break;

case 6:
this.state = 7;
// The three lists are appended together so that index i refers to the same story in each, as
// downloadAllResources expects.
starter._files_names.Add((Object)(_selectedname));
starter._files_cover.Add((Object)(_selectedcover));
starter._files_list.Add((Object)(_selectedkey));
break;

case 7:
this.state = 15;
break;

case 8:
this.state = 13;
// The message chosen depends only on whether anything was queued; downloading follows in both
// cases.
if (starter._files_list.getSize()<=0) { 
this.state = 10;
}else if (starter._files_list.getSize()>0) {
this.state = 12;
}
break;

case 10:
this.state = 13;
starter._cs.Initialize().Typeface(starter._textfont.getObject()).Size(func._scaledsize(mostCurrent.activityBA,16)).Append(BA.ObjectToCharSequence("\u0644\u0645 \u064a\u062a\u0645 \u0627\u0644\u0639\u062b\u0648\u0631 \u0639\u0644\u0649 \u0642\u0635\u0635 \u062c\u062f\u064a\u062f\u0629 \u0639\u0644\u0649 \u0645\u0648\u0642\u0639\u0646\u0627 \u0627\u0644\u0625\u0644\u0643\u062a\u0631\u0648\u0646\u064a")).PopAll();
mostCurrent._lblprogress.setText(BA.ObjectToCharSequence(starter._cs.getObject()));
break;

case 12:
this.state = 13;
starter._cs.Initialize().Typeface(starter._textfont.getObject()).Size(func._scaledsize(mostCurrent.activityBA,16)).Append(BA.ObjectToCharSequence("\u062c\u0627\u0631\u064a \u062a\u062d\u0645\u064a\u0644 \u0645\u0644\u0641\u0627\u062a \u0627\u0644\u0642\u0635\u0635 \u0627\u0644\u062c\u062f\u064a\u062f\u0629\u060c \u064a\u0631\u062c\u0649 \u0627\u0644\u0625\u0646\u062a\u0638\u0627\u0631 ...")).PopAll();
mostCurrent._lblprogress.setText(BA.ObjectToCharSequence(starter._cs.getObject()));
break;

case 13:
this.state = -1;
Common.Sleep(mostCurrent.activityBA,this,2000);
this.state = 16;
return;

case 16:
this.state = -1;
_downloadallresources();
break;
            }
        }
    }
}
/**
 * Waits 300 ms, fades out the progress panel over 300 ms, waits 500 ms more, then starts home with
 * fade animations and finishes this splash activity.
 */
public static void  _starthome() throws Exception{
ResumableSub_startHome rsub = new ResumableSub_startHome(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_startHome extends BA.ResumableSub {
public ResumableSub_startHome(com.obmetra.of.stories.main parent) {
this.parent = parent;
}
com.obmetra.of.stories.main parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

        while (true) {
            switch (state) {
                case -1:
return;

case 0:
this.state = -1;
Common.Sleep(mostCurrent.activityBA,this,300);
this.state = 1;
return;

case 1:
this.state = -1;
mostCurrent._pnlprogress.SetVisibleAnimated((int) (300),anywheresoftware.b4a.keywords.Common.False);
Common.Sleep(mostCurrent.activityBA,this,500);
this.state = 2;
return;

case 2:
this.state = -1;
// Home is started before this activity finishes, so the fade runs between the two screens instead
// of leaving an empty task.
Common.StartActivity(processBA,home.getObject());
func._setanimation(mostCurrent.activityBA,"fade_in","fade_out");
mostCurrent._activity.Finish();
break;
            }
        }
    }
}
}

/*
 * Android service that sets up the app's process-wide state in static fields that other modules
 * read through the class. That state includes the story lists, 100 step lists, two fonts, storage,
 * the server url, day mode and settings. onCreate builds the shared BA once and runs main's
 * process globals by reflection. It raises service_create only when the starter helper's
 * startFromServiceCreate returns true. _service_create initializes the lists, reads server_url and
 * the night-mode flag, initializes storage, loads settings and copies the music volume into
 * _volume.
 */
package com.obmetra.of.stories;

import android.app.Service;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.List;

public class starter extends Service {
public static List _list_stories = null;
public static List _files_list = null;
public static List _files_names = null;
public static List _files_cover = null;
/**
 * Indexed by story id, so ids outside 0 to 99 go past the array and throw.
 */
public static List[] _steps_list = null;
public static anywheresoftware.b4a.objects.CSBuilder _cs = null;
public static anywheresoftware.b4a.keywords.constants.TypefaceWrapper _textfont = null;
public static anywheresoftware.b4a.keywords.constants.TypefaceWrapper _titlefont = null;
public static com.obmetra.of.stories.storage _storage = null;
public static String _serverurl = "";
public static boolean _daymode = false;
public static float _volume = 0f;
public static boolean _soundactive = false;
public static boolean _autoplay = false;
public static boolean _textactive = false;
public static boolean _tipsenabled = false;
public static boolean _tips1enabled = false;
public static boolean _tips2enabled = false;
public static float _musicvol = 0f;
public static float _narratorvol = 0f;
static starter mostCurrent;
public static BA processBA;
private ServiceHelper _service;
public anywheresoftware.b4a.keywords.Common __c = null;
public static String  _process_globals() throws Exception{
// These only construct the wrappers. The lists are initialized in _service_create.
_list_stories = new List();
_files_list = new List();
_files_names = new List();
_files_cover = new List();
// One list per story id
_steps_list = new List[(int) (100)];
{
int d0 = _steps_list.length;
for (int i0 = 0;i0 < d0;i0++) {
_steps_list[i0] = new List();
}
}
_cs = new anywheresoftware.b4a.objects.CSBuilder();
_textfont = new anywheresoftware.b4a.keywords.constants.TypefaceWrapper();
_titlefont = new anywheresoftware.b4a.keywords.constants.TypefaceWrapper();
_storage = new com.obmetra.of.stories.storage();
_serverurl = "";
_daymode = false;
_volume = 0f;
_soundactive = false;
_autoplay = false;
_textactive = false;
_tipsenabled = false;
_tips1enabled = false;
_tips2enabled = false;
_musicvol = 0f;
_narratorvol = 0f;
return "";
}
public static String  _service_create() throws Exception{
anywheresoftware.b4a.object.XmlLayoutBuilder _xml = null;
anywheresoftware.b4j.object.JavaObject _jo = null;
int _i = 0;
_xml = new anywheresoftware.b4a.object.XmlLayoutBuilder();
// Looks up server_url by name in the app's string resources.
_serverurl = _xml.GetString("server_url");
_jo = new anywheresoftware.b4j.object.JavaObject();
_jo.InitializeContext(processBA);
// Day mode is the negation of the configuration's night-mode flag, so a device in night mode gives
// false.
_daymode = anywheresoftware.b4a.keywords.Common.Not(BA.ObjectToBoolean(_jo.RunMethodJO("getResources",(Object[])(anywheresoftware.b4a.keywords.Common.Null)).RunMethodJO("getConfiguration",(Object[])(anywheresoftware.b4a.keywords.Common.Null)).RunMethod("isNightModeActive",(Object[])(anywheresoftware.b4a.keywords.Common.Null))));
_list_stories.Initialize();
_files_list.Initialize();
_files_names.Initialize();
_files_cover.Initialize();
{
final int step = 1;
final int limit = (int) (_steps_list.length-1);
_i = 0 ;
// limit is length - 1 and the test is <=, so all 100 step lists are initialized.
for (;_i <= limit ;_i = _i + step ) {
_steps_list[_i].Initialize();
}
};
_textfont = (anywheresoftware.b4a.keywords.constants.TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.constants.TypefaceWrapper(), android.graphics.Typeface.DEFAULT);
_titlefont = (anywheresoftware.b4a.keywords.constants.TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.constants.TypefaceWrapper(), android.graphics.Typeface.DEFAULT_BOLD);
_storage._initialize(processBA);
global._loadsettings(processBA);
// Runs after global._loadsettings, so _volume holds the loaded music volume rather than 0.
_volume = _musicvol;
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
@Override
public android.os.IBinder onBind(android.content.Intent arg0) {
    // Binding is not supported, so the service can only be started.
    return null;
}
public static Class<?> getObject() {
    return starter.class;
}
@Override
 public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        if (processBA == null) {
		    processBA = new BA(this, null, null, "com.obmetra.of.stories", "com.obmetra.of.stories.starter");
            try {
                // main's process globals run before this service's subs are loaded. Any failure
                // there is rethrown as a RuntimeException and stops onCreate.
                Class.forName(anywheresoftware.b4a.BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        // service_create is raised only when this returns true.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (starter) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        // The other modules waited for the starter service.
        ServiceHelper.StarterHelper.runWaitForLayouts();
        processBA.runHook("oncreate", this, null);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
		// handleStart is handed to the starter helper as a Runnable instead of being called
		// directly.
		ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
			public void run() {
				handleStart(intent);
			}});
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_NOT_STICKY means the system does not restart the service after killing it unless
		// start requests are still pending.
		return android.app.Service.START_NOT_STICKY;
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (starter) Start **");
    	anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    	processBA.raiseEvent(null, "service_start", iw);
    }
    @Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (starter) Destroy **");
		processBA.raiseEvent(null, "service_destroy");
        // service and mostCurrent are cleared only after service_destroy is raised, so the event
        // handler still sees them.
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }
}

/*
 * Runs HTTP downloads as an Android foreground service and keeps each running job in the static
 * _jobs map, keyed by url. _startdownload builds an httpjob1 whose _tag is a _jobtag carrying the
 * caller's _downloaddata. If the timer is off, it also shows the notification, which enables the
 * 100 ms timer and takes a partial wake lock. timer1_tick reports each job's counted bytes and
 * Total to "<EventName>_Progress" on the job's Target. _jobdone removes the job, drops foreground,
 * timer and lock once the map is empty, and raises _Complete, plus _Failed on failure.
 * _canceldownload acts on a known url and, two seconds later, queues main's Check_Complete.
 */
package com.obmetra.of.stories;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.randomaccessfile.CountingStreams;

import b4a.example.dateutils;

public class downloadservice extends Service {
/**
 * A url is a key here from _startdownload until _jobdone removes it, so the same key serves as the
 * duplicate check, the tick's job list and the cancel lookup.
 */
public static Map _jobs = null;
/**
 * Ticks every 100 ms once enabled, and its enabled flag also marks that the foreground
 * notification is showing.
 */
public static anywheresoftware.b4a.objects.Timer _timer = null;
/**
 * Held only between _shownotification and _stopforegroundandrelease.
 */
public static anywheresoftware.b4a.phone.Phone.PhoneWakeState _wakestate = null;
/**
 * Set in onCreate and cleared in onDestroy; the static subs reach _service and _main through it,
 * so they need a live service instance.
 */
static downloadservice mostCurrent;
public static BA processBA;
private ServiceHelper _service;
public anywheresoftware.b4a.keywords.Common __c = null;
public dateutils _dateutils = null;
public com.obmetra.of.stories.main _main = null;
public com.obmetra.of.stories.home _home = null;
public com.obmetra.of.stories.starter _starter = null;
public com.obmetra.of.stories.func _func = null;
public com.obmetra.of.stories.global _global = null;
public com.obmetra.of.stories.adapthtml _adapthtml = null;
public com.obmetra.of.stories.httputils2service _httputils2service = null;
public com.obmetra.of.stories.httputils2service1 _httputils2service1 = null;
/**
 * The resumable sub runs synchronously up to its Sleep, so this call returns before Check_Complete
 * is queued; parent is null, but only the static _jobs is reached through it.
 */
public static void  _canceldownload(String _url) throws Exception{
ResumableSub_CancelDownload rsub = new ResumableSub_CancelDownload(null,_url);
rsub.resume(processBA, null);
}
public static class ResumableSub_CancelDownload extends BA.ResumableSub {
public ResumableSub_CancelDownload(com.obmetra.of.stories.downloadservice parent,String _url) {
this.parent = parent;
this._url = _url;
}
com.obmetra.of.stories.downloadservice parent;
String _url;
httpjob1 _job = null;
com.obmetra.of.stories.downloadservice._jobtag _jt = null;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    // Each case sets the next state and breaks to loop again; a return either ends the sub or
    // suspends it until Sleep resumes it.
    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 4;
// An unknown url goes to state 3, which ends without sleeping or calling Check_Complete.
if (!parent._jobs.ContainsKey((Object)(_url))) { 
this.state = 3;
}if (true) break;

case 3:
// Nothing to cancel for an unknown url
this.state = 4;
return;

case 4:
this.state = 5;
_job = (httpjob1)(parent._jobs.Get((Object)(_url)));
_jt = (com.obmetra.of.stories.downloadservice._jobtag)(_job._tag);
if (true) break;

case 5:
this.state = 10;
// If the job has a counting stream, it is closed; otherwise only the url on the job's data is
// blanked, and in both cases the job stays in _jobs.
if (_jt.CountingStream.IsInitialized()) { 
this.state = 7;
}else {
this.state = 9;
}if (true) break;

case 7:
this.state = 10;
_jt.CountingStream.Close();
if (true) break;

case 9:
this.state = 10;
_jt.Data.url = "";
 if (true) break;

case 10:
this.state = -1;
// Sleep schedules this sub to resume after 2000 ms and the state is set to 11 before returning, so
// the resume continues at case 11.
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (2000));
this.state = 11;
return;
case 11:
this.state = -1;
// CallSubDelayed queues Check_Complete on main rather than calling it now, and mostCurrent must
// still be set when this resumes.
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(downloadservice.mostCurrent._main.getObject()),"Check_Complete");

            }
        }
    }
}
public static String  _stopforegroundandrelease() throws Exception{
// Removes the foreground notification, stops progress polling and releases the wake lock
mostCurrent._service.StopForeground((int) (1));
// Turning the timer off stops progress reports and lets the next _startdownload show the
// notification again.
_timer.setEnabled(false);
_wakestate.ReleasePartialLock();
return "";
}
public static String  _jobdone(httpjob1 _job) throws Exception{
com.obmetra.of.stories.downloadservice._jobtag _jt = null;
// The job leaves the map first, so the size test below sees it gone and only the last finishing
// job tears down the foreground state.
_jobs.Remove(_job._jobname);
_jt = (com.obmetra.of.stories.downloadservice._jobtag)(_job._tag);
if (_jobs.getSize()==0) { 
_stopforegroundandrelease();
 }
if (_job._success) { 
// A last _Progress with the final count is queued ahead of _Complete, so a target that received
// 5000 of 5000 bytes sees that count before completion.
anywheresoftware.b4a.keywords.Common.CallSubDelayed3(processBA,_jt.Data.Target,_jt.Data.EventName+"_Progress",(Object)(_jt.CountingStream.getCount()),(Object)(_jt.Total));
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,_jt.Data.Target,_jt.Data.EventName+"_Complete",(Object)(_job));
 }else {
// activeDownloadID must index into starter's _steps_list; on failure _Complete is still raised,
// followed by _Failed.
mostCurrent._starter._steps_list[_jt.Data.activeDownloadID].Clear();
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,_jt.Data.Target,_jt.Data.EventName+"_Complete",(Object)(_job));
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,_jt.Data.Target,_jt.Data.EventName+"_Failed",(Object)(_job));
 };
return "";
}
public static String  _process_globals() throws Exception{
// These objects are only created here; _service_create initializes the map and the timer.
_jobs = new Map();
_timer = new anywheresoftware.b4a.objects.Timer();
_wakestate = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
return "";
}
public static String  _service_create() throws Exception{
_jobs.Initialize();
// The "timer1" prefix routes ticks to _timer1_tick, every 100 ms while enabled.
_timer.Initialize(processBA,"timer1",(long) (100));
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// Foreground state is left to _shownotification and _stopforegroundandrelease.
mostCurrent._service.StopAutomaticForeground();
return "";
}
public static String  _startdownload(com.obmetra.of.stories.downloadservice._downloaddata _data) throws Exception{
httpjob1 _job = null;
com.obmetra.of.stories.downloadservice._jobtag _jt = null;
// Ignore urls that are already being downloaded
if (_jobs.ContainsKey((Object)(_data.url))) { 
return "";
}
_jt = new com.obmetra.of.stories.downloadservice._jobtag();
_job = new httpjob1();
// The job is named by the url and reports back to this service.
_job._initialize(processBA,_data.url,downloadservice.getObject());
_jt.Initialize();
_jt.Data = _data;
_job._tag = _jt;
// The job is stored before the download starts, so ticks and cancels can find it at once.
_jobs.Put((Object)(_data.url),(Object)(_job));
_job._download(_data.url);
// The notification, timer and wake lock start only when no foreground session is running; the
// first caller's Target is what a tap on the notification opens.
if (_timer.getEnabled()==anywheresoftware.b4a.keywords.Common.False) { 
_shownotification((Object)(_data.Target));}
;
return "";
}
public static String  _timer1_tick() throws Exception{
// Reports the byte count of every running download to its target
anywheresoftware.b4a.BA.IterableList _values = _jobs.Values();
int _count = _values.getSize();
com.obmetra.of.stories.downloadservice._jobtag _jt = null;
httpjob1 _job = null;
for (int _index = 0; _index < _count; _index++) {
_job = (httpjob1)(_values.Get(_index));
_jt = (com.obmetra.of.stories.downloadservice._jobtag)(_job._tag);
// Jobs whose counting stream is not yet initialized are skipped rather than reported.
if (_jt.CountingStream.IsInitialized()) { 
anywheresoftware.b4a.keywords.Common.CallSubNew3(processBA,_jt.Data.Target,_jt.Data.EventName+"_Progress",(Object)(_jt.CountingStream.getCount()),(Object)(_jt.Total));
}
}
return "";
}
public static String  _shownotification(Object _target) throws Exception{
anywheresoftware.b4a.objects.NotificationWrapper _n1 = null;
_n1 = new anywheresoftware.b4a.objects.NotificationWrapper();
_n1.Initialize();
_n1.setIcon("icon");
_n1.setVibrate(false);
_n1.setSound(false);
_n1.setLight(false);
_n1.SetInfoNew(processBA,BA.ObjectToCharSequence("Downloading file..."),BA.ObjectToCharSequence(""),_target);
mostCurrent._service.StartForeground((int) (1),(android.app.Notification)(_n1.getObject()));
_timer.setEnabled(true);
_wakestate.PartialLock(processBA);
return "";
}
@Override
public android.os.IBinder onBind(android.content.Intent arg0) {
    return null;
}
public static Class<?> getObject() {
    return downloadservice.class;
}
@Override
 public void onCreate() {
        super.onCreate();
        // processBA is created once per process, while mostCurrent and _service are refreshed for
        // every service instance.
        mostCurrent = this;
        if (processBA == null) {
		    processBA = new BA(this, null, null, "com.obmetra.of.stories", "com.obmetra.of.stories.downloadservice");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
			}
            try {
                // Process globals are set up through main's initializeProcessGlobals, and any
                // reflection failure aborts creation as a RuntimeException.
                Class.forName(anywheresoftware.b4a.BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            anywheresoftware.b4a.objects.ServiceHelper.init();
        }
        _service = new anywheresoftware.b4a.objects.ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "com.obmetra.of.stories.downloadservice", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
        }
        // service_create is raised here only when the starter helper allows it; otherwise the
        // deferred runnable in onStartCommand raises it before handling the start.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (downloadservice) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
        
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
		// If the helper cannot run the start now, a runnable is queued that raises service_create
		// and then service_start once the wait for layout ends.
		if (!anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
			public void run() {
				handleStart(intent);
			}})) {
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
					processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (downloadservice) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
					anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_NOT_STICKY means the system does not restart the service after killing it.
		return android.app.Service.START_NOT_STICKY;
    }
    public void onTaskRemoved(android.content.Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
	}
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (downloadservice) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// service_start receives an IntentWrapper only when that sub declares a parameter.
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
    
    @Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (downloadservice) Destroy **");
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }
/**
 * Per-job state stored in httpjob1._tag; Initialize gives a fresh, uninitialized CountingOutput
 * and a Total of 0.
 */
public static class _jobtag{
public boolean IsInitialized;
public com.obmetra.of.stories.downloadservice._downloaddata Data;
public CountingStreams.CountingOutput CountingStream;
public long Total;
public void Initialize() {
IsInitialized = true;
Data = new com.obmetra.of.stories.downloadservice._downloaddata();
CountingStream = new CountingStreams.CountingOutput();
Total = 0L;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Caller-supplied request: url keys _jobs, Target and EventName build the _Progress, _Complete and
 * _Failed callback names, and activeDownloadID selects the starter step list cleared on failure.
 */
public static class _downloaddata{
public boolean IsInitialized;
public String url;
public Object Target;
public String EventName;
public int activeDownloadID;
public String activeDownloadName;
public String activeDownloadCover;
public anywheresoftware.b4a.objects.PanelWrapper pParent;
public int actualStep;
public int pwidth;
public anywheresoftware.b4a.objects.collections.List listItems;
public void Initialize() {
IsInitialized = true;
url = "";
Target = new Object();
EventName = "";
activeDownloadID = 0;
activeDownloadName = "";
activeDownloadCover = "";
pParent = new anywheresoftware.b4a.objects.PanelWrapper();
actualStep = 0;
pwidth = 0;
listItems = new anywheresoftware.b4a.objects.collections.List();
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class downloadservice_BR extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BA.LogInfo("** Receiver (downloadservice) OnReceive **");
        Intent in = new Intent(context, downloadservice.class);
        if (intent != null) {
            // The received intent travels as the "b4a_internal_intent" extra of the intent that
            // starts the service.
            in.putExtra("b4a_internal_intent", intent);
        }
        ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class);
    }
}
}

/*
 * Runs httpjob requests. _submitjob numbers each job from a shared counter, registers it in
 * _taskidtojob and starts a background GET. That thread saves the body under the task id in the
 * temp folder, then posts the outcome to the main thread. There _completejob removes the job from
 * the map, fills in its result fields and raises JobDone on its target.
 */
package com.obmetra.of.stories;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

public class httputils2service {

public static String _tempfolder = "";
public static int _taskcounter = 0;
public static Map _taskidtojob = null;
public Common __c = null;

public static Object getObject() {
    throw new RuntimeException("Code module does not support this method.");}

public static String _process_globals() throws Exception {
_tempfolder = "";
_taskcounter = 0;
// A new, uninitialized map, so the first _submitjob initializes it and sets the temp folder.
_taskidtojob = new Map();
return "";
}

// The body is saved in the temp folder under the job's task id.
public static String _submitjob(BA _ba,httpjob _job) throws Exception {
// Setup happens lazily on the first submit. Whether the map is initialized also serves as the flag
// for having set _tempfolder.
if (_taskidtojob.IsInitialized()==Common.False) { 
_taskidtojob.Initialize();
_tempfolder = File.getDirInternalCache();
 };
// Task ids start at 1 and increase for the life of the process. The id is both the map key and the
// temp file name.
_taskcounter = (int) (_taskcounter+1);
_job._taskid = _taskcounter;
_taskidtojob.Put((Object)(_taskcounter),(Object)(_job));
_execute(_ba,_taskcounter,_job._link);
return "";
}

public static String _completejob(BA _ba,int _taskid,boolean _success,String _errormessage) throws Exception {
httpjob _job = null;
_job = (httpjob)(_taskidtojob.Get((Object)(_taskid)));
// The job is removed here, so each task id must be completed only once.
_taskidtojob.Remove((Object)(_taskid));
_job._success = _success;
_job._errormessage = _errormessage;
// JobDone is delivered later through CallSubDelayed2, not called inline.
Common.CallSubDelayed2(_ba,_job._target,"JobDone",(Object)(_job));
return "";
}

// The request runs on its own thread; the job is completed on the main thread.
private static void _execute(final BA _ba, final int _taskid, final String _link) {
    new Thread(new Runnable() {
        public void run() {
            String error = "";
            try {
                java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(_link).openConnection();
                // Any status of 300 or more fails the job with "HTTP <code>", and no file is
                // written.
                if (c.getResponseCode() >= 300)
                    error = "HTTP " + c.getResponseCode();
                else
                    try (java.io.InputStream in = c.getInputStream()) {
                        // REPLACE_EXISTING lets the copy overwrite a file already stored under
                        // that id, such as one left by an earlier run.
                        java.nio.file.Files.copy(in, new java.io.File(_tempfolder, String.valueOf(_taskid)).toPath(),
                                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    }
                c.disconnect();
            } catch (java.io.IOException e) {
                error = e.toString();
            }
            // An empty message means success, and _completejob receives that as its flag.
            final String message = error;
            BA.handler.post(new Runnable() {
                public void run() {
                    try {
                        _completejob(_ba, _taskid, message.length() == 0, message);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        }
    }).start();
}
}

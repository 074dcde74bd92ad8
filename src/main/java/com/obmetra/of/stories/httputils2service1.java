/*
 * Runs httpjob1 downloads in stages across threads. _submitjob numbers and registers the job and
 * starts a request thread. That thread posts the status and response stream to the main thread,
 * where _responsesuccess either cancels the job or wraps a temp file in the tag's CountingStream
 * and starts a copy thread. The failure, cancel and finished-copy paths all end in _completejob on
 * the main thread. It removes the job from _taskidtojob and raises JobDone on its target. The
 * tag's Data.url is checked on the main thread as the cancel signal.
 */
package com.obmetra.of.stories;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

public class httputils2service1 {

public static String _tempfolder = "";
public static int _taskcounter = 0;
public static Map _taskidtojob = null;
public Common __c = null;

public static Object getObject() {
    throw new RuntimeException("Code module does not support this method.");}

public static String _process_globals() throws Exception {
_tempfolder = "";
_taskcounter = 0;
_taskidtojob = new Map();
return "";
}

// The body is saved in the temp folder under the job's task id.
public static String _submitjob(BA _ba,httpjob1 _job) throws Exception {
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

// The response has arrived. A job whose url was cleared is cancelled; otherwise the body is counted
// through the tag's CountingStream into the temp file.
public static String _responsesuccess(BA _ba,int _taskid,java.io.InputStream _in,long _length) throws Exception {
httpjob1 _job = null;
com.obmetra.of.stories.downloadservice._jobtag _jt = null;
_job = (httpjob1)(_taskidtojob.Get((Object)(_taskid)));
_jt = (com.obmetra.of.stories.downloadservice._jobtag)(_job._tag);
// An empty url in the tag marks a job cancelled before its response arrived. The body is then
// closed without being read.
if ((_jt.Data.url).equals("")) { 
BA.LogInfo("Job cancelled before the download started");
_in.close();
// Returns at once, so no temp file is created for a cancelled job.
_completejob(_ba,_taskid,Common.False,"Job cancelled");
return "";
 };
_jt.Total = _length;
// Opened without append, so an existing file under this id is truncated. The copy writes to the
// CountingStream wrapper, not directly to the file stream.
_jt.CountingStream.Initialize((java.io.OutputStream)(File.OpenOutput(_tempfolder,BA.NumberToString(_taskid),Common.False).getObject()));
// The copy runs on another thread, so this method returns before any bytes are moved.
_copy(_ba,_taskid,_in,_jt.CountingStream.getObject());
return "";
}

public static String _completejob(BA _ba,int _taskid,boolean _success,String _errormessage) throws Exception {
httpjob1 _job = null;
_job = (httpjob1)(_taskidtojob.Get((Object)(_taskid)));
// The job is removed here, so each task id must be completed only once.
_taskidtojob.Remove((Object)(_taskid));
_job._success = _success;
_job._errormessage = _errormessage;
// JobDone is delivered later through CallSubDelayed2, not called inline.
Common.CallSubDelayed2(_ba,_job._target,"JobDone",(Object)(_job));
return "";
}

// The request runs on its own thread; the response is handled on the main thread.
private static void _execute(final BA _ba, final int _taskid, final String _link) {
    new Thread(new Runnable() {
        public void run() {
            try {
                final java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(_link).openConnection();
                // The stream is opened on this worker thread, which keeps the network wait off the
                // main thread. A status of 300 or more leaves it null.
                final java.io.InputStream in = c.getResponseCode() < 300 ? c.getInputStream() : null;
                post(new java.util.concurrent.Callable<String>() {
                    public String call() throws Exception {
                        if (in == null)
                            return _completejob(_ba, _taskid, false, "HTTP " + c.getResponseCode());
                        // getContentLengthLong gives -1 when the server sends no length, and that
                        // value becomes the tag's Total.
                        return _responsesuccess(_ba, _taskid, in, c.getContentLengthLong());
                    }
                });
            } catch (final java.io.IOException e) {
                // Connection errors, including a malformed url (a kind of IOException), fail the
                // job on the main thread.
                fail(_ba, _taskid, e);
            }
        }
    }).start();
}

// Copies on its own thread and closes the output; a closed output fails the job.
private static void _copy(final BA _ba, final int _taskid, final java.io.InputStream _in, final java.io.OutputStream _out) {
    new Thread(new Runnable() {
        public void run() {
            // Try-with-resources closes both streams however the copy ends.
            try (java.io.InputStream in = _in; java.io.OutputStream out = _out) {
                in.transferTo(out);
            } catch (java.io.IOException e) {
                fail(_ba, _taskid, e);
                // Returns so that a failed copy is not also posted as a success.
                return;
            }
            post(new java.util.concurrent.Callable<String>() {
                public String call() throws Exception {
                    return _completejob(_ba, _taskid, true, "");
                }
            });
        }
    }).start();
}

/**
 * Reports the exception as a failed job on the main thread, using its toString as the message.
 */
private static void fail(final BA _ba, final int _taskid, final Exception e) {
    post(new java.util.concurrent.Callable<String>() {
        public String call() throws Exception {
            return _completejob(_ba, _taskid, false, e.toString());
        }
    });
}

private static void post(final java.util.concurrent.Callable<String> call) {
    // Runs the callable on the main thread through BA.handler. A checked exception from it is
    // rethrown there unchecked.
    BA.handler.post(new Runnable() {
        public void run() {
            try {
                call.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    });
}
}

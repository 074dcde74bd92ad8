/*
 * A download job whose body is kept as a file. _download passes the url unchanged to
 * httputils2service1, which sets _taskid and writes the response through the tag's stream into a
 * temp file named by that id. After JobDone, _getinputstream opens that file and _release deletes
 * it.
 */
package com.obmetra.of.stories;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;

import java.lang.reflect.Method;
import java.util.HashMap;

public class httpjob1 extends B4AClass.ImplB4AClass implements BA.SubDelegator{
	private static HashMap<String, Method> htSubs;
	public Common __c = null;
	public String _jobname = "";
	public boolean _success = false;
	public String _errormessage = "";
	public Object _target = null;
	public Object _tag = null;
	public String _link = "";
	public int _taskid = 0;

    private void innerInitialize(BA _ba) throws Exception {
        if (this.ba == null) {
            this.ba = new BA(_ba, this, htSubs, "com.obmetra.of.stories.httpjob1");
            if (htSubs == null) {
                this.ba.loadHtSubs(this.getClass());
                htSubs = this.ba.htSubs;
            }
        }
        this.ba.raiseEvent2(null, true, "class_globals", false);
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }

public String  _class_globals() throws Exception{
_jobname = "";
_success = false;
_errormessage = "";
_target = new Object();
_tag = new Object();
_link = "";
_taskid = 0;
return "";
}
// JobDone(job) is raised on the target module when the job ends.
public String  _initialize(anywheresoftware.b4a.BA _ba,String _name,Object _targetmodule) throws Exception{
innerInitialize(_ba);
_jobname = _name;
_target = _targetmodule;
return "";
}
// The tag must be a downloadservice JobTag: the body is counted through its CountingStream.
public String  _download(String _link) throws Exception{
// Unlike httpjob, no query string is built. The url is used exactly as given.
this._link = _link;
httputils2service1._submitjob(ba,this);
return "";
}
public File.InputStreamWrapper  _getinputstream() throws Exception{
// Each call opens a new stream on the saved file.
return File.OpenInput(httputils2service1._tempfolder,BA.NumberToString(_taskid));
}
public String  _release() throws Exception{
File.Delete(httputils2service1._tempfolder,BA.NumberToString(_taskid));
return "";
}
}

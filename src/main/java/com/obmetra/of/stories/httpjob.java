/*
 * One HTTP GET job. _initialize names the job and sets the module that receives JobDone. _download
 * builds the url and hands the job to httputils2service, which sets _taskid, _success and
 * _errormessage. Once the job is done, _getstring reads the body saved under the task id in the
 * service's temp folder, and _release deletes that file.
 */
package com.obmetra.of.stories;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import java.lang.reflect.Method;
import java.util.HashMap;

public class httpjob extends B4AClass.ImplB4AClass implements BA.SubDelegator{
	private static HashMap<String, Method> htSubs;
	public Common __c = null;
	public String _jobname = "";
	public boolean _success = false;
	public String _errormessage = "";
	public Object _target = null;
	public String _link = "";
	public int _taskid = 0;

    private void innerInitialize(BA _ba) throws Exception {
        if (this.ba == null) {
            this.ba = new BA(_ba, this, htSubs, "com.obmetra.of.stories.httpjob");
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
// A placeholder until _initialize stores the real target.
_target = new Object();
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
// GET request; the parameters are name/value pairs, url-encoded into the query.
public String  _download(String _link,String[] _parameters) throws Exception{
StringBuilder _sb = new StringBuilder();
int _i = 0;
_sb.append(_link);
if (_link.contains("?")==__c.False) { 
_sb.append("?");
 };
// Parameters are read in pairs, so the array length must be even. An odd length throws on
// _parameters[_i+1].
for (_i = 0; _i < _parameters.length; _i = _i + 2) {
if (_i>0) { 
_sb.append("&");
 };
// "UTF8" is a charset alias that Java accepts for UTF-8.
_sb.append(java.net.URLEncoder.encode(_parameters[_i],"UTF8")).append("=").append(java.net.URLEncoder.encode(_parameters[_i+1],"UTF8"));
}
// Assigns the field, not the parameter of the same name.
this._link = _sb.toString();
httputils2service._submitjob(ba,this);
return "";
}
public String  _getstring() throws Exception{
// Only meaningful after a successful JobDone. The file name is the task id written as a string.
return __c.File.ReadString(httputils2service._tempfolder,BA.NumberToString(_taskid));
}
public String  _release() throws Exception{
__c.File.Delete(httputils2service._tempfolder,BA.NumberToString(_taskid));
return "";
}
}

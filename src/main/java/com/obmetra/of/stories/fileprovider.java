package com.obmetra.of.stories;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class fileprovider extends B4AClass.ImplB4AClass implements BA.SubDelegator{
	private static HashMap<String, Method> htSubs;
	public Common __c = null;
	public String _sharedir = "";
	public boolean _useinternalstorage = false;
	public RuntimePermissions _runtimepermissions = null;
	public dateutils _dateutils = null;
	public main _main = null;
	public home _home = null;
	public starter _starter = null;
	public func _func = null;
	public global _global = null;
	public adapthtml _adapthtml = null;
	public downloadservice _downloadservice = null;
	public httputils2service _httputils2service = null;
	public httputils2service1 _httputils2service1 = null;

    /**
     * Each instance gets its BA once, while the sub table is loaded by the first instance and kept
     * in the static htSubs for all later ones.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (this.ba == null) {
            this.ba = new BA(_ba, this, htSubs, "com.obmetra.of.stories.fileprovider");
            if (htSubs == null) {
                this.ba.loadHtSubs(this.getClass());
                htSubs = this.ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(this.ba))
			this.getClass().getMethod("_class_globals", fileprovider.class).invoke(this, new Object[] {null});
        else
            this.ba.raiseEvent2(null, true, "class_globals", false);
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }

public String  _class_globals() throws Exception{
_sharedir = "";
_useinternalstorage = false;
_runtimepermissions = new RuntimePermissions();
return "";
}
public Object  _geturi(String _file) throws Exception{
// Plain file:// uri for shared external storage, otherwise a content uri from androidx FileProvider
if (_useinternalstorage==__c.False) { 
return new JavaObject().InitializeStatic("android.net.Uri").RunMethod("parse",new Object[]{("file://"+__c.File.Combine(_sharedir,_file))});
 }else {
JavaObject _f = new JavaObject();
_f.InitializeNewInstance("java.io.File",new Object[]{(Object)(_sharedir),(Object)(_file)});
JavaObject _fileprovider = new JavaObject();
JavaObject _context = new JavaObject();
_context.InitializeContext(ba);
_fileprovider.InitializeStatic("androidx.core.content.FileProvider");
// The authority must match a provider declared in the manifest whose paths cover _sharedir.
return _fileprovider.RunMethod("getUriForFile",new Object[]{_context.getObject(),(Object)((__c.Application.getPackageName()+".provider")),_f.getObject()});
 }
}
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
if (Phone.getSdkVersion()<android.os.Build.VERSION_CODES.N && __c.File.getExternalWritable()) { 
_useinternalstorage = __c.False;
_sharedir = _runtimepermissions.GetSafeDirDefaultExternal("shared");
 }else {
_useinternalstorage = __c.True;
_sharedir = __c.File.Combine(__c.File.getDirInternal(),"shared");
// MakeDir with an empty parent creates the full internal path.
__c.File.MakeDir("",_sharedir);
 };
return "";
}
public String  _attachfiletointent(anywheresoftware.b4a.objects.IntentWrapper _in,String _file) throws Exception{
JavaObject _intentbuffer = null;
_intentbuffer = new JavaObject();
// The JavaObject wraps the same underlying Intent, so setData changes _in itself.
_intentbuffer = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _in.getObject());
_intentbuffer.RunMethod("setData",new Object[]{_geturi(_file)});
// OR keeps the existing flags and adds the grant that lets the receiving app open a content uri.
_in.setFlags(__c.Bit.Or(_in.getFlags(),android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION));
return "";
}
}

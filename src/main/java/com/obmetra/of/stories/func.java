/*
 * Static helpers for screen geometry, url file names and activity transitions. Each reads the
 * device or the context through the BA it is passed. _islandscape and _scaledsize both take their
 * measurements from _getscreensize.
 */
package com.obmetra.of.stories;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.LayoutValues;
import anywheresoftware.b4j.object.JavaObject;

public class func {

public Common __c = null;

public static Object getObject() {
    throw new RuntimeException("Code module does not support this method.");}

public static LayoutValues _getscreensize(BA _ba) throws Exception {
return Common.GetDeviceLayoutValues(_ba);
}

public static boolean _islandscape(BA _ba) throws Exception {
LayoutValues _lv = null;
_lv = _getscreensize(_ba);
// A square screen counts as portrait.
return _lv.Width>_lv.Height;
}

// The size for a screen whose short side is 360 dip, scaled to this screen.
public static int _scaledsize(BA _ba,int _size) throws Exception {
LayoutValues _lv = null;
int _shortside = 0;
_lv = _getscreensize(_ba);
_shortside = _lv.Width;
if (_lv.Height<_shortside) { 
_shortside = _lv.Height;
 };
// The division is done in double and truncated by the int cast. Example: with a short side of 1080
// pixels and DipToCurrent(360) = 720, a size of 50 gives 50*1080/720 = 75.
return (int) (_size*_shortside/(double)Common.DipToCurrent((int) (360)));
}

// The part of the url after the last "/".
public static String _getfilename(BA _ba,String _url) throws Exception {
return _url.substring((int) (_url.lastIndexOf("/")+1));
}

// Sets the transition of the activity being left from the anim resources of those names.
public static String _setanimation(BA _ba,String _inanimation,String _outanimation) throws Exception {
JavaObject _r = null;
JavaObject _jo = null;
int _in = 0;
int _out = 0;
_r = new JavaObject();
_r.InitializeContext(_ba);
_r = _r.RunMethodJO("getResources",(Object[])(Common.Null));
// getIdentifier returns 0 when no anim resource of that name exists in this package.
_in = (int)(BA.ObjectToNumber(_r.RunMethod("getIdentifier",new Object[]{(Object)(_inanimation),(Object)("anim"),(Object)(Common.Application.getPackageName())})));
_out = (int)(BA.ObjectToNumber(_r.RunMethod("getIdentifier",new Object[]{(Object)(_outanimation),(Object)("anim"),(Object)(Common.Application.getPackageName())})));
_jo = new JavaObject();
_jo.InitializeContext(_ba);
_jo.RunMethod("overridePendingTransition",new Object[]{(Object)(_in),(Object)(_out)});
return "";
}

public static String _process_globals() throws Exception {
return "";
}
}

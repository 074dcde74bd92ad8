/*
 * Class module holding one path. _initialize binds the instance to the BA, which raises
 * class_globals and resets _dirinternal. It then stores the app's internal files folder in
 * _dirinternal.
 */
package com.obmetra.of.stories;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import java.lang.reflect.Method;
import java.util.HashMap;

public class storage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
	private static HashMap<String, Method> htSubs;
	public Common __c = null;
	public String _dirinternal = "";

    /**
     * The first instance caches the reflected sub table in the static htSubs, and later instances
     * reuse it.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (this.ba == null) {
            this.ba = new BA(_ba, this, htSubs, "com.obmetra.of.stories.storage");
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
_dirinternal = "";
return "";
}
// The app's internal files folder.
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
// Set after innerInitialize, because the class_globals raised there resets it to "".
_dirinternal = __c.File.getDirInternal();
return "";
}
}

// Stand-in for the B4A runtime (see README): the app's folder on external storage.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class RuntimePermissions {
	public String GetSafeDirDefaultExternal(String subFolder) {
		java.io.File f = new java.io.File(BA.applicationContext.getExternalFilesDir(null), subFolder);
		f.mkdirs();
		return f.toString();
	}
}

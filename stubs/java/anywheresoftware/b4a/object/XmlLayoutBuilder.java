// Stand-in for the B4A runtime (see README): the app's resources by name.
package anywheresoftware.b4a.object;

import anywheresoftware.b4a.BA;

public class XmlLayoutBuilder {
	public Object GetDrawable(String name) {
		return BA.applicationContext.getResources().getDrawable(id(name, "drawable"), null);
	}

	public String GetString(String name) {
		return BA.applicationContext.getString(id(name, "string"));
	}

	private static int id(String name, String type) {
		return BA.applicationContext.getResources().getIdentifier(name, type, BA.packageName);
	}
}

// Stand-in for the B4A runtime (see README): a typeface.
package anywheresoftware.b4a.keywords.constants;

public class TypefaceWrapper extends anywheresoftware.b4a.AbsObjectWrapper<android.graphics.Typeface> {
}

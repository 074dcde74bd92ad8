// Stand-in for the B4A runtime (see README): any view, as B4X code sees it.
package anywheresoftware.b4a.objects;

public class B4XViewWrapper extends anywheresoftware.b4a.AbsObjectWrapper<Object> {
}

// Stand-in for the B4A runtime (see README): a bitmap drawable.
package anywheresoftware.b4a.objects.drawable;

public class BitmapDrawable extends anywheresoftware.b4a.AbsObjectWrapper<android.graphics.drawable.BitmapDrawable> {
	public void setGravity(int gravity) {
		getObject().setGravity(gravity);
	}
}

// Stand-in for the B4A runtime (see README): a gradient; a null orientation keeps the framework's default.
package anywheresoftware.b4a.objects.drawable;

public class GradientDrawable extends anywheresoftware.b4a.AbsObjectWrapper<android.graphics.drawable.GradientDrawable> {
	public void Initialize(android.graphics.drawable.GradientDrawable.Orientation orientation, int[] colors) {
		setObject(new android.graphics.drawable.GradientDrawable());
		if (orientation != null)
			getObject().setOrientation(orientation);
		getObject().setColors(colors);
	}

	public void setCornerRadius(float radius) {
		getObject().setCornerRadius(radius);
	}
}

// Stand-in for the B4A runtime (see README): a solid colour with rounded corners and a border.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ColorDrawable extends anywheresoftware.b4a.AbsObjectWrapper<Drawable> {
	public void Initialize2(int color, int cornerRadius, int borderWidth, int borderColor) {
		GradientDrawable g = new GradientDrawable();
		g.setColor(color);
		g.setCornerRadius(cornerRadius);
		g.setStroke(borderWidth, borderColor);
		setObject(g);
	}
}

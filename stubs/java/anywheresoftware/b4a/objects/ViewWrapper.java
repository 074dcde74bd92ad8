// Stand-in for the B4A runtime (see README): the base of the view wrappers. Sizes and positions are
// the view's layout params in pixels.
package anywheresoftware.b4a.objects;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BALayout;

public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
	public static int lastId;

	private ViewGroup.LayoutParams lp() {
		if (getObject().getLayoutParams() == null)
			getObject().setLayoutParams(new BALayout.LayoutParams(0, 0, 0, 0));
		return getObject().getLayoutParams();
	}

	public int getWidth() {
		return lp().width;
	}

	public void setWidth(int width) {
		lp().width = width;
		getObject().requestLayout();
	}

	public int getHeight() {
		return lp().height;
	}

	public void setHeight(int height) {
		lp().height = height;
		getObject().requestLayout();
	}

	public int getTop() {
		return ((BALayout.LayoutParams) lp()).top;
	}

	public void setBackground(Drawable background) {
		getObject().setBackground(background);
	}

	public void setVisible(boolean visible) {
		getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setElevation(float elevation) {
		getObject().setElevation(elevation);
	}

	// Takes the new place at once; the animation is not drawn.
	public void SetLayoutAnimated(int duration, int left, int top, int width, int height) {
		BALayout.LayoutParams lp = (BALayout.LayoutParams) lp();
		lp.left = left;
		lp.top = top;
		lp.width = width;
		lp.height = height;
		getObject().requestLayout();
	}

	// Shows or hides at once; the fade is not drawn.
	public void SetVisibleAnimated(int duration, boolean visible) {
		setVisible(visible);
	}
}

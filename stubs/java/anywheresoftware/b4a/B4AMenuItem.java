// Stand-in for the B4A runtime (see README): a menu item an activity module adds.
package anywheresoftware.b4a;

public class B4AMenuItem {
	public String title;
	public android.graphics.drawable.Drawable drawable;
	public String eventName;
	public boolean addToBar;
}

// Stand-in for the B4A runtime (see README): the message box state activities reset.
package anywheresoftware.b4a;

public class Msgbox {
	public static boolean isDismissing;

	// The app's code shows no dialog, so there is none to dismiss.
	public static void dismiss(boolean onlyIfNotDismissing) {
	}
}

// Stand-in for the B4A runtime (see README): builds styled text; each style spans from where it was
// opened to where it is popped.
package anywheresoftware.b4a.objects;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;

import java.util.ArrayList;

import anywheresoftware.b4a.AbsObjectWrapper;

/**
 * Only typeface and size spans can be opened here, while B4A's CSBuilder also offers Color, Bold,
 * Underline, Image and other spans.
 */
public class CSBuilder extends AbsObjectWrapper<SpannableStringBuilder> {
	private final ArrayList<Object[]> open = new ArrayList<Object[]>();

	public CSBuilder Initialize() {
		setObject(new SpannableStringBuilder());
		open.clear();
		return this;
	}

	public CSBuilder Typeface(android.graphics.Typeface typeface) {
		return open(new TypefaceSpan(typeface));
	}

	public CSBuilder Size(int size) {
		return open(new AbsoluteSizeSpan(size, true));
	}

	public CSBuilder Append(CharSequence text) {
		getObject().append(text);
		return this;
	}

	public CSBuilder Pop() {
		Object[] span = open.remove(open.size() - 1);
		getObject().setSpan(span[0], (Integer) span[1], getObject().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return this;
	}

	public CSBuilder PopAll() {
		while (!open.isEmpty())
			Pop();
		return this;
	}

	private CSBuilder open(Object span) {
		open.add(new Object[] { span, getObject().length() });
		return this;
	}
}

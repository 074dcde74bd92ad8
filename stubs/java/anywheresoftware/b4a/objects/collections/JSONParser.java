// Stand-in for the B4A runtime (see README): parses JSON into lists, maps and values (null for null).
package anywheresoftware.b4a.objects.collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class JSONParser {
	private JSONTokener tokener;

	public void Initialize(String text) {
		tokener = new JSONTokener(text);
	}

	@SuppressWarnings("unchecked")
	public List NextArray() throws JSONException {
		List list = new List();
		// The text must begin with an array, else this cast throws; B4A's parser also has
		// NextObject and NextValue for other top-level values.
		list.setObject((java.util.List<Object>) convert((JSONArray) tokener.nextValue()));
		return list;
	}

	private static Object convert(Object o) throws JSONException {
		if (o instanceof JSONArray) {
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < ((JSONArray) o).length(); i++)
				list.add(convert(((JSONArray) o).get(i)));
			return list;
		}
		if (o instanceof JSONObject) {
			LinkedHashMap<Object, Object> map = new LinkedHashMap<Object, Object>();
			for (Iterator<String> keys = ((JSONObject) o).keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, convert(((JSONObject) o).get(key)));
			}
			return map;
		}
		return o == JSONObject.NULL ? null : o;
	}
}

// Stand-in for androidx.core's FileProvider, which Maven Central does not serve (see README): the
// provider the manifest declares, the content uris of the files under the paths it exposes, and those
// files, served read-only.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class FileProvider extends ContentProvider {
	public static Uri getUriForFile(Context context, String authority, File file) throws Exception {
		String path = file.getCanonicalPath();
		for (Map.Entry<String, String> root : roots(context, authority).entrySet())
			if (path.startsWith(root.getValue() + "/"))
				return new Uri.Builder().scheme("content").authority(authority).appendPath(root.getKey())
						.appendEncodedPath(Uri.encode(path.substring(root.getValue().length() + 1), "/")).build();
		throw new IllegalArgumentException("Failed to find configured root that contains " + path);
	}

	// The reverse of getUriForFile: the file behind the uri, opened read-only.
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		try {
			java.util.List<String> segments = uri.getPathSegments();
			String root = roots(getContext(), uri.getAuthority()).get(segments.isEmpty() ? null : segments.get(0));
			File file = new File(root, String.join("/", segments.subList(1, segments.size()))).getCanonicalFile();
			if (root != null && file.getPath().startsWith(root + "/") && file.isFile())
				return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (Exception e) {
		}
		throw new FileNotFoundException("No file at " + uri);
	}

	// The canonical folder of each name that the provider's paths resource exposes. Only <files-path>
	// roots are read, the kind the app's paths resource declares.
	private static Map<String, String> roots(Context context, String authority) throws Exception {
		ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
		if (info == null)
			throw new IllegalArgumentException("No provider declared for " + authority);
		XmlResourceParser paths = context.getResources().getXml(info.metaData.getInt("android.support.FILE_PROVIDER_PATHS"));
		Map<String, String> roots = new LinkedHashMap<>();
		for (int type; (type = paths.next()) != XmlPullParser.END_DOCUMENT;)
			if (type == XmlPullParser.START_TAG && paths.getName().equals("files-path"))
				roots.put(paths.getAttributeValue(null, "name"),
						new File(context.getFilesDir(), paths.getAttributeValue(null, "path")).getCanonicalPath());
		return roots;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}

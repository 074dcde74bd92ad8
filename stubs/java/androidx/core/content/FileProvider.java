// Stand-in for androidx.core's FileProvider, which Maven Central does not serve (see README): the
// provider the manifest declares, and the content uris of the files under the paths it exposes.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

import org.xmlpull.v1.XmlPullParser;

public class FileProvider extends ContentProvider {
	// Only <files-path> roots are read, the kind the app's paths resource declares.
	public static Uri getUriForFile(Context context, String authority, File file) throws Exception {
		ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
		if (info == null)
			throw new IllegalArgumentException("No provider declared for " + authority);
		XmlResourceParser paths = context.getResources().getXml(info.metaData.getInt("android.support.FILE_PROVIDER_PATHS"));
		String path = file.getCanonicalPath();
		for (int type; (type = paths.next()) != XmlPullParser.END_DOCUMENT;)
			if (type == XmlPullParser.START_TAG && paths.getName().equals("files-path")) {
				String root = new File(context.getFilesDir(), paths.getAttributeValue(null, "path")).getCanonicalPath();
				if (path.startsWith(root + "/"))
					return new Uri.Builder().scheme("content").authority(authority)
							.appendPath(paths.getAttributeValue(null, "name"))
							.appendEncodedPath(Uri.encode(path.substring(root.length() + 1), "/")).build();
			}
		throw new IllegalArgumentException("Failed to find configured root that contains " + path);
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

/*
 * Exercises the app's fileprovider module from end to end. Once the starter service is created,
 * _initialize makes the shared folder, _geturi maps a file in it to a content uri under the
 * package's provider authority, and _attachfiletointent sets that uri on an intent with a read
 * grant. The uri is then opened through the content resolver to prove that it serves the file's
 * bytes. Paths that leave the shared folder, or that name no file, are refused.
 */
package com.obmetra.of.stories;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import anywheresoftware.b4a.objects.IntentWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FileProviderTest extends AppCase {
	@Test
	public void sharedFilesGetAContentUriThatIntentsCarryWithAReadGrant() throws Exception {
		Robolectric.buildService(starter.class).create();
		fileprovider provider = new fileprovider();
		// starter.processBA is used only after the service has been created.
		provider._initialize(starter.processBA);
		assertTrue(internal("shared").isDirectory());
		Files.write(new File(internal("shared"), "a story.txt").toPath(), new byte[] { 1, 2, 3 });
		Object uri = provider._geturi("a story.txt");
		// The space in the file name is percent-encoded as %20 in the uri path.
		assertEquals("content://com.obmetra.of.stories.provider/shared/a%20story.txt", uri.toString());
		IntentWrapper intent = new IntentWrapper();
		intent.setObject(new Intent(Intent.ACTION_SEND).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		provider._attachfiletointent(intent, "a story.txt");
		assertEquals(uri, intent.getObject().getData());
		// The intent keeps its own new-task flag, and the read grant is added alongside it.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
		try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(intent.getObject().getData())) {
			assertArrayEquals(new byte[] { 1, 2, 3 }, in.readAllBytes());
		}
		internal("outside.txt").createNewFile();
		// A name that climbs out of shared falls outside the exposed root, so no uri is made.
		assertThrows(Exception.class, () -> provider._geturi("../outside.txt"));
		// Both an encoded ../ in the uri path and a file that does not exist fail to open.
		for (String name : new String[] { "..%2Foutside.txt", "missing.txt" })
			assertThrows(FileNotFoundException.class, () -> RuntimeEnvironment.getApplication().getContentResolver()
					.openInputStream(Uri.parse("content://com.obmetra.of.stories.provider/shared/" + name)));
	}
}

package com.obmetra.of.stories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import anywheresoftware.b4a.objects.IntentWrapper;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FileProviderTest extends AppCase {
	@Test
	public void sharedFilesGetAContentUriThatIntentsCarryWithAReadGrant() throws Exception {
		Robolectric.buildService(starter.class).create();
		fileprovider provider = new fileprovider();
		provider._initialize(starter.processBA);
		assertTrue(internal("shared").isDirectory());
		new File(internal("shared"), "a story.txt").createNewFile();
		Object uri = provider._geturi("a story.txt");
		assertEquals("content://com.obmetra.of.stories.provider/shared/a%20story.txt", uri.toString());
		IntentWrapper intent = new IntentWrapper();
		intent.setObject(new Intent(Intent.ACTION_SEND).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		provider._attachfiletointent(intent, "a story.txt");
		assertEquals(uri, intent.getObject().getData());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
		internal("outside.txt").createNewFile();
		assertThrows(Exception.class, () -> provider._geturi("../outside.txt"));
	}
}

/*
 * Tests the global module's settings storage and list writing, both of which use files in the
 * app's cache folder. settings() joins starter's six boolean flags and two volumes into one
 * string, so a whole settings state compares in a single assert. A second starter created after
 * newProcess() must read back what the first one saved.
 */
package com.obmetra.of.stories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import anywheresoftware.b4a.objects.collections.List;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GlobalTest extends AppCase {
	static File cache(String name) {
		return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
	}

	static String settings() {
		return "" + starter._soundactive + starter._autoplay + starter._textactive
				+ starter._tipsenabled + starter._tips1enabled + starter._tips2enabled
				+ " " + starter._musicvol + " " + starter._narratorvol;
	}

	@Test
	public void settingsStartAsDefaultsAndASavedChangeIsReadByTheNextStart() throws Exception {
		Robolectric.buildService(starter.class).create();
		assertEquals("truetruefalsetruetruetrue 0.1 0.9", settings());
		assertEquals(0.1f, starter._volume, 0);
		// The arguments come in a different order from the one settings() prints: the two true
		// arguments come out as _textactive and _tips1enabled.
		global._savesettings(starter.processBA, false, true, false, 0.3f, 0.4f, false, true, false);
		String saved = "falsefalsetruefalsetruefalse 0.3 0.4";
		assertEquals(saved, settings());
		// Decoding as ISO-8859-1 maps every byte to one char, so the contains check works on any
		// file content.
		String bytes = new String(Files.readAllBytes(cache("settings.conf").toPath()), StandardCharsets.ISO_8859_1);
		assertFalse(bytes.contains("SoundActive") || bytes.contains("Tips"));
		newProcess();
		Robolectric.buildService(starter.class).create();
		assertEquals(saved, settings());
	}

	@Test
	public void listIsWrittenAsLinesOnlyWhenTheFileIsNew() throws Exception {
		Robolectric.buildService(starter.class).create();
		List list = new List();
		list.Initialize();
		list.Add("one");
		list.Add(2);
		global._writelisttotextfile(starter.processBA, "list.txt", list);
		list.Add("three");
		global._writelisttotextfile(starter.processBA, "list.txt", list);
		// The second write finds list.txt already present and leaves it alone, so "three" is
		// absent. Each item is written as one line ending in \n, the number 2 included.
		assertEquals("one\n2\n", Files.readString(cache("list.txt").toPath()));
	}
}

/*
 * Checks that the app unpacks a zip archive into internal storage and then deletes it. Each test
 * launches the splash activity main and waits until it has its zip archiver. It then writes an
 * archive to z/a.zip and calls main._extractfile with that folder and file name. Success is shown
 * by the archive disappearing and its entries appearing at the internal root. Failure is shown by
 * the process being killed, which Robolectric's ShadowProcess records.
 */
package com.obmetra.of.stories;

import static host.Device.launch;
import static host.Device.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

public class ExtractTest extends AppCase {
	// Writes <internal>/z/a.zip with the entries named (a name ending in / is a folder, a file holds its name).
	static File zip(String... names) throws Exception {
		File zip = internal("z/a.zip");
		zip.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : names) {
				out.putNextEntry(new ZipEntry(name));
				if (!name.endsWith("/"))
					out.write(name.getBytes());
			}
		}
		return zip;
	}

	void startSplash() throws Exception {
		launch(main.class);
		// The extraction call is made only after the splash has set up its archiver.
		runTasksUntil(() -> main.mostCurrent._ziparchiver != null);
	}

	@Test
	public void zipIsExtractedIntoTheInternalFolderThenDeleted() throws Exception {
		startSplash();
		File zip = zip("top.txt", "d/", "d/e/inner.txt");
		main._extractfile("z", "a.zip");
		// The archive's deletion marks the end of extraction, so the test polls for it before
		// reading the entries.
		assertTrue(until(() -> !zip.exists(), 1000));
		assertEquals("top.txt", Files.readString(internal("top.txt").toPath()));
		assertTrue(internal("d").isDirectory());
		assertEquals("d/e/inner.txt", Files.readString(internal("d/e/inner.txt").toPath()));
	}

	@Test
	public void anUnreadableArchiveOrAnUnwritableFileExitsTheApp() throws Exception {
		startSplash();
		// An empty entry list gives a valid path, which is then overwritten with bytes that are
		// not a zip.
		Files.write(zip().toPath(), "not a zip".getBytes());
		main._extractfile("z", "a.zip");
		assertTrue(until(() -> ShadowProcess.wasKilled(Process.myPid()), 1000));
		ShadowProcess.clearKilledProcesses();
		// A plain file named blocked stands where the entry's folder must go, so blocked/x.txt
		// cannot be written.
		internal("blocked").createNewFile();
		zip("blocked/x.txt");
		main._extractfile("z", "a.zip");
		assertTrue(until(() -> ShadowProcess.wasKilled(Process.myPid()), 1000));
		// Unlike the success case, a failed extraction leaves the archive in place.
		assertTrue(internal("z/a.zip").exists());
	}
}

/*
 * Base class for the app's Robolectric tests. Before each test it uses reflection to reset static
 * fields that the modules and the B4A runtime keep for the life of a process. After each test it
 * stops the story server if one was started. Helpers serve generated stories over HTTP, locate
 * files in the app's files folder, read the running download's tag and the progress label, drive
 * the main looper until a condition holds, and record Wait For events.
 */
package com.obmetra.of.stories;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ServiceHelper;

import com.sun.net.httpserver.HttpServer;

import host.Device;
import host.StoryServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Each test starts as a new process would: the modules' static state is cleared.
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	HttpServer server;

	@Before
	public void newProcess() throws Exception {
		// processBA and mostCurrent are nulled for the four component classes, so each onCreate
		// builds a fresh BA.
		for (Class<?> c : new Class<?>[] { main.class, home.class, starter.class, downloadservice.class }) {
			set(c, "processBA", null);
			set(c, "mostCurrent", null);
		}
		set(main.class, "isFirst", true);
		set(main.class, "processGlobalsRun", false);
		set(main.class, "afterFirstLayout", false);
		set(ServiceHelper.StarterHelper.class, "starterCreated", false);
		set(ServiceHelper.StarterHelper.class, "waiting", new ArrayList<Runnable>());
		set(BA.class, "heldCalls", new HashMap<String, ArrayList<Runnable>>());
		Device.services.clear();
		Device.activities.clear();
	}

	@After
	public void stopServer() {
		// server stays null when the test never called serve.
		if (server != null)
			server.stop(0);
	}

	/**
	 * Writes a static field even if it is private. The null receiver works only for static fields.
	 */
	static void set(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	// Serves stories 1, 2, ... titled "Story <id>", each with a cover of that many random bytes (0: none).
	File serve(int... coverSizes) throws Exception {
		File folder = temp.newFolder();
		for (int i = 0; i < coverSizes.length; i++) {
			// Story ids start at 1, so coverSizes[0] belongs to story 1.
			File dir = new File(folder, String.valueOf(i + 1));
			dir.mkdir();
			Files.write(new File(dir, "title.txt").toPath(), ("Story " + (i + 1)).getBytes(StandardCharsets.UTF_8));
			byte[] cover = new byte[coverSizes[i]];
			// Seeded by index, so each story's cover bytes are the same on every run.
			new Random(i).nextBytes(cover);
			if (cover.length > 0)
				Files.write(new File(dir, "cover.png").toPath(), cover);
		}
		// server is kept so that stopServer can stop it after the test.
		server = StoryServer.start(folder, Device.serverPort());
		return folder;
	}

	static File internal(String path) {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), path);
	}

	// The tag of the download running in downloadservice, or null.
	static downloadservice._jobtag runningJob() {
		// Also returns null when the jobs map was never initialized.
		if (!downloadservice._jobs.IsInitialized() || downloadservice._jobs.getSize() == 0)
			return null;
		// Takes the value at index 0 of the jobs map.
		return (downloadservice._jobtag) ((httpjob1) downloadservice._jobs.Values().Get(0))._tag;
	}

	static String label() {
		// Needs a live main activity. With mostCurrent null, this throws.
		return main.mostCurrent._lblprogress.getObject().getText().toString();
	}

	// Runs the main looper one task at a time (the clock jumps to each), giving other threads time.
	static void runTasksUntil(BooleanSupplier done) throws Exception {
		// At most 20000 rounds, each a 1 ms sleep, one main-looper task and a
		// Device.startComponents call.
		for (int i = 0; i < 20000 && !done.getAsBoolean(); i++) {
			Thread.sleep(1);
			shadowOf(Looper.getMainLooper()).runOneTask();
			Device.startComponents();
		}
		// Checked once more, so a condition met on the last round still passes.
		if (!done.getAsBoolean())
			throw new AssertionError("not reached");
	}

	// Records the events it is resumed by, as a Wait For on them.
	static class Recorder {
		final ArrayList<String> events = new ArrayList<String>();
		final ArrayList<Object[]> results = new ArrayList<Object[]>();

		/**
		 * Registers one Wait For per name on the given BA. Each resume adds the event name and its
		 * arguments at the same index of the two lists.
		 */
		Recorder waitFor(BA ba, String... names) {
			for (String name : names)
				Common.WaitFor(name, ba, new BA.ResumableSub() {
					@Override
					public void resume(BA ba, Object[] result) {
						events.add(name);
						results.add(result);
					}
				}, null);
			// Returns itself so a Recorder can be created and registered in one expression.
			return this;
		}
	}
}

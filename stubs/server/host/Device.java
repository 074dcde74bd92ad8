// The host (see README): Robolectric stands in for the phone. It launches an activity, advances the
// main looper in small steps and creates each service and activity the app starts, which Robolectric
// only records. Its test is the app's start: mvn test -Dtest=Device -Dstories=<folder or none>.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.obmetra.of.stories.home;
import com.obmetra.of.stories.main;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class Device {
	public static HashMap<String, ServiceController<?>> services = new HashMap<String, ServiceController<?>>();
	// The activity in front is the last one.
	public static ArrayList<ActivityController<?>> activities = new ArrayList<ActivityController<?>>();

	public static <T extends Activity> ActivityController<T> launch(Class<T> activity) throws Exception {
		// Every media source reports a 60000 ms duration and no preparation delay here, whatever
		// it holds, where a real player reads both from the media.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ActivityController<T> a = Robolectric.buildActivity(activity).setup();
		activities.add(a);
		startComponents();
		return a;
	}

	public static int serverPort() {
		Context c = RuntimeEnvironment.getApplication();
		return Uri.parse(c.getString(c.getResources().getIdentifier("server_url", "string", c.getPackageName()))).getPort();
	}

	// Advances the clock 10 ms at a time, giving the app's other threads time in between.
	public static void step(long milliseconds) throws Exception {
		for (long t = 0; t < milliseconds; t += 10) {
			Thread.sleep(1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			startComponents();
		}
	}

	public static boolean until(BooleanSupplier done, long milliseconds) throws Exception {
		for (long t = 0; t < milliseconds && !done.getAsBoolean(); t += 10)
			step(10);
		return done.getAsBoolean();
	}

	@SuppressWarnings("unchecked")
	public static void startComponents() throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		for (Intent i; (i = app.getNextStartedService()) != null;) {
			String name = i.getComponent().getClassName();
			if (!services.containsKey(name))
				services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), i).create());
			services.get(name).withIntent(i).startCommand(0, 0);
		}
		for (Intent i; (i = app.getNextStartedActivity()) != null;) {
			if (!activities.isEmpty())
				activities.get(activities.size() - 1).pause();
			activities.add(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i).setup());
		}
		for (ActivityController<?> a : new ArrayList<ActivityController<?>>(activities))
			if (a.get().isFinishing()) {
				// When the front activity finishes, the one beneath it stays paused here, where
				// Android would resume it.
				if (a == activities.get(activities.size() - 1))
					a.pause();
				a.stop().destroy();
				activities.remove(a);
			}
	}

	@Test
	public void start() throws Exception {
		String stories = System.getProperty("stories", "stubs/stories");
		HttpServer server = stories.equals("none") ? null : StoryServer.start(new File(stories), serverPort());
		launch(main.class);
		String label = "";
		int width = 0;
		for (int t = 0; t < 120000 && home.mostCurrent == null; t += 10) {
			step(10);
			main m = main.mostCurrent;
			if (m == null || m._lblprogress == null || !m._lblprogress.IsInitialized())
				continue;
			if (!m._lblprogress.getObject().getText().toString().equals(label))
				System.out.println("label: " + (label = m._lblprogress.getObject().getText().toString()));
			if (m._pnlprogressbar.getWidth() != width)
				System.out.println("progress bar width: " + (width = m._pnlprogressbar.getWidth()));
		}
		printFiles(RuntimeEnvironment.getApplication().getFilesDir(), "");
		System.out.println("in front: " + (home.mostCurrent != null ? "home" : main.mostCurrent != null ? "main" : "none"));
		if (server != null)
			server.stop(0);
	}

	private static void printFiles(File dir, String path) {
		for (File f : dir.listFiles())
			if (f.isDirectory())
				printFiles(f, path + f.getName() + "/");
			else
				System.out.println("file: " + path + f.getName() + " (" + f.length() + " bytes)");
	}
}

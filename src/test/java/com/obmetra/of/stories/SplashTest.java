/*
 * Runs the splash activity main under Robolectric against a local story server and checks how the
 * app starts. It covers full-screen layout with day or night art and the story list fetched into
 * starter. Stories whose cover is missing are queued for download with looping music, a progress
 * bar, a foreground notification and a wake lock. The splash finally hands over to home with a
 * fade. Each test sets up what the server offers before launch, then waits on the activity, the
 * static fields of starter or the files written to internal storage.
 */
package com.obmetra.of.stories;

import static host.Device.launch;
import static host.Device.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import host.Device;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

public class SplashTest extends AppCase {
	/**
	 * Looks up a resource id in the app's package by name, so assertions compare against the same
	 * drawable or animation the app uses.
	 */
	static int resource(String name, String type) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, type, "com.obmetra.of.stories");
	}

	// Runs the splash with one story that has no cover until its music plays.
	main splashWithMusic() throws Exception {
		serve(0);
		launch(main.class);
		runTasksUntil(() -> main.mostCurrent._mediaplayer.getObject().isPlaying());
		return main.mostCurrent;
	}

	@Test
	public void startOpensFullScreenSplashHidesBarsAndFetchesStories() throws Exception {
		// The story server takes the request and does not answer until it closes.
		try (ServerSocket server = new ServerSocket(Device.serverPort(), 5, InetAddress.getLoopbackAddress())) {
			launch(main.class);
			runTasksUntil(() -> main.mostCurrent._pnlprogress != null && main.mostCurrent._pnlprogress.IsInitialized());
			main m = main.mostCurrent;
			// The window must carry the full-screen flag.
			assertTrue((m.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
			BitmapDrawable background = (BitmapDrawable) m._pnlbg.getObject().getBackground();
			assertEquals(((BitmapDrawable) RuntimeEnvironment.getApplication().getDrawable(resource("splash_day", "drawable"))).getBitmap().getPixel(1, 1),
					background.getBitmap().getPixel(1, 1));
			// The progress panel stays hidden while the story request waits for an answer.
			assertEquals(View.GONE, m._pnlprogress.getObject().getVisibility());
			// Exactly one HTTP job is pending at this point.
			assertEquals(1, httputils2service._taskidtojob.getSize());
			// The system UI flags are still 0 right after start and change only once the clock is
			// stepped by 300.
			assertEquals(0, m.layout.getSystemUiVisibility());
			Device.step(300);
			assertEquals(5894, m.layout.getSystemUiVisibility());
		}
		// Closing the server fails the request, and only then does the progress panel show.
		assertTrue(until(() -> main.mostCurrent._pnlprogress.getObject().getVisibility() == View.VISIBLE, 2000));
	}

	@Test
	@Config(qualifiers = "night")
	public void nightThemeShowsTheNightSplashAndBarColours() throws Exception {
		launch(main.class);
		runTasksUntil(() -> main.mostCurrent._pnlprogress != null && main.mostCurrent._pnlprogress.IsInitialized());
		main m = main.mostCurrent;
		assertEquals(((BitmapDrawable) RuntimeEnvironment.getApplication().getDrawable(resource("splash_night", "drawable"))).getBitmap().getPixel(1, 1),
				((BitmapDrawable) m._pnlbg.getObject().getBackground()).getBitmap().getPixel(1, 1));
		// In night mode the progress bar's gradient uses these two colours, in this order.
		assertArrayEquals(new int[] { Color.rgb(175, 161, 129), Color.rgb(96, 82, 50) },
				((GradientDrawable) m._pnlprogressbar.getObject().getBackground()).getColors());
	}

	@Test
	public void storyListIsFetchedIntoStarter() throws Exception {
		serve(10, 0);
		launch(main.class);
		// serve takes one number per story. In these tests a 0 leaves that story without a cover
		// url, as the null check on the second story shows.
		assertTrue(until(() -> starter._list_stories.getSize() == 2, 2000));
		Map<?, ?> first = (Map<?, ?>) starter._list_stories.Get(0), second = (Map<?, ?>) starter._list_stories.Get(1);
		// Each story map keeps its id under the empty-string key.
		assertEquals(1, first.get(""));
		assertEquals("Story 1", first.get("title"));
		assertTrue(((String) first.get("cover")).endsWith(":" + Device.serverPort() + "/1/cover.png"));
		assertEquals(2, second.get(""));
		assertNull(second.get("cover"));
	}

	/**
	 * With no serve call the story request fails, so the splash shows its offline message. The
	 * message is read before the hand-over, and home opens only after the clock is stepped by
	 * 1900.
	 */
	String offlineLabel() throws Exception {
		launch(main.class);
		assertTrue(until(() -> main.mostCurrent._pnlprogress.getObject().getVisibility() == View.VISIBLE, 2000));
		String label = label();
		Device.step(1900);
		assertNull(home.mostCurrent);
		assertTrue(until(() -> home.mostCurrent != null, 1000));
		return label;
	}

	@Test
	public void offlineWithAnEmptyLibrary() throws Exception {
		assertTrue(offlineLabel().startsWith("لا تزال مكتبتك خالية من القصص"));
	}

	@Test
	public void offlineWithStoriesAlreadyThere() throws Exception {
		internal("stories/1").mkdirs();
		// One existing story folder is enough to switch to the message for a library that already
		// holds stories.
		assertTrue(offlineLabel().startsWith("لم نتمكن من البحث عن قصص جديدة"));
	}

	@Test
	public void storiesWithoutTheirCoverAreListedAsMissing() throws Exception {
		// Story 1's cover is already on disk, so only stories 2 and 3 are listed as missing.
		serve(10, 10, 0);
		internal("stories/1").mkdirs();
		internal("stories/1/cover.png").createNewFile();
		launch(main.class);
		assertTrue(until(() -> starter._files_list.getSize() > 0, 2000));
		assertEquals("[2, 3]", starter._files_list.getObject().toString());
		assertEquals("[Story 2, Story 3]", starter._files_names.getObject().toString());
		assertTrue(((String) starter._files_cover.Get(0)).endsWith("/2/cover.png"));
		// Story 3 is served with no cover, so its entry is the string "null" rather than a url.
		assertEquals("null", starter._files_cover.Get(1));
		assertTrue(label().startsWith("جاري تحميل ملفات القصص الجديدة"));
	}

	@Test
	public void noStoryIsMissing() throws Exception {
		serve(10);
		internal("stories/1").mkdirs();
		internal("stories/1/cover.png").createNewFile();
		launch(main.class);
		assertTrue(until(() -> starter._list_stories.getSize() == 1, 2000));
		// With the only story's cover present, nothing is queued.
		assertEquals(0, starter._files_list.getSize());
		assertTrue(label().startsWith("لم يتم العثور على قصص جديدة"));
	}

	@Test
	public void missingCoversAreDownloadedWithMusicAndProgressThenTheListIsSaved() throws Exception {
		// The cover is 32 << 20 = 33554432 bytes, large enough that the download can be sampled
		// part way through.
		File folder = serve(32 << 20, 0);
		launch(main.class);
		runTasksUntil(() -> main.mostCurrent._mediaplayer.getObject().isPlaying());
		assertTrue(main.mostCurrent._mediaplayer.getObject().isLooping());
		runTasksUntil(() -> runningJob() != null && runningJob().CountingStream.IsInitialized());
		// Busy-waits on the download thread until a quarter of the total bytes are counted, then
		// idles the looper for 100 ms so the bar width can catch up.
		while (runningJob().CountingStream.getCount() < runningJob().Total / 4)
			Thread.sleep(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int full = main.mostCurrent._pnlprogress.getWidth(), bar = main.mostCurrent._pnlprogressbar.getWidth();
		// At that point the bar must be strictly between empty and full.
		assertTrue(bar > 0 && bar < full);
		assertNotNull(shadowOf(downloadservice.mostCurrent).getLastForegroundNotification());
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// The wake lock tag joins "B4A:" with the partial lock level constant.
		assertEquals("B4A:" + PowerManager.PARTIAL_WAKE_LOCK, shadowOf(lock).getTag());
		assertTrue(lock.isHeld());
		// widest is a one-element array so the lambda can update it. The widest bar seen before
		// home opens must equal the full panel width.
		int[] widest = { 0 };
		assertTrue(until(() -> {
			if (main.mostCurrent != null)
				widest[0] = Math.max(widest[0], main.mostCurrent._pnlprogressbar.getWidth());
			return home.mostCurrent != null;
		}, 20000));
		assertEquals(full, widest[0]);
		// The served cover is copied byte for byte. Story 2, which has no cover, gets no folder,
		// and list.dat stores both titles as UTF-8.
		assertArrayEquals(Files.readAllBytes(new File(folder, "1/cover.png").toPath()),
				Files.readAllBytes(internal("stories/1/cover.png").toPath()));
		assertFalse(internal("stories/2").exists());
		String list = new String(Files.readAllBytes(internal("stories/list.dat").toPath()), StandardCharsets.UTF_8);
		assertTrue(list.contains("Story 1") && list.contains("Story 2"));
		// When the download ends, the foreground state is stopped and the wake lock is released.
		assertTrue(shadowOf(downloadservice.mostCurrent).isForegroundStopped());
		assertFalse(lock.isHeld());
	}

	@Test
	public void splashHandsOverToHomeWithAFade() throws Exception {
		main splash = splashWithMusic();
		assertTrue(until(() -> home.mostCurrent != null, 5000));
		// The splash finishes itself with the fade_in and fade_out transition and stops its music.
		assertTrue(splash.isFinishing());
		assertEquals(resource("fade_in", "anim"), shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
		assertEquals(resource("fade_out", "anim"), shadowOf(splash).getPendingTransitionExitAnimationResourceId());
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(splash._mediaplayer.getObject()).getState());
	}

	@Test
	public void backIsSwallowedAndLeavingPausesTheMusic() throws Exception {
		main splash = splashWithMusic();
		// onKeyDown returns true for back, which consumes it, so the splash is still not finishing
		// after a step.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Device.step(10);
		assertFalse(splash.isFinishing());
		ShadowMediaPlayer player = shadowOf(main.mostCurrent._mediaplayer.getObject());
		// Pausing the first launched activity pauses the player rather than stopping it.
		Device.activities.get(0).pause();
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
	}
}

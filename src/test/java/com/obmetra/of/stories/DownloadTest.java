/*
 * Robolectric tests of the cover download path. Two cancel runs differ only in whether the cancel
 * comes before the response or during the copy. Another test checks that a cover removed from the
 * server fails its job while the splash still reaches the home activity. The last checks that a
 * broadcast to the service's receiver starts the service with that intent.
 */
package com.obmetra.of.stories;

import static host.Device.launch;
import static host.Device.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.IntentWrapper;

import host.Device;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

public class DownloadTest extends AppCase {
	// Runs the splash until its cover download has its job (and, during the transfer, its response),
	// then cancels an unknown url and the download's url; the splash goes on at once without the cover.
	void cancel(boolean duringTransfer) throws Exception {
		// 32 << 20 is 33554432 bytes, 32 MiB, as story 1's cover.
		serve(32 << 20);
		launch(main.class);
		RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), downloadservice.class));
		// Without duringTransfer, the loop stops as soon as the job exists. With it, the loop
		// waits until the response has arrived and the CountingStream is initialized.
		runTasksUntil(() -> runningJob() != null && (!duringTransfer || runningJob().CountingStream.IsInitialized()));
		downloadservice._jobtag jt = runningJob();
		assertEquals(duringTransfer, jt.CountingStream.IsInitialized());
		// A step is added to story 1 so the test can check that the failed download leaves that
		// list empty.
		starter._steps_list[1].Add("step");
		Recorder events = new Recorder().waitFor(main.processBA, "dd_failed");
		String url = jt.Data.url;
		// A different url must not cancel the download: the tag's url and the job count stay
		// unchanged.
		downloadservice._canceldownload(url + "?other");
		assertEquals(url, jt.Data.url);
		assertEquals(1, downloadservice._jobs.getSize());
		downloadservice._canceldownload(url);
		// Cancelling before the response clears the tag's url, which _responsesuccess treats as
		// cancelled. Cancelling during the transfer keeps the url.
		assertEquals(duringTransfer ? url : "", jt.Data.url);
		// Advances the device by 1900 ms so the failure reaches main as dd_failed.
		Device.step(1900);
		assertEquals("[dd_failed]", events.events.toString());
		assertTrue(internal("stories/list.dat").exists());
		assertTrue(until(() -> home.mostCurrent != null, 5000));
		httpjob1 job = (httpjob1) events.results.get(0)[0];
		// No temp file is left under the failed job's task id.
		assertFalse(new File(httputils2service1._tempfolder, String.valueOf(job._taskid)).exists());
		assertFalse(job._success);
		assertEquals(0, starter._steps_list[1].getSize());
		assertFalse(internal("stories/1/cover.png").exists());
		// The service has left the foreground, its timer is stopped and its wake lock is released.
		assertTrue(shadowOf(downloadservice.mostCurrent).isForegroundStopped());
		assertFalse(downloadservice._timer.getEnabled());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void cancelBeforeTheResponseFailsTheJobWithoutTransfer() throws Exception {
		cancel(false);
	}

	@Test
	public void cancelDuringTheTransferClosesTheStreamAndFailsTheJob() throws Exception {
		cancel(true);
	}

	@Test
	public void aCoverThatFailsIsReleasedAndTheSplashGoesOn() throws Exception {
		// One story with a 125-byte cover. The cover is deleted after the story list arrives, so
		// the cover request fails.
		File folder = serve(125);
		launch(main.class);
		runTasksUntil(() -> starter._list_stories.getSize() == 1);
		new File(folder, "1/cover.png").delete();
		Recorder events = new Recorder().waitFor(main.processBA, "dd_failed");
		assertTrue(until(() -> home.mostCurrent != null, 20000));
		assertFalse(((httpjob1) events.results.get(0)[0])._success);
		assertTrue(internal("stories/list.dat").exists());
		assertFalse(internal("stories/1/cover.png").exists());
	}

	@Test
	public void broadcastStartsTheServiceWithTheReceivedIntent() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(app, downloadservice.downloadservice_BR.class).setAction("stories.test"));
		// Idles the main looper so the receiver runs and starts the service.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(downloadservice.class.getName(), started.getComponent().getClassName());
		ServiceController<downloadservice> service = Robolectric.buildService(downloadservice.class, started).create();
		// Registered before startCommand so that the service_start event is recorded.
		Recorder start = new Recorder().waitFor(downloadservice.processBA, "service_start");
		service.startCommand(0, 0);
		Device.startComponents();
		// The IntentWrapper passed to service_start carries the broadcast's action.
		assertEquals("stories.test", ((IntentWrapper) start.results.get(0)[0]).getObject().getAction());
	}
}

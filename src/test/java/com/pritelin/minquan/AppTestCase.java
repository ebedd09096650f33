/*
 * Base class for the app's Robolectric tests. Before each test it starts a StubServer and
 * publishes its origin in the minquan.server system property; after the test it clears the
 * property and stops the server. Helpers drive the main looper while polling a condition, read the
 * latest toast, fake a logged-in user and report which screen an activity launched.
 */
package com.pritelin.minquan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import bcappserv.StubServer;

/** Starts the server stand-in for each test and points the app's fixed addresses at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		System.setProperty("minquan.server", server.origin());
	}

	@After
	public void stopServer() {
		System.clearProperty("minquan.server");
		server.stop();
	}

	/** Runs the main looper until the condition holds; the app's HTTP answers arrive through it. */
	protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// Polls for at most ten seconds; fail throws, which ends the loop, and the short sleep
		// gives the HTTP answers time to be posted.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	protected void waitForToast(final String text) throws Exception {
		waitFor("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(lastToast());
			}
		});
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void login(String uid) {
		// Writes the uid into the userInfo preferences with commit, so it is stored before the
		// next screen is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("uid", uid).commit();
	}

	protected String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The class of the screen that the activity started last, or null. */
	protected Class<?> nextStarted(Activity activity) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each call reports a launch that
		// has not been seen before.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : Class.forName(intent.getComponent().getClassName());
	}
}

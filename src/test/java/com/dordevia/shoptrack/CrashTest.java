/*
 * Checks the app's default uncaught-exception handler. It must end the process with exit status 2
 * and leave an alarm whose pending intent opens DebugActivity, and that screen must then show the
 * stack trace. System.exit is turned into a thrown SecurityException so the test lives on to
 * inspect the alarm.
 */
package com.dordevia.shoptrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CrashTest extends AppTestBase {

	@Test
	public void uncaughtExceptionSchedulesDebugActivityWithTheStackTrace() {
		// The handler ends the process with System.exit; here that call throws instead.
		System.setSecurityManager(new SecurityManager() {
			// Every other permission check passes, so installing and later removing this manager
			// is not refused.
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("list could not be read"));
			fail("the process was not ended");
		} catch (SecurityException expected) {
			assertEquals("exit 2", expected.getMessage());
		} finally {
			System.setSecurityManager(null);
		}

		Context app = RuntimeEnvironment.getApplication();
		// The handler's work is visible only through AlarmManager: the next scheduled alarm's
		// pending intent holds the intent it will fire.
		Intent debug = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
			.getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(DebugActivity.class.getName(), debug.getComponent().getClassName());
		DebugActivity screen = open(DebugActivity.class, debug);
		// The exception is built inside this test method, so the trace's first frame lies in
		// CrashTest, right after the exception's own toString line.
		assertTrue(text(screen, R.id.tvError).startsWith(
			"java.lang.IllegalStateException: list could not be read\n\tat com.dordevia.shoptrack.CrashTest"));
	}
}

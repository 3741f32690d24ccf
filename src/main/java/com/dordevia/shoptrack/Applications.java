/*
 * Installs a process-wide crash handler and creates the shared Volley request queue when the
 * application starts. When any thread throws an uncaught exception, the handler turns the
 * exception and its causes into text, has the alarm service start DebugActivity with that text as
 * the "error" extra, and then kills the process. Android runs Application.onCreate before any
 * activity, so every screen can use requestQueue once it is created here.
 */
package com.dordevia.shoptrack;

import adrt.ADRTLogCatReader;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class Applications extends Application {
	/** The one request queue of the app; every screen adds its requests here. */
	static RequestQueue requestQueue;
	private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

	@Override
	public void onCreate() {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		// The previous default handler is saved before the new one replaces it.
		uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.UncaughtExceptionHandler h = new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				Context ctx = getApplicationContext();
				Intent debugIntent = new Intent(ctx, DebugActivity.class);
				debugIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				debugIntent.putExtra("error" ,getStackTrace(ex));
				// FLAG_ONE_SHOT lets this pending intent be used only once, and request code 11111
				// identifies it to the system.
				PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 11111, debugIntent,  PendingIntent.FLAG_ONE_SHOT); 
               AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
               // The alarm service starts DebugActivity on the system's side, because this process
               // ends on the next lines and cannot launch it itself.
               mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 1000, intent);
              
				Process.killProcess(Process.myPid());
				System.exit(2);
				uncaughtExceptionHandler.uncaughtException(thread,ex);
			}
		};
		Thread.setDefaultUncaughtExceptionHandler(h);
		requestQueue = Volley.newRequestQueue(this);
		
		super.onCreate();
	}
	/**
	 * Prints ex and then each of its causes in turn into one string, stopping when getCause
	 * returns null.
	 */
	private String getStackTrace(Throwable ex) {
		Writer sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		Throwable t = ex;
		while (t != null) {
			t.printStackTrace(pw);
			t = t.getCause();
		}
		
		String stacktrace = sw.toString();
		pw.close();
		return stacktrace;
	}
}

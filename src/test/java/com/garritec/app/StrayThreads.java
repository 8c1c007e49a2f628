/*
 * After each test, scans every JVM thread, stops the app threads caught inside a sleep called from
 * app code, and repeats while some app thread is awake, until none is or the rounds run out.
 */
package com.garritec.app;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Ends, after each test, the app's own countdown threads that the test left running (they sleep a
 * second per tick for up to 30 minutes), as the end of the app's process would; otherwise their ticks
 * reach the main looper of the tests that follow. Only a thread asleep in the app's own loop is
 * ended, so no lock is left held. Registered with surefire in pom.xml.
 */
public class StrayThreads extends RunListener {

	@Override
	@SuppressWarnings("removal")
	public void testFinished(Description description) throws InterruptedException {
		// A tick may be awake for a moment between its sleeps: look again for a little over a tick.
		for (int round = 0; round < 60; round++) {
			boolean awake = false;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				StackTraceElement[] stack = thread.getStackTrace();
				// Threads that also run stub or Robolectric frames are skipped, so server and
				// looper threads are never stopped.
				if (!runsAppCode(stack)) {
					continue;
				}
				// Only the top two frames are checked: the thread must be inside sleep, and the
				// caller of sleep must be an app class.
				if (stack.length > 1 && stack[0].getMethodName().equals("sleep")
						&& stack[1].getClassName().startsWith("com.garritec.app.")) {
					try {
						thread.stop();
					} catch (UnsupportedOperationException e) {
						return; // a JDK from 20 on has no Thread.stop: the ticks are left to run out
					}
				} else {
					// An app thread doing anything else may still tick, so another round follows.
					awake = true;
				}
			}
			if (!awake) {
				return;
			}
			// 60 rounds of 20 ms come to about 1.2 s, a little over one tick.
			Thread.sleep(20);
		}
	}

	private static boolean runsAppCode(StackTraceElement[] stack) {
		boolean app = false;
		for (StackTraceElement frame : stack) {
			if (frame.getClassName().startsWith("com.garritec.stub.") || frame.getClassName().startsWith("org.robolectric.")) {
				return false;
			}
			// The scan goes on after a match, since a stub or Robolectric frame lower down still
			// excludes the thread.
			app |= frame.getClassName().startsWith("com.garritec.app.");
		}
		return app;
	}
}

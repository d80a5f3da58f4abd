/*
 * Static helpers shared by the tests. holdBackgroundTasks must be called before an activity is
 * built so that its AsyncTasks queue in sTasks, and runBackgroundTasks then drains that queue. The
 * row helpers idle the main looper first so the ListView has laid out its children.
 */
package com.travel.reservations;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: holds back the app's AsyncTasks until a test runs them, each on a thread of its own,
 * and taps list rows as a user does.
 */
final class Screens {
	/**
	 * Static state shared across tests, so holdBackgroundTasks clears it before each use.
	 */
	private static final List<Runnable> sTasks = new ArrayList<Runnable>();

	static void holdBackgroundTasks() {
		sTasks.clear();
		// The executor only records each task; nothing runs until runBackgroundTasks.
		ShadowPausedAsyncTask.overrideExecutor(sTasks::add);
	}

	static int heldTasks() {
		return sTasks.size();
	}

	/** Runs the held tasks to their end, then lets the main looper deliver their results. */
	static void runBackgroundTasks() throws InterruptedException {
		while (!sTasks.isEmpty()) {
			// Tasks are taken from the front and joined one at a time. They run in the order
			// queued, and a task queued while another runs is picked up too.
			Thread thread = new Thread(sTasks.remove(0));
			thread.start();
			thread.join();
		}
		// Results that the finished tasks posted to the main thread are delivered only when the
		// main looper idles.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the start screen on a fresh install and lets it fill the catalogue. */
	static CategoryActivity startCatalogue() throws InterruptedException {
		holdBackgroundTasks();
		CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		runBackgroundTasks();
		return activity;
	}

	/** Scrolls the row with this title into view and taps it. */
	static void tapRow(ListView list, String title) {
		for (int position = 0; position < list.getCount(); position++) {
			if (title.equals(((BaseEntity) list.getItemAtPosition(position)).getTitle())) {
				list.setSelection(position);
				shadowOf(Looper.getMainLooper()).idle();
				// getChildAt takes an index among the visible children, so the list position is
				// offset by the first visible one; position 40 with 35 first visible gives child
				// 5.
				View row = list.getChildAt(position - list.getFirstVisiblePosition());
				assertEquals(title, ((TextView) row.findViewById(R.id.title)).getText().toString());
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		// Reached only when no row carries the title, so a misspelt title fails the test here.
		throw new AssertionError("no row " + title);
	}

	static View row(Activity activity, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.list);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private Screens() {
	}
}

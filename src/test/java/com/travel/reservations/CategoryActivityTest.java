/*
 * Robolectric tests of the start screen. On the first launch it fills the catalogue in a
 * background task while a progress bar and a waiting title show. A later launch rebuilds only when
 * the package's versionCode changes. A tapped category opens the link list, and the banner and a
 * menu item both open the same news page. Screens holds the background work back so a test can
 * check the screen before and after it runs.
 */
package com.travel.reservations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

	/**
	 * Looks the view up under the given parent and returns its text as a plain String, which is
	 * easier to compare in assertEquals than a CharSequence.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void firstRunFillsTheCatalogueWhileShowingProgress() throws Exception {
		// Held before setup so the activity's background work stays queued and the in-progress
		// state can be asserted first.
		Screens.holdBackgroundTasks();
		CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		View progress = activity.findViewById(R.id.progress_bar);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals("Creating database…", text(activity.getWindow().getDecorView(), R.id.titleBar));

		// Runs the queued work and then idles the main looper, so the finished results reach the
		// views before the asserts below.
		Screens.runBackgroundTasks();
		assertEquals(View.INVISIBLE, progress.getVisibility());
		assertEquals("Travel Reservations", text(activity.getWindow().getDecorView(), R.id.titleBar));
		// Eleven categories are expected once the catalogue is built, and the first row is Hotels.
		assertEquals(11, ((ListView) activity.findViewById(R.id.list)).getCount());
		View hotels = Screens.row(activity, 0);
		assertEquals("Hotels", text(hotels, R.id.title));
		// The cast to BitmapDrawable fails if the icon is set from any other kind of drawable, so
		// this line also checks the icon's type.
		assertNotNull(((BitmapDrawable) ((ImageView) hotels.findViewById(R.id.icon)).getDrawable()).getBitmap());
		assertEquals(View.GONE, hotels.findViewById(R.id.description).getVisibility());
	}

	@Test
	public void rebuildsOnlyAfterAnAppUpdate() throws Exception {
		Screens.startCatalogue();

		Screens.holdBackgroundTasks();
		CategoryActivity again = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		// No task was queued, so an unchanged version skips the rebuild and the list shows at once
		// with the progress bar hidden.
		assertEquals(0, Screens.heldTasks());
		assertEquals(View.INVISIBLE, again.findViewById(R.id.progress_bar).getVisibility());
		assertEquals(11, ((ListView) again.findViewById(R.id.list)).getCount());

		// Raising the installed package's versionCode to 2 makes the next launch rebuild, and the
		// Database version is then expected to follow it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.travel.reservations").versionCode = 2;
		CategoryActivity updated = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		assertEquals(View.VISIBLE, updated.findViewById(R.id.progress_bar).getVisibility());
		Screens.runBackgroundTasks();
		assertEquals(11, ((ListView) updated.findViewById(R.id.list)).getCount());
		Database database = new Database(RuntimeEnvironment.getApplication());
		assertEquals(2, database.getVersion());
		database.close();
	}

	@Test
	public void tappingACategoryListsItsLinks() throws Exception {
		CategoryActivity activity = Screens.startCatalogue();
		Screens.tapRow((ListView) activity.findViewById(R.id.list), "Airlines");
		// getNextStartedActivity returns the intent the activity asked to start without launching
		// it, so the test builds LinkActivity from that intent by hand.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(LinkActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Airlines", intent.getStringExtra("category_title"));

		LinkActivity links = Robolectric.buildActivity(LinkActivity.class, intent).setup().get();
		assertEquals("Airlines", text(links.getWindow().getDecorView(), R.id.title));
		assertEquals(36, ((ListView) links.findViewById(R.id.list)).getCount());
		View first = Screens.row(links, 0);
		assertEquals("AeroMexico", text(first, R.id.title));
		assertNotNull(((ImageView) first.findViewById(R.id.icon)).getDrawable());
		assertEquals(View.GONE, first.findViewById(R.id.description).getVisibility());
	}

	@Test
	public void bannerAndMenuOpenTheNewsPage() throws Exception {
		// The tasks are held and never run here, so these checks do not depend on the catalogue
		// being filled.
		Screens.holdBackgroundTasks();
		CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		activity.findViewById(R.id.banner).performClick();
		Intent banner = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, banner.getAction());
		assertEquals("http://www.newspage.example/travel/", banner.getDataString());

		// Acts as a tap on the options menu item news_page; it returns true only when the item is
		// handled.
		assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.news_page, 0));
		Intent menuIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, menuIntent.getAction());
		assertEquals(banner.getDataString(), menuIntent.getDataString());
	}
}

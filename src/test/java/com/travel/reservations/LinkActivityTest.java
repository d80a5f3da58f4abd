/*
 * Robolectric tests of the link list screen. Started without category extras it lists all 149
 * links, and its back control finishes it. A tapped link starts LinkViewerActivity with that
 * link's URL and title, and the suggest menu item opens SUGGEST_URL. Tests that need data first
 * run the catalogue build through Screens.
 */
package com.travel.reservations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LinkActivityTest {

	private static LinkActivity start(Intent intent) {
		return Robolectric.buildActivity(LinkActivity.class, intent).setup().get();
	}

	@Test
	public void withoutExtrasListsEveryLink() throws Exception {
		Screens.startCatalogue();
		LinkActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), LinkActivity.class));
		// With no EXTRA_ID the list holds every link, 149 after the first build, compared with 36
		// for Airlines alone.
		assertEquals(149, ((ListView) activity.findViewById(R.id.list)).getCount());
		View hotelsCombined = Screens.row(activity, 1);
		assertEquals("HotelsCombined", ((TextView) hotelsCombined.findViewById(R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, hotelsCombined.findViewById(R.id.description).getVisibility());
		// This row shows its description, and its icon's layout width is 0, so no space is kept
		// for an icon.
		assertEquals(0, hotelsCombined.findViewById(R.id.icon).getLayoutParams().width);
	}

	@Test
	public void backClosesTheList() {
		LinkActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), LinkActivity.class));
		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tappingALinkShowsItsPage() throws Exception {
		Screens.startCatalogue();
		Database database = new Database(RuntimeEnvironment.getApplication());
		// The category id is read from the built catalogue because the ids are assigned by the
		// database rather than being fixed values.
		int airlines = database.getCategoryByTitle("Airlines").getId();
		database.close();
		LinkActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), LinkActivity.class)
				.putExtra(LinkActivity.EXTRA_ID, airlines).putExtra(LinkActivity.EXTRA_TITLE, "Airlines"));
		// tapRow scrolls Lufthansa into view first, since the row may lie below the visible part
		// of the list.
		Screens.tapRow((ListView) activity.findViewById(R.id.list), "Lufthansa");
		Intent intent = shadowOf(activity).getNextStartedActivity();

		LinkViewerActivity viewer = Robolectric.buildActivity(LinkViewerActivity.class, intent).setup().get();
		WebView webView = (WebView) viewer.findViewById(R.id.webView);
		assertEquals("http://www.lufthansa.de/", shadowOf(webView).getLastLoadedUrl());
		// A WebViewClient must be set, which keeps pages opening inside the viewer's own WebView.
		assertNotNull(shadowOf(webView).getWebViewClient());
		assertEquals("Lufthansa", viewer.getActionBar().getTitle().toString());
	}

	@Test
	public void menuSuggestsASite() {
		LinkActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), LinkActivity.class));
		assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.suggest, 0));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(activity.SUGGEST_URL, intent.getDataString());
	}
}

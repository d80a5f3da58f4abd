/*
 * Robolectric tests of Database. Each test gets an instance opened before it and closed after it.
 * They insert categories and links, then check lookups by id, title and URL, updates, deletes, the
 * stored version number and clearing. The second test checks that updates aimed at ids no row has
 * change nothing.
 */
package com.travel.reservations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
	private Database mDatabase;

	@Before
	public void open() {
		mDatabase = new Database(RuntimeEnvironment.getApplication());
	}

	@After
	public void close() {
		mDatabase.close();
	}

	/**
	 * insertCategory returns the new row id as a long, which is cast to int here. The icon path is
	 * the title plus .png, so Cruises gives Cruises.png.
	 */
	private int insertCategory(String title) {
		return (int) mDatabase.insertCategory(new Category(title, title + ".png"));
	}

	private Link insertLink(String title, String url, int categoryId) {
		Link link = new Link(title, url);
		link.setCategoryId(categoryId);
		// The returned id is stored back on the Link so later lookups such as
		// getLinkById(hilton.getId()) can find the row.
		link.setId((int) mDatabase.insertLink(link));
		return link;
	}

	@Test
	public void storesReadsUpdatesAndDeletes() {
		int hotels = insertCategory("Hotels");
		int cruises = insertCategory("Cruises");
		assertEquals(hotels, mDatabase.getCategoryByTitle("Hotels").getId());
		assertEquals("Cruises.png", mDatabase.getCategoryById(cruises).getIconPath());
		assertEquals(2, mDatabase.getAllCategories().size());

		Link hilton = insertLink("Hilton", "http://www.hilton.com/", hotels);
		insertLink("Carnival", "http://www.carnival.com/", cruises);
		assertEquals(hotels, mDatabase.getLinkById(hilton.getId()).getCategoryId());
		assertEquals(hotels, mDatabase.getLinkByUrl("http://www.hilton.com/").getCategoryId());
		assertEquals(hotels, mDatabase.getLinksInCategory(hotels).get(0).getCategoryId());
		assertEquals(1, mDatabase.getLinksInCategory(cruises).size());

		Link readBack = mDatabase.getLinkById(hilton.getId());
		readBack.setTitle("Hilton Hotels");
		// updateLink returns the number of rows it changed, so 1 means only the matching row
		// changed.
		assertEquals(1, mDatabase.updateLink(readBack));
		assertEquals("Hilton Hotels", mDatabase.getLinksInCategory(hotels).get(0).getTitle());

		Category category = mDatabase.getCategoryById(cruises);
		category.setDescription("At sea");
		assertEquals(1, mDatabase.updateCategory(category));
		assertEquals("At sea", mDatabase.getCategoryByTitle("Cruises").getDescription());

		mDatabase.deleteLinkByUrl("http://www.hilton.com/");
		assertNull(mDatabase.getLinkById(hilton.getId()));
		mDatabase.deleteCategory("Cruises");
		assertNull(mDatabase.getCategoryByTitle("Cruises"));
		// Deleting the category leaves its link row in place: the Carnival link still counts as
		// one row under the removed category's id.
		assertEquals(1, mDatabase.getLinksInCategory(cruises).size());

		// setVersion stores a number that getVersion reads back; clear must then empty both the
		// category and the link tables.
		mDatabase.setVersion(3);
		assertEquals(3, mDatabase.getVersion());
		mDatabase.clear();
		assertEquals(0, mDatabase.getAllCategories().size());
		assertEquals(0, mDatabase.getAllLinks().size());
	}

	@Test
	public void updatesLeaveOtherRowsAlone() {
		int hotels = insertCategory("Hotels");
		Link hilton = insertLink("Hilton", "http://www.hilton.com/", hotels);
		Category missing = new Category("Nowhere");
		// One past the only category id, so no row has it and the update is expected to report 0
		// rows.
		missing.setId(hotels + 1);
		assertEquals(0, mDatabase.updateCategory(missing));
		Link other = new Link("Nowhere", "http://nowhere.example/");
		other.setId(hilton.getId() + 1);
		assertEquals(0, mDatabase.updateLink(other));
		assertEquals("Hotels", mDatabase.getCategoryById(hotels).getTitle());
		assertEquals("Hilton", mDatabase.getLinkById(hilton.getId()).getTitle());
		// The failed update must not have created a row under the missing id either.
		assertNull(mDatabase.getCategoryById(hotels + 1));
	}
}

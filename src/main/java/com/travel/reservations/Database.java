/*
 * Wraps an SQLite file holding two tables, Category and Link, and maps their rows to and from
 * Category and Link objects. The constructor opens the file and creates both tables if absent, so
 * every other method relies on mDatabase being open, and close must come last. Writes turn an
 * entity into ContentValues. Reads run one query and convert each cursor row into an object in a
 * list, and the single-row lookups take the first element of that list. Links refer to categories
 * only through a plain integer category_id column.
 */
package com.travel.reservations;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;

public class Database {
		private static final String TAG = "Database";
	    
	    /**
	     * The file is opened in the app's private storage through Context.openOrCreateDatabase, so
	     * every instance built with the same context reuses the same file.
	     */
	    private String DATABASE_NAME = "Links.db";

	    /**
	     * Title, description and image_path have no NOT NULL or UNIQUE constraint, so duplicate
	     * titles can exist and a title lookup returns whichever matching row the query yields
	     * first.
	     */
	    private final String CREATE_TABLE_CATEGORY = "CREATE TABLE IF NOT EXISTS Category ("
			+ "category_id integer PRIMARY KEY AUTOINCREMENT,"		
			+ "title text,"			
			+ "description text,"
			+ "image_path text"
			+ ");";	    	    
	    	    
	    /**
	     * category_id is an ordinary integer column rather than a foreign key, so deleting a
	     * category leaves its links in place.
	     */
	    private final String CREATE_TABLE_LINK = "CREATE TABLE IF NOT EXISTS Link ("
			+ "link_id integer PRIMARY KEY AUTOINCREMENT,"		
			+ "category_id integer,"
			+ "title text,"			
			+ "description text,"
			+ "url text,"	
			+ "image_path text"
			+ ");";	    	    

		
		private Context mContext;
		private SQLiteDatabase mDatabase;
		
		/**
		 * Throws SQLiteException if the file cannot be opened or a CREATE fails. IF NOT EXISTS
		 * leaves existing tables and their rows untouched when the object is constructed again.
		 */
		public Database(Context context) throws SQLiteException {        	
	        mContext = context;
	        try {
				mDatabase = mContext.openOrCreateDatabase(DATABASE_NAME, 0, null);				
				mDatabase.execSQL( CREATE_TABLE_CATEGORY);
				mDatabase.execSQL( CREATE_TABLE_LINK);						
	        } catch (SQLiteException ex) {
	        	throw ex;
	        }
		}			
		
		///////////////////Category
		private final String TABLE_CATEGORY = "Category";
		/**
		 * Returns the new row id from SQLiteDatabase.insert, or -1 when insert reports failure or
		 * any exception is caught. The Category's own id is neither written nor updated, so a
		 * caller that needs the key must keep the return value.
		 */
		public long insertCategory(Category category) {
			long ret = -1;			
			try {
				ContentValues values = categoryToContentValues(category);
				ret = mDatabase.insert(TABLE_CATEGORY, null, values);
			} catch (Exception e) {
				Log.e(TAG, "insertCategory falied", e);
				ret = -1;
			}
			return ret;
		}
		/**
		 * Matches the row by the category's id and returns the number of rows changed. That is 0
		 * when no row has that id, for example a Category whose id was never set and is still 0,
		 * and -1 on an exception.
		 */
		public int updateCategory(Category category) {
			int ret = 0;
			try {				
				ContentValues values = categoryToContentValues(category);
				ret = mDatabase.update(TABLE_CATEGORY, values, "category_id=" + category.getId(), null);
			} catch (Exception e) {
				Log.e(TAG, "insertCategory falied", e);
				ret = -1;
			}
			return ret;
		}		
		/**
		 * The id is left out, so inserts get an AUTOINCREMENT key and updates never rewrite the
		 * key. Null fields are stored as SQL NULL.
		 */
		private ContentValues categoryToContentValues(Category category) {
			ContentValues values = new ContentValues();
			values.put("title", category.getTitle());
			values.put("image_path", category.getIconPath());				
			values.put("description", category.getDescription());				
			return values;
		}		
				
		/**
		 * An int needs no quoting, so the id is concatenated straight into the WHERE clause; the
		 * title lookup below binds its value through a ? placeholder instead.
		 */
		public Category getCategoryById(int categoryId) {
			return getCategory("category_id=" + categoryId, null);
		}
		public Category getCategoryByTitle(String title){
			return getCategory("title=?", new String[]{title});
		}
		/**
		 * Returns null when nothing matches, including when the query failed, because
		 * getCategories then hands back an empty list.
		 */
		private Category getCategory(String condition, String[] selectionArgs) {
			ArrayList<Category> categories = getCategories(condition, selectionArgs);
			if (categories.size() > 0) {
				return categories.get(0);
			}
			return null;
		}
		
		public ArrayList<Category> getAllCategories() {
			return getCategories(null, null);
		}
			
		/**
		 * A null condition selects every row, and with no ORDER BY the row order is whatever
		 * SQLite returns. On any exception the list built so far is returned instead of throwing,
		 * and the cursor is closed on both paths.
		 */
		private ArrayList<Category> getCategories(String condition, String[] selectionArgs) {
			ArrayList<Category> categories = new ArrayList<Category>();
			Cursor cursor = null;			
			try {
				cursor = mDatabase.query(TABLE_CATEGORY, new String[] { "category_id", "title", "image_path", "description" }, condition, selectionArgs, null, null, null);				
				while (cursor.moveToNext()) {
					Category category = cursorToCategory(cursor);
					categories.add(category);
				}				
				cursor.close();
			} catch (Exception e) {
				if (cursor != null) {
					cursor.close();
				}
				Log.e(TAG, "getStories failed, condition:" + condition, e);
			}
			return categories;
		}		
		
		/**
		 * Column indices are looked up by name, so this works for any projection that contains
		 * these four columns in any order.
		 */
		private Category cursorToCategory(Cursor cursor) {
			int idColumn = cursor.getColumnIndex("category_id");
			int titleColumn = cursor.getColumnIndex("title");			
			int iconPathColumn = cursor.getColumnIndex("image_path");
			int descriptionColumn = cursor.getColumnIndex("description");

			Category category = new Category();

			int id = cursor.getInt(idColumn);
			category.setId(id);
			category.setTitle(cursor.getString(titleColumn));			
			category.setIconPath(cursor.getString(iconPathColumn));		
			category.setDescription(cursor.getString(descriptionColumn));

			return category;
		}
				
		/**
		 * Deletes are not wrapped in try/catch, so SQLite errors reach the caller; a null
		 * condition removes every row.
		 */
		private void deleteCategory(String condition, String[] selectionArgs) {			
			mDatabase.delete(TABLE_CATEGORY, condition, selectionArgs);
		}
		/**
		 * Removes every category with this title, since titles are not unique, and leaves the
		 * links that point to it untouched.
		 */
		public void deleteCategory(String title) {			
			deleteCategory("title=?", new String[] { title });
		}
		
		
		///////////////////Link
		private final String TABLE_LINK = "Link";
		/**
		 * Same contract as insertCategory: the new link_id on success, -1 on failure.
		 */
		public long insertLink(Link link) {
			long ret = -1;			
			try {
				ContentValues values = linkToContentValues(link);
				ret = mDatabase.insert(TABLE_LINK, null, values);
			} catch (Exception e) {
				Log.e(TAG, "insertLink falied", e);
				ret = -1;
			}		
			return ret;
		}		
		/**
		 * Returns the number of rows changed, 0 when no link has this id, or -1 on an exception.
		 */
		public int updateLink(Link link) {
			int ret = 0;
			try {				
				ContentValues values = linkToContentValues(link);
				ret = mDatabase.update(TABLE_LINK, values, "link_id=" + link.getId(), null);
			} catch (Exception e) {
				Log.e(TAG, "updateLink falied", e);
				ret = -1;
			}
			return ret;
		}		
		/**
		 * category_id is always written, so a Link whose category was never set is stored with 0.
		 */
		private ContentValues linkToContentValues(Link link) {
			ContentValues values = new ContentValues();
			values.put("title", link.getTitle());		
			values.put("image_path", link.getIconPath());						
			values.put("url", link.getUrl());
			values.put("category_id", link.getCategoryId());		
			values.put("description", link.getDescription());				
			return values;
		}
				
		public Link getLinkById(int linkId) {
			return getLink("link_id=" + linkId, null);
		}
		public Link getLinkByUrl(String url){
			return getLink("url=?", new String[]{url});
		}
		private Link getLink(String condition, String[] selectionArgs) {
			ArrayList<Link> links = getLinks(condition, selectionArgs);
			if (links.size() > 0) {
				return links.get(0);
			}
			return null;
		}
		
		public ArrayList<Link> getAllLinks() {
			return getLinks(null, null);
		}					
		/**
		 * The id is bound as a string. Because the column has integer affinity, SQLite converts
		 * the bound text to a number before comparing, so "3" matches the stored 3.
		 */
		public ArrayList<Link> getLinksInCategory(int categoryId) {
			return getLinks("category_id=?", new String[]{String.valueOf(categoryId)});
		}
		/**
		 * Behaves like getCategories: a null condition returns all links, rows come in SQLite's
		 * order, and a failure yields the partial list.
		 */
		private ArrayList<Link> getLinks(String condition, String[] selectionArgs) {
			ArrayList<Link> links = new ArrayList<Link>();
			Cursor cursor = null;			
			try {
				cursor = mDatabase.query(TABLE_LINK, new String[] { "link_id", "category_id", "title", "image_path", "url", "description"  }, condition, selectionArgs, null, null, null);				
				while (cursor.moveToNext()) {
					Link link = cursorToLink(cursor);
					links.add(link);
				}
				cursor.close();
			} catch (Exception e) {
				if (cursor != null) {
					cursor.close();
				}
				Log.e(TAG, "getLinks failed, condition:" + condition, e);
			}
			return links;
		}		
		
		/**
		 * Mirrors cursorToCategory and also restores the owning category id and the URL.
		 */
		private Link cursorToLink(Cursor cursor) {
			
			int idColumn = cursor.getColumnIndex("link_id");
			int categoryIdColumn = cursor.getColumnIndex("category_id");
			int titleColumn = cursor.getColumnIndex("title");
			int urlColumn = cursor.getColumnIndex("url");
			int iconPathColumn = cursor.getColumnIndex("image_path");
			int descriptionColumn = cursor.getColumnIndex("description");

			Link link = new Link();

			int id = cursor.getInt(idColumn);
			link.setId(id);
			link.setTitle(cursor.getString(titleColumn));
			link.setUrl(cursor.getString(urlColumn));
			link.setIconPath(cursor.getString(iconPathColumn));	
			link.setDescription(cursor.getString(descriptionColumn));
			link.setCategoryId(cursor.getInt(categoryIdColumn));

			return link;
		}		
		
		private void deleteLink(String condition, String[] selectionArgs) {			
			mDatabase.delete(TABLE_LINK, condition, selectionArgs);
		}
		public void deleteLinkByUrl(String url) {			
			deleteLink("url=?", new String[] { url });
		}
		
		/**
		 * Deletes all rows, drops both tables and recreates them from the same CREATE statements,
		 * leaving two empty tables. An exception from any step propagates to the caller.
		 */
		public void clear() {			
			deleteCategory(null, null);
			deleteLink(null, null);
			
			mDatabase.execSQL("DROP TABLE " + TABLE_CATEGORY);
			mDatabase.execSQL("DROP TABLE " + TABLE_LINK);			
			
			mDatabase.execSQL(CREATE_TABLE_CATEGORY);
			mDatabase.execSQL(CREATE_TABLE_LINK);
		}
		/**
		 * The connection is not reopened, so any later call on this instance fails.
		 */
		public void close() {
			mDatabase.close();
		}

		/**
		 * Reads and writes SQLite's user_version value. Nothing in this class compares it against
		 * the schema, so callers own any upgrade logic.
		 */
		public int getVersion() {	    	
	    	return mDatabase.getVersion();
	    }
	    public void setVersion(int version) {
	    	mDatabase.setVersion(version);
	    }


}

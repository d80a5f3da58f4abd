/*
 * Shows a list of links, either all of them or those of one category chosen through the starting
 * intent's extras. onCreate reads the category id and title and builds the adapter, which loads
 * rows from Database once when it is constructed. It then wires the taps: a row opens
 * LinkViewerActivity with that link's title and URL, the back image finishes the screen, and the
 * suggest menu item opens a web page in a browser. Each row shows the title, an optional icon read
 * from the app's assets and an optional description.
 */
package com.travel.reservations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class LinkActivity extends Activity {
	/**
	 * Extra keys a caller uses to choose the category. A missing id becomes -1, which lists every
	 * link.
	 */
	public static final String EXTRA_ID = "category_id";
	public static final String EXTRA_TITLE = "category_title";
	
	private ListView mList;
	private ImageView mBack;
	private TextView mTitle;
	private LinkAdapter mAdapter;
	
	public final String SUGGEST_URL = "http://www.suggest-site.example/travel/suggest/";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.link_list);
		
		mList = (ListView) findViewById(R.id.list);
		mBack = (ImageView) findViewById(R.id.back);
		mTitle = (TextView) findViewById(R.id.title);
		
		// Stays -1 when the intent carries no extras, and the title view then keeps whatever text
		// the layout gives it.
		int categoryId = -1;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			categoryId = extras.getInt(EXTRA_ID, -1);
			String categoryTitle = extras.getString(EXTRA_TITLE);
			mTitle.setText(categoryTitle);
		}
		
		mAdapter = new LinkAdapter(getApplicationContext(), categoryId);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The viewer receives only the title and URL, under its own keys. This class
				// defines no onActivityResult, so the result for request code 0 is ignored.
				Link link = (Link) mAdapter.getItem(position);
				Intent intent = new Intent(getApplicationContext(), LinkViewerActivity.class);
				intent.putExtra("link_title", link.getTitle());
				intent.putExtra("link_link", link.getUrl());
				startActivityForResult(intent, 0);
			}
		});
		
		mBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.link_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item, including unknown ones, returns true, which marks it handled.
		switch (item.getItemId()) {
			case R.id.suggest:	{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SUGGEST_URL));
				startActivity(intent);
				break;
			}
		}
		return true;
	}
	
	/**
	 * Holds a snapshot of the links. It is filled once in the constructor and changes only when
	 * updateItemsList runs again, so rows added or edited elsewhere do not appear by themselves.
	 */
	class LinkAdapter extends BaseAdapter {
		private ArrayList<Link> mItemsList;
		private Context mContext;
		
		public LinkAdapter(Context context, int categoryId) {
			mItemsList = new ArrayList<Link>();
			mContext = context;
			updateItemsList(categoryId);
		}		
		
		/**
		 * Opens a new Database, runs one query and closes it at once; -1 selects all links. Any
		 * SQLiteException from opening the database propagates out of the adapter's constructor
		 * and therefore out of onCreate.
		 */
		public void updateItemsList(int categoryId) {
			Database database = new Database(mContext);
			if (categoryId == -1)
				mItemsList = database.getAllLinks();
			else
				mItemsList = database.getLinksInCategory(categoryId);
			database.close();
		}
		
		public int getCount() {
			return mItemsList.size();
		}

		public Object getItem(int position) {
			return mItemsList.get(position);
		}

		/**
		 * Returns the list position, not the link's database id.
		 */
		public long getItemId(int position) {
			return position;
		}
		
		public ArrayList<Link> getItemsList() {
			return mItemsList;
		}

		/**
		 * convertView may be a recycled row, so every field is set on both branches. The icon size
		 * is set whether or not there is an icon, and the description's visibility is always set,
		 * so a reused row does not keep the previous link's description or leave its icon showing.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;	
			Link link = mItemsList.get(position);				
	        if (view == null) {
	            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            view = inflater.inflate(R.layout.news_item, null);
	        }

	        ImageView iconView = (ImageView) view.findViewById(R.id.icon);	        
	        TextView titleView = (TextView) view.findViewById(R.id.title);
	        TextView descriptionView = (TextView) view.findViewById(R.id.description);
	        titleView.setText(link.getTitle());
	        
	        if(!TextUtils.isEmpty(link.getIconPath())) {
	        	// LayoutParams sizes are in pixels, so an icon gets a fixed 50 by 55 pixel box. In
	        	// the else branch a zero size hides the view while keeping it in the layout.
	        	iconView.getLayoutParams().height = 55;
	        	iconView.getLayoutParams().width = 50;        	
	        	try {
					AssetManager assetManager = getAssets();
					// The icon path is resolved inside the app's assets. If opening fails, the
					// stack trace is printed and the image view keeps its previous content.
					InputStream inputStream = assetManager.open(link.getIconPath());
					Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
					iconView.setImageBitmap(bitmap);
				} catch (IOException e) {					
					e.printStackTrace();
				}	
	        } else {
	        	iconView.getLayoutParams().height = 0;
	        	iconView.getLayoutParams().width = 0;
	        }
	        
	        if(!TextUtils.isEmpty(link.getDescription())) {
	        	descriptionView.setText(link.getDescription());
	        	descriptionView.setVisibility(TextView.VISIBLE);
	        } else { 
	        	descriptionView.setVisibility(TextView.GONE);
	        }
	        	        
	        return view;
		}
	}
}

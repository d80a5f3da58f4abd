/*
 * Shows a list of travel link categories read from a local database, and opens a second screen
 * with the links of a tapped category. On creation it compares a stored first-run flag and
 * database version with the installed version code. When a rebuild is due, a background task wipes
 * the tables, writes the fixed seed of categories and links, records the new version and clears
 * the flag, then tells the list adapter to reload. The adapter reads categories synchronously
 * whenever its reload method runs, so the list shows whatever the database holds at that moment. A
 * banner tap and an options menu entry both open the same fixed news page in an external viewer.
 */
package com.travel.reservations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Screen that owns the category list, the banner, a progress indicator and a title bar text view.
 * It also holds the seed data that the background task writes into the database.
 */
public class CategoryActivity extends Activity {
	
	private ListView mList;
	private ImageView mBanner;
	private TextView mTitleBar;
	private ProgressBar mProgressBar;
	/**
	 * Shared by onCreate, the item click listener and the background task's completion step, which
	 * reloads it after seeding.
	 */
	private CategoryAdapter mAdapter;
	/**
	 * Address opened through onNewsPageClicked by both the banner click and the news menu item.
	 */
	private final String NEWS_PAGE = "http://www.newspage.example/travel/";
	/**
	 * Set only when a rebuild starts. The title bar text is swapped for a progress message during
	 * seeding, and this value is written back afterwards.
	 */
	private String mOldTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be in place before the findViewById calls below; otherwise they return
		// null and later calls on those views throw.
		setContentView(R.layout.category_list);
		
		mBanner = (ImageView) findViewById(R.id.banner);
		mList = (ListView) findViewById(R.id.list);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mTitleBar = (TextView) findViewById(R.id.titleBar);
		
		
		int version;
		// A short-lived database handle reads the stored version and is closed at once. The
		// background task opens its own handles later.
		Database database = new Database(getApplicationContext());
		version = database.getVersion();
		database.close();
		
		// Rebuild the database on first run or after an app update
		if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("first_run", true) || version < getAppVersion()) {
			// The progress indicator stays visible until onPostExecute hides it, so it covers the
			// whole rebuild.
			mProgressBar.setVisibility(View.VISIBLE);
			// getTitle is the activity's label. It is captured before onPreExecute replaces the
			// title bar text, so it can be restored when seeding ends.
			mOldTitle = getTitle().toString();
			CreateDatabaseTask cdt = new CreateDatabaseTask();
			// execute runs onPreExecute on the UI thread first, then doInBackground on a worker
			// thread; onCreate continues without waiting for the result.
			cdt.execute();
		}
			
		// The adapter loads categories right away, possibly while the rebuild is still running, so
		// on a first run the list may show whatever the database holds before seeding.
		// onPostExecute reloads it once the task is done.
		mAdapter = new CategoryAdapter(getApplicationContext());
		mList.setAdapter(mAdapter);
		
		// Tapping a row passes the category's database id and title to the link screen. The id is
		// what ties the links inserted in editCategories to their category.
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// getItem reads from the adapter's current list, so the position refers to the
				// rows from the most recent reload.
				Category category = (Category) mAdapter.getItem(position);
				
				Intent intent = new Intent(getApplicationContext(), LinkActivity.class);
				intent.putExtra("category_id", category.getId());
				intent.putExtra("category_title", category.getTitle());
				// Request code 0 identifies this launch if a result comes back to this activity.
				startActivityForResult(intent, 0);
			}
		});
		
		// The banner tap runs the same action as the news menu item.
		mBanner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onNewsPageClicked();
			}
		});
		
	}
	
	/**
	 * Returns the installed package's version code, which is used both to decide whether to
	 * rebuild and to stamp the rebuilt database. If the package lookup fails, it logs the error
	 * and returns -1; onCreate's test version < getAppVersion() is then true only for a stored
	 * version below -1, so in practice only the first-run flag can trigger a rebuild. Example:
	 * stored version 3 with version code 4 gives 3 < 4 and a rebuild; stored 4 with code 4 gives
	 * none.
	 */
	private int getAppVersion() {
		PackageInfo packageInfo;
		int packageVersion = -1;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// versionCode is the integer version from the package manifest, compared as a plain
			// int against the stored database version.
			packageVersion = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return packageVersion;
	}
	
	/**
	 * Writes the full fixed seed. For each category it inserts the row, reads it back by title to
	 * learn its database id, then inserts that category's links with the id attached. It opens,
	 * clears and closes its own database handle, so every call replaces the previous contents
	 * rather than adding to them. It is called only from the task's doInBackground, so it runs off
	 * the UI thread. Category titles must stay distinct, because the id lookup goes by title.
	 */
	private void editCategories() {
		
		Category category;
		Link link;
		Database database = new Database(getApplicationContext());
		// Empties the tables first, so seeding again does not duplicate rows.
		database.clear();
		
		// The second constructor argument is the asset file name that CategoryAdapter.getView
		// opens as the row icon; an empty name makes getView collapse the icon.
		category = new Category("Hotels", "hotel.png");
		database.insertCategory(category);
        // The inserted object is replaced by the stored row, so getId returns the id the database
        // assigned. Every link below copies that id.
        category = database.getCategoryByTitle(category.getTitle());

        // Two-argument links carry a display title and an address. The category id must be set
        // before insertLink, or the link is not filed under the current category.
        link = new Link("Booking.com", "http://m.booking.com/index.html?aid=309626");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("HotelsCombined", "http://www.hotelscombined.com/Mobile/?a_aid=17194");
        link.setCategoryId(category.getId());
        // The description is optional; links without setDescription keep whatever default the Link
        // class gives.
        link.setDescription("Hotel search engine that combines hotel deals from all major travel websites into one.");
        database.insertLink(link);
        
        link = new Link("Hotel.de", "http://www.hotel.de/home.aspx?han=4884814");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("HRS", "http://www.hrs.com/web3/?client=en_US__reds&customerId=437898927");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Hotelclub", "http://www.hotelclub.com/#id=7423");
        link.setCategoryId(category.getId());
        link.setDescription("Australien booking engine offering hotel rooms in all major cities worldwide.");
        database.insertLink(link);
        
        link = new Link("Laterooms", "http://www.laterooms.com");
        link.setCategoryId(category.getId());
        link.setDescription("Offering a dizzying array of properties and millions of deals across the UK and worldwide - from B&Bs to castles to hotels to apartments to chalets.");
        database.insertLink(link);
        
        link = new Link("Otel.com", "http://www.jdoqocy.com/click-5224437-10579511");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("RatesToGo", "http://www.ratestogo.com/enter.asp?id=7423&bp=20&lc=&cr=");
        link.setCategoryId(category.getId());
        link.setDescription("Last Minute Hotel reservation max. 28 days in advance");
        database.insertLink(link);

        link = new Link("STC", "http://hotels.stc.ch/partner/?language=de&bs=244");
        link.setCategoryId(category.getId());
        link.setDescription("Hotels in Switzerland and Liechtenstein.");
        database.insertLink(link);

        link = new Link("Venere.com", "http://www.venere.com/?ref=16369");
        link.setCategoryId(category.getId());
        link.setDescription("Italian booking engine operating on a global scale. Good choice in Europe, especially Italy.");
        database.insertLink(link);

        link = new Link("Cheapostay", "http://www.jdoqocy.com/click-5224437-10703938");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("DHR - Discount Hotel", "http://www.anrdoezrs.net/click-5224437-10363072");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Hotels.com", "http://www.hotels.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Hostelworld.com", "http://www.hostelworld.com");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        

        // Each new category block reassigns category, so every following link takes the new id
        // until the next block starts.
        category = new Category("Hotel chains", "chain.png");
        database.insertCategory(category);
        category = database.getCategoryByTitle(category.getTitle());
        
        link = new Link("Accor", "http://www.accorhotels.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("AmericInn", "http://www.americinn.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Best Western", "http://www.bestwestern.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Choice Hotels", "http://www.choicehotels.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Club Med", "http://www.clubmed.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Courtyard by Marriott", "http://www.marriott.com/courtyard/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Hilton", "http://www.hilton.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Holiday Inn", "http://www.holidayinn.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Hyatt", "http://www.hyatt.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Ibis", "http://www.ibishotel.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("InterContinental", "http://www.intercontinental.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Kempinski", "http://www.kempinski.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Le Meridien", "http://www.starwoodhotels.com/lemeridien/");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Marriott", "http://www.marriott.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Mövenpick", "http://www.moevenpick-hotels.com");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Novotel", "http://www.novotel.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Park Plaza", "http://www.kqzyfj.com/click-5224437-10810654");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Radisson", "http://www.dpbolvw.net/click-5224437-10810340");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Ramada", "http://www.ramada.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Riu", "http://www.kqzyfj.com/click-5224437-10707845");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Sheraton", "http://www.sheraton.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Taj Hotels", "http://www.tajhotels.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        
        // Four vacation rental links, all built with the two-argument constructor and no
        // description.
        category = new Category("Vacation Rentals", "vacationrental.png");
        database.insertCategory(category);
        category = database.getCategoryByTitle(category.getTitle());
        
        link = new Link("E-Domizil", "http://partner.e-domizil.de/partner/pps.cfm?partner=114287000000&type=homepage");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Interhome", "http://www.interhome.at/Forward.aspx?NavigationID=3&lCode=EN-AT&partnerID=AT0100024");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Perfect Places", "http://www.perfectplaces.com/affiliates/feeds/d1/index.cfm?feedid=2585");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("VRBO", "http://www.vrbo.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        // Eight flight comparison links follow, using the same insert, re-read and attach pattern.
        category = new Category("Flight comparison", "low-cost1.png");
        database.insertCategory(category);
        category = database.getCategoryByTitle(category.getTitle());
        
        link = new Link("Cheapflights.com", "http://www.cheapflights.com");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Dohop", "http://www.dohop.com");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        // A title and address can appear under more than one category, because each insert is a
        // separate row bound to whichever category id is current. This entry and two others in
        // this block reappear under the packages category.
        link = new Link("Expedia", "http://www.expedia.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Farecompare", "http://www.farecompare.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Orbitz", "http://www.orbitz.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Skyscanner", "http://www.skyscanner.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Travelocity", "http://www.travelocity.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("CheapOair", "http://www.dpbolvw.net/click-5224437-10644292");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        // Airline links use the three-argument constructor, whose third value is an image file
        // name stored with the link.
        category = new Category("Airlines", "plane.png");
        database.insertCategory(category);
        category = database.getCategoryByTitle(category.getTitle());
        
        link = new Link("AeroMexico", "http://www.aeromexico.com/us/", "mexico.png");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Air Canada", "http://www.aircanada.com/", "canada.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
 
        link = new Link("Air China", "http://www.airchina.com/", "china.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Air France", "http://www.airfrance.com/", "france.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Air New Zealand", "http://www.airnewzealand.co.nz/", "newzealand.png");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Alaska Airlines", "http://www.alaskaair.com/", "us.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("American Airlines", "http://www.aa.com/", "us.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Austrian Airlines", "http://mobile.austrian.com/", "austria.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("British Airways", "http://www.britishairways.com", "uk.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Continental Airlines", "http://www.continental.com/", "us.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Delta Air Lines", "http://www.delta.com/", "us.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("EgyptAir", "http://www.egyptair.com", "egypt.png");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("EL AL", "http://www.elal.co.il", "israel.png");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Emirates Airlines", "http://www.emirates.com", "uae.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("GOL", "http://www.voegol.com.br", "brazil.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Gulf Air", "http://www.gulfair.com", "Bahrain.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Hawaiian Airlines", "http://www.hawaiianair.com/", "us.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Iberia Airlines", "http://www.iberia.com/", "esp.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Japan Airlines", "http://www.jal.com/", "japan.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("KLM", "http://www.klm.com/", "nl.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Korean Air", "http://www.koreanair.com/", "korea.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Lufthansa", "http://www.lufthansa.de/", "de.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Malaysia Airlines", "http://www.malaysiaairlines.com", "malaysia.png");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Norwegian Air", "http://www.norwegian.no/", "norway.png");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Qantas", "http://www.qantas.com.au/", "australia.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Qatar Airways", "http://www.tkqlhce.com/click-5224437-10832019", "qatar.png");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("SAS", "http://www.flysas.com", "sweden.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("SkyWest Airlines", "http://www.skywest.com/", "us.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Swiss", "http://www.swiss.com/", "swiss.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("South African Airways", "http://www.flysaa.com/", "southafrica.png");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Southwest Airlines", "http://www.southwest.com/", "us.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("TAM", "http://www.tam.com.br", "brazil.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("TAP - Porugal", "http://m.flytap.com/", "portugal.png");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Turkish Airlines", "http://www.turkishairlines.com/", "turky.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("United Airlines", "http://www.united.com/", "us.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("US Airways", "http://www.usairways.com", "us.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        // The low cost block also uses the three-argument form, and several entries share the same
        // image file name.
        category = new Category("Low Cost Airlines", "low-cost.png");
        database.insertCategory(category);
        category = database.getCategoryByTitle(category.getTitle());
        
        link = new Link("Air Arabia", "http://www.airarabia.ae/", "asean.png");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("AirAsia ", "http://www.airasia.com/", "asean.png");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Air Berlin", "http://www.airberlin.com/", "eu.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("AirTran Airways", "http://www.airtran.com/", "us.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("bmibaby", "http://www.bmibaby.com", "eu.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("easyJet", "http://www.easyjet.com", "eu.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("flybe", "http://www.flybe.com/", "eu.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Frontier Airlines", "http://www.frontierairlines.com/", "us.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Germanwings", "http://www.germanwings.com", "eu.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Go Air", "http://www.goair.in/", "asean.png");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("jet2.com", "http://www.jet2.com/", "eu.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("JetBlue", "http://www.jetblue.com/", "us.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Jazeera Airways", "http://www.jazeeraairways.com/", "asean.png");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Jetstar", "http://www.jetstar.com/", "asean.png");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Mihin Lanka", "http://www.mihinlanka.com/", "asean.png");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Monarch Airlines", "http://www.monarch.co.uk/", "eu.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Ryanair", "http://www.ryanair.com/", "eu.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        // Same title, address and image as an entry in the airlines block. It is stored again as a
        // second row carrying the low cost category id.
        link = new Link("Southwest Airlines", "http://www.southwest.com/", "us.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Spirit Airlines", "http://www.spiritair.com/", "us.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Sun Country Airlines ", "http://www.suncountry.com/", "us.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Virgin America", "http://www.virginamerica.com/", "us.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Volaris Airlines", "http://www.volaris.com.mx", "us.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("WestJet Airlines", "http://www.westjet.com/", "canada.gif");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        // Car rental block; only its first entry gets a description.
        category = new Category("Car rental", "car.png");
        database.insertCategory(category);
        category = database.getCategoryByTitle(category.getTitle());
        
        link = new Link("VroomVroomVroom", "http://www.vroomvroomvroom.com/");
        link.setCategoryId(category.getId());
        link.setDescription("Compare car rental prices");
        database.insertLink(link);

        link = new Link("Alamo", "http://www.alamo.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Avis", "http://www.avis.com");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Budget", "http://www.budget.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Enterprise", "http://www.enterprise.com");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Europcar", "http://www.europcar.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Hertz", "http://www.hertz.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Sixt", "http://www.sixt.com");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        // Packages block; some of its entries repeat titles and addresses from the flight
        // comparison and hotels blocks as separate rows.
        category = new Category("Packages & All in one", "packages.png");
        database.insertCategory(category);
        category = database.getCategoryByTitle(category.getTitle());

        link = new Link("Bookit.com", "http://www.bookit.com");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("CheapCaribbean.com", "http://www.cheapcaribbean.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Cheapostay", "http://www.jdoqocy.com/click-5224437-10703938");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("eDreams", "http://www.edreams.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Expedia", "http://www.expedia.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Kayak", "http://www.kayak.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Orbitz", "http://www.orbitz.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Sunshine.co.uk", "http://www.sunshine.co.uk/");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Superbreak.com", "http://www.kqzyfj.com/click-5224437-10373456");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Priceline", "http://www.priceline.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Rumbo", "http://www.rumbo.com");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Travelocity", "http://www.travelocity.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Travelzoo", "http://www.travelzoo.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Tripmama", "http://www.tripmama.com");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        
        // Cruises block, six links with no descriptions.
        category = new Category("Cruises", "cruise.png");
        database.insertCategory(category);
        category = database.getCategoryByTitle(category.getTitle());

        link = new Link("Carnival", "http://www.carnival.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("CheapCaribbean", "http://www.cheapcaribbean.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Cruise.com", "http://www.cruise.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("CruiseDirect", "http://www.dpbolvw.net/click-5224437-7299361");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("CruisePool", "http://www.cruisepool.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Cruiseshipcenters.com", "http://www.cruiseshipcenters.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        // Last minute block; two of its six entries carry descriptions.
        category = new Category("Last Minute", "lastminute.png");
        database.insertCategory(category);
        category = database.getCategoryByTitle(category.getTitle());
        
        link = new Link("Latedeals.co.uk", "http://www.latedeals.co.uk/");
        link.setCategoryId(category.getId());
        link.setDescription("Late deal holidays departing from the UK");
        database.insertLink(link);
        
        link = new Link("Lastminute.com", "http://www.lastminute.com");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("LastMinuteTravel.com", "http://www.lastminutetravel.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("LicketyTrip", "http://www.licketytrip.com/");
        link.setCategoryId(category.getId());
        link.setDescription("Everything Available in Two Weeks or Less!");
        database.insertLink(link);
        
        link = new Link("Travelocity Last Minute", "http://lastminute.travelocity.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        // Repeats the hotels block entry, including its description, as its own row under this
        // category.
        link = new Link("RatesToGo", "http://www.ratestogo.com/enter.asp?id=7423&bp=20&lc=&cr=");
        link.setCategoryId(category.getId());
        link.setDescription("Last Minute Hotel reservation max. 28 days in advance");
        database.insertLink(link);

        // Final category of the seed; its titles name a destination before the site.
        category = new Category("Top destinations", "marker.png");
        database.insertCategory(category);
        category = database.getCategoryByTitle(category.getTitle());

        link = new Link("Cancun - Royal Resorts", "http://www.kqzyfj.com/click-5224437-10847223");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Las Vegas - vegas.com", "http://mobile.vegas.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Las Vegas - visitlasvegas.com", "http://www.visitlasvegas.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("London - visitlondon.com", "http://www.visitlondon.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);

        link = new Link("Paris - parisinfo.com", "http://en.parisinfo.com/");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Rome - venere.com", "http://www.venere.com/italy/rome/?ref=16369");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Tahoe - Visitrenotahoe.com", "http://www.visitrenotahoe.com/?__v=mobile");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
        link = new Link("Venice - venere.com", "http://www.venere.com/italy/venice/?ref=16369");
        link.setCategoryId(category.getId());
        database.insertLink(link);
        
		// Reached only after the last insert. An exception anywhere above skips this close and
		// propagates to doInBackground's catch.
		database.close();
	}
	
	/**
	 * Builds an ACTION_VIEW intent for the fixed news address and lets Android pick an app able to
	 * show it. startActivity throws ActivityNotFoundException if no app can handle the intent.
	 */
	private void onNewsPageClicked() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(NEWS_PAGE));
		startActivity(intent);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the category menu resource into the options menu; returning true makes the menu
		// display.
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.category_menu, menu);
	    return true;
	}
	
	/**
	 * Only the news page item has an action. Every selection returns true, including unmatched
	 * ids, which tells the framework the event was consumed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()) {
		case R.id.news_page:
			onNewsPageClicked();
			break;
		}
		return true;
	}
	
	//------------------------- Adapter ----------------------------//
	
	class CategoryAdapter extends BaseAdapter {
		/**
		 * mContext is the application context passed from onCreate, used here only to open
		 * database handles. mItemsList is the backing list for every count, item and row request.
		 */
		private Context mContext;
		private ArrayList<Category> mItemsList;
		
		public CategoryAdapter(Context context) {
			mContext = context;
			// Starts with an empty list, so the adapter has a valid list before the reload below
			// assigns the database result.
			mItemsList = new ArrayList<Category>();

			updateItemsList();
		}
		
		/**
		 * Replaces the list reference with a fresh read of all categories, opening and closing a
		 * database handle each time. It does not notify the list view, so callers must follow it
		 * with notifyDataSetChanged, as onPostExecute does, or the view keeps drawing stale rows.
		 */
		public void updateItemsList() {
			Database database = new Database(mContext);
			mItemsList = database.getAllCategories();
			database.close();
		}
		
		@Override
		public int getCount() {
			return mItemsList.size();
		}

		@Override
		public Object getItem(int position) {
			// Throws IndexOutOfBoundsException for a position outside the current list; the list
			// view asks only for positions below getCount.
			return mItemsList.get(position);
		}

		/**
		 * The position doubles as the row id, so ids are not stable across reloads. The click
		 * handler uses the Category's own id instead.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Returns the live list rather than a copy, so changes made through it show up in the
		 * adapter.
		 */
		public ArrayList<Category> getItemsList() {
			return mItemsList;
		}

		/**
		 * Fills a row for the category at position. It reuses the recycled view when the list view
		 * supplies one and inflates the row layout otherwise. The icon and description views are
		 * set in both their showing and hiding branches, because a recycled row still carries the
		 * previous category's state.
		 */
		public View getView(int position, View convertView,	ViewGroup parent) {
			
			View itemView = convertView;
			Category category = mItemsList.get(position);
			if(itemView == null) {
				// Inflating with a null parent means the root layout parameters from the row
				// layout are not applied against the list.
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				itemView = inflater.inflate(R.layout.news_item, null);
			}
			
			ImageView icon = (ImageView) itemView.findViewById(R.id.icon);	
			TextView title = (TextView) itemView.findViewById(R.id.title);
			TextView description = (TextView) itemView.findViewById(R.id.description);
			
			title.setText(category.getTitle());
			if(TextUtils.isEmpty(category.getIconPath())) {
				// Zero width and height collapse the icon, so rows without an icon path leave no
				// gap and show no bitmap left over from a recycled row.
				icon.getLayoutParams().height = 0;
				icon.getLayoutParams().width = 0;
				
			} else {
				// LayoutParams sizes are in pixels, so 50 is a raw pixel size and is not scaled
				// for screen density.
				icon.getLayoutParams().height = 50;
				icon.getLayoutParams().width = 50;
				try {
			        AssetManager assetManager = getAssets();
			        // The icon path names a file in the app's assets. The stream is closed right
			        // after decoding.
			        InputStream stream = assetManager.open(category.getIconPath());
			        Bitmap bitmap = BitmapFactory.decodeStream(stream);
			        stream.close();
			        icon.setImageBitmap(bitmap);
			    } catch (IOException e) {
			        // On a missing or unreadable asset the error is logged, and the row is still
			        // returned with its title and description.
			        e.printStackTrace();
			    }
			}
			// GONE removes the view from layout, so a title-only row has no blank line. The
			// VISIBLE branch undoes a GONE left on a recycled row.
			if(TextUtils.isEmpty(category.getDescription())) {
				description.setVisibility(View.GONE);
			} else {
				description.setText(category.getDescription());
				description.setVisibility(View.VISIBLE);
			}
			
			return itemView;
		}
	}
	
	/**
	 * Runs the rebuild off the UI thread. onPreExecute and onPostExecute run on the UI thread and
	 * touch views, while doInBackground does all database and preference writes. As an inner
	 * class, it reaches the activity's fields and methods directly.
	 */
	private class CreateDatabaseTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// Shows the creating-database string in the title bar until onPostExecute writes
			// mOldTitle back.
			mTitleBar.setText(getString(R.string.creating_database));
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			
			try {
				Database database = new Database(getApplicationContext());
				// Clears through this handle; editCategories then clears and seeds through its own
				// handle.
				database.clear();
				editCategories();
				// The version is stamped only after the seed is written, so a failure during
				// seeding leaves the old version and keeps the onCreate check true at the next
				// launch.
				database.setVersion(getAppVersion());
				database.close();
				// These default shared preferences are the store onCreate reads first_run from, so
				// writing false here stops the first-run trigger on later launches, leaving only
				// the version comparison.
				SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = sf.edit();
				// The flag is cleared last. commit writes synchronously, which does not block the
				// UI here because this runs on the worker thread.
				editor.putBoolean("first_run", false);
				editor.commit();
				
			} catch (Exception e) {
				// Any exception, including one from editCategories, ends the task with false and
				// skips the remaining version and flag writes.
				return false;
			}
			return true;
		}

		/**
		 * Runs on the UI thread with either result. It reloads and redraws the list, hides the
		 * progress indicator and restores the saved title, so after a failed seed the list shows
		 * whatever rows were written.
		 */
		@Override
		protected void onPostExecute(Boolean isOk) {

			// The reload must come before notifyDataSetChanged, so the view redraws from the new
			// list.
			mAdapter.updateItemsList();
			mAdapter.notifyDataSetChanged();
			mProgressBar.setVisibility(View.INVISIBLE);
			mTitleBar.setText(mOldTitle);
		}
		
	}
		
}

/*
 * Shows one or more listings as pins on a map and, once a pin is chosen, offers call, directions,
 * save-to-contacts, check-in and share actions for it. In onCreate the map and overlay are built,
 * then InitMapTask parses the JSON listings from the intent, adds a pin for each one and frames
 * the map around them. The overlay reports taps to OnTabClickListener, which stores the chosen
 * listing in listingTab and shows or hides the action buttons. The button handlers and the async
 * tasks all read listingTab, and several tasks share the location service that onStart registers
 * and onStop unregisters.
 */
package com.melsavia.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melsavia.Constants;
import com.melsavia.Environment;
import com.melsavia.L;
import com.melsavia.R;
import com.melsavia.activities.base.BaseMapActivity;
import com.melsavia.activities.maps.BalloonItemizedOverlay;
import com.melsavia.activities.maps.ListingOverlayItem;
import com.melsavia.analytics.AnalyticsServiceWrapper;
import com.melsavia.details.DetailsApiAdapter;
import com.melsavia.location.ILocationServiceWrapper;
import com.melsavia.models.listing.DetailedListing;
import com.melsavia.models.listing.Listing;
import com.melsavia.util.DialogTool;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

public class ShowOnMapActivity extends BaseMapActivity  {

	private static final String TAG = ShowOnMapActivity.class.getSimpleName();

	@InjectView(R.id.txtLabel)
	private TextView txtLabel;
	
	@InjectView(R.id.title_text)
	private TextView txtTitle;

	@InjectView(R.id.layoutLabel) 				private LinearLayout llLabel;
	/**
	 * Built in code in onCreate rather than injected, then added to mapViewTarget; it needs the
	 * key returned by Environment.getMapsKey.
	 */
	private MapView mapView;
	private List<Overlay> overlays;

	@InjectView(R.id.mapViewTarget)
	private ViewGroup mapViewTarget;
	
	/**
	 * Holds one pin per listing. It is created in onCreate, before InitMapTask starts, because
	 * that task's onSuccess fills it and adds it to the map.
	 */
	private BalloonItemizedOverlay<ListingOverlayItem> itemizedOverlay;
	@InjectResource(R.drawable.map_pin)
	private Drawable markerDrawable;
	@Inject private ObjectMapper mapper;
	@Inject private ILocationServiceWrapper locationServiceWrapper;
	@Inject private DialogTool dialogTool;
	/**
	 * Assigned in InitMapTask.call. OnTabClickListener.onClick indexes into it, so its order must
	 * match the order in which pins were added.
	 */
	private List<Listing> listings;
	@Inject private DetailsApiAdapter detailsApiAdapter;

	private Button btnCall;
	private Button btnCheckIn;
	private Button btnDirection;
	private Button btnSave;
	
	@InjectView(R.id.btnMap) private ImageView btnMap; 

	/**
	 * The listing whose pin was last tapped; every action button and the share menu read their
	 * data from it.
	 */
	private Listing listingTab;

	/**
	 * Request code for the check-in screen started from GetDetailsTask.
	 */
	private static final int CHECKIN = 103;

	private View.OnClickListener onBtnCheckinListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Fetches the full details first, so the check-in screen can show the headline of a
			// check-in deal when one exists.
			new GetDetailsTask(ShowOnMapActivity.this, listingTab.getId()).execute();

		}
	};

	private View.OnClickListener onBtnMapClickListener = new View.OnClickListener() {

		public void onClick(View v) {
		    // Closes this screen to return to the list view that opened it.
		    finish();
		}
	};

	private View.OnClickListener onBtnCallClickListener = new View.OnClickListener() {

		public void onClick(View v) {

			AlertDialog.Builder builder = new AlertDialog.Builder(ShowOnMapActivity.this);
			builder.setMessage(R.string.confirmation_call);
			builder.setCancelable(false);

			builder.setPositiveButton(R.string.pos_button, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// A null or empty phone list shows an error toast instead of dialling;
					// otherwise the primary number is passed to call().
					if(listingTab.getContact().getTel() == null || listingTab.getContact().getTel().size() <= 0){
						Toast.makeText(ShowOnMapActivity.this,
								getString(R.string.errorNoNumber), Toast.LENGTH_LONG).show();
					}
					else {
						String number = listingTab.getContact().getPrimaryPhoneNumber();
						call(number);
					}
				}
			});

			builder.setNegativeButton(R.string.neg_button, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});

			builder.setTitle(R.string.confirmation_call_title);

			AlertDialog alert = builder.create();

			alert.show();

		}
	};

	private View.OnClickListener onBtnSaveClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			ArrayList<ContentProviderOperation> ops =
					new ArrayList<ContentProviderOperation>();

			// Index of the raw-contact insert within the batch, here 0. Each data row below refers
			// back to it, so this insert must stay first.
			int rawContactInsertIndex = ops.size();
			ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
					.withValue(RawContacts.ACCOUNT_TYPE, null)
					.withValue(RawContacts.ACCOUNT_NAME, null).build());

			// The back reference fills RAW_CONTACT_ID with the id produced by operation 0 when the
			// batch runs, linking this phone row to the new contact.
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
							.withValue(ContactsContract.CommonDataKinds.Phone.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
									.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
											listingTab.getContact().getPrimaryPhoneNumber())
											.build());
			
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
			.withValueBackReference(
					ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
					rawContactInsertIndex)
					.withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                    		listingTab.getCore().getName()).build());
			// Adds the postal row (town, street and postcode) to the same raw contact.
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
						rawContactInsertIndex)
						.withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY,
                    		listingTab.getAddress().getTown())
                    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET,
                    		listingTab.getAddress().getAddressLine())
                    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
                    		listingTab.getAddress().getPostCode())
                    .build());

			// applyBatch runs all four inserts together. The success toast appears only if it
			// returns without throwing.
			try
			{
				getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
				Toast.makeText(ShowOnMapActivity.this,
						"Contact saved", Toast.LENGTH_SHORT).show();
			}
			catch (RemoteException e)
			{
				// Remote and operation failures are logged only; the "could not be saved" toast is
				// shown only for other exceptions.
				L.ex(TAG, e);
			}
			catch (OperationApplicationException e)
			{
				L.ex(TAG, e);
			}
			catch(Exception e){
				Toast.makeText(ShowOnMapActivity.this,
						"Contact could not be saved", Toast.LENGTH_SHORT).show();
				L.ex(TAG, e);
			}
		}
	};

	private View.OnClickListener onBtnDirectionsClickListener = new View.OnClickListener() {

		public void onClick(View v) {

			// Gets the current location off the UI thread and then asks before leaving the app to
			// show directions.
			new Directions(getApplicationContext()).execute();
				
		}
	};

	private AnalyticsServiceWrapper analytics;
	/** The analytics page id. */
	private static final String ANALYTICS_PAGE_ID = "/ShowOnMapScreen";
	/**
	 * Creates view
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_showonmapactivity);
		
		// The map is clickable so the pins can receive taps, and it gets built-in zoom controls
		// below.
		mapView = new MapView(this, Environment.getMapsKey(this));
		mapView.setClickable(true);
		//adding the mapView to the mapViewTarget
		mapViewTarget.addView(mapView);
		
		btnMap.setImageResource(R.drawable.icon_actionbar_list);
		btnMap.setOnClickListener(onBtnMapClickListener);

		mapView.setBuiltInZoomControls(true);
		
		btnCall = (Button) findViewById(R.id.btnCall);
		btnCall.setOnClickListener(onBtnCallClickListener);
		btnDirection = (Button) findViewById(R.id.btnDirections);
		btnDirection.setOnClickListener(onBtnDirectionsClickListener);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(onBtnSaveClickListener);
		btnCheckIn = (Button) findViewById(R.id.btnCheckIn);
		btnCheckIn.setOnClickListener(onBtnCheckinListener);
		
		// OnTabClickListener is the overlay's callback into this activity for tap and selection
		// changes.
		itemizedOverlay = new BalloonItemizedOverlay<ListingOverlayItem>(markerDrawable, mapView, new OnTabClickListener());

		// Get Bundle from intent and load string
		Intent intent = getIntent();
		// The intent must carry extras; with no "label" string the label view is hidden.
		String label = intent.getExtras().getString("label");
		
		if(label != null) {
			txtLabel.setText(label);
		} else {
			
			txtLabel.setVisibility(View.GONE);
		}
		
		// Started last, so every view, button and the overlay exist before its onSuccess uses
		// them.
		new InitMapTask().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.menu_detailsactivity, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			//Share
			case R.id.share:
				// Only a chosen pin has a business to share.
				if (listingTab == null)
					return true;
				// Shares the chosen listing's name as the subject and its description as the body
				// through the system chooser.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, listingTab.getCore().getName());
				intent.putExtra(Intent.EXTRA_TEXT, listingTab.getCore().getDescription());
			    startActivity(Intent.createChooser(intent, getString(R.string.msgShareDialog)));
			    return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}	


	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Parses each string as one Listing, keeping the input order; the first string that fails to
	 * parse throws and no list is returned.
	 */
	private List<Listing> getListingsFromJson(String[] listingsJson) throws Exception {
		List<Listing> listings = new ArrayList<Listing>();
		for (String listingJson : listingsJson) {
			Listing listing = mapper.readValue(listingJson, Listing.class);
			listings.add(listing);
		}
		return listings;
	}

	/**
	 * Passed to BalloonItemizedOverlay, which calls it by index when a pin is tapped and when the
	 * selection changes.
	 */
	public class OnTabClickListener {
		public void onClick(int index) {
			// The index matches listings because InitMapTask adds the pins in list order.
			listingTab = listings.get(index);

		}

		public void setUnSelected() {
			// Checking only btnCall works because all four buttons are hidden and shown together.
			if (btnCall.getVisibility() == View.VISIBLE) {
				btnCall.setVisibility(View.GONE);
				btnDirection.setVisibility(View.GONE);
				btnSave.setVisibility(View.GONE);
				btnCheckIn.setVisibility(View.GONE);
			}
		}

		public void setSelected() {
			if (btnCall.getVisibility() == View.GONE) {
				btnCall.setVisibility(View.VISIBLE);
				btnDirection.setVisibility(View.VISIBLE);
				btnSave.setVisibility(View.VISIBLE);
				// The check-in button stays INVISIBLE, taking its space without showing, until
				// ShowCheckinButtonTask finds the user close enough.
				btnCheckIn.setVisibility(View.INVISIBLE);

				new ShowCheckinButtonTask().execute();
			}
		}

	}

	/**
	 * Gets the current location in the background. onPreExecute registers the location service and
	 * onFinally unregisters it, so each run has its own register and unregister pair.
	 */
	public class Directions extends RoboAsyncTask<Location>
	{

		public Directions(Context context) {
			super(context);
		}

		@Override
		public Location call() throws Exception  {
			return locationServiceWrapper.getLocation();
		}

		@Override
		protected void onPreExecute(){
			locationServiceWrapper.registerService();
			Toast.makeText(context.getApplicationContext(), context.getString(R.string.directionLoading), Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onSuccess(final Location location) {
			// A null location means no fix; the user sees a message and no directions are offered.
			if(location == null){
				dialogTool.displayMessage(R.string.dlgTitleNoLocation, R.string.dlgMsgNoLocation);
			}
			else {
				DialogInterface.OnClickListener onOkClickListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Builds a maps URL with saddr as the current position and daddr as the
						// listing's coordinates, both written as latitude,longitude.
						String curLon = Double.toString(location.getLongitude());
						String curLat = Double.toString(location.getLatitude());
						String tarLon = Double.toString(listingTab.getSpatial().getGeocoord().getLongitude());
						String tarLat = Double.toString(listingTab.getSpatial().getGeocoord().getLatitude());
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://maps.google.com/maps?saddr=" + curLat + "," + curLon + "&daddr=" + tarLat + "," + tarLon));
						// Sends the intent straight to the maps activity named here rather than
						// letting the system choose a handler.
						intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
						startActivity(intent);
						dialog.dismiss();
					}
				};

				DialogInterface.OnClickListener onCancelClickListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};

				dialogTool.displayMessagePrompt(getResources().getString(R.string.dlgTitleLeavingApp), getResources().getString(R.string.dlgMsgLeavingApp), onOkClickListener, onCancelClickListener);
			}
		}

		@Override
		protected void onFinally(){
			locationServiceWrapper.unregisterService();
		}

		@Override
		protected void onException(Exception e) {
			L.ex(TAG, e);
		}

	}

	/**
	 * Loads the detailed listing for the given id, then opens CheckinActivity for a result.
	 */
	public class GetDetailsTask extends RoboAsyncTask<DetailedListing> {

		private String id;

		public GetDetailsTask(Context context, String id) {
			super(context);
			this.id = id;
		}

		@Override
		public DetailedListing call() throws Exception {
			return detailsApiAdapter.getListingsOfDetailsByID(id);
		}

		protected void onSuccess(DetailedListing detailedListing) {
			Intent intent = new Intent(ShowOnMapActivity.this, CheckinActivity.class);
			intent.putExtra("listing_id", listingTab.getId());
			intent.putExtra("listing_name", listingTab.getCore().getName());
			// Only the first check-in deal's headline is passed, and only when the list is
			// non-null and non-empty.
			if(detailedListing.getCheckInDeals() != null && detailedListing.getCheckInDeals().size() > 0){
				intent.putExtra("listing_description", detailedListing.getCheckInDeals().get(0).getHeadLine());
			}
			ShowOnMapActivity.this.startActivityForResult(intent, CHECKIN);
		}

		protected void onException(Exception e) {
			L.ex(TAG, e);
		}

	}

	private class ShowCheckinButtonTask extends RoboAsyncTask<Boolean> {

		public ShowCheckinButtonTask() {
			super(ShowOnMapActivity.this);
		}

		@Override
		public Boolean call() throws Exception {
			// Returns false when there is no location fix, which leaves the check-in button
			// hidden.
			Location location = locationServiceWrapper.getLocation();
			if(location == null){
				return false;
			}
			
			// A Location built only to use distanceTo; the provider name is not used for anything
			// else.
			Location listingLocation = new Location("");
			listingLocation.setLatitude(listingTab.getSpatial().getGeocoord().getLatitude());
			listingLocation.setLongitude(listingTab.getSpatial().getGeocoord().getLongitude());
			
			L.i(TAG, "distance: " + location.distanceTo(listingLocation));

			// The comparison is strict, so a distance exactly equal to CHECKIN_MAX_DISTANCE_IN_M
			// does not allow a check-in.
			if(location.distanceTo(listingLocation) < Constants.CHECKIN_MAX_DISTANCE_IN_M){
				L.i(TAG, "can check in");
				return true;
			}
			
			return false;
		}

		@Override
		protected void onSuccess(Boolean canCheckin) {
			// A false result changes nothing, so the button stays INVISIBLE as setSelected left
			// it.
			if(canCheckin){
				btnCheckIn.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Parses the listings in the background, then adds the pins and positions the map on the UI
	 * thread.
	 */
	private class InitMapTask extends RoboAsyncTask<List<Listing>> {

		public InitMapTask() {
			super(ShowOnMapActivity.this);
		}

		@Override
		public List<Listing> call() throws Exception
		{
			
			// The "listing" extra holds one JSON string per listing. Any parse failure ends the
			// task in onException, so onSuccess never runs without the listings field.
			String[] listingsJson = getIntent().getExtras().getStringArray("listing");
			try {
				listings = getListingsFromJson(listingsJson);
				return listings;
			} catch (Exception e) {
				throw e;
			}
		}

		@Override
		protected void onSuccess(List<Listing> result) {
			
			// With exactly one listing, the header shows its name and the label row is hidden.
			if(listings.size() == 1) {
				txtTitle.setText(listings.get(0).getCore().getName());
				llLabel.setVisibility(View.GONE);
			}
			
			MapController mapController = mapView.getController();

			overlays = mapView.getOverlays();

			List<Integer> lats = new ArrayList<Integer>();
			List<Integer> lons = new ArrayList<Integer>();
			for (Listing listing : listings) {
				// GeoPoint takes microdegrees, so degrees are multiplied by 1E6 and the cast
				// truncates toward zero; for example, 51.5 becomes 51500000.
				int lat = (int) (listing.getSpatial().getGeocoord().getLatitude() * 1E6);
				int lon = (int) (listing.getSpatial().getGeocoord().getLongitude() * 1E6);
				lats.add(lat);
				lons.add(lon);

				GeoPoint point = new GeoPoint(lat, lon);
				ListingOverlayItem overlayItem = new ListingOverlayItem(point, listing);
				itemizedOverlay.addOverlayItem(overlayItem);
			}
			// All pins are added before the overlay goes on the map, and it is added even when the
			// list is empty, in which case the map is not moved.
			overlays.add(itemizedOverlay);

			if (listings.size() > 1) {
				// Latitudes and longitudes are sorted separately only to find their minimum and
				// maximum. For example, with lats 51500000 and 51600000 the span is 100000 and the
				// centre is 51550000.
				Collections.sort(lats);
				Collections.sort(lons);
				int minLat = lats.get(0);
				int maxLat = lats.get(lats.size() - 1);
				int latSpan = maxLat - minLat;
				int minLon = lons.get(0);
				int maxLon = lons.get(lons.size() - 1);
				int lonSpan = maxLon - minLon;
				mapController.zoomToSpan(latSpan, lonSpan);
				GeoPoint centerPoint = new GeoPoint(minLat + latSpan / 2, minLon + lonSpan / 2);
				mapController.setCenter(centerPoint);
			} else if (listings.size() == 1) {
				Listing listing = listings.get(0);

				GeoPoint centerPoint = new GeoPoint(
						(int)(listing.getSpatial().getGeocoord().getLatitude() * 1E6),
						(int)(listing.getSpatial().getGeocoord().getLongitude() * 1E6));
				mapController.setCenter(centerPoint);
				mapController.setZoom(20);
				
				//show balloon for single listing
				itemizedOverlay.onTap(0);
			}
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	protected void onStart() {
		super.onStart();
		// The analytics wrapper is created here, so call() relies on onStart having run before it
		// tracks a button press.
		analytics = new AnalyticsServiceWrapper(getApplicationContext(), ANALYTICS_PAGE_ID).registerService();
		locationServiceWrapper.registerService();
	}

	protected void onStop() {
		super.onStop();
		analytics.unregisterService();
		// Unregisters both services that onStart registered.
		locationServiceWrapper.unregisterService();
	}
	
	
	 /**
	  * Records the press in analytics, then dials the trimmed number through a tel: URI using
	  * ACTION_CALL.
	  */
	 private void call(String number) {
		 try {
			 analytics.trackCallButtonPress();
			 Intent callIntent = new Intent(Intent.ACTION_CALL);
			 callIntent.setData(Uri.parse("tel:" + number.trim()));
			 startActivity(callIntent);    
	   	 	} catch (ActivityNotFoundException e) {
	   	 		// Shown when no activity can handle the call intent; the number is put into the
	   	 		// error string.
	   	 		Toast.makeText(this, String.format(getString(R.string.errorCannotCall), number), Toast.LENGTH_LONG).show();
	   	 	}
	}
}

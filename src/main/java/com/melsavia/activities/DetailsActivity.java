/*
 * Shows one business listing and lets the user call it, get directions, save it, share it, check
 * in, and open its reviews and deals. A search result passed in as JSON draws the header at once,
 * while the full details come from extras, the saved state or GetDetailsTask, and each of these
 * ends in showDetails. showDetails fills the rest of the screen, picks the deal action and starts
 * ShowCheckinButtonTask, which measures the user's distance and sets canCheckIn. Most click
 * handlers read detailedListing, so they rely on showDetails having stored it. Login, review and
 * save-menu screens return through onActivityResult, and the request code decides what happens
 * next.
 */
package com.melsavia.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melsavia.Constants;
import com.melsavia.L;
import com.melsavia.R;
import com.melsavia.activities.base.BaseActivity;
import com.melsavia.activities.util.ListMenuActivity;
import com.melsavia.activities.util.MessageActivity;
import com.melsavia.analytics.AnalyticsServiceWrapper;
import com.melsavia.business.IBusinessDao;
import com.melsavia.deals.DealsBadgeImageResolver;
import com.melsavia.deals.SavingsBuilder;
import com.melsavia.details.DetailsApiAdapter;
import com.melsavia.location.ILocationServiceWrapper;
import com.melsavia.models.CheckInDeal;
import com.melsavia.models.DealDetails;
import com.melsavia.models.Review;
import com.melsavia.models.listing.DetailedListing;
import com.melsavia.models.listing.Listing;
import com.melsavia.models.listing.OpenTimes;
import com.melsavia.models.tableviewadapters.IntentActionAdapter;
import com.melsavia.models.tableviewitems.IntentActionTableViewItem;
import com.melsavia.prefs.KGBPreferences;
import com.melsavia.util.DialogTool;
import com.melsavia.views.ExpandableLayout;
import com.melsavia.views.TableViewLayout;
import com.melsavia.views.TranslucentButton;
import com.google.inject.Inject;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.jetbrains.annotations.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

public class DetailsActivity extends BaseActivity {

    private static final String TAG = DetailsActivity.class.getSimpleName();
    private static final String ANALYTICS_PAGE_ID = "/DetailsScreen";

    /**
     * The request codes run in sequence from 101 to 109. DEALS_LIST, CHECKIN_DEAL and
     * PURCHASE_DEAL also serve as the values of dealaction, which the deals button switches on.
     */
    private static final int DEALS_LIST = 101;
    private static final int CHECKIN_DEAL = DEALS_LIST + 1;
    private static final int CHECKIN = CHECKIN_DEAL + 1;
    private static final int PURCHASE_DEAL = CHECKIN + 1;
    private static final int LOGIN_REVIEWS = PURCHASE_DEAL + 1;
    private static final int CALL = LOGIN_REVIEWS + 1;
    private static final int ASK_SAVE_CONTACT = CALL + 1;
    private static final int CONTACT_NOT_SAVED = ASK_SAVE_CONTACT + 1;
    private static final int SUBMIT_REVIEW = CONTACT_NOT_SAVED + 1;
    /**
     * The same key names the optional intent extra, the extra handed to the deals screens and the
     * entry written in onSaveInstanceState, so a restore reads what was saved.
     */
    private static final String DETAILED_LISTING = "detailed_listing";
    @InjectView(R.id.title_text)
    private TextView textTitle;
    @InjectView(R.id.txtDescription)
    private TextView txtDescription;
    @InjectView(R.id.rbRating)
    private RatingBar ratingBar;
    @InjectView(R.id.svDetails)
    private ScrollView svDetails;
    @InjectView(R.id.expandableDesc)
    private ExpandableLayout expDescription;
    @InjectView(R.id.layoutCheckinHowto)
    private ViewGroup layoutCheckinHowto;
    @InjectView(R.id.layoutReviewsButton)
    private LinearLayout layoutReviewsButton;
    @InjectView(R.id.layoutDealsButton)
    private LinearLayout layoutDealsButton;
    @InjectView(R.id.layoutWriteReviews)
    private LinearLayout layoutWriteReviews;
    @InjectView(R.id.layoutSearchNearHere)
    private View layoutSearchNearHere;
    @InjectView(R.id.btnFakeCheckin)
    private TranslucentButton btnFakeCheckin;
    @InjectView(R.id.btnCloseCheckinHowto)
    private Button btnCloseCheckinHowto;
    @InjectView(R.id.progressBarDetails)
    private ProgressBar progressBar;
    @InjectView(R.id.btnMap)
    private ImageView btnMap;
    @InjectView(R.id.btnWriteReviews)
    private Button btnWriteReviews;
    @InjectView(R.id.btnCall)
    private Button btnCall;
    @InjectView(R.id.btnDirections)
    private Button btnDirections;
    @InjectView(R.id.btnSave)
    private Button btnSave;
    @InjectView(R.id.btnViewDeals)
    private Button btnViewDeals;
    @InjectView(R.id.btnCheckIn)
    private TranslucentButton btnCheckIn;
    @InjectView(R.id.btnCheckedIn)
    private Button btnCheckedIn;
    @InjectView(R.id.detailsBar)
    private LinearLayout detailsBar;
    @InjectView(R.id.txtName)
    private TextView txtName;
    @InjectView(R.id.txtInfo)
    private TextView txtInfo;
    @InjectView(R.id.txtDistance)
    private TextView txtDistance;
    @InjectView(R.id.tableWeb)
    private TableViewLayout<IntentActionTableViewItem> tableWeb;
    @InjectView(R.id.txtDescriptionReviews)
    private TextView txtDescriptionReviews;
    @InjectView(R.id.txtDescriptionDeals)
    private TextView txtDescriptionDeals;
    @InjectView(R.id.txtTitleReviews)
    private TextView txtTitleReviews;
    /**
     * A required extra: GetDetailsTask fetches with it, and a paid deal that has no listing id of
     * its own falls back to it.
     */
    @InjectExtra("listing_id")
    private String listingId;
    /**
     * Holds a search result as JSON. When present it wins over detailedListingJson, which onCreate
     * reads only when this extra is absent.
     */
    @Nullable
    @InjectExtra(value = "listing", optional = true)
    private String listingJson;
    @Nullable
    @InjectExtra(value = DETAILED_LISTING, optional = true)
    private String detailedListingJson;
    @InjectResource(R.string.txtDetails)
    private String detailsText;
    /**
     * Comes from listingJson, or is built later from detailedListing by convertToListing. The map
     * and reviews screens are handed this lighter form.
     */
    private Listing listing = null;
    /**
     * Set by onCreate or by showDetails. Almost every handler reads it without a null check, so
     * those buttons are meant to work only after details have loaded.
     */
    private DetailedListing detailedListing = null;
    /**
     * Written only by ShowCheckinButtonTask.onSuccess. Until that task ends it stays false, so a
     * tap on check-in shows the how-to panel.
     */
    private boolean canCheckIn = false;
    @InjectResource(R.string.dlgSaveToContacts)
    private String saveToContacts;
    @InjectResource(R.string.dlgSaveToFavorites)
    private String saveToFavorites;
    /**
     * A resource integer used as the request code when the reviews screen opens. onActivityResult
     * has no case for it, so that result ends at the default return.
     */
    @InjectResource(R.integer.number_of_reviews)
    private int REVIEWS;
    /**
     * Holds one of DEALS_LIST, CHECKIN_DEAL or PURCHASE_DEAL, as chosen by selectAction. Before
     * that it is 0, and the deals switch then takes its default branch to the list.
     */
    private int dealaction;
    @InjectResource(R.string.dlgFavoriteAdded)
    private String dlgFavoriteAdded;
    @InjectResource(R.string.dlgContactSaved)
    private String dlgContactSaved;
    @InjectResource(R.string.dlgContactNotSaved)
    private String dlgContactNotSaved;
    @InjectResource(R.string.dlgAskSaveContact)
    private String askSaveContact;
    @Inject
    private DetailsApiAdapter detailsApiAdapter;
    @Inject
    private ObjectMapper mapper;
    @Inject
    private DealsBadgeImageResolver dealsBadgeImageResolver;
    @Inject
    private DialogTool dialogTool;
    @Inject
    private ILocationServiceWrapper locationServiceWrapper;
    /**
     * Near enough to the business, a user with no token is sent to login under CHECKIN, and a
     * logged-in user checks in at once. Too far away, or before the distance is known, the how-to
     * panel opens.
     */
    private View.OnClickListener onBtnCheckinListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (canCheckIn) {
                if (prefs.getToken() == null) {
                    startActivityForResult(new Intent(DetailsActivity.this, LoginActivity.class), CHECKIN);
                } else {
                    startCheckIn();
                }
            } else {
                showCheckinHowto();
            }
        }
    };
    @Inject
    private IBusinessDao dao;
    private AnalyticsServiceWrapper analytics;
    private View.OnClickListener onBtnCloseCheckinHowtoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideCheckinHowto();
        }
    };
    /**
     * Hands the search screen the whole detailed listing as JSON, plus a label built from its name
     * and address line. A failure in formatting or serialising is logged and nothing opens.
     */
    private View.OnClickListener onBtnSearchNearHereClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                String nearLabel = String.format(getString(R.string.nearSearchLabelFormat),
                        detailedListing.getCore().getName(),
                        detailedListing.getAddress().getAddressLine());
                Intent intent = new Intent(DetailsActivity.this, SearchActivity.class);
                intent.putExtra("nearlisting", mapper.writeValueAsString(detailedListing));
                intent.putExtra("nearlabel", nearLabel);
                startActivity(intent);
            } catch (Exception e) {
                L.ex(TAG, e);
            }
        }
    };
    @Inject
    private KGBPreferences prefs;
    /**
     * With no token the login screen opens under LOGIN_REVIEWS, and onActivityResult continues to
     * the review form when login succeeds.
     */
    private View.OnClickListener onBtnWriteReviewsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (prefs.getToken() == null) {
                startActivityForResult(new Intent(DetailsActivity.this, LoginActivity.class), LOGIN_REVIEWS);
            } else {
                startSubmitReview();
            }
        }
    };
    /**
     * With at least one review, the reviews list opens. With none, the tap acts like the
     * write-review button.
     */
    private View.OnClickListener onBtnReviewsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (detailedListing.getReviews() != null && detailedListing.getReviews().size() > 0) {
                doReviews();
            } else if (prefs.getToken() == null) {
                startActivityForResult(new Intent(DetailsActivity.this, LoginActivity.class), LOGIN_REVIEWS);
            } else {
                startSubmitReview();
            }
        }
    };
    /**
     * The map screen takes an array of listing JSON strings, so the one listing is wrapped in a
     * one-element array. If serialising fails, that element is null.
     */
    private View.OnClickListener onBtnMapClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(DetailsActivity.this, ShowOnMapActivity.class);
            String listingJson = null;
            if (listing == null) {
                listing = convertToListing(detailedListing);
            }
            try {
                listingJson = mapper.writeValueAsString(listing);
            } catch (Exception e) {
                L.ex(TAG, e);
            }
            String[] listings = {listingJson};
            intent.putExtra("listing", listings);
            startActivity(intent);
        }
    };
    /**
     * Each row carries a ready intent, either a website view or the opening-times screen. When no
     * app can handle it, the tap shows an error toast.
     */
    private TableViewLayout.OnItemClickListener<IntentActionTableViewItem> onTableViewClickListener = new TableViewLayout.OnItemClickListener<IntentActionTableViewItem>() {
        @Override
        public void onClick(int position, IntentActionTableViewItem item) {
            Intent intent = item.getIntent();
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(DetailsActivity.this, R.string.errorNoAppFound, Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * Asks for confirmation in a dialog that cannot be cancelled by pressing back. A yes dials the
     * primary number only when the contact has at least one phone entry, and otherwise shows a
     * no-number toast.
     */
    private View.OnClickListener onBtnCallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(DetailsActivity.this);
            builder.setMessage(R.string.confirmation_call);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.pos_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (detailedListing.getContact().getTel() != null && detailedListing.getContact().getTel().size() > 0) {
                        String number = detailedListing.getContact().getPrimaryPhoneNumber();
                        call(number);
                    } else {
                        Toast.makeText(DetailsActivity.this, getString(R.string.errorNoNumber), Toast.LENGTH_LONG).show();
                    }
                }
            });
            builder.setNegativeButton(R.string.neg_button, new DialogInterface.OnClickListener() {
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
        @Override
        public void onClick(View v) {
            dialogSaveListing();
        }
    };
    /**
     * The current location is read on a background thread, and DirectionsTask.onSuccess continues
     * from there.
     */
    private View.OnClickListener onBtnDirectionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new DirectionsTask(DetailsActivity.this).execute();
        }
    };
    /**
     * The JSON of the details is built before the switch, because both list branches put it in
     * their intent.
     */
    private View.OnClickListener onBtnDealsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            String listingJson = null;
            try {
                listingJson = mapper.writeValueAsString(detailedListing);
            } catch (Exception e) {
                L.ex(TAG, e);
            }
            // dealaction was set in showDetails by selectAction. For example, one check-in deal
            // and no paid deals gives CHECKIN_DEAL, which opens that deal directly.
            switch (getAction()) {
                case DEALS_LIST:
                    intent.setClass(DetailsActivity.this, DealsListActivity.class);
                    intent.putExtra(DETAILED_LISTING, listingJson);
                    break;

                case CHECKIN_DEAL:
                    intent.setClass(DetailsActivity.this, CheckinDealActivity.class);
                    intent.putExtra("listing_id", detailedListing.getCheckInDeals().get(0).getListingId());
                    intent.putExtra(DETAILED_LISTING, listingJson);
                    break;

                case PURCHASE_DEAL:
                    intent.setClass(DetailsActivity.this, DealDetailsActivity.class);
                    intent.putExtra("deal_id", detailedListing.getDeals().get(0).getId());
                    // A deal's listing id is a list, and its first entry is used. When the list is
                    // null, the id this screen was opened with is used instead.
                    if (detailedListing.getDeals().get(0).getListingId() != null) {
                        intent.putExtra("listing_id", detailedListing.getDeals().get(0).getListingId().get(0));
                    } else {
                        intent.putExtra("listing_id", listingId);
                    }
                    break;

                default:
                    intent.setClass(DetailsActivity.this, DealsListActivity.class);
                    intent.putExtra(DETAILED_LISTING, listingJson);
                    break;
            }
            startActivity(intent);
        }
    };

    /**
     * Only CHECKIN, LOGIN_REVIEWS and ASK_SAVE_CONTACT go on past the first switch. Every other
     * request code, including the message screen and the call, returns at the default.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // A successful login under CHECKIN goes straight on to check-in. Any other result code
            // does nothing more here.
            case CHECKIN:
                switch (resultCode) {
                    case Constants.LOGIN_SUCCEEDED:
                        startCheckIn();
                        break;
                }
                break;
            case LOGIN_REVIEWS:
                switch (resultCode) {
                    case Constants.LOGIN_SUCCEEDED:
                        startSubmitReview();
                        break;
                }
                break;
            // The save-menu result needs nothing in this switch, because the second switch handles
            // it.
            case ASK_SAVE_CONTACT:
                break;
            default:
                return;
        }
        // an entry of the save menu was picked
        switch (resultCode) {
            // Reads the label of the picked entry and compares it with the same two strings that
            // dialogSaveListing put in the menu, so picking the first entry saves to contacts.
            case Constants.OK:
                String selected = data.getStringExtra("selected");
                if (saveToContacts.equals(selected)) {
                    saveToContacts();
                } else if (saveToFavorites.equals(selected)) {
                    saveToFavorites();
                }
                break;
        }
    }

    /**
     * The views are wired before any data arrives, because showDetails may run later from
     * GetDetailsTask. A search result fills the header at once, while the full details are always
     * loaded by one of the three routes below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_detailsactivity);
        textTitle.setText(detailsText);
        textTitle.setVisibility(View.INVISIBLE);
        // get listing from json data
        if (listingJson != null) {
            try {
                listing = mapper.readValue(listingJson, Listing.class);
            } catch (Exception e) {
                L.ex(TAG, e);
            }
        } else if (detailedListingJson != null) {
            try {
                detailedListing = mapper.readValue(detailedListingJson, DetailedListing.class);
            } catch (Exception e) {
                L.ex(TAG, e);
            }
        }
        layoutWriteReviews.setOnClickListener(onBtnReviewsClickListener);
        btnWriteReviews.setOnClickListener(onBtnWriteReviewsClickListener);
        btnMap.setOnClickListener(onBtnMapClickListener);
        btnCall.setOnClickListener(onBtnCallClickListener);
        btnSave.setOnClickListener(onBtnSaveClickListener);
        btnDirections.setOnClickListener(onBtnDirectionsClickListener);
        btnCloseCheckinHowto.setOnClickListener(onBtnCloseCheckinHowtoListener);
        layoutDealsButton.setOnClickListener(onBtnDealsClickListener);
        // The deals button takes its badge icon from the resolver as a resource id and shows it at
        // its left edge.
        int imgBadgeResId = dealsBadgeImageResolver.getResourceIdDealDetails();
        btnViewDeals.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(imgBadgeResId), null, null, null);
        btnViewDeals.setOnClickListener(onBtnDealsClickListener);
        btnCheckIn.setOnClickListener(onBtnCheckinListener);
        // With a search result the header shows at once, while the rest of the screen waits for
        // the details.
        if (listing != null) {
            showSERPDetails(listing);
            detailsBar.setVisibility(View.VISIBLE);
        }
        // A fresh start fetches the details. A restore reads the JSON kept in onSaveInstanceState,
        // and a failure there (no details were kept) is logged and the details are fetched.
        if (detailedListing == null) {
            if (savedInstanceState == null) {
                new GetDetailsTask(this, listingId).execute();
            } else {
                String detailedListingStr = savedInstanceState.getString(DETAILED_LISTING);
                try {
                    detailedListing = mapper.readValue(detailedListingStr, DetailedListing.class);
                    showDetails(detailedListing);
                } catch (Exception e) {
                    L.ex(TAG, e);
                    new GetDetailsTask(this, listingId).execute();
                }
                L.i(TAG, "savedInstanceState not null");
            }
        } else {
            showDetails(detailedListing);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.layout.menu_detailsactivity, menu);
        return true;
    }

    /**
     * Only the share item is handled here. Other items go to the base class, and its answer is
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.share:
                // Only loaded details have a business to share.
                if (detailedListing == null) {
                    return true;
                }
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, detailedListing.getCore().getName());
                intent.putExtra(android.content.Intent.EXTRA_TEXT, detailedListing.getCore().getDescription());
                startActivity(Intent.createChooser(intent, getString(R.string.msgShareDialog)));
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Fills the header from a search result or from converted details. Distances are in km: below
     * 1 they show as whole metres, so 0.4567 gives "457m", and from 1 up they show with one
     * decimal, so 2.34 gives "2.3km".
     */
    private void showSERPDetails(Listing listing) {
        detailsBar.setVisibility(View.VISIBLE);
        txtName.setText(listing.getCore().getName());
        txtInfo.setText(getFormattedInfo(listing));

        String distance;
        if (listing.getDist() < 1.0d) {
            distance = String.valueOf((int) Math.round(listing.getDist() * 1000)) + "m";
        } else {
            DecimalFormat formatter = new DecimalFormat("#.#");
            distance = formatter.format(listing.getDist()) + "km";
        }
        txtDistance.setText(distance);
        // A negative distance still passes through the metre branch above, but the view is then
        // hidden.
        if (listing.getDist() < 0) {
            txtDistance.setVisibility(View.INVISIBLE);
        }
        // A description made only of whitespace counts as none, and both description views are
        // then removed from the layout.
        if (listing.getCore().getDescription() != null && !listing.getCore().getDescription().trim().equals("")) {
            expDescription.setContent(listing.getCore().getDescription());
            expDescription.setVisibility(View.VISIBLE);
            txtDescription.setVisibility(View.VISIBLE);
        } else {
            expDescription.setVisibility(View.GONE);
            txtDescription.setVisibility(View.GONE);
        }
        ImageView imgTrendUp = (ImageView) findViewById(R.id.imgTrendingUp);
        ImageView imgTrendDown = (ImageView) findViewById(R.id.imgTrendingDown);
        // A trend of -1 shows the down arrow, 1 shows the up arrow, and any other value hides
        // both.
        switch (listing.getCore().getTrend()) {
            case -1:
                imgTrendUp.setVisibility(View.GONE);
                imgTrendDown.setVisibility(View.VISIBLE);
                break;
            case 1:
                imgTrendUp.setVisibility(View.VISIBLE);
                imgTrendDown.setVisibility(View.GONE);
                break;
            default:
                imgTrendUp.setVisibility(View.GONE);
                imgTrendDown.setVisibility(View.GONE);
        }
        // With zero reviews the count view keeps the visibility set in the layout. Otherwise the
        // plural resource picks the form, using the count both to choose the form and as its
        // argument.
        int noOfReviews = listing.getCore().getReviewCount();
        if (noOfReviews != 0) {
            TextView txtNoOfReviews = (TextView) findViewById(R.id.txtNoOfReviews);
            txtNoOfReviews.setVisibility(View.VISIBLE);
            txtNoOfReviews.setText(getResources().getQuantityString(R.plurals.txtNoOfReviews, noOfReviews, noOfReviews));
        }
        ratingBar.setProgress(listing.getCore().getOverallRating());
        ratingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the details, so every handler that reads detailedListing depends on this having run.
     * It then fills reviews, deals, the link table and the check-in count, and starts the distance
     * check.
     */
    private void showDetails(DetailedListing detailedListing) {
        this.detailedListing = detailedListing;
        // The header is redrawn only when it does not already show this name, for example when no
        // search result was passed in. The distance is then recomputed, since distanceTo gives
        // metres and dividing by 1000 gives km, and with no location fix the distance view is
        // hidden.
        if (!txtName.getText().equals(detailedListing.getCore().getName())) {
            Location listingLocation = new Location("");
            Location location = locationServiceWrapper.getLocation();
            listingLocation.setLatitude(detailedListing.getSpatial().getGeocoord().getLatitude());
            listingLocation.setLongitude(detailedListing.getSpatial().getGeocoord().getLongitude());
            if (location != null) {
                detailedListing.setDist(location.distanceTo(listingLocation) / 1000);
                if (detailedListing.getDist() < 0) {
                    txtDistance.setVisibility(View.INVISIBLE);
                }
            } else {
                txtDistance.setVisibility(View.INVISIBLE);
            }
            showSERPDetails(convertToListing(detailedListing));
        }
        // A count of 1 uses the singular text, while 5 shows "5 " followed by the plural text.
        // Zero or fewer leaves the view as the layout set it.
        if (detailedListing.getCore().getTotalCheckins() == 1) {
            btnCheckedIn.setText(getResources().getText(R.string.btncheckedinSingular));
            btnCheckedIn.setVisibility(View.VISIBLE);
        } else if (detailedListing.getCore().getTotalCheckins() > 1) {
            btnCheckedIn.setText(detailedListing.getCore().getTotalCheckins() + " " + getResources().getText(R.string.btncheckedinPlural));
            btnCheckedIn.setVisibility(View.VISIBLE);
        }
        // The first review's body is quoted as a teaser. With no reviews the same panel becomes an
        // invitation to write one, and its title is hidden.
        if (detailedListing.getReviews() != null && detailedListing.getReviews().size() > 0) {
            txtDescriptionReviews.setText("\"" + detailedListing.getReviews().get(0).getBody() + "\"");
            layoutReviewsButton.setVisibility(View.VISIBLE);
        } else {
            txtTitleReviews.setVisibility(View.INVISIBLE);
            txtDescriptionReviews.setText(R.string.lblWriteReview);
            layoutReviewsButton.setVisibility(View.VISIBLE);
        }

        // if the deal list contains a check in only deal
        if (detailedListing.getCheckInDeals() != null && detailedListing.getCheckInDeals().size() > 0) {
            // Check-in deals take priority over paid deals for the teaser text. The deals panel
            // and the deal action are set up only when one of the two lists holds something.
            txtDescriptionDeals.setText(detailedListing.getCheckInDeals().get(0).getHeadLine());
            layoutDealsButton.setVisibility(View.VISIBLE);
            selectAction();
        } else if (detailedListing.getDeals() != null && detailedListing.getDeals().size() > 0) {
            String title = detailedListing.getDeals().get(0).getTitle();
            String savings = detailedListing.getDeals().get(0).getSavings();

            // A title longer than 50 characters is cut to its first 49, so a 60-character title
            // keeps 49 characters.
            if (title.length() > 50)
                title = title.substring(0, 49);

            txtDescriptionDeals.setText(new SavingsBuilder(getApplicationContext(), title, savings));
            layoutDealsButton.setVisibility(View.VISIBLE);
            selectAction();
        }

        buildTableView(detailedListing);
        layoutSearchNearHere.setOnClickListener(onBtnSearchNearHereClickListener);
        layoutSearchNearHere.setVisibility(View.VISIBLE);
        // Runs on every showDetails, measures the distance off the main thread, and then shows the
        // check-in button and turns it on or off.
        new ShowCheckinButtonTask().execute();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Also used as the failure path: GetDetailsTask passes null after an error, and the screen
     * then shows a toast and closes.
     */
    private void buildTableView(DetailedListing detailedListing) {

        List<IntentActionTableViewItem> tableWebItems = new ArrayList<IntentActionTableViewItem>();
        if (detailedListing == null) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "No details", Toast.LENGTH_LONG).show();
            finish();
        } else {
            // Only a website that is not blank gets a row, and the row's intent views that
            // address.
            if (detailedListing.getContact().getWeb() != null && !detailedListing.getContact().getWeb().trim().equals("")) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(detailedListing.getContact().getWeb()));
                IntentActionTableViewItem item = new IntentActionTableViewItem(getString(R.string.btnVisitWebsite), R.drawable.icon_globe, webIntent);
                tableWebItems.add(item);
            }
            // The opening-times screen takes one JSON string per day. A day that fails to
            // serialise is left null in the array, and the row's label shows today's hours.
            if (detailedListing.getOpentimes() != null && !detailedListing.getOpentimes().isEmpty()) {
                String[] openTimesJson = new String[detailedListing.getOpentimes().size()];
                for (int i = 0; i < detailedListing.getOpentimes().size(); i++) {
                    try {
                        openTimesJson[i] = mapper.writeValueAsString(detailedListing.getOpentimes().get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Intent openingIntent = new Intent(this, OpeningTimesActivity.class);
                openingIntent.putExtra("listing", openTimesJson);
                IntentActionTableViewItem item = new IntentActionTableViewItem(getTimeLabel(detailedListing.getOpentimes()), R.drawable.icon_clock, openingIntent);
                tableWebItems.add(item);
            }
            IntentActionAdapter tableAdapter = new IntentActionAdapter(getApplicationContext(), tableWebItems);
            tableWeb.setAdapter(tableAdapter);
            tableWeb.setOnItemClickListener(onTableViewClickListener);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Turns minutes from midnight into HH:MM, so 570 gives "09:30" and 1440 gives "24:00".
     */
    private String formatTime(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    /**
     * Returns "CLOSED" for a closed day and "Open 24 Hours" for an all-day opening. Otherwise it
     * gives a range, so an open of 540 and a close of 1050 give "09:00 - 17:30". On a Saturday the
     * index is (7 + 5) % 7 = 5.
     */
    private String getTimeLabel(List<OpenTimes> openTimes) {
        final List<OpenTimes> openTimesList = openTimes;

        // Calendar numbers Sunday as 1 and Saturday as 7. The list starts with Monday (opentimesDay
        // 1) and must hold at least seven entries, so Monday is index 0 and Sunday index 6.
        int dayOfWeek = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        String openTimesLabel;

        if (!openTimesList.get(dayOfWeek).isClosed()) {
            if (openTimesList.get(dayOfWeek)
                    .isOpentimesAllday()) {
                openTimesLabel = "Open 24 Hours";
            } else {
                // Open and close are minutes from midnight: 570 shows as "09:30".
                String opentime = formatTime(openTimesList.get(dayOfWeek).getOpentimesOpen());
                String closetime = formatTime(openTimesList.get(dayOfWeek).getOpentimesClose());

                openTimesLabel = opentime.concat(" - ").concat(closetime);
            }
        } else {
            openTimesLabel = "CLOSED";
        }
        return openTimesLabel;
    }

    /**
     * The first check-in deal's headline, when there is one, goes along as the description shown
     * on the check-in screen.
     */
    private void startCheckIn() {
        Intent intent = new Intent(this, CheckinActivity.class);
        intent.putExtra("listing_id", detailedListing.getId());
        intent.putExtra("listing_name", detailedListing.getCore().getName());
        if (detailedListing.getCheckInDeals() != null && detailedListing.getCheckInDeals().size() > 0)
            intent.putExtra("listing_description", detailedListing.getCheckInDeals().get(0).getHeadLine());
        startActivity(intent);
    }

    /**
     * Passes the id, name and trend, plus the listing JSON, which is built from the details if
     * needed and is null if serialising fails.
     */
    private void doReviews() {
        Intent intent = new Intent(this, ReviewsActivity.class);
        intent.putExtra("id", detailedListing.getId());
        intent.putExtra("name", detailedListing.getCore().getName());
        intent.putExtra("trend", detailedListing.getCore().getTrend());
        String listingJson = null;
        if (listing == null) {
            listing = convertToListing(detailedListing);
        }
        try {
            listingJson = mapper.writeValueAsString(listing);
        } catch (Exception e) {
            L.ex(TAG, e);
        }
        intent.putExtra("listing", listingJson);
        startActivityForResult(intent, REVIEWS);
    }

    private void selectAction() {
        // Both kinds of deals present opens the list. Exactly one check-in deal opens it directly,
        // and exactly one paid deal opens its detail page. Any other count opens the list. With
        // check-in deals a null deals list counts as none.
        if (detailedListing.getCheckInDeals() != null) {
            if (detailedListing.getCheckInDeals().size() >= 1 && detailedListing.getDeals() != null && detailedListing.getDeals().size() >= 1) {
                setAction(DEALS_LIST);
            } else if (detailedListing.getCheckInDeals().size() == 1) {
                setAction(CHECKIN_DEAL);
            } else if (detailedListing.getDeals() != null && detailedListing.getDeals().size() == 1) {
                setAction(PURCHASE_DEAL);
            } else {
                setAction(DEALS_LIST);
            }
        } else {
            // This branch is reached only from the paid-deals branch of showDetails, so the deals
            // list is non-null and non-empty here.
            if (detailedListing.getDeals().size() == 1) {
                setAction(PURCHASE_DEAL);
            } else {
                setAction(DEALS_LIST);
            }
        }
    }

    /**
     * All four inserts run as one batch. The phone, name and postal rows point back to the raw
     * contact made by the first insert.
     */
    private void saveToContacts() {
        ArrayList<ContentProviderOperation> ops =
                new ArrayList<ContentProviderOperation>();

        // Records the index of the raw-contact insert, 0 in a new list, so the later rows can
        // refer back to the contact that insert creates.
        int rawContactInsertIndex = ops.size();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null)
                .build());

        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Phone.RAW_CONTACT_ID,
                        rawContactInsertIndex)
                .withValue(Data.MIMETYPE,
                        Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, detailedListing.getContact().getPrimaryPhoneNumber())
                .build());

        ops.add(ContentProviderOperation.
                newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        StructuredName.RAW_CONTACT_ID,
                        rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE,
                        StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, detailedListing.getCore().getName())
                .build());

        ops.add(android.content.ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(StructuredPostal.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
                .withValue(StructuredPostal.CITY, detailedListing.getAddress().getTown())
                .withValue(StructuredPostal.STREET, detailedListing.getAddress().getAddressLine())
                .withValue(StructuredPostal.POSTCODE, detailedListing.getAddress().getPostCode())
                .build());
        // Remote and apply failures are only logged, with no message to the user. Any other
        // exception opens the not-saved message screen, and the success toast shows only when the
        // batch returns.
        try {
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            Toast.makeText(DetailsActivity.this, dlgContactSaved, Toast.LENGTH_SHORT).show();
        } catch (RemoteException e) {
            L.ex(TAG, e);
        } catch (OperationApplicationException e) {
            L.ex(TAG, e);
        } catch (Exception e) {
            showMessage(dlgContactNotSaved, CONTACT_NOT_SAVED);
            L.ex(TAG, e);
        }
    }

    /**
     * Shows text on the message screen. onActivityResult ignores what comes back under
     * CONTACT_NOT_SAVED, as it does for any code not listed there.
     */
    private void showMessage(String text, int requestCode) {
        Intent intent = new Intent(this, MessageActivity.class);
        intent.putExtra("message_text", text);
        startActivityForResult(intent, requestCode);
    }

    /**
     * The two labels here are the strings onActivityResult compares with the returned "selected"
     * extra, so the wording must match on both sides.
     */
    private void dialogSaveListing() {
        Intent intent = new Intent(this, ListMenuActivity.class);
        intent.putExtra("title", askSaveContact);
        ArrayList<String> menuItems = new ArrayList<String>();
        menuItems.add(saveToContacts);
        menuItems.add(saveToFavorites);
        intent.putExtra("menu_items", menuItems);
        startActivityForResult(intent, ASK_SAVE_CONTACT);
    }

    private void setAction(int action) {
        this.dealaction = action;
    }

    private int getAction() {
        return this.dealaction;
    }

    /**
     * Joins the address line and, when there is at least one phone entry, a newline and the
     * primary number. With neither present, it returns an empty string.
     */
    private String getFormattedInfo(Listing listing) {
        StringBuilder sb = new StringBuilder();
        if (listing.getAddress() != null) {
            sb.append(listing.getAddress().getAddressLine());
        }
        if (listing.getContact().getTel() != null && listing.getContact().getTel().size() > 0) {
            sb.append("\n");
            sb.append(listing.getContact().getPrimaryPhoneNumber());
        }
        return sb.toString();
    }

    /**
     * analytics is created in onStart, so a call is tracked only while the screen is started. The
     * number is trimmed before it becomes a tel: URI.
     */
    private void call(String number) {
        try {
            analytics.trackCallButtonPress();
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + number.trim()));
            startActivityForResult(intent, CALL);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(this, String.format(getString(R.string.errorCannotCall), number), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A new analytics wrapper is registered on each start, and location updates begin. onStop
     * unregisters both, so the pair stays balanced across start and stop cycles.
     */
    @Override
    protected void onStart() {
        super.onStart();
        analytics = new AnalyticsServiceWrapper(getApplicationContext(), ANALYTICS_PAGE_ID).registerService();
        locationServiceWrapper.registerService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        analytics.unregisterService();
        locationServiceWrapper.unregisterService();
    }

    /**
     * Builds the shorter listing form from the details, keeping the address, contact, core,
     * distance, id and spatial fields that the header, map and reviews screens use.
     */
    private Listing convertToListing(DetailedListing detailed) {
        Listing converted = new Listing();
        converted.setAddress(detailed.getAddress());
        converted.setContact(detailed.getContact());
        converted.setCore(detailed.getCore());
        converted.setDist(detailed.getDist());
        converted.setId(detailed.getId());
        converted.setSpatial(detailed.getSpatial());
        return converted;
    }

    /**
     * Keeps the loaded details as JSON, which onCreate reads back on restore. When serialising
     * fails, nothing is stored, and onCreate then fetches the details again.
     */
    @Override
    protected void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        String json = null;
        try {
            json = mapper.writeValueAsString(detailedListing);
        } catch (JsonGenerationException e) {
            L.ex(TAG, e);
        } catch (JsonMappingException e) {
            L.ex(TAG, e);
        } catch (IOException e) {
            L.ex(TAG, e);
        }
        if (null != json) {
            out.putString(DETAILED_LISTING, json);
        }
    }

    /**
     * Scrolls up by a page and shows the how-to panel. The sample button inside the panel is
     * disabled so it cannot be pressed.
     */
    private void showCheckinHowto() {
        svDetails.pageScroll(ScrollView.FOCUS_UP);
        layoutCheckinHowto.setVisibility(View.VISIBLE);
        btnFakeCheckin.disable();
    }

    private void hideCheckinHowto() {
        layoutCheckinHowto.setVisibility(View.GONE);
    }

    /**
     * Reached after a login or straight from a review button. The form needs the listing's id and
     * name.
     */
    private void startSubmitReview() {
        Intent intent = new Intent(this, SubmitReviewActivity.class);
        intent.putExtra("id", detailedListing.getId());
        intent.putExtra("name", detailedListing.getCore().getName());
        startActivityForResult(intent, SUBMIT_REVIEW);
    }

    /**
     * Saves the full details when they have loaded, or the search result before that, and stamps
     * the chosen country code first.
     */
    private void saveToFavorites() {
        if (detailedListing != null) {
            saveToFavorites(detailedListing);
        } else if (listing != null) {
            saveToFavorites(listing);
        }
        Toast.makeText(DetailsActivity.this, dlgFavoriteAdded, Toast.LENGTH_SHORT).show();
    }

    private void saveToFavorites(DetailedListing detailedListing) {
        detailedListing.setCountryCode(prefs.getCountry().getCode());
        dao.saveBusiness(detailedListing);
    }

    private void saveToFavorites(Listing listing) {
        listing.setCountryCode(prefs.getCountry().getCode());
        dao.saveBusiness(listing);
    }

    /**
     * Decides whether the user is close enough to check in. The distance runs on a background
     * thread, and the result is applied to the button on the UI thread.
     */
    private class ShowCheckinButtonTask extends RoboAsyncTask<Boolean> {
        public ShowCheckinButtonTask() {
            super(DetailsActivity.this);
        }

        @Override
        public Boolean call() throws Exception {
            Location location = locationServiceWrapper.getLocation();
            Boolean canCheck;
            if (location == null) {
                canCheck = false;
            } else {
                Location listingLocation = new Location("");
                listingLocation.setLatitude(detailedListing.getSpatial().getGeocoord().getLatitude());
                listingLocation.setLongitude(detailedListing.getSpatial().getGeocoord().getLongitude());
                L.i(TAG, "distance: " + location.distanceTo(listingLocation));
                // distanceTo gives metres, and any distance under the limit in Constants counts as
                // close. Without a location fix, check-in is not allowed.
                if (location.distanceTo(listingLocation) < Constants.CHECKIN_MAX_DISTANCE_IN_M) {
                    L.i(TAG, "can check in");
                    canCheck = true;
                } else {
                    canCheck = false;
                }
            }
            return canCheck;
        }

        @Override
        protected void onSuccess(Boolean result) {
            canCheckIn = result;
            btnCheckIn.setVisibility(View.VISIBLE);

            if (canCheckIn) {
                btnCheckIn.enable();
            } else {
                btnCheckIn.disable();
            }
        }
    }

    /**
     * Gets the current location, then asks before leaving the app for directions. With no fix, a
     * no-location message is shown instead.
     */
    public class DirectionsTask extends RoboAsyncTask<Location> {

        public DirectionsTask(Context context) {
            super(context);
        }

        @Override
        public Location call() throws Exception {
            return locationServiceWrapper.getLocation();
        }

        @Override
        protected void onPreExecute() {
            Toast.makeText(DetailsActivity.this, getString(R.string.directionLoading), Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onSuccess(final Location location) {
            if (location == null) {
                dialogTool.displayMessage(R.string.dlgTitleNoLocation, R.string.dlgMsgNoLocation);
            } else {
                DialogInterface.OnClickListener onOkClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Builds a maps URL with the current position as the start and the
                        // business as the end, each as latitude then longitude.
                        final String curLon = Double.toString(location.getLongitude());
                        final String curLat = Double.toString(location.getLatitude());
                        final String tarLon = Double.toString(detailedListing.getSpatial().getGeocoord().getLongitude());
                        final String tarLat = Double.toString(detailedListing.getSpatial().getGeocoord().getLatitude());

                        final Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("http://maps.google.com/maps?saddr=" + curLat + "," + curLon + "&daddr=" + tarLat + "," + tarLon));
                        // Names the maps app's component explicitly, so the directions open there
                        // and no app chooser appears.
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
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
                dialogTool.displayMessagePrompt(getResources().getString(R.string.dlgTitleLeavingApp),
                        getResources().getString(R.string.dlgMsgLeavingApp),
                        onOkClickListener,
                        onCancelClickListener);
            }
        }

        @Override
        protected void onException(Exception e) {
            L.ex(TAG, e);
        }
    }

    /**
     * Fetches the full details by id on a background thread. A success hands them to showDetails,
     * and a failure closes the screen through buildTableView.
     */
    public class GetDetailsTask extends RoboAsyncTask<DetailedListing> {
        private String id;

        public GetDetailsTask(Context context, String id) {
            super(context);
            this.id = id;
        }

        @Override
        public DetailedListing call() throws Exception {
            // Asks the details adapter for the listing with the id given to the constructor.
            return detailsApiAdapter.getListingsOfDetailsByID(id);
        }

        @Override
        protected void onSuccess(DetailedListing detailedListing) {
            showDetails(detailedListing);
        }

        @Override
        protected void onException(Exception e) {
            L.ex(TAG, e);
            // As with no listing, the screen shows a notice and closes.
            buildTableView(null);
        }
    }
}

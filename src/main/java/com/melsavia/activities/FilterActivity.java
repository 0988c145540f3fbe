/*
 * Lets the user pick a deal, distance and opening-times filter, each shown on a button as its
 * caption plus the currently selected label. Each button opens a single-choice dialog through
 * DialogTool with the stored index checked. A choice is written straight to the matching prefs
 * object, and the button text is rebuilt by reading the index back from those prefs. The apply
 * button saves nothing itself: it only returns Constants.FILTER_CHANGED to the caller and closes.
 * Analytics and the location service are registered in onStart and released in onStop.
 */
package com.melsavia.activities;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;

import com.melsavia.Constants;
import com.melsavia.R;
import com.melsavia.activities.base.BaseActivity;
import com.melsavia.analytics.AnalyticsServiceWrapper;
import com.melsavia.filter.DealFilter;
import com.melsavia.filter.DealFilterItem;
import com.melsavia.filter.DealFilterPrefs;
import com.melsavia.filter.DistanceFilter;
import com.melsavia.filter.DistanceFilterItem;
import com.melsavia.filter.DistanceFilterPrefs;
import com.melsavia.filter.OpeningTimesFilter;
import com.melsavia.filter.OpeningTimesFilterItem;
import com.melsavia.filter.OpeningTimesFilterPrefs;
import com.melsavia.location.ILocationServiceWrapper;
import com.melsavia.util.DialogTool;
import com.google.inject.Inject;

import java.util.List;

import roboguice.inject.InjectView;

public class FilterActivity extends BaseActivity {

	private static final String ANALYTICS_PAGE_ID = "/FilterScreen";
	private static final String TAG = FilterActivity.class.getSimpleName();
	private AnalyticsServiceWrapper analytics;
	@InjectView(R.id.DealsFilterButton)
	private Button dealsFilterButton;
	@InjectView(R.id.OpeninTimesFilterButton)
	private Button openingTimesFilterButton;
	@InjectView(R.id.DistanceFilterButton)
	private Button distanceFilterButton;
	@InjectView(R.id.ApplyFilterButton)
	private Button applyFilterButton;
	@Inject
	private DealFilter dealFilter;
	@Inject
	private OpeningTimesFilter openingTimesFilter;
	@Inject
	private DistanceFilter distanceFilter;
	@Inject
	private DealFilterPrefs dealFilterPrefs;
	@Inject
	private OpeningTimesFilterPrefs openingtimesFilterPrefs;
	@Inject
	private DistanceFilterPrefs distanceFilterPrefs;
	@Inject
	private DialogTool dialogTool;
	/**
	 * Button captions from the layout, captured before any setText, so each later update prepends
	 * the plain caption instead of stacking on text that already holds a selection.
	 */
	private CharSequence dealText;
	private CharSequence openingTimesText;
	private CharSequence distanceText;
	@Inject
	private ILocationServiceWrapper locationServiceWrapper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_filterdialog);

		// Must run before the setText calls below, because after them getText would return caption
		// plus selection.
		dealText = dealsFilterButton.getText();
		openingTimesText = openingTimesFilterButton.getText();
		distanceText = distanceFilterButton.getText();

		dealsFilterButton.setBackgroundResource(android.R.drawable.btn_dropdown);
		distanceFilterButton.setBackgroundResource(android.R.drawable.btn_dropdown);
		openingTimesFilterButton.setBackgroundResource(android.R.drawable.btn_dropdown);

		// The stored index must be a valid position in the filter's item list, or get throws
		// IndexOutOfBoundsException.
		dealsFilterButton.setText(
				setSpanString(dealText, dealFilter.getItems().get(dealFilterPrefs.getCurrentSelectedIndex()).getLabel()));
		dealsFilterButton.setOnClickListener(onDealButtonClickListener);

		distanceFilterButton.setText(
				setSpanString(distanceText, distanceFilter.getItems().get(distanceFilterPrefs.getCurrentSelectedIndex()).getLabel()));
		distanceFilterButton.setOnClickListener(onDistanceButtonClickListener);

		openingTimesFilterButton.setText(
				setSpanString(openingTimesText, openingTimesFilter.getItems().get(openingtimesFilterPrefs.getCurrentSelectedIndex()).getLabel()));
		openingTimesFilterButton.setOnClickListener(onOpeningTimesButtonClickListener);

		applyFilterButton.setOnClickListener(onApplyButtonClickListener);
	}

	private View.OnClickListener onDealButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			commitDealPrefs(dealFilter.getLabels(), dealFilter.getItems());
		}
	};

	private View.OnClickListener onDistanceButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			commitDistancePrefs(distanceFilter.getLabels(), distanceFilter.getItems());
		}
	};

	private View.OnClickListener onOpeningTimesButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			commitOpeningTimesPrefs(openingTimesFilter.getLabels(), openingTimesFilter.getItems());
		}
	};

	private View.OnClickListener onApplyButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The result code is the same whether or not any choice changed, since each choice was
			// already saved in its prefs when it was picked.
			setResult(Constants.FILTER_CHANGED);
			finish();
		}
	};

	/**
	 * The dialog's item index is a position in _labels and is used to index _values, so both must
	 * list the filters in the same order.
	 */
	private void commitDealPrefs(final String[] _labels, final List<DealFilterItem> _values) {

		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {

				// Stores the item's value, not its index. The label shown is then found through
				// the index the prefs report for that value, so the button reflects what was
				// actually stored.
				dealFilterPrefs.setFilterPrefs(_values.get(item).getValue());
				dealsFilterButton.setText(setSpanString(dealText, dealFilter.getItems().get(dealFilterPrefs.getCurrentSelectedIndex()).getLabel()));

				dialog.dismiss();
			}
		};

		
		String title = getResources().getString(R.string.filterFilterBy);
		dialogTool.displaySortFilter(title, _labels, dealFilterPrefs.getCurrentSelectedIndex(), onClickListener);
	}

	private void commitDistancePrefs(final String[] _labels, final List<DistanceFilterItem> _values) {

		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {

				// Same flow as the deal dialog: save the chosen value, then rebuild the caption
				// from the index read back from the prefs.
				distanceFilterPrefs.setFilterPrefs(_values.get(item).getValue());

				distanceFilterButton.setText(setSpanString(distanceText, distanceFilter.getItems().get(distanceFilterPrefs.getCurrentSelectedIndex()).getLabel()));
				dialog.dismiss();
			}
		};

		String title = getResources().getString(R.string.filterFilterBy);
		dialogTool.displaySortFilter(title, _labels, distanceFilterPrefs.getCurrentSelectedIndex(), onClickListener);
	}

	private void commitOpeningTimesPrefs(final String[] _labels, final List<OpeningTimesFilterItem> _values) {

		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {

				openingtimesFilterPrefs.setFilterPrefs(_values.get(item).getValue());

				openingTimesFilterButton.setText(setSpanString(openingTimesText, openingTimesFilter.getItems().get(openingtimesFilterPrefs.getCurrentSelectedIndex()).getLabel()));
				dialog.dismiss();
			}
		};

		String title = getResources().getString(R.string.filterFilterBy);
		dialogTool.displaySortFilter(title, _labels, openingtimesFilterPrefs.getCurrentSelectedIndex(), onClickListener);
	}

	/**
	 * Joins caption and value with a spaced dash and styles everything after the caption bold
	 * italic. For a five-character caption "Deals" and value "All" the text is "Deals    -
	 * All", 18 characters, with the span covering positions 5 to 18, dash included.
	 */
	private SpannableString setSpanString(CharSequence label, String value) {

		SpannableString spannableString = new SpannableString(label + "    -     " + value);
		spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), label.length(), spannableString.length(), 0);

		return spannableString;
	}

	@Override
	protected void onStart() {
		super.onStart();
		analytics = new AnalyticsServiceWrapper(getApplicationContext(), ANALYTICS_PAGE_ID).registerService();
		// Registered alongside analytics, so both are started and stopped together with this
		// screen.
		locationServiceWrapper.registerService();
	}

	@Override
	protected void onStop() {
		super.onStop();
		analytics.unregisterService();
		locationServiceWrapper.unregisterService();
	}

}

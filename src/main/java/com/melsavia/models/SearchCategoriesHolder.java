/*
 * Builds two fixed lists of twenty search categories from one Context, with identical localized
 * names, icons and order but different numeric ids, and keys them by "en" and "fr". Compared with
 * the deals lists it adds pizza, taxi, pubs, plumbers, electricians, locksmiths, post office,
 * police and hospitals. Names are resolved through context.getString at construction only.
 * getCategories selects a list by code and returns the stored instance, so all callers share it.
 */
package com.melsavia.models;

import android.content.Context;

import com.melsavia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchCategoriesHolder {
	
	private List<Category> categoriesFR;
	/**
	 * The empty list created here is replaced in the constructor before any read.
	 */
	private List<Category> categoriesUK = new ArrayList<Category>();
	private HashMap<String, List<Category>> categoryListMap;
	
	public SearchCategoriesHolder(final Context context) {
		// Long nine-digit ids; the Pubs entry uses the same id as Bars, 230240010.
		categoriesFR = new ArrayList<Category>() {
			private static final long serialVersionUID = 1L;

			{
				add(new Category(context.getString(R.string.catRestaurants), R.drawable.icon_cat_restaurant, 230240040));
				add(new Category(context.getString(R.string.catCafes), R.drawable.icon_cat_cafe, 230240020));
				add(new Category(context.getString(R.string.catHotels), R.drawable.icon_cat_hotel, 230240060));
				add(new Category(context.getString(R.string.catCinemas), R.drawable.icon_cat_cinema, 40070030));
				add(new Category(context.getString(R.string.catBars), R.drawable.icon_cat_bar, 230240010));
				add(new Category(context.getString(R.string.catPizza), R.drawable.icon_cat_pizza, 230240080));
				add(new Category(context.getString(R.string.catTaxi), R.drawable.icon_cat_taxi, 350370030));
				// Same id as the Bars entry, so both choices yield the same category id.
				add(new Category(context.getString(R.string.catPubs), R.drawable.icon_cat_pub, 230240010));
				add(new Category(context.getString(R.string.catPetrol), R.drawable.icon_cat_petrol, 360360160));
				add(new Category(context.getString(R.string.catFlorists), R.drawable.icon_cat_florist, 330350040));
				add(new Category(context.getString(R.string.catPlumbers), R.drawable.icon_cat_plumber, 80090220));
				add(new Category(context.getString(R.string.catElectricians), R.drawable.icon_cat_electrician, 80090120));
				add(new Category(context.getString(R.string.catLockSmiths), R.drawable.icon_cat_locksmith, 80090260));
				add(new Category(context.getString(R.string.catPostOffice), R.drawable.icon_cat_postoffice, 10010210));
				add(new Category(context.getString(R.string.catPolice), R.drawable.icon_cat_police, 10010170));
				add(new Category(context.getString(R.string.catGroceries), R.drawable.icon_cat_groceries, 330340040));
				add(new Category(context.getString(R.string.catCash), R.drawable.icon_cat_cash, 60070020));
				add(new Category(context.getString(R.string.catChemists), R.drawable.icon_cat_chemist, 320360060));
				add(new Category(context.getString(R.string.catHospitals), R.drawable.icon_cat_hospital, 320340050));
				add(new Category(context.getString(R.string.catParking), R.drawable.icon_cat_parking, 360360070));
			}
		};
		
		// Short-id list; here too Pubs repeats the Bars id, 594.
		categoriesUK = new ArrayList<Category>() {
			private static final long serialVersionUID = 1L;

			{
				add(new Category(context.getString(R.string.catRestaurants), R.drawable.icon_cat_restaurant, 47));
				add(new Category(context.getString(R.string.catCafes), R.drawable.icon_cat_cafe, 243));
				add(new Category(context.getString(R.string.catHotels), R.drawable.icon_cat_hotel, 86));
				add(new Category(context.getString(R.string.catCinemas), R.drawable.icon_cat_cinema, 233));
				add(new Category(context.getString(R.string.catBars), R.drawable.icon_cat_bar, 594));
				add(new Category(context.getString(R.string.catPizza), R.drawable.icon_cat_pizza, 70));
				add(new Category(context.getString(R.string.catTaxi), R.drawable.icon_cat_taxi, 700));
				add(new Category(context.getString(R.string.catPubs), R.drawable.icon_cat_pub, 594));
				add(new Category(context.getString(R.string.catPetrol), R.drawable.icon_cat_petrol, 557));
				add(new Category(context.getString(R.string.catFlorists), R.drawable.icon_cat_florist, 367));
				add(new Category(context.getString(R.string.catPlumbers), R.drawable.icon_cat_plumber, 571));
				add(new Category(context.getString(R.string.catElectricians), R.drawable.icon_cat_electrician, 321));
				add(new Category(context.getString(R.string.catLockSmiths), R.drawable.icon_cat_locksmith, 476));
				add(new Category(context.getString(R.string.catPostOffice), R.drawable.icon_cat_postoffice, 576));
				add(new Category(context.getString(R.string.catPolice), R.drawable.icon_cat_police, 572));
				add(new Category(context.getString(R.string.catGroceries), R.drawable.icon_cat_groceries, 688));
				add(new Category(context.getString(R.string.catCash), R.drawable.icon_cat_cash, 143));
				add(new Category(context.getString(R.string.catChemists), R.drawable.icon_cat_chemist, 225));
				add(new Category(context.getString(R.string.catHospitals), R.drawable.icon_cat_hospital, 432));
				add(new Category(context.getString(R.string.catParking), R.drawable.icon_cat_parking, 194));
			}
		};
		
		// Only "en" and "fr" are keys; every other code falls through to the default in
		// getCategories.
		categoryListMap = new HashMap<String, List<Category>>() {
			private static final long serialVersionUID = 1L;

			{
				put("en", categoriesUK);
				put("fr", categoriesFR);
			}
		};
	}
	
	/**
	 * A null or unknown code, such as "de" or "gb", yields the "en" list; "fr" yields the long-id
	 * list. The list returned is the stored one, not a copy.
	 */
	public List<Category> getCategories(String countryCode) {
		List<Category> categories = categoryListMap.get(countryCode);
		
		if (categories == null) {
			return categoriesUK;
		}else{
			return categories;
		}
	}

}

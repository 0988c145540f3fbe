/*
 * Builds two fixed category lists from one Context, each with the same eleven localized names and
 * icons in the same order but with different numeric ids, and keys them by "en" and "fr". The
 * names are read through context.getString once, at construction, so a later locale change needs a
 * new holder. getCategories picks a list by code and hands back the held list itself, so every
 * caller shares it.
 */
package com.melsavia.models;

import android.content.Context;

import com.melsavia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DealsCategoriesHolder {
	
	private List<Category> categoriesFR;
	private List<Category> categoriesUK;
	private Map<String, List<Category>> categoryListMap;
	
	public DealsCategoriesHolder(final Context context) {
		// An anonymous ArrayList subclass whose instance initializer fills it; the
		// serialVersionUID is declared because ArrayList is Serializable. Ids in this list are the
		// long nine-digit form.
		categoriesFR = new ArrayList<Category>() {
			private static final long serialVersionUID = 1L;

			{
				add(new Category(context.getString(R.string.catRestaurants), R.drawable.icon_cat_restaurant, 230240040));
				add(new Category(context.getString(R.string.catCafes), R.drawable.icon_cat_cafe, 230240020));
				add(new Category(context.getString(R.string.catHotels), R.drawable.icon_cat_hotel, 230240060));
				add(new Category(context.getString(R.string.catCinemas), R.drawable.icon_cat_cinema, 40070030));
				add(new Category(context.getString(R.string.catBars), R.drawable.icon_cat_bar, 230240010));
				add(new Category(context.getString(R.string.catPetrol), R.drawable.icon_cat_petrol, 360360160));
				add(new Category(context.getString(R.string.catFlorists), R.drawable.icon_cat_florist, 330350040));
				add(new Category(context.getString(R.string.catGroceries), R.drawable.icon_cat_groceries, 330340040));
				add(new Category(context.getString(R.string.catCash), R.drawable.icon_cat_cash, 60070020));
				add(new Category(context.getString(R.string.catChemists), R.drawable.icon_cat_chemist, 320360060));
				add(new Category(context.getString(R.string.catParking), R.drawable.icon_cat_parking, 360360070));
			}
		};
		
		// Same names, icons and order as the list above, but each entry carries a short numeric id
		// instead.
		categoriesUK = new ArrayList<Category>() {
			private static final long serialVersionUID = 1L;

			{
				add(new Category(context.getString(R.string.catRestaurants), R.drawable.icon_cat_restaurant, 47));
				add(new Category(context.getString(R.string.catCafes), R.drawable.icon_cat_cafe, 243));
				add(new Category(context.getString(R.string.catHotels), R.drawable.icon_cat_hotel, 86));
				add(new Category(context.getString(R.string.catCinemas), R.drawable.icon_cat_cinema, 233));
				add(new Category(context.getString(R.string.catBars), R.drawable.icon_cat_bar, 594));
				add(new Category(context.getString(R.string.catPetrol), R.drawable.icon_cat_petrol, 557));
				add(new Category(context.getString(R.string.catFlorists), R.drawable.icon_cat_florist, 367));
				add(new Category(context.getString(R.string.catGroceries), R.drawable.icon_cat_groceries, 688));
				add(new Category(context.getString(R.string.catCash), R.drawable.icon_cat_cash, 143));
				add(new Category(context.getString(R.string.catChemists), R.drawable.icon_cat_chemist, 225));
				add(new Category(context.getString(R.string.catParking), R.drawable.icon_cat_parking, 194));
			}
		};
		
		// Maps the code "en" to the short-id list and "fr" to the long-id list; no other code is
		// present.
		categoryListMap = new HashMap<String, List<Category>>() {
			private static final long serialVersionUID = 1L;

			{
				put("en", categoriesUK);
				put("fr", categoriesFR);
			}
		};
	}
	
	/**
	 * Any code that is not a key, including null or "gb", gets the "en" list: "de" yields
	 * categoriesUK, "fr" yields categoriesFR. The returned list is the stored instance, so changes
	 * to it show up in later calls.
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

/*
 * Creates an entry by type: a Category for CATEGORY, a Locality for LOCALITY, and an
 * AutoCompleteTerm for any other type. The cast to T is unchecked, so a mismatched T fails only
 * where the caller uses the result.
 */
package com.melsavia.autocomplete;

import com.melsavia.database.ITEM_TYPE;
import com.melsavia.models.Category;
import com.melsavia.models.Locality;

public class AutoCompleteItemFactory<T extends AutoCompleteItem> {

	@SuppressWarnings("unchecked")
	public T getInstance(ITEM_TYPE type, String term) {
		T autoCompleteItem;

		switch (type) {
		case CATEGORY:
			autoCompleteItem = (T) new Category(term);
			break;
		case LOCALITY:
			autoCompleteItem = (T) new Locality(term);
			break;
		default:
			autoCompleteItem = (T) new AutoCompleteTerm(term);
		}
		return autoCompleteItem;
	}

}

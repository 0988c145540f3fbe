/*
 * Renders a search term under a name picked by mode: q for NAME, ct for CATEGORY and cq for
 * NAME_AND_CATEGORY. Unlike most parts, the term is URL encoded, so pizza bar becomes q=pizza+bar.
 */
package com.melsavia.api.urlbuilder;

import java.net.URLEncoder;

public class TermUrlPart implements UrlPart {

	public enum Mode {
		NAME, CATEGORY, NAME_AND_CATEGORY
	};

	private Mode mode;

	private String term = null;

	public TermUrlPart(Mode mode, String term) {
		this.mode = mode;
		this.term = term;
	}

	private String getMethod(Mode mode) {
		String meth = "cq";

		switch (mode) {
		case NAME:
			meth = "q";
			break;
		case CATEGORY:
			meth = "ct";
			break;
		case NAME_AND_CATEGORY:
			meth = "cq";
			break;
		default:
			// leave as default
		}

		return meth;
	}

	@Override
	public String getString() {

		return getMethod(mode) + "=" + URLEncoder.encode(term);
	}

}

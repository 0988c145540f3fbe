/*
 * Assembles a request URL as baseUrl/dataType, then whichever of the action, data id and
 * sub-resource segments are non-null, in that fixed order. It then adds '?' and each query part's
 * getString, joined by '&'. Setters may run in any order before getUrl. For example, baseUrl B,
 * dataType deals, dataId 7, subResource reviews and parts giving a=1 and b=2 yield
 * B/deals/7/reviews?a=1&b=2.
 */
package com.melsavia.api;

import com.melsavia.api.urlbuilder.I18nUrlPart;
import com.melsavia.api.urlbuilder.UrlPart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApiUrlBuilder {
    private static final String TAG = ApiUrlBuilder.class.getSimpleName();
    /**
     * Query parts keep insertion order, and the four-argument constructor adds the
     * country-and-language part first.
     */
    private List<UrlPart> urlParts = new ArrayList<>();

    private String dataType;
    private String action;
    private String dataId;
    private String subResource;
    private String baseUrl;

    public ApiUrlBuilder(String baseUrl, String dataType) {
        this.baseUrl = baseUrl;
        this.dataType = dataType;
    }

    public ApiUrlBuilder(String baseUrl, String dataType, String countryCode, String languageCode) {
        this.baseUrl = baseUrl;
        this.dataType = dataType;

        I18nUrlPart i18UrlPart = new I18nUrlPart(countryCode, languageCode);
        urlParts.add(i18UrlPart);
    }

    public void addPart(UrlPart urlPart) {
        urlParts.add(urlPart);
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setSubResource(String subResource) {
        this.subResource = subResource;
    }

    public String getUrl() {

        StringBuilder sb = new StringBuilder();

        // base url
        sb.append(baseUrl);
        // Segments are appended as given, with no encoding in this method.
        sb.append("/");

        // data type: checkin
        sb.append(dataType);

        // action: search, signin, etc.
        if (action != null) {
            sb.append("/").append(action);
        }

        // dataId
        if (dataId != null) {
            sb.append("/").append(dataId);
        }

        // subResource: reviews, deals, etc.
        if (subResource != null) {
            sb.append("/").append(subResource);
        }

        // The '?' is appended even with no parts, so B with deals alone gives B/deals?.
        sb.append("?");
        Iterator<UrlPart> it = urlParts.iterator();
        while (it.hasNext()) {
            sb.append(it.next().getString());
            if (it.hasNext()) {
                sb.append("&");
            }
        }

        return sb.toString();
    }

	 @Override
    public String toString() {
        return getUrl();
    }
}

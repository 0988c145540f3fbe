// Stands in for the device's geocoder (android.location.Geocoder), which asks a map service for the
// place at a point; the host's answers nothing. This one asks the V3 API stand-in (stubs/server), whose
// data holds the places: the name of the locality nearest to the point, and the name and code of the
// country whose area holds it. Named in src/test/resources/robolectric.properties.
package phone;

import android.location.Address;
import android.location.Geocoder;

import com.melsavia.R;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class DeviceGeocoder {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		String api = RuntimeEnvironment.getApplication().getString(R.string.apiBaseUrl) + "/";
		String point = "?lat=" + latitude + "&lon=" + longitude;
		JsonNode locality = MAPPER.readTree(new URL(api + "localities" + point)).get("hits").get(0);
		JsonNode country = MAPPER.readTree(new URL(api + "whatsmycountry" + point)).get("answer");
		Address address = new Address(Locale.getDefault());
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		address.setLocality(locality.get("name").asText());
		if (country.has("sc")) {
			address.setCountryCode(country.get("sc").asText().toUpperCase(Locale.ROOT));
			address.setCountryName(country.get("name").asText());
		}
		List<Address> found = new ArrayList<Address>();
		if (maxResults > 0) {
			found.add(address);
		}
		return found;
	}
}

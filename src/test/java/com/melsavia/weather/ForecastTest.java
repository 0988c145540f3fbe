/*
 * Checks Forecast's temperature text: the high gets °C, the low gets only a degree sign, and a
 * negative value keeps its minus.
 */
package com.melsavia.weather;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForecastTest {

	@Test
	public void temperaturesAreFormattedWithTheirUnit() {
		Forecast forecast = new Forecast();
		forecast.setHighTemp(21);
		forecast.setLowTemp(-3);

		assertEquals("21°C", forecast.getHighTempStringC(RuntimeEnvironment.getApplication()));
		assertEquals("-3°", forecast.getLowTempString(RuntimeEnvironment.getApplication()));
	}
}

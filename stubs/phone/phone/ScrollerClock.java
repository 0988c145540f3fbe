// Stands in for the time that passes on the device while a scroller runs (a Gallery's fling or its
// move to a row): there each step of the scroll comes a frame after the last. The host's clock moves
// only with the frames of a shown window, so the scroll of a screen under another would never end and
// the main thread would spin. Each step here lets a frame (16 ms) pass. Named in
// src/test/resources/robolectric.properties.
package phone;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.Scroller;

import java.time.Duration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(Scroller.class)
public class ScrollerClock {

	@RealObject
	private Scroller scroller;

	@Implementation
	protected boolean computeScrollOffset() {
		ShadowSystemClock.advanceBy(Duration.ofMillis(16));
		return reflector(ScrollerReflector.class, scroller).computeScrollOffset();
	}

	@ForType(Scroller.class)
	interface ScrollerReflector {
		@Direct
		boolean computeScrollOffset();
	}
}

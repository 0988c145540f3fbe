// Stands in for the device: the phone that runs the app, hosted by Robolectric.
// It starts the stand-in servers and the manifest's launcher activity, follows every screen the app
// starts, and takes user actions, one a line, from a script file or standard input (README.md,
// "Starting the app"):  mvn -B test -Dtest=Phone -Dphone.script=FILE [-Dphone.debug=true]
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.melsavia.R;
import com.melsavia.standin.ApiServer;
import com.melsavia.standin.TrackingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import roboguice.util.SafeAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

	/** A user action the phone cannot carry out: reported, and the script goes on. */
	public static class Refused extends RuntimeException {
		Refused(String message) {
			super(message);
		}
	}

	/** One screen of the task: an app activity, or an outside app (controller null). */
	private static class Screen {
		final ActivityController<? extends Activity> controller;
		final Intent intent;
		final Screen caller;
		final int request;
		boolean resumed;

		Screen(ActivityController<? extends Activity> controller, Intent intent, Screen caller, int request) {
			this.controller = controller;
			this.intent = intent;
			this.caller = caller;
			this.request = request;
		}

		Activity activity() {
			return controller == null ? null : controller.get();
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final LocationManager locationManager = app.getSystemService(LocationManager.class);
	private final ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
	private final NetworkInfo network = connectivity.getActiveNetworkInfo();
	private final Deque<Screen> screens = new ArrayDeque<>();
	private final AtomicInteger asyncTasks = new AtomicInteger();
	private final ExecutorService asyncTaskThread = Executors.newSingleThreadExecutor();
	private Set<Thread> ownThreads;
	private Activity anyActivity;
	private Location fix;
	private boolean started;
	private int toasts;
	// the page each web view was last told it had loaded
	private final Map<WebView, String> pages = new WeakHashMap<>();

	@Test
	public void run() throws Exception {
		if (Boolean.getBoolean("phone.debug")) {
			debugBuild();
		}
		String script = System.getProperty("phone.script", "-");
		BufferedReader in = script.isEmpty() || script.equals("-")
				? new BufferedReader(new InputStreamReader(System.in))
				: Files.newBufferedReader(Paths.get(script));
		int refused = 0;
		for (String line; (line = in.readLine()) != null; ) {
			try {
				act(line);
			} catch (Refused e) {
				System.out.println("! " + line.trim() + ": " + e.getMessage());
				refused++;
			}
		}
		start();
		if (refused > 0) {
			throw new AssertionError(refused + " action(s) refused");
		}
	}

	/** A debug build: the application's debuggable flag, set before the app's first injection. */
	public void debugBuild() {
		app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
	}

	/**
	 * Carries out one action. The device settings (fix, nofix, providers, network) may come before
	 * the app starts; the first other action starts it.
	 */
	public void act(String line) throws Exception {
		String[] w = line.trim().split("\\s+", 3);
		String a = w[0];
		if (a.isEmpty() || a.startsWith("#")) {
			return;
		}
		if (a.equals("fix")) {
			fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(number(arg(w, 1)));
			fix.setLongitude(number(arg(w, 2)));
			// Every scripted fix is a GPS fix with a fixed 10 m accuracy, whereas a device reports
			// what its receiver measures.
			fix.setAccuracy(10);
			if (started) {
				deliverFix();
			}
		} else if (a.equals("nofix")) {
			fix = null;
			shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		} else if (a.equals("providers")) {
			providers(arg(w, 1).equals("on"));
		} else if (a.equals("network")) {
			shadowOf(connectivity).setActiveNetworkInfo(arg(w, 1).equals("on") ? network : null);
		} else {
			start();
			if (a.equals("tap")) {
				View v = shownView(arg(w, 1), View.class);
				if (!v.isEnabled()) {
					throw new Refused("not enabled");
				}
				// performClick calls the click listener without any touch events, so the touch
				// listeners and pressed states a finger would reach on a device are skipped. The
				// touch action sends those events.
				v.performClick();
			} else if (a.equals("type")) {
				EditText field = shownView(arg(w, 1), EditText.class);
				field.requestFocus();
				field.setText("");
				for (char c : (w.length > 2 ? w[2] : "").toCharArray()) {
					field.append(String.valueOf(c));
				}
			} else if (a.equals("enter")) {
				View v = shownView(arg(w, 1), View.class);
				v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
				v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
			} else if (a.equals("pick") || a.equals("hold")) {
				View list = shownView(arg(w, 1), View.class);
				if (list instanceof AdapterView) {
					pick((AdapterView<?>) list, (int) number(arg(w, 2)), a.equals("hold"));
				} else {
					row(list, (int) number(arg(w, 2)), a.equals("hold"));
				}
			} else if (a.equals("scroll")) {
				AdapterView<?> list = shownView(arg(w, 1), AdapterView.class);
				int position = (int) number(arg(w, 2));
				list.setSelection(position);
				// a row that cannot be selected, such as a footer, comes into view as a finger brings it
				for (int i = 0; list instanceof AbsListView && i < 100 && list.getLastVisiblePosition() < position; i++) {
					settle();
					((AbsListView) list).scrollListBy(list.getHeight() / 2);
				}
			} else if (a.equals("touch")) {
				touch(shownView(arg(w, 1), View.class), w.length > 2 ? w[2].trim().split("\\s+") : null);
			} else if (a.equals("menu")) {
				menu(arg(w, 1));
			} else if (a.equals("answer")) {
				answer(arg(w, 1));
			} else if (a.equals("back")) {
				back();
			} else if (a.equals("rotate")) {
				shown();
				// recreate rebuilds the top activity with its saved state, but unlike a turned
				// device, the configuration keeps its orientation.
				screens.peek().controller.recreate();
				anyActivity = top();
			} else if (a.equals("wait")) {
				// The main looper's clock jumps forward by the given milliseconds at once, so
				// background threads get no extra real time, unlike on a device that actually
				// waits.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) number(arg(w, 1))));
			} else if (a.equals("push")) {
				Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
				for (String kv : line.trim().substring(4).trim().split("\\s+(?=\\w+=)")) {
					String[] pair = kv.split("=", 2);
					push.putExtra(pair[0], pair.length > 1 ? pair[1] : "");
				}
				app.sendBroadcast(push);
			} else if (a.equals("screen")) {
				System.out.print(screen());
			} else if (a.equals("png")) {
				png(arg(w, 1));
			} else {
				throw new Refused("unknown action");
			}
		}
		if (started) {
			settle();
		}
	}

	private static String arg(String[] w, int i) {
		if (w.length <= i) {
			throw new Refused("missing argument");
		}
		return i == 2 ? w[2].split("\\s+")[0] : w[i];
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			throw new Refused("not a number: " + s);
		}
	}

	/** The activity on top, or null when an outside app is on top or the app is closed. */
	public Activity top() {
		return screens.isEmpty() ? null : screens.peek().activity();
	}

	/** The intent that opened the screen on top (an outside app's too), or null when the app is closed. */
	public Intent topIntent() {
		return screens.isEmpty() ? null : screens.peek().intent;
	}

	/** Starts the stand-in servers and the manifest's launcher activity, once. */
	public void start() throws Exception {
		if (started) {
			return;
		}
		started = true;
		// The device keeps the app's log for its logcat tool (stubs/phone/logcat, on the tests' PATH).
		OutputStream file = new FileOutputStream("target/phone-logcat.txt");
		ShadowLog.stream = new PrintStream(!Boolean.getBoolean("phone.log") ? file : new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				file.write(b);
				System.out.write(b);
			}
		}, true);
		// the device's clock shows the real time (the host's starts at the epoch)
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		ApiServer.start(app.getString(R.string.apiBaseUrl));
		TrackingServer.start();
		// this device's ids: ANDROID_ID and IMEI
		if (Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
			Random random = new Random();
			Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, String.format("%016x", random.nextLong()));
			// The IMEI is 35 followed by 13 random digits, without the check digit a real IMEI
			// ends with.
			shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(String.format("35%013d", random.nextLong() & 0xffffffffffL));
		}
		ownThreads = Thread.getAllStackTraces().keySet();
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			asyncTasks.incrementAndGet();
			asyncTaskThread.execute(() -> {
				try {
					r.run();
				} finally {
					asyncTasks.decrementAndGet();
				}
			});
		});
		// As the device does, bindService reaches the manifest's services with their own binders.
		ServiceInfo[] services = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_SERVICES).services;
		for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
			// Each manifest service is created here once, and its onBind gets an empty intent
			// whether or not the app ever binds it. A device creates a service on its first bind
			// or start and passes the binding intent.
			Service service = Robolectric.setupService(Class.forName(info.name).asSubclass(Service.class));
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, info.name),
					service.onBind(new Intent()));
		}
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
		settle();
		if (fix != null) {
			deliverFix();
			settle();
		}
	}

	private void providers(boolean on) {
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
	}

	private void deliverFix() {
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager).simulateLocation(new Location(fix));
	}

	/** Runs what is due on the main thread and waits for background work, following the screens. */
	public void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (follow() || loadPages() || busy()) {
				quiet = 0;
				Thread.sleep(5);
			} else {
				quiet++;
			}
		}
		if (quiet < 3) {
			System.out.println("(still busy after 60 s)");
		}
	}

	private boolean busy() {
		if (asyncTasks.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()) {
			return true;
		}
		try {
			Field f = SafeAsyncTask.class.getDeclaredField("DEFAULT_EXECUTOR");
			f.setAccessible(true);
			ThreadPoolExecutor safeTasks = (ThreadPoolExecutor) f.get(null);
			if (safeTasks.getTaskCount() > safeTasks.getCompletedTaskCount()) {
				return true;
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// threads the app started with new Thread(...), and its looper threads while they have work
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!ownThreads.contains(t) && t.getName().startsWith("Thread-") && t.isAlive()) {
				return true;
			}
			if (!ownThreads.contains(t) && t instanceof HandlerThread && t.isAlive()
					&& (t.getState() == Thread.State.RUNNABLE || !shadowOf(((HandlerThread) t).getLooper()).isIdle())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * As a device's web view does, tells the client of each shown web view given a new address that
	 * the page started and finished loading (nothing is rendered); true if any.
	 */
	private boolean loadPages() {
		boolean loaded = false;
		for (Screen s : screens) {
			if (s.activity() != null) {
				loaded |= loadPages(s.activity().getWindow().getDecorView());
			}
		}
		return loaded;
	}

	private boolean loadPages(View v) {
		boolean loaded = false;
		if (v instanceof WebView) {
			WebView web = (WebView) v;
			String url = shadowOf(web).getLastLoadedUrl();
			WebViewClient client = shadowOf(web).getWebViewClient();
			// A page is reported only when the last loaded URL changes, so loading the same URL
			// again gives no callbacks, and the favicon passed is always null. A device reports
			// every load.
			if (url != null && !url.equals(pages.get(web))) {
				pages.put(web, url);
				if (client != null) {
					client.onPageStarted(web, url, null);
					client.onPageFinished(web, url);
				}
				loaded = true;
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				loaded |= loadPages(((ViewGroup) v).getChildAt(i));
			}
		}
		return loaded;
	}

	/** Opens the activities the app started and closes the finished ones; true if any. */
	private boolean follow() {
		List<IntentForResult> started = new ArrayList<>();
		for (IntentForResult s; anyActivity != null
				&& (s = shadowOf(anyActivity).getNextStartedActivityForResult()) != null; ) {
			started.add(s);
		}
		// Activities started through the application context, rather than through an activity, are
		// dropped here and never shown, unlike on a device.
		shadowOf(app).clearNextStartedActivities();
		// As the device does, a C2DM registration is answered with this app's registration id.
		for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
			// Only C2DM registration requests are answered. Any other started service is taken off
			// the queue and never runs.
			if ("com.google.android.c2dm.intent.REGISTER".equals(s.getAction())) {
				String device = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
				// The registration id is a name-based UUID of the sender, package and ANDROID_ID,
				// so the same device always gets the same id. On a device, the C2DM service issues
				// it.
				app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(app.getPackageName())
						.putExtra("registration_id", UUID.nameUUIDFromBytes((s.getStringExtra("sender") + app.getPackageName() + device).getBytes()).toString()));
			}
		}
		Collections.reverse(started);
		for (IntentForResult s : started) {
			open(s.intent, screens.peek(), s.requestCode);
		}
		boolean closed = false;
		for (Screen s : new ArrayList<>(screens)) {
			if (s.activity() != null && s.activity().isFinishing()) {
				close(s, shadowOf(s.activity()).getResultCode(), shadowOf(s.activity()).getResultIntent());
				closed = true;
			}
		}
		return !started.isEmpty() || closed;
	}

	private void open(Intent intent, Screen caller, int request) {
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		boolean own = info != null && app.getPackageName().equals(info.activityInfo.packageName);
		if (caller != null && caller.resumed) {
			caller.controller.pause();
			caller.resumed = false;
		}
		ActivityController<? extends Activity> controller = null;
		if (own) {
			try {
				controller = Robolectric.buildActivity(
						Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		Screen screen = new Screen(controller, intent, caller, request);
		screens.push(screen);
		if (own) {
			anyActivity = controller.get();
			controller.setup();
			screen.resumed = true;
		} else {
			System.out.println("(outside the app: " + intent + ")");
		}
		if (caller != null && caller.controller != null) {
			caller.controller.stop();
		}
	}

	/** Removes a finished screen; its caller gets the result, and the screen now on top resumes. */
	private void close(Screen s, int resultCode, Intent data) {
		boolean wasTop = screens.peek() == s;
		if (s.resumed) {
			s.controller.pause();
		}
		screens.remove(s);
		Screen next = wasTop ? screens.peek() : null;
		boolean resume = next != null && next.controller != null && !next.activity().isFinishing();
		if (resume) {
			next.controller.restart();
		}
		if (s.request >= 0 && screens.contains(s.caller) && s.caller.controller != null) {
			shadowOf(s.caller.activity()).callOnActivityResult(s.request, resultCode, data);
		}
		if (resume) {
			next.controller.resume();
			next.resumed = true;
		}
		if (s.controller != null) {
			if (s.resumed) {
				s.controller.stop();
			}
			s.controller.destroy();
		}
		s.resumed = false;
	}

	private View root() {
		Dialog d = dialog();
		if (d != null) {
			return d.getWindow().getDecorView();
		}
		return shown().getWindow().getDecorView();
	}

	private Activity shown() {
		if (top() == null) {
			throw new Refused(screens.isEmpty() ? "the app is closed" : "an outside app is on top");
		}
		return top();
	}

	private Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	private <T> T shownView(String idName, Class<T> type) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		if (id == 0) {
			id = app.getResources().getIdentifier(idName, "id", "android");
		}
		View v = id == 0 ? null : mostOnScreen(root(), id, null);
		if (v == null || !v.isShown()) {
			throw new Refused("no view " + idName + " shown");
		}
		if (!type.isInstance(v)) {
			throw new Refused(idName + " is not a " + type.getSimpleName());
		}
		return type.cast(v);
	}

	/** The shown view with the id that is most on screen (a gallery lays out a page's neighbours too). */
	private static View mostOnScreen(View v, int id, View best) {
		if (v.getId() == id && v.isShown() && (best == null || onScreen(v) > onScreen(best))) {
			best = v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			best = mostOnScreen(((ViewGroup) v).getChildAt(i), id, best);
		}
		return best;
	}

	private static int onScreen(View v) {
		Rect r = new Rect();
		return v.getGlobalVisibleRect(r) ? r.width() * r.height() : 0;
	}

	private void pick(AdapterView<?> list, int position, boolean hold) throws InterruptedException {
		if (position < 0 || position >= list.getCount()) {
			throw new Refused("no row " + position);
		}
		list.setSelection(position);
		// A spinner's choice is set without showing its dropdown, unlike on a device.
		if (list instanceof Spinner) {
			return;
		}
		settle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row != null && !row.isShown()) {
			throw new Refused("row " + position + " not shown"); // a hidden header or footer
		}
		long id = list.getItemIdAtPosition(position);
		if (!hold && list.getAdapter() instanceof ListAdapter && !((ListAdapter) list.getAdapter()).isEnabled(position)) {
			return; // as on a device, a row that is not enabled takes no tap
		} else if (!hold && row != null && row.hasOnClickListeners()) {
			row.performClick(); // a row with its own click listener (a header) takes the tap itself
		} else if (!hold) {
			list.performItemClick(row, position, id);
		} else if (list.getOnItemLongClickListener() != null) {
			list.getOnItemLongClickListener().onItemLongClick(list, row, position, id);
		}
	}

	/** Row N of a table or carousel laid out as plain views: its Nth shown clickable child. */
	private void row(View table, int position, boolean hold) {
		List<View> rows = new ArrayList<>();
		for (int i = 0; table instanceof ViewGroup && i < ((ViewGroup) table).getChildCount(); i++) {
			View child = ((ViewGroup) table).getChildAt(i);
			if (child.isShown() && child.isClickable()) {
				rows.add(child);
			}
		}
		if (position < 0 || position >= rows.size()) {
			throw new Refused("no row " + position);
		}
		if (hold) {
			rows.get(position).performLongClick();
		} else {
			rows.get(position).performClick();
		}
	}

	/** A finger put down and lifted at a point of the view (its pixels from the top left; its centre if none). */
	private void touch(View v, String[] xy) {
		if (xy != null && xy.length < 2) {
			throw new Refused("missing argument");
		}
		float x = xy == null ? v.getWidth() / 2f : (float) number(xy[0]);
		float y = xy == null ? v.getHeight() / 2f : (float) number(xy[1]);
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Down and up share one timestamp, so the touch lasts no time. Both events go straight
			// to the view rather than through its parents.
			MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
			v.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	private void menu(String idName) {
		Activity a = shown();
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		// A new menu is built and onCreatePanelMenu is called on each menu action, whereas a
		// device creates the options menu once and only prepares it again.
		MenuBuilder menu = new MenuBuilder(a);
		a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		if (id == 0 || menu.findItem(id) == null || !menu.findItem(id).isVisible()) {
			throw new Refused("no menu item " + idName);
		}
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
	}

	private void answer(String which) {
		Dialog d = dialog();
		if (!(d instanceof AlertDialog)) {
			throw new Refused("no dialog shown");
		}
		AlertDialog alert = (AlertDialog) d;
		int button = which.equals("positive") ? AlertDialog.BUTTON_POSITIVE
				: which.equals("negative") ? AlertDialog.BUTTON_NEGATIVE
				: which.equals("neutral") ? AlertDialog.BUTTON_NEUTRAL : 0;
		if (button == 0) {
			int item = (int) number(which);
			if (alert.getListView() == null || item < 0 || item >= alert.getListView().getCount()) {
				throw new Refused("no item " + which);
			}
			shadowOf(alert).clickOnItem(item);
		} else if (alert.getButton(button) != null && alert.getButton(button).isShown()) {
			alert.getButton(button).performClick();
		} else {
			throw new Refused("no " + which + " button");
		}
	}

	private void back() {
		Dialog d = dialog();
		if (d != null) {
			d.onBackPressed();
		} else if (screens.isEmpty()) {
			throw new Refused("the app is closed");
		} else if (top() == null) {
			// An outside app left by back always returns RESULT_CANCELED with no data, whereas on
			// a device that app could set its own result.
			close(screens.peek(), Activity.RESULT_CANCELED, null);
		} else {
			top().onBackPressed();
		}
	}

	/** The activity on top, the dialog shown and the latest toast, with their visible texts. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		if (screens.isEmpty()) {
			out.append("(the app is closed)\n");
		} else if (top() == null) {
			out.append("(outside the app: ").append(screens.peek().intent).append(")\n");
			if (screens.peek().intent.getDataString() != null) {
				out.append("  data: ").append(screens.peek().intent.getDataString()).append('\n');
			}
		} else {
			out.append("screen ").append(top().getClass().getName()).append('\n');
			texts(top().getWindow().getDecorView(), out);
		}
		if (dialog() != null) {
			out.append("dialog\n");
			texts(dialog().getWindow().getDecorView(), out);
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			out.append("toast ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		return out.toString();
	}

	private void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof WebView && shadowOf((WebView) v).getLastLoadedUrl() != null) {
			out.append("  page ").append(shadowOf((WebView) v).getLastLoadedUrl()).append('\n');
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			String id = "";
			try {
				id = v.getId() > 0 ? app.getResources().getResourceEntryName(v.getId()) + ": " : "";
			} catch (Resources.NotFoundException e) {
				// an id made in code
			}
			out.append("  ").append(id).append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Saves the screen, with the dialog shown drawn over it, as a PNG. */
	private void png(String file) throws Exception {
		View screen = shown().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		if (dialog() != null) {
			View d = dialog().getWindow().getDecorView();
			canvas.translate((screen.getWidth() - d.getWidth()) / 2f, (screen.getHeight() - d.getHeight()) / 2f);
			d.draw(canvas);
		}
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

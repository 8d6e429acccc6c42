/*
 * Gives each test a fresh app state, plus helpers to drive screens as a user would. resetHost
 * points ServiceHandler at the stub server through the lawsmn.server property. It also clears the
 * static ORMLite and CacheManager state that would otherwise leak from one test into the next. The
 * helpers call settle after each step, so background tasks and the main-thread work they post
 * finish before a test asserts.
 */
package com.fentador.lawsmn;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentador.lawsmn.stub.StubApiServer;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.DaoManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as a person would: SplashActivity first, against the stub API server, then each
 * screen from the intent the previous one started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Created for the first test and reused after that. Tests read its requests list to see which
	 * calls reached the network.
	 */
	static StubApiServer server;

	@Before
	public void resetHost() throws Exception {
		if (server == null)
			server = new StubApiServer(0);
		System.setProperty("lawsmn.server", server.url());
		server.requests.clear();
		// ORMLite keeps its helper in a static field: drop the one of an earlier test's database.
		for (String name : new String[] { "helper", "instanceCount" }) {
			Field field = OpenHelperManager.class.getDeclaredField(name);
			field.setAccessible(true);
			// Setting helper to null and instanceCount to 0 makes the next getHelper open a new
			// helper on this test's database.
			field.set(null, name.equals("helper") ? null : 0);
		}
		DaoManager.clearCache();
		CacheManager.clearAllCache();
		CacheManager.tableContentCache.clear();
		CacheManager.tableAnnexListCache.clear();
		CacheManager.tableAnnexContentCache.clear();
		CacheManager.searchText = "";
		CacheManager.sortAZ = true;
		CacheManager.selectedCat = null;
		CacheManager.selectedLaw = null;
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static DatabaseHelper db() {
		return OpenHelperManager.getHelper(app(), DatabaseHelper.class);
	}

	static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Online makes the first network the shadow knows active. Offline clears the active
		// network.
		shadowOf(cm).setActiveNetworkInfo(online ? cm.getAllNetworkInfo()[0] : null);
	}

	/** Lets background tasks finish and runs what they posted to the main thread. */
	static void settle() throws InterruptedException {
		ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Stops after three passes in a row with no running or queued AsyncTask, or after 1000
		// passes, about ten seconds at 10 ms each. A busy pass resets the quiet count, so a task
		// that posts further work keeps the loop waiting.
		for (int quiet = 0, i = 0; quiet < 3 && i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = executor.getActiveCount() == 0 && executor.getQueue().isEmpty() ? quiet + 1 : 0;
			Thread.sleep(10);
		}
	}

	static Intent nextStarted(Activity activity) throws InterruptedException {
		// Settling first lets an activity started from a finished background task show up as the
		// next started intent.
		settle();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull("no activity started", next);
		return next;
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
		// setup drives the activity through create, start and resume. The background work it
		// starts is settled afterwards.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** Starts the app from SplashActivity and returns the CatListActivity it opens. */
	static CatListActivity startApp() throws InterruptedException {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return open(CatListActivity.class, nextStarted(splash));
	}

	/** The text of each row's TextViews, as the list shows them. */
	static List<String> rows(ListView lv) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter with no recycled view. A plain TextView row
			// gives its text; any other row gives its name and number joined by one space, so a
			// name with count 2 reads as the name, a space and 2.
			View row = lv.getAdapter().getView(i, null, lv);
			rows.add(row instanceof TextView ? ((TextView) row).getText().toString() : text(row));
		}
		return rows;
	}

	static void tap(View view) {
		// Sends a down event and then an up event, for views such as btnFav that act in a touch
		// listener rather than on click.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	static void click(ListView lv, int position) {
		// The position is also passed as the row id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	private static String text(View row) {
		StringBuilder sb = new StringBuilder();
		for (int id : new int[] { R.id.name, R.id.number })
			if (row.findViewById(id) != null && ((TextView) row.findViewById(id)).length() > 0)
				sb.append(sb.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
		return sb.toString();
	}
}

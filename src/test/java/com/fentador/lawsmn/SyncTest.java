/*
 * Drives the app from SplashActivity through AppTestBase against the stub API server and then
 * checks the database and the category list. The tests cover a first sync, an offline start, a
 * failed sync followed by one that works, and a second sync that asks only for changes since the
 * dates the first one stored. Each check reads the data again through db() after the activities
 * have run.
 */
package com.fentador.lawsmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.fentador.lawsmn.model.TableCategory;
import com.fentador.lawsmn.model.TableLaw;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J1: the first start copies the bundled database and syncs it; offline it opens at once. */
public class SyncTest extends AppTestBase {

	@Test
	public void onlineFirstStartSyncsAndOpensTheCategories() throws Exception {
		// startApp runs the splash, with its sync, and returns the CatListActivity it leads to.
		CatListActivity catList = startApp();

		// Exactly one request is made, and both of its dates are the starting values, 2014-01-01
		// 00:00:00.
		assertEquals(Arrays.asList("GET /api.php?f=GetAllUpdate&category_last_modified_date=2014-01-01 00:00:00"
				+ "&law_last_modified_date=2014-01-01 00:00:00"), server.requests);
		// After the merge there are 6 categories and 12 laws.
		assertEquals(6, db().getTableCategoryDao().countOf());
		assertEquals(12, db().getTableLawDao().countOf());
		// A bundled law is updated in place, a new one is inserted under its category.
		TableLaw civil = db().getTableLawDao().queryForEq("law_id", 2).get(0);
		assertEquals("Иргэний хууль", civil.getLaw_name());
		assertEquals("2015-09-15 12:00:00", civil.getLaw_last_mod_date());
		TableLaw budget = db().getTableLawDao().queryForEq("law_id", 7).get(0);
		assertEquals("УИХ-ын тогтоол", budget.getTablecategory().getCat_name());
		TableCategory sub = db().getTableCategoryDao().queryForEq("cat_id", 4).get(0);
		// parent_id is kept as a string, and the parent link resolves to category 2.
		assertEquals("2", sub.getParent_id());
		assertEquals("Тогтоол", sub.getParentcategory().getCat_name());
		// Counts are over active laws only: law 5 of category 1 and law 12 of category 6 are not.
		int[] counts = { 5, 0, 1, 2, 1, 0 };
		// The index is catId - 1, so category 1 expects 5 and category 4 expects 2.
		for (int catId = 1; catId <= 6; catId++)
			assertEquals(counts[catId - 1], db().getTableCategoryDao().queryForEq("cat_id", catId).get(0).getCat_law_count());
		// Only the form of the stamped date is checked, since its value depends on when the test
		// runs.
		assertTrue(db().getTableUpdateDao().queryForId(1).getLaw_date().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// Each row reads as the name and then the count, and only four of the six categories are
		// listed.
		assertEquals(Arrays.asList("Монгол Улсын хууль 5", "Тогтоол 0", "Олон улсын гэрээ 1", "Журам 0"),
				rows((ListView) catList.findViewById(R.id.listView1)));
	}

	@Test
	public void offlineFirstStartOpensTheBundledData() throws Exception {
		setOnline(false);
		CatListActivity catList = startApp();

		// Offline, no request reaches the stub, and the list comes from the data already stored.
		assertTrue(server.requests.isEmpty());
		assertEquals(Arrays.asList("Монгол Улсын хууль 2", "Олон улсын гэрээ 1"),
				rows((ListView) catList.findViewById(R.id.listView1)));
	}

	@Test
	public void failedSyncKeepsItsDatesAndTheNextOneMovesALawToItsCategory() throws Exception {
		// Nothing listens on loopback port 1, so this sync fails, and the stored dates must stay
		// at their starting value.
		System.setProperty("lawsmn.server", "http://127.0.0.1:1");
		startApp();
		assertEquals("2014-01-01 00:00:00", db().getTableUpdateDao().queryForId(1).getLaw_date());

		// Stored under category 3, law 1 comes back from the server under category 1.
		TableLaw law = db().getTableLawDao().queryForEq("law_id", 1).get(0);
		// The law is moved to category 3 locally, both by its id and by its category link, so the
		// next sync has to move it back.
		law.setCat_id(3);
		law.setTablecategory(db().getTableCategoryDao().queryForEq("cat_id", 3).get(0));
		db().getTableLawDao().update(law);
		// This points the app at the working stub for the second start.
		System.setProperty("lawsmn.server", server.url());
		nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
		law = db().getTableLawDao().queryForEq("law_id", 1).get(0);
		assertEquals(1, law.getCat_id());
		assertEquals(1, law.getTablecategory().getCat_id());
		// Category 1 is back at 5, so the counts are worked out again after the move.
		assertEquals(5, db().getTableCategoryDao().queryForEq("cat_id", 1).get(0).getCat_law_count());
	}

	@Test
	public void secondStartAsksForChangesSinceTheStampedDates() throws Exception {
		startApp();
		String stamped = db().getTableUpdateDao().queryForId(1).getCat_date();
		assertNotEquals("2014-01-01 00:00:00", stamped);
		// Clearing the log leaves only the second start's request to check.
		server.requests.clear();

		nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());

		// Both dates in the request equal the stored category date.
		assertEquals(Arrays.asList("GET /api.php?f=GetAllUpdate&category_last_modified_date=" + stamped
				+ "&law_last_modified_date=" + stamped), server.requests);
		// Still 12 laws: the second sync doesn't duplicate any row.
		assertEquals(12, db().getTableLawDao().countOf());
	}
}

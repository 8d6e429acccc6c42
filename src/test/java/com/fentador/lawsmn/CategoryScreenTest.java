/*
 * Drives the category screen, the law list and both kinds of search through the running app
 * against the stub server. Each test starts from SplashActivity through startApp, acts on the
 * screen it gets, and follows the intent that screen started with open. The assertions check the
 * rows shown, the CacheManager fields handed between screens and which requests reached the
 * server.
 */
package com.fentador.lawsmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.fentador.lawsmn.model.TableLaw;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** J2 browse, J3 law list, J8 title search, J9 advanced search. */
public class CategoryScreenTest extends AppTestBase {

	/**
	 * Every screen tested here keeps its list under the id listView1.
	 */
	static ListView list(android.app.Activity activity) {
		return (ListView) activity.findViewById(R.id.listView1);
	}

	@Test
	public void browseOpensSubCategoriesThenALeafsLaws() throws Exception {
		CatListActivity catList = startApp();
		ListView lv = list(catList);

		// Row 1 is a top-level category with sub-categories, so the tap swaps the list to its two
		// children, each shown with its count.
		click(lv, 1);
		assertEquals(Arrays.asList("УИХ-ын тогтоол 2", "Засгийн газрын тогтоол 1"), rows(lv));
		// Back is consumed while sub-categories are shown: the four top-level rows return and the
		// activity keeps running.
		catList.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(4, lv.getAdapter().getCount());
		assertFalse(catList.isFinishing());

		// Row 0 has no sub-categories, so the tap stores it as selectedCat and opens the law list
		// instead.
		click(lv, 0);
		assertEquals(LawListActivity.class.getName(), nextStarted(catList).getComponent().getClassName());
		assertEquals(1, CacheManager.selectedCat.getCat_id());

		// btnFav acts on its touch events, so it is reached with tap rather than performClick.
		tap(catList.findViewById(R.id.btnFav));
		assertEquals(FavListActivity.class.getName(), nextStarted(catList).getComponent().getClassName());
	}

	@Test
	public void lawListSortsByNameOrDateAndOpensALaw() throws Exception {
		CatListActivity catList = startApp();
		click(list(catList), 0);
		LawListActivity byName = open(LawListActivity.class, nextStarted(catList));
		assertEquals(Arrays.asList("Авлигын эсрэг хууль", "Банкны тухай", "Гэр бүлийн тухай", "Иргэний хууль",
				"Монгол Улсын Үндсэн хууль"), rows(list(byName)));
		// section holds one letter for each distinct first letter of the five names, in row order.
		assertEquals("АБГИМ", CacheManager.section);

		// The sort button flips sortAZ, finishes the screen and starts a new LawListActivity.
		tap(byName.findViewById(R.id.btnSort));
		assertFalse(CacheManager.sortAZ);
		assertTrue(byName.isFinishing());
		LawListActivity byDate = open(LawListActivity.class, nextStarted(byName));
		assertEquals("Монгол Улсын Үндсэн хууль", rows(list(byDate)).get(0));
		// Sorted by date, the index becomes the distinct years in ascending order.
		assertEquals(Arrays.asList("1992", "1999", "2002", "2006", "2010"), CacheManager.sectionYear);

		// Row 4 of the date-sorted list is the law opened and stored in selectedLaw.
		click(list(byDate), 4);
		assertEquals(LawActivity.class.getName(), nextStarted(byDate).getComponent().getClassName());
		assertEquals("Банкны тухай", CacheManager.selectedLaw.getLaw_name());
	}

	@Test
	public void categoryWithoutActiveLawsShowsTheEmptyFooter() throws Exception {
		startApp();
		// Category 6 has no active law, so the list holds only its footer, which ListView counts
		// in getCount.
		CacheManager.selectedCat = db().getTableCategoryDao().queryForEq("cat_id", 6).get(0);
		LawListActivity lawList = open(LawListActivity.class, new Intent(app(), LawListActivity.class));
		assertEquals(1, list(lawList).getFooterViewsCount());
		assertEquals(1, list(lawList).getCount());
	}

	@Test
	public void titleSearchMatchesNamesAndOpensAResultUnderItsCategory() throws Exception {
		CatListActivity catList = startApp();
		((EditText) catList.findViewById(R.id.editText1)).setText("тухай");
		((EditText) catList.findViewById(R.id.editText1)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The keyboard's search action starts a title search, not an advanced one.
		assertFalse(CacheManager.isBigSearch);
		SearchListActivity search = open(SearchListActivity.class, nextStarted(catList));
		assertEquals(Arrays.asList("Банкны тухай", "Газрын тухай", "Гэр бүлийн тухай", "Журам батлах тухай тогтоол 101",
				"Сонгуулийн тухай тогтоол 12", "Төсвийн тухай тогтоол 45"), rows(list(search)));

		// The sixth result belongs to category 4, and opening it sets selectedCat to that
		// category.
		click(list(search), 5);
		assertEquals(LawActivity.class.getName(), nextStarted(search).getComponent().getClassName());
		assertEquals(4, CacheManager.selectedCat.getCat_id());

		EditText field = (EditText) search.findViewById(R.id.editText1);
		field.setText("т");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A one-letter search is refused with a toast instead of being run.
		assertEquals("Та 1-с их тэмдэгтээр хайна уу", ShadowToast.getTextOfLatestToast());
		// Cancel empties both the field and the shared searchText.
		search.findViewById(R.id.btnCancel).performClick();
		assertEquals("", field.getText().toString());
		assertEquals("", CacheManager.searchText);

		// A shorter law list opened next forgets the search's row, also on coming back to it.
		click(list(catList), 1);
		click(list(catList), 0);
		// The lifecycle round trip below reloads the list, which must come back with this
		// category's two rows.
		ActivityController<LawListActivity> lawList = Robolectric.buildActivity(LawListActivity.class, nextStarted(catList)).setup();
		settle();
		lawList.pause().stop().restart().start().resume();
		assertEquals(2, list(lawList.get()).getCount());
	}

	/**
	 * Opens the advanced panel, fills every field and runs the search, then checks that the chosen
	 * radio label reaches sGarchig. type picks the radio button by its label; category is a
	 * spinner position, where 0 means every category.
	 */
	CatListActivity advanced(String type, int category, String date, String number, String text) throws Exception {
		CatListActivity catList = startApp();
		catList.findViewById(R.id.btnAdvanced).performClick();
		assertTrue(catList.findViewById(R.id.advancedPanel).getAnimation() instanceof ResizeAnimation);
		((RadioButton) catList.findViewById(type.equals("Гарчиг") ? R.id.rbTitle : R.id.rbContent)).setChecked(true);
		((Spinner) catList.findViewById(R.id.spCategory)).setSelection(category);
		((EditText) catList.findViewById(R.id.etDate)).setText(date);
		((EditText) catList.findViewById(R.id.etNumber)).setText(number);
		((EditText) catList.findViewById(R.id.editText1)).setText(text);
		catList.findViewById(R.id.btnSearch).performClick();
		assertTrue(CacheManager.isBigSearch);
		assertEquals(type, CacheManager.sGarchig);
		return catList;
	}

	@Test
	public void advancedTitleSearchFiltersLocally() throws Exception {
		// Categories in the spinner are by name: 0 is all, 6 is "УИХ-ын тогтоол".
		CatListActivity catList = advanced("Гарчиг", 6, "2010-01-01", "45", "тогтоол");
		// Spinner position 6 maps to listAll index 5, the category with id 4. The date is kept as
		// typed.
		assertEquals(4, CacheManager.sCat.getCat_id());
		assertEquals("2010-01-01", CacheManager.sDate);
		// Requests made during startApp are cleared, so any request seen next comes from the
		// search itself.
		server.requests.clear();
		SearchListActivity search = open(SearchListActivity.class, nextStarted(catList));
		assertEquals(Arrays.asList("Төсвийн тухай тогтоол 45"), rows(list(search)));
		// A title search runs on the local database, so nothing reaches the server.
		assertTrue(server.requests.isEmpty());

		// A second tap closes the panel with the shrinking animation.
		catList.findViewById(R.id.btnAdvanced).performClick();
		assertTrue(catList.findViewById(R.id.advancedPanel).getAnimation() instanceof ResizeAnimationZ);
	}

	@Test
	public void advancedContentSearchGoesOnline() throws Exception {
		CatListActivity catList = advanced("Агуулга", 0, "", "", "зохицуулна");
		// Spinner position 0 gives a null category, and the active box counts as checked without
		// being touched.
		assertNull(CacheManager.sCat);
		assertEquals(1, CacheManager.sActive);
		SearchListActivity search = open(SearchListActivity.class, nextStarted(catList));
		// The request carries the defaults: category null, the empty date as 0000-00-00 and an
		// empty number.
		assertEquals("GET /api.php?f=AdvancedSearch&SearchText=зохицуулна&category=null&law_isvalid=1"
				+ "&law_validated_date=0000-00-00&akt_number=", server.requests.get(server.requests.size() - 1));
		assertEquals(Arrays.asList("Авлигын эсрэг хууль", "Банкны тухай"), rows(list(search)));

		// "&" stays in the search text instead of starting another parameter.
		((EditText) catList.findViewById(R.id.editText1)).setText("хууль & журам");
		catList.findViewById(R.id.btnSearch).performClick();
		// The single law returned shows that the whole phrase, & included, was searched for.
		search = open(SearchListActivity.class, nextStarted(catList));
		assertEquals(Arrays.asList("Журам батлах тухай тогтоол 101"), rows(list(search)));
	}

	/**
	 * Types the text into the screen's title field and fires the keyboard search action.
	 */
	static void search(Activity activity, String text) {
		((EditText) activity.findViewById(R.id.editText1)).setText(text);
		((EditText) activity.findViewById(R.id.editText1)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void aNewSearchLeavesTheShownRowsUntilItsResultsArrive() throws Exception {
		CatListActivity catList = startApp();
		search(catList, "тухай");
		SearchListActivity search = open(SearchListActivity.class, nextStarted(catList));
		// From here on, AsyncTask work waits in this executor until runAll, so the test can look
		// at the gap between a task finishing and its result being posted.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		ListAdapter shown = list(search).getAdapter();
		search(search, "хууль");
		background.runAll();
		// The task has finished but its result is still queued on the main thread, so the six
		// earlier rows stay shown.
		assertEquals(6, shown.getCount());
		// Running the posted result swaps in the three new rows.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list(search).getCount());

		// An online content search opens over the rows of the last search.
		catList.findViewById(R.id.btnAdvanced).performClick();
		((RadioButton) catList.findViewById(R.id.rbContent)).setChecked(true);
		((EditText) catList.findViewById(R.id.editText1)).setText("зохицуулна");
		catList.findViewById(R.id.btnSearch).performClick();
		// Built without settle, so its background search stays paused in the executor.
		SearchListActivity content = Robolectric.buildActivity(SearchListActivity.class, nextStarted(catList)).setup().get();
		shown = list(content).getAdapter();
		background.runAll();
		// Until the content search's result is posted, the new screen shows the three rows of the
		// last title search.
		assertEquals(3, shown.getCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Авлигын эсрэг хууль", "Банкны тухай"), rows(list(content)));
	}

	@Test
	public void searchingAgainAfterOpeningALawKeepsTheListWhole() throws Exception {
		CatListActivity catList = startApp();
		search(catList, "тухай");
		ActivityController<SearchListActivity> controller = Robolectric.buildActivity(SearchListActivity.class, nextStarted(catList)).setup();
		SearchListActivity search = controller.get();
		settle();
		// Opens the sixth result; coming back from it must not lose the list.
		click(list(search), 5);
		nextStarted(search);
		controller.pause().stop().restart().start().resume();

		// A shorter result list, then leaving the app and coming back.
		search(search, "тогтоол");
		settle();
		controller.pause().stop().restart().start().resume();
		// After another lifecycle round trip the screen still shows the four results of the newer
		// search.
		assertEquals(4, list(search).getCount());

		// No rows: the footer shows and a tap on it opens nothing.
		search(search, "ёёё");
		settle();
		// An empty result leaves only the footer row.
		assertEquals(1, list(search).getFooterViewsCount());
		click(list(search), 0);
		// A click on the footer at position 0 starts no activity.
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void advancedContentSearchOfflineLooksInSavedLaws() throws Exception {
		CatListActivity catList = advanced("Агуулга", 0, "", "", "зорилт");
		// Gives every law content containing the search word but marks only law 2 as saved, so an
		// offline search can find only that one.
		for (TableLaw law : db().getTableLawDao().queryForAll()) {
			law.setLaw_content("<p>" + law.getLaw_name() + " хуулийн зорилт</p>");
			law.setLaw_isSaved(law.getLaw_id() == 2 ? 1 : 0);
			db().getTableLawDao().update(law);
		}
		setOnline(false);
		server.requests.clear();
		SearchListActivity search = open(SearchListActivity.class, nextStarted(catList));
		// Offline, the content search looks only in saved laws and sends no request.
		assertEquals(Arrays.asList("Иргэний хууль"), rows(list(search)));
		assertTrue(server.requests.isEmpty());
	}
}

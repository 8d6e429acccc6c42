/*
 * Follows a single law through reading, saving, favourites, annexes and sharing, both online and
 * offline. Most tests open the fifth law of the first category with openLaw, call page to finish
 * its WebView load, then act on its buttons. Results are checked in the database, in
 * CacheManager's caches, in the stub server's request log and in what Robolectric's shadows
 * recorded. setOnline(false) and cleared caches force the offline paths, and the lawsmn.server
 * property can be repointed to make a fetch fail.
 */
package com.fentador.lawsmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.facebook.share.widget.ShareDialog;
import com.fentador.lawsmn.model.TableCategory;
import com.fentador.lawsmn.model.TableLaw;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** J4 read a law, J5 save and unsave, J6 favourites, J7 annexes, J11 share. */
public class LawPageTest extends AppTestBase {

	/** Opens the law at this row of the first category's name-sorted list. */
	static LawActivity openLaw(int row) throws Exception {
		CatListActivity catList = startApp();
		// Row 0 of the top level has no sub-categories, so the tap opens its law list directly.
		click((ListView) catList.findViewById(R.id.listView1), 0);
		LawListActivity lawList = open(LawListActivity.class, nextStarted(catList));
		click((ListView) lawList.findViewById(R.id.listView1), row);
		return open(LawActivity.class, nextStarted(lawList));
	}

	static String page(Activity activity) {
		WebView webview = (WebView) activity.findViewById(R.id.mybrowser);
		// Calls the activity's onPageFinished by hand so its after-load steps run, then returns
		// the HTML last passed to loadDataWithBaseURL.
		shadowOf(webview).getWebViewClient().onPageFinished(webview, "file:///android_asset/html/");
		return shadowOf(webview).getLastLoadDataWithBaseURL().data;
	}

	static int shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void lawOnlineShowsCleanedContentAndStoresItsAnnexes() throws Exception {
		// Row 4 of the name-sorted list is the law with id 1.
		LawActivity law = openLaw(4);
		String page = page(law);
		assertTrue(page.contains("Нэгдүгээр зүйл"));
		// The page keeps this colour, image and table markup, yet lacks the three strings checked
		// next.
		assertTrue(page.contains("color:#080f14;") && page.contains("<img src=\"b.gif\">")
				&& page.contains("<table class=\"some-class-name2\" style=\"\">"));
		assertFalse(page.contains("font-size: 14pt") || page.contains("Хэвлэх") || page.contains("WIDTH"));
		assertEquals(View.VISIBLE, shown(law, R.id.btnSave));
		assertEquals(View.GONE, shown(law, R.id.loadingPanel));

		// Loading the law online stores its two annexes in the database.
		assertEquals(2, db().getTableAnnexDao().queryForEq("law_id", 1).size());
		law.findViewById(R.id.btnAttach).performClick();
		assertEquals(View.VISIBLE, shown(law, R.id.attachPanel));
		ListView annexes = (ListView) law.findViewById(R.id.listView1);
		// Annex rows read as the name, a space, then the number.
		assertEquals(Arrays.asList("Төрийн сүлд 1", "Төрийн далбаа 2"), rows(annexes));

		click(annexes, 0);
		AnnexActivity annex = open(AnnexActivity.class, nextStarted(law));
		assertTrue(page(annex).contains("<p style=\"\">Төрийн сүлдний тодорхойлолт.</p>"));
		// The annex text comes from one AnnexContent request.
		assertEquals("GET /api.php?f=AnnexContent&annex_id=1", server.requests.get(server.requests.size() - 1));
		// The law is not saved, so the annex text is only cached.
		assertNull(db().getTableAnnexDao().queryForEq("annex_id", 1).get(0).getAnnex_content());
	}

	@Test
	public void saveThenUnsaveKeepsTheFavouriteCount() throws Exception {
		LawActivity law = openLaw(4);
		page(law);
		ImageView save = (ImageView) law.findViewById(R.id.btnSave);

		// Saving sets the flag, stores the full content, the favourite category and one
		// TableContent row, gives category 1 a favourite count of 1, and swaps the icon.
		tap(save);
		TableLaw stored = db().getTableLawDao().queryForEq("law_id", 1).get(0);
		assertEquals(1, stored.getLaw_isSaved());
		assertTrue(stored.getLaw_content().contains("Нэгдүгээр зүйл"));
		assertEquals(1, stored.getFavtablecategory().getCat_id());
		assertEquals(1, db().getTableContentDao().queryForEq("law_id", 1).size());
		assertEquals("1", db().getTableCategoryDao().queryForEq("cat_id", 1).get(0).getFav_law_count());
		assertEquals(R.drawable.favsaved, shadowOf(save.getDrawable()).getCreatedFromResId());

		// A second tap reverses all of it: the flag is 0, no TableContent row is left and the
		// category's count is null again.
		tap(save);
		assertEquals(0, db().getTableLawDao().queryForEq("law_id", 1).get(0).getLaw_isSaved());
		assertEquals(0, db().getTableContentDao().countOf());
		assertNull(db().getTableCategoryDao().queryForEq("cat_id", 1).get(0).getFav_law_count());
		assertEquals(R.drawable.notsaved, shadowOf(save.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void savedLawAndItsAnnexReadOfflineFromFavourites() throws Exception {
		LawActivity law = openLaw(4);
		page(law);
		tap(law.findViewById(R.id.btnSave));
		click((ListView) law.findViewById(R.id.listView1), 0);
		open(AnnexActivity.class, nextStarted(law));
		// With the law saved, opening its annex stores the annex text as well.
		assertTrue(db().getTableAnnexDao().queryForEq("annex_id", 1).get(0).getAnnex_content().contains("Төрийн сүлдний"));

		// Offline with both in-memory content caches emptied, only the database can supply the law
		// and its annex.
		setOnline(false);
		CacheManager.tableContentCache.clear();
		CacheManager.tableAnnexContentCache.clear();
		CatListActivity catList = open(CatListActivity.class, new Intent(app(), CatListActivity.class));
		tap(catList.findViewById(R.id.btnFav));
		FavListActivity favList = open(FavListActivity.class, nextStarted(catList));
		// The first favourites row is the law's category with its count of one saved law.
		assertEquals(Arrays.asList("Монгол Улсын хууль 1"), rows((ListView) favList.findViewById(R.id.listView1)).subList(0, 1));
		click((ListView) favList.findViewById(R.id.listView1), 0);
		FavLawListActivity favLaws = open(FavLawListActivity.class, nextStarted(favList));
		assertEquals(Arrays.asList("Монгол Улсын Үндсэн хууль"), rows((ListView) favLaws.findViewById(R.id.listView1)));
		click((ListView) favLaws.findViewById(R.id.listView1), 0);
		server.requests.clear();
		LawActivity offline = open(LawActivity.class, nextStarted(favLaws));
		assertTrue(page(offline).contains("Нэгдүгээр зүйл"));
		// The content came from the database, so the back panel shown for a failed load stays
		// hidden.
		assertEquals(View.GONE, shown(offline, R.id.backPanel));

		click((ListView) offline.findViewById(R.id.listView1), 0);
		assertTrue(page(open(AnnexActivity.class, nextStarted(offline))).contains("Төрийн сүлдний"));
		// Nothing on the offline path reaches the server.
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void unsavingTheLastFavouriteKeepsTheShownRowsThenShowsOneFooter() throws Exception {
		LawActivity law = openLaw(4);
		page(law);
		tap(law.findViewById(R.id.btnSave));
		CacheManager.sortAZ = false;
		ActivityController<FavLawListActivity> favLaws = Robolectric.buildActivity(FavLawListActivity.class).setup();
		settle();
		ListView lv = (ListView) favLaws.get().findViewById(R.id.listView1);
		click(lv, 0);
		// Opens the only favourite and taps save again to unsave it, so the list behind it is now
		// out of date.
		tap(open(LawActivity.class, nextStarted(favLaws.get())).findViewById(R.id.btnSave));

		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		ListAdapter shown = lv.getAdapter();
		// Coming back starts a reload that waits in the paused executor.
		favLaws.pause().stop().restart().start().resume();
		background.runAll();
		// After the reload task has run but before its result is posted, the old adapter still
		// shows one row and a single section.
		assertEquals(1, shown.getCount());
		assertEquals(1, ((SectionIndexer) shown).getSections().length);
		shadowOf(Looper.getMainLooper()).idle();
		// Once the result is posted the list has no law rows, so a click at 0 starts nothing.
		click(lv, 0);
		assertNull(shadowOf(favLaws.get()).getNextStartedActivity());

		// A second reload must not add another footer; exactly one stays.
		favLaws.pause().stop().restart().start().resume();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, lv.getFooterViewsCount());
	}

	@Test
	public void lawShowsTheBackPanelWhenItsContentCannotBeFetched() throws Exception {
		CatListActivity catList = startApp();
		click((ListView) catList.findViewById(R.id.listView1), 0);
		LawListActivity lawList = open(LawListActivity.class, nextStarted(catList));
		click((ListView) lawList.findViewById(R.id.listView1), 4);
		// Points every request at port 1 of the loopback address, so the content fetch for the law
		// fails.
		System.setProperty("lawsmn.server", "http://127.0.0.1:1");
		LawActivity law = open(LawActivity.class, nextStarted(lawList));
		assertEquals(View.VISIBLE, shown(law, R.id.backPanel));
		// The failed fetch leaves nothing cached for law 1.
		assertNull(CacheManager.getTableContent("1"));
	}

	@Test
	public void offlineUnsavedLawIsReadFromTheCacheOrShowsTheBackPanel() throws Exception {
		LawActivity law = openLaw(4);
		page(law);
		setOnline(false);
		CacheManager.tableAnnexContentCache.clear();

		// A new LawActivity for the same selectedLaw reads the content cached by the first visit.
		LawActivity cached = open(LawActivity.class, new Intent(app(), LawActivity.class));
		assertTrue(page(cached).contains("Нэгдүгээр зүйл"));
		// The second annex was never opened and the annex cache was cleared, so offline it has no
		// text and shows the back panel.
		click((ListView) cached.findViewById(R.id.listView1), 1);
		AnnexActivity annex = open(AnnexActivity.class, nextStarted(cached));
		assertEquals(View.VISIBLE, shown(annex, R.id.backPanel));

		// Law 2 was never opened or saved, so offline it has no content at all. Its butsah button
		// closes the screen.
		CacheManager.selectedLaw = db().getTableLawDao().queryForEq("law_id", 2).get(0);
		LawActivity unsaved = open(LawActivity.class, new Intent(app(), LawActivity.class));
		assertEquals(View.VISIBLE, shown(unsaved, R.id.backPanel));
		unsaved.findViewById(R.id.butsah).performClick();
		assertTrue(unsaved.isFinishing());
	}

	@Test
	public void shareSendsTheLawAndHandsItsLinksOn() throws Exception {
		LawActivity law = openLaw(4);
		page(law);
		tap(law.findViewById(R.id.btnShare));
		// Sharing first POSTs the law's id and name to the epub service, then starts
		// ActivityShare.
		Intent share = nextStarted(law);
		assertEquals("POST /legalinfo/Service1.svc/GetLawEpub?law_id=1&law_name=Монгол Улсын Үндсэн хууль",
				server.requests.get(server.requests.size() - 1));
		// Every share option uses the law's link: the server URL followed by /law/1.
		String page = server.url() + "/law/1";

		// Each share button is tried on a fresh ActivityShare opened from the same intent.
		open(ActivityShare.class, share).findViewById(R.id.facebook_btn).performClick();
		assertEquals(page, ShareDialog.lastShown.getContentUrl().toString());

		ActivityShare twitter = open(ActivityShare.class, share);
		twitter.findViewById(R.id.twitter_btn).performClick();
		assertEquals("https://twitter.com/intent/tweet?text=Монгол Улсын Үндсэн хууль&url=" + page,
				nextStarted(twitter).getData().toString());

		ActivityShare other = open(ActivityShare.class, share);
		other.findViewById(R.id.other_socials_btn).performClick();
		Intent chosen = nextStarted(other).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Монгол Улсын Үндсэн хууль - " + page, chosen.getStringExtra(Intent.EXTRA_TEXT));

		// Write access to external storage is granted before the download button is pressed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ActivityShare download = open(ActivityShare.class, share);
		download.findViewById(R.id.download_btn_id).performClick();
		DownloadManager manager = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager shadowManager = shadowOf(manager);
		assertEquals(1, shadowManager.getRequestCount());
		DownloadManager.Request request = shadowManager.getRequest(0);
		ShadowDownloadManager.ShadowRequest shadowRequest = Shadow.extract(request);
		// The PDF address is the law's link with .pdf appended.
		assertEquals(page + ".pdf", shadowRequest.getUri().toString());

		// Marks download 0 as successful and broadcasts its completion. The screen then opens the
		// file with ACTION_VIEW as application/pdf and finishes.
		shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		Intent view = nextStarted(download);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertTrue(download.isFinishing());

		// A download cancelled from its notification still sends the completion broadcast.
		ActivityShare cancelled = open(ActivityShare.class, share);
		cancelled.findViewById(R.id.download_btn_id).performClick();
		// Download 1 is removed before its broadcast, so the screen neither opens a file nor
		// finishes.
		manager.remove(1L);
		app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
		settle();
		assertFalse(cancelled.isFinishing());
	}

	@Test(expected = IOException.class)
	public void pdfCopyOfAMissingFileFails() throws Exception {
		// Law 99 has no PDF on the stub server, so downloadFile must throw IOException.
		FileDownloader.downloadFile(server.url() + "/law/99.pdf", new File(app().getCacheDir(), "99.pdf"));
	}
}

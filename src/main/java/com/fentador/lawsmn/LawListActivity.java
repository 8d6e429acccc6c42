/*
 * Shows the active laws of the selected category in an indexable list, ordered by name or by
 * validate date according to the shared CacheManager.sortAZ flag. onCreate wires the back and sort
 * buttons, then starts loadData. loadData shows a blocking dialog, queries the laws on a
 * background thread into CacheManager.list, and builds the index: first letters in
 * CacheManager.section or years in CacheManager.sectionYear. It then attaches the matching adapter
 * on the UI thread. Tapping a row stores the law and its position in CacheManager and opens
 * LawActivity, and onRestart uses them to update that row's saved flag.
 */
package com.fentador.lawsmn;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.fentador.lawsmn.model.TableLaw;
import com.fentador.lawsmn.widget.IndexableListView;

import java.sql.SQLException;

public class LawListActivity extends OrmLiteBaseActivity<DatabaseHelper> {

	ImageView btnBack, btnSort;

	Dao<TableLaw, Integer> daoCategory;
	/**
	 * Set in onCreate before loadData starts, which builds and runs its query through it.
	 */
	Dao<TableLaw, Integer> daoLaw;

	IndexableListView lv;

	/**
	 * Only the adapter for the order used at load time is created, and onRestart notifies the one
	 * that matches CacheManager.sortAZ.
	 */
	ContentAdapter adapter;
	ContentAdapterYear adapterY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_lawlist);

		try {
			daoCategory = getHelper().getTableLawDao();
			daoLaw = getHelper().getTableLawDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		btnBack = (ImageView) findViewById(R.id.btnBack);
		// Handles raw touches instead of clicks: ACTION_DOWN dims the icon to alpha 0x66 (102 of
		// 255) as press feedback, ACTION_UP restores full opacity and acts, and returning true
		// consumes every event for the view.
		btnBack.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& v == btnBack)
					btnBack.setAlpha(0x66);

				if (event.getAction() == MotionEvent.ACTION_UP
						&& v == btnBack) {
					btnBack.setAlpha(0xFF);

					finish();
				}
				return true;
			}
		});

		btnSort = (ImageView) findViewById(R.id.btnSort);
		btnSort.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& v == btnSort)
					btnSort.setAlpha(0x66);

				if (event.getAction() == MotionEvent.ACTION_UP
						&& v == btnSort) {
					btnSort.setAlpha(0xFF);

					// The flag lives in CacheManager, so the new order survives the restart below
					// and is read again by onCreate and loadData.
					CacheManager.sortAZ = !CacheManager.sortAZ;

					// The icon shows the other order, the one a tap switches to: the date-sort
					// icon while the list is alphabetical.
					if (!CacheManager.sortAZ)
						btnSort.setImageResource(R.drawable.alphabetsort);
					else
						btnSort.setImageResource(R.drawable.datesort);

					// restart the activity to reload the list in the new order
					startActivity(getIntent());

					finish();
				}
				return true;
			}
		});

		lv = (IndexableListView) findViewById(R.id.listView1);

		if (!CacheManager.sortAZ)
			btnSort.setImageResource(R.drawable.alphabetsort);
		else
			btnSort.setImageResource(R.drawable.datesort);

		// The list is loaded anew, so the index of a law opened from an earlier list is stale.
		CacheManager.selectedLaw = null;

		// load data background
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			new loadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			new loadData().execute();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// selectedLaw is null until a row is tapped after this load, so returning without having
		// opened a law skips this; otherwise the law's saved flag is copied into the entry at
		// selectedLawIndex and the current adapter redraws.
		if (CacheManager.selectedLaw != null) {
			CacheManager.list
					.get(CacheManager.selectedLawIndex)
					.setLaw_isSaved(CacheManager.selectedLaw.getLaw_isSaved());

			if (CacheManager.sortAZ) {
				adapter.notifyDataSetChanged();
			} else
				adapterY.notifyDataSetChanged();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	private class loadData extends AsyncTask<Void, Void, Void> {

		Dialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog cannot be cancelled, so it covers the screen until onPostExecute
			// dismisses it.
			pd = new Dialog(LawListActivity.this, R.style.LoadDialog);
			pd.setCancelable(false);
			pd.setContentView(getLayoutInflater().inflate(R.layout.load_dialog,
					null));
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Starts empty, so the first law always opens a section.
			String lastSection = "";

			// If the query throws, this cleared list is what the adapter receives, and the empty
			// footer is shown.
			CacheManager.list.clear();

			QueryBuilder<TableLaw, Integer> builder = daoLaw.queryBuilder();
			try {
				// The category id is compared as a string, and only rows whose law_isActive is "1"
				// are kept.
				builder.where().eq("cat_id", CacheManager.selectedCat.getCat_id() + "").and().eq("law_isActive", "1");

				if (CacheManager.sortAZ) {

					// Case-insensitive name order groups each letter's laws together, but the
					// first-letter check below is case-sensitive, e.g. "apple", "Axe", "bank" give
					// section "aAb".
					builder.orderByRaw("law_name COLLATE NOCASE");

					CacheManager.list = daoLaw.query(builder.prepare());

					CacheManager.section = "";

					// collect the distinct first letters for the index
					for (TableLaw law : CacheManager.list) {
						String section = law.getLaw_name().substring(0, 1);
						if (!lastSection.equals(section)) {
							CacheManager.section += section;
							lastSection = section;
						}
					}
				} else {
					builder.orderByRaw("law_validate_date COLLATE NOCASE");

					CacheManager.list = daoLaw.query(builder.prepare());

					CacheManager.sectionYear.clear();

					// collect the distinct years for the index
					for (TableLaw law : CacheManager.list) {
						// The first four characters of the date count as its year, e.g.
						// "2015-03-01" gives "2015"; date order keeps equal years adjacent, so
						// each adds one entry.
						String section = law.getLaw_validate_date().substring(0,  4);
						if (!lastSection.equals(section)) {
							CacheManager.sectionYear.add(section);
							lastSection = section;
						}
					}
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Picks the adapter by the same flag doInBackground branched on.
			if (CacheManager.sortAZ) {
				adapter = new ContentAdapter(LawListActivity.this, R.layout.lawlist_item, CacheManager.list);
				lv.setAdapter(adapter);
			} else {
				adapterY = new ContentAdapterYear(LawListActivity.this, R.layout.lawlist_item, CacheManager.list);
				lv.setAdapter(adapterY);
			}
			
			lv.setFastScrollEnabled(true);

			// Clicks are wired only when there are laws; an empty result gets the lawlist_empty
			// layout as a footer instead.
			if (CacheManager.list.size() != 0) {
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The position indexes CacheManager.list directly, and onRestart relies on
						// selectedLawIndex to find this entry again.
						CacheManager.selectedLaw = CacheManager.list.get(position);
						CacheManager.selectedLawIndex = position;

						Intent intent = new Intent(LawListActivity.this, LawActivity.class);
						startActivity(intent);
					}
				});
			} else {
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View v = inflater.inflate(R.layout.lawlist_empty, null, false);

				lv.addFooterView(v);
			}

			pd.dismiss();
		}
	}
}

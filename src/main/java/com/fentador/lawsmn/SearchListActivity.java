/*
 * Shows a searchable list of laws that is filled by one of three background tasks, chosen from
 * search settings held in the static fields of CacheManager. The three tasks are a local search on
 * law names, an online content search whose returned ids are matched against the local database,
 * and a local content search over saved laws when there is no connection. Each task replaces
 * CacheManager.list, sorts it by name or by validation date, and builds the matching section index
 * (first letters or years). On the UI thread, each task then installs a fresh adapter for the
 * current sort mode, wires row clicks to LawActivity through CacheManager, and shows or hides the
 * empty-result footer. The sort button flips CacheManager.sortAZ and restarts the activity.
 * onRestart copies the saved flag of the law opened from the list back into its row.
 */
package com.fentador.lawsmn;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.fentador.lawsmn.model.TableLaw;
import com.fentador.lawsmn.widget.IndexableListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchListActivity extends OrmLiteBaseActivity<DatabaseHelper> {

	EditText etext;
	ImageView btnBack, btnSort, btnCancel;
	IndexableListView lv;
	Dao<TableLaw, Integer> daoLaw;
	/**
	 * Set in onCreate to the same TableLaw DAO as daoLaw; only daoLaw is queried in this class.
	 */
	Dao<TableLaw, Integer> daoCategory;
	ContentAdapter adapter;
	ContentAdapterYear adapterY;
	View footerView;
	/**
	 * Key of the array in the online search response whose elements carry the law ids.
	 */
	private static final String RESULT = "result";
	private static final String LAW_ID = "id";
	/**
	 * Holds the result array of the most recent online search, set in loadDataFromNet.
	 */
	JSONArray ids = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchlist);
		// If the DAO cannot be obtained, the exception is only printed and both DAO fields stay
		// null.
		try {
			daoCategory = getHelper().getTableLawDao();
			daoLaw = getHelper().getTableLawDao();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		etext = (EditText) findViewById(R.id.editText1);
		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnSort = (ImageView) findViewById(R.id.btnSort);
		btnCancel = (ImageView) findViewById(R.id.btnCancel);

		// Restores the text of the previous search and puts the cursor after its last character.
		etext.setText(CacheManager.searchText);
		etext.setSelection(etext.getText().length());

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated once and reused: the search tasks add it when a result is empty and remove it
		// otherwise.
		footerView = inflater.inflate(R.layout.lawlist_empty, null, false);

		// Pressing dims the button to alpha 102 of 255 (40%), and releasing restores it and closes
		// the screen. Returning true consumes every touch event, so the release here replaces a
		// normal click.
		btnBack.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& v == btnBack) {
					btnBack.setAlpha(102);
				}
				if (event.getAction() == MotionEvent.ACTION_UP && v == btnBack) {
					btnBack.setAlpha(255);
					finish();
				}
				return true;
			}
		});

		btnSort.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& v == btnSort) {
					btnSort.setAlpha(102);
				}
				if (event.getAction() == MotionEvent.ACTION_UP && v == btnSort) {
					btnSort.setAlpha(255);
					// The toggled mode is read from CacheManager by the restarted activity, which
					// then picks the adapter and query order for it.
					CacheManager.sortAZ = !CacheManager.sortAZ;
					if (!CacheManager.sortAZ) {
						btnSort.setImageResource(R.drawable.alphabetsort);
					} else {
						btnSort.setImageResource(R.drawable.datesort);
					}
					// Restart the activity so the list is rebuilt in the new order
					startActivity(getIntent());
					finish();
				}
				return true;
			}
		});

		lv = (IndexableListView) findViewById(R.id.listView1);

		// Date order shows the alphabetsort icon and name order shows datesort, the same mapping
		// the sort button uses.
		if (!CacheManager.sortAZ) {
			btnSort.setImageResource(R.drawable.alphabetsort);
		} else {
			btnSort.setImageResource(R.drawable.datesort);
		}

		// The first adapter wraps whatever CacheManager.list still holds from before; the task
		// started below replaces both the list and the adapter when it finishes.
		if (CacheManager.sortAZ) {

			adapter = new ContentAdapter(this, R.layout.lawlist_item,
					CacheManager.list);
			lv.setAdapter(adapter);
		} else {
			adapterY = new ContentAdapterYear(this, R.layout.lawlist_item,
					CacheManager.list);
			lv.setAdapter(adapterY);
		}

		// The list is loaded anew below, so the index of a law opened from an earlier one is stale.
		CacheManager.selectedLaw = null;

		// Title searches run locally; content searches use the online API,
		// or only the saved laws when there is no connection.
		if (!CacheManager.isBigSearch) {
			// From API 11, execute() runs tasks one after another, so the thread pool executor is
			// requested explicitly; older versions only have execute().
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new loadData().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			} else
				new loadData().execute((Void[]) null);
		} else
		{
			// When the search field selector holds this literal, the local name query runs, with
			// the advanced filters applied inside loadData because isBigSearch is true.
			if (CacheManager.sGarchig.equals("Гарчиг")) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new loadData().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
				} else
					new loadData().execute((Void[]) null);
			} else {
				// With a connection the online API is used; without one, the content search is
				// limited to laws stored as saved.
				if (isNetworkAvailable()) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new loadDataFromNet().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
					} else
						new loadDataFromNet().execute((Void[]) null);
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new loadDataNotNet().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
					} else
						new loadDataNotNet().execute((Void[]) null);
				}
			}
		}

		// Handles the keyboard search key. Empty text only hides the keyboard, and a single
		// character only shows a toast. Two or more characters are stored in
		// CacheManager.searchText and rerun loadData, which searches law names whatever mode
		// started the screen. Returning false for other actions leaves them to default handling.
		etext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (etext.getText().toString().equals("")) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etext.getWindowToken(), 0);
					} else {
						if (etext.getText().length() > 1) {
							CacheManager.searchText = etext.getText()
									.toString();
							CacheManager.selectedLaw = null;
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								new loadData().executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										(Void[]) null);
							} else
								new loadData().execute((Void[]) null);
						} else {
							Toast.makeText(getApplicationContext(),
									"Та 1-с их тэмдэгтээр хайна уу",
									Toast.LENGTH_SHORT).show();
						}
					}

					return true;
				}
				return false;
			}
		});

		// The clear button is visible exactly while the field holds text.
		etext.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (etext.getText().toString().equals("")) {
					btnCancel.setVisibility(View.INVISIBLE);
				} else {
					btnCancel.setVisibility(View.VISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		// Clears the field and the stored search text but leaves the current results in the list.
		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				etext.setText("");
				CacheManager.searchText = "";
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etext.getWindowToken(), 0);
			}
		});

	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so both checks are needed
		// before reporting a connection.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Runs when returning from LawActivity. selectedLaw is set only by a row click and cleared on
	 * each new search, so selectedLawIndex refers to a position in the current list.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		if (CacheManager.selectedLaw != null) {
			// The law shown in LawActivity may have been saved or unsaved there; copying its flag
			// keeps the row's mark in step without reloading.
			CacheManager.list.get(CacheManager.selectedLawIndex).setLaw_isSaved(
					CacheManager.selectedLaw.getLaw_isSaved());
			// Only the adapter for the current sort mode is attached, so only that one is
			// notified.
			if (CacheManager.sortAZ) {
				adapter.notifyDataSetChanged();
			} else {
				adapterY.notifyDataSetChanged();
			}
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Local search on law names, used for plain searches, for advanced searches on titles, and for
	 * searches from the keyboard.
	 */
	private class loadData extends AsyncTask<Void, Void, Void> {
		Dialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new Dialog(SearchListActivity.this, R.style.LoadDialog);
			pd.setCancelable(false);
			pd.setContentView(getLayoutInflater().inflate(R.layout.load_dialog,
					null));
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Starting from an empty list means a failing query leaves no results rather than the
			// previous ones.
			CacheManager.list = new ArrayList<TableLaw>();
			QueryBuilder<TableLaw, Integer> qb = daoLaw.queryBuilder();
			try {
				if (CacheManager.isBigSearch) {
					if (CacheManager.sCat != null) {
						// Both case variants of the text are matched. For example, "tax" gives the
						// patterns "%TAX%" and "%tax%". Advanced searches add the date, active and
						// number filters, and the category when one is chosen.
						qb.where()
								.like("law_name",
										"%"
												+ etext.getText().toString()
														.toUpperCase() + "%")
								.or()
								.like("law_name",
										"%"
												+ etext.getText().toString()
														.toLowerCase() + "%")
								.and().ge("law_validate_date", CacheManager.sDate)
								.and().eq("law_isActive", CacheManager.sActive)
								.and().eq("law_number", CacheManager.sNumber)
								.and().eq("cat_id", CacheManager.sCat.getCat_id());
					} else {
						qb.where()
								.like("law_name",
										"%"
												+ etext.getText().toString()
														.toUpperCase() + "%")
								.or()
								.like("law_name",
										"%"
												+ etext.getText().toString()
														.toLowerCase() + "%")
								.and().ge("law_validate_date", CacheManager.sDate)
								.and().eq("law_isActive", CacheManager.sActive)
								.and().eq("law_number", CacheManager.sNumber);
					}
				} else {
					qb.where()
							.like("law_name",
									"%" + etext.getText().toString().toUpperCase()
											+ "%")
							.or()
							.like("law_name",
									"%" + etext.getText().toString().toLowerCase()
											+ "%");
				}
				// The section string gets one character per run of equal first letters in the
				// sorted list. For example, names starting A, A, B give "AB".
				if (CacheManager.sortAZ) {
					qb.orderByRaw("law_name COLLATE NOCASE");
					// The query result replaces the list object.
					CacheManager.list = daoLaw.query(qb.prepare());
					CacheManager.section = "";
					String lastSection = "";
					for (TableLaw law : CacheManager.list) {
						String section = law.getLaw_name().substring(0, 1);
						if (!lastSection.equals(section)) {
							CacheManager.section += section;
							lastSection = section;
						}
					}
				} else {
					// sectionYear gets the first four characters of a validation date each time
					// they change. For example, dates starting 2001, 2001, 2003 give the entries
					// 2001 and 2003.
					qb.orderByRaw("law_validate_date COLLATE NOCASE");
					CacheManager.list = daoLaw.query(qb.prepare());
					CacheManager.sectionYear = new ArrayList<String>();
					String lastSection = "";
					for (TableLaw law : CacheManager.list) {
						String section = law.getLaw_validate_date().substring(0, 4);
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

		/**
		 * Runs on the UI thread after the query and rebuilds the adapter over the new list object,
		 * since the query replaced CacheManager.list.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (CacheManager.sortAZ) {
				adapter = new ContentAdapter(SearchListActivity.this,
						R.layout.lawlist_item, CacheManager.list);
				lv.setAdapter(adapter);
			} else {
				adapterY = new ContentAdapterYear(SearchListActivity.this,
						R.layout.lawlist_item, CacheManager.list);
				lv.setAdapter(adapterY);
			}
			lv.setFastScrollEnabled(true);
			if (CacheManager.list.size() != 0) {
				// The click stores the law, its position and its category in CacheManager, where
				// LawActivity and onRestart read them.
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						CacheManager.selectedLaw = CacheManager.list
								.get(position);
						CacheManager.selectedLawIndex = position;
						CacheManager.selectedCat = CacheManager.selectedLaw.getTablecategory();
						Intent intent = new Intent(SearchListActivity.this,
								LawActivity.class);
						startActivity(intent);

					}
				});
				// The count checks keep the footer attached at most once.
				if (lv.getFooterViewsCount() > 0)
					lv.removeFooterView(footerView);
			} else {
				// The listener of an earlier search's rows would index the now empty list.
				lv.setOnItemClickListener(null);
				if (lv.getFooterViewsCount() == 0)
					lv.addFooterView(footerView);
			}
			// The dialog was made non-cancelable, so this is the only place it closes.
			pd.dismiss();
		}
	}

	
	/**
	 * Online content search. The server returns matching law ids, and only laws also present in
	 * the local database are listed.
	 */
	private class loadDataFromNet extends AsyncTask<Void, TableLaw, Void> {

		Dialog pd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new Dialog(SearchListActivity.this, R.style.LoadDialog);
			pd.setCancelable(false);
			pd.setContentView(getLayoutInflater().inflate(R.layout.load_dialog,
					null));
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			CacheManager.list = new ArrayList<TableLaw>();
			ServiceHandler sh = new ServiceHandler();
			// With no category chosen, the text "null" is sent as the category value.
			String cat = "null";
			if (CacheManager.sCat != null)
				cat = CacheManager.sCat.getCat_id() + "";
			// Only the search text is URL-encoded; the date, active flag and number are appended
			// as they are.
			String jsonStr = sh.makeServiceCall(
					"https://www.legalinfo.mn/api.php?f=AdvancedSearch"
							+ "&SearchText=" + Uri.encode(CacheManager.searchText)
							+ "&category=" + cat + "&law_isvalid="
							+ CacheManager.sActive + "&law_validated_date="
							+ CacheManager.sDate + "&akt_number="
							+ CacheManager.sNumber, ServiceHandler.GET);

			// A null response leaves the list empty, so the empty footer is shown.
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					ids = jsonObj.getJSONArray(RESULT);
					// Keep only the returned laws that exist in the local database
					for (int i = 0; i < ids.length(); i++) {
						JSONObject c = ids.getJSONObject(i);
						String id = c.getString(LAW_ID);

						TableLaw law = null;
						if (daoLaw.queryForEq("law_id",
								Integer.parseInt(id)).size() > 0) {
							law = daoLaw.queryForEq("law_id",
									Integer.parseInt(id)).get(0);
						}

						if (law != null) {
							CacheManager.list.add(law);
							publishProgress(law);

						}


					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (SQLException e) {
					e.printStackTrace();
				}

			}

			// Sorting is done in memory here because the list was built from the response rather
			// than from an ordered query. String.compareTo compares UTF-16 code units, so upper
			// and lower case order differently, unlike the NOCASE ordering of the local queries.
			if (CacheManager.sortAZ) {
				Collections.sort(CacheManager.list, new Comparator<TableLaw>() {

					public int compare(TableLaw lhs, TableLaw rhs) {

						return lhs.getLaw_name().compareTo(rhs.getLaw_name());
					}
				});
				// Same section building as in loadData, run on the in-memory sorted list.
				CacheManager.section = "";
				String lastSection = "";
				for (TableLaw law : CacheManager.list) {
					String section = law.getLaw_name().substring(0, 1);
					if (!lastSection.equals(section)) {
						CacheManager.section += section;
						lastSection = section;
					}
				}
			} else {
				Collections.sort(CacheManager.list, new Comparator<TableLaw>() {

					public int compare(TableLaw lhs, TableLaw rhs) {

						return lhs.getLaw_validate_date().compareTo(
								rhs.getLaw_validate_date());
					}
				});
				CacheManager.sectionYear = new ArrayList<String>();
				String lastSection = "";
				for (TableLaw law : CacheManager.list) {
					String section = law.getLaw_validate_date().substring(0, 4);
					if (!lastSection.equals(section)) {
						CacheManager.sectionYear.add(section);
						lastSection = section;
					}
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(TableLaw... values) {
		}

		/**
		 * Installs the adapter, the row click handler and the footer in the same way as loadData.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (CacheManager.sortAZ) {
				adapter = new ContentAdapter(SearchListActivity.this,
						R.layout.lawlist_item, CacheManager.list);
				lv.setAdapter(adapter);
			} else {
				adapterY = new ContentAdapterYear(SearchListActivity.this,
						R.layout.lawlist_item, CacheManager.list);
				lv.setAdapter(adapterY);
			}
			lv.setFastScrollEnabled(true);
			if (CacheManager.list.size() != 0) {
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						CacheManager.selectedLaw = CacheManager.list
								.get(position);
						CacheManager.selectedLawIndex = position;
						CacheManager.selectedCat = CacheManager.selectedLaw.getTablecategory();
						Intent intent = new Intent(SearchListActivity.this,
								LawActivity.class);
						startActivity(intent);

					}
				});
				if (lv.getFooterViewsCount() > 0)
					lv.removeFooterView(footerView);
			} else {
				if (lv.getFooterViewsCount() == 0)
					lv.addFooterView(footerView);
			}
			pd.dismiss();


		}
	}
	
	/**
	 * Offline fallback for advanced content searches. It matches the text in law_content with the
	 * same filters and only among laws with law_isSaved equal to 1.
	 */
	private class loadDataNotNet extends AsyncTask<Void, Void, Void> {

		Dialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new Dialog(SearchListActivity.this, R.style.LoadDialog);
			pd.setCancelable(false);
			pd.setContentView(getLayoutInflater().inflate(R.layout.load_dialog,
					null));
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			CacheManager.list = new ArrayList<TableLaw>();
			QueryBuilder<TableLaw, Integer> qb = daoLaw.queryBuilder();
			try {

				// The category condition is added only when a category is chosen; both branches
				// end with the saved-law filter.
				if (CacheManager.sCat != null)
					qb.where()
							.like("law_content",
									"%"
											+ etext.getText().toString()
													.toUpperCase() + "%").or()
							.like("law_content",
									"%"
											+ etext.getText().toString()
													.toLowerCase() + "%")
							.and().ge("law_validate_date", CacheManager.sDate)
							.and().eq("law_isActive", CacheManager.sActive)
							.and().eq("law_number", CacheManager.sNumber).and()
							.eq("cat_id", CacheManager.sCat.getCat_id()).and()
							.eq("law_isSaved", 1);
				else

					qb.where()
							.like("law_content",
									"%"
											+ etext.getText().toString()
													.toUpperCase() + "%").or()
							.like("law_content",
									"%"
											+ etext.getText().toString()
													.toLowerCase() + "%")
							.and().ge("law_validate_date", CacheManager.sDate)
							.and().eq("law_isActive", CacheManager.sActive)
							.and().eq("law_number", CacheManager.sNumber).and()
							.eq("law_isSaved", 1);

				// Ordering and section building match loadData, so the adapters and fast-scroll
				// index behave the same way offline.
				if (CacheManager.sortAZ) {
					qb.orderByRaw("law_name COLLATE NOCASE");
					CacheManager.list = daoLaw.query(qb.prepare());
					CacheManager.section = "";
					String lastSection = "";
					for (TableLaw law : CacheManager.list) {
						String section = law.getLaw_name().substring(0, 1);
						if (!lastSection.equals(section)) {
							CacheManager.section += section;
							lastSection = section;
						}
					}
				} else {
					qb.orderByRaw("law_validate_date COLLATE NOCASE");
					CacheManager.list = daoLaw.query(qb.prepare());
					CacheManager.sectionYear = new ArrayList<String>();
					String lastSection = "";
					for (TableLaw law : CacheManager.list) {
						String section = law.getLaw_validate_date().substring(0, 4);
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

		/**
		 * Installs the adapter, the row click handler and the footer for the offline results.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (CacheManager.sortAZ) {
				adapter = new ContentAdapter(SearchListActivity.this,
						R.layout.lawlist_item, CacheManager.list);
				lv.setAdapter(adapter);
			} else {
				adapterY = new ContentAdapterYear(SearchListActivity.this,
						R.layout.lawlist_item, CacheManager.list);
				lv.setAdapter(adapterY);
			}
			lv.setFastScrollEnabled(true);
			if (CacheManager.list.size() != 0) {
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						CacheManager.selectedLaw = CacheManager.list
								.get(position);
						CacheManager.selectedLawIndex = position;
						CacheManager.selectedCat = CacheManager.selectedLaw.getTablecategory();
						Intent intent = new Intent(SearchListActivity.this,
								LawActivity.class);
						startActivity(intent);

					}
				});
				if (lv.getFooterViewsCount() > 0)
					lv.removeFooterView(footerView);
			} else {
				if (lv.getFooterViewsCount() == 0)
					lv.addFooterView(footerView);
			}
			pd.dismiss();
		}
	}
}

/*
 * Shows a two-level category browser plus the entry points to favourites and the two kinds of
 * search. onCreate loads the top-level categories and a name-sorted list of every category for the
 * search spinner, then wires the listeners. A tap on a category that has sub-categories swaps the
 * list to them, and the back key swaps it back. Every other path hands its choice to the next
 * screen through static CacheManager fields before calling startActivity, so those fields must be
 * set first.
 */
package com.fentador.lawsmn;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.fentador.lawsmn.model.TableCategory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: the top-level categories with their active-law counts, their sub-categories, the
 * favourites button, the title search field and the advanced-search panel.
 */
public class CatListActivity extends OrmLiteBaseActivity<DatabaseHelper> {

	/**
	 * Top-level categories in cat_orderby order: the list shown at start and again after back.
	 */
	List<TableCategory> list = new ArrayList<TableCategory>();
	/**
	 * Children of the last tapped top-level category. It is only queried again while isSub is
	 * false.
	 */
	List<TableCategory> listSub = new ArrayList<TableCategory>();
	/**
	 * Every category sorted by cat_name, one entry per spinner item after the first.
	 */
	List<TableCategory> listAll = new ArrayList<TableCategory>();
	/**
	 * True while listSub is shown. It decides both what a tap does and whether back is consumed.
	 */
	boolean isSub = false;
	boolean isPanelOpen = false;

	ListView lv;
	ImageView btnFav;
	EditText etext, etDate, etNumber;
	LinearLayout advancedPanel;
	RadioGroup rgType;
	Spinner spCategory;
	CheckBox cbActive;

	Dao<TableCategory, Integer> daoCategory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catlist);

		lv = (ListView) findViewById(R.id.listView1);
		btnFav = (ImageView) findViewById(R.id.btnFav);
		etext = (EditText) findViewById(R.id.editText1);
		etDate = (EditText) findViewById(R.id.etDate);
		etNumber = (EditText) findViewById(R.id.etNumber);
		advancedPanel = (LinearLayout) findViewById(R.id.advancedPanel);
		rgType = (RadioGroup) findViewById(R.id.rgType);
		spCategory = (Spinner) findViewById(R.id.spCategory);
		cbActive = (CheckBox) findViewById(R.id.cbActive);

		List<String> names = new ArrayList<String>();
		names.add(getString(R.string.all_categories));
		try {
			daoCategory = getHelper().getTableCategoryDao();
			// If either query throws, the list it would fill keeps its empty initial value, so the
			// screen opens with fewer or no rows instead of failing.
			list = daoCategory.queryBuilder().orderBy("cat_orderby", true).where().isNull("parent_id").query();
			listAll = daoCategory.queryBuilder().orderBy("cat_name", true).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		for (TableCategory tc : listAll)
			names.add(tc.getCat_name());
		spCategory.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, names));
		showList(list);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TableCategory category = (TableCategory) parent.getItemAtPosition(position);
				// Only a top-level category is asked for sub-categories; the list has two levels.
				if (!isSub) {
					try {
						// The id is bound as a SelectArg, so ORMLite passes it as a query argument
						// and does not write it into the SQL text.
						listSub = daoCategory.queryBuilder().orderBy("cat_orderby", true).where()
								.eq("parent_id", new SelectArg("" + category.getCat_id())).query();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				// A top-level category with no children falls through to the law list, the same
				// way any sub-category does while isSub is true.
				if (!isSub && listSub.size() > 0) {
					isSub = true;
					showList(listSub);
				} else {
					CacheManager.selectedCat = category;
					startActivity(new Intent(CatListActivity.this, LawListActivity.class));
				}
			}
		});

		btnFav.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Dims the button to 102 of 255 alpha while it is pressed. Favourites open only on
				// ACTION_UP, and returning true consumes the gesture, so no click listener would
				// fire.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					btnFav.setAlpha(102);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					btnFav.setAlpha(255);
					startActivity(new Intent(CatListActivity.this, FavListActivity.class));
				}
				return true;
			}
		});

		etext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a title search. Other actions return
				// false so the EditText handles them as usual.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					CacheManager.searchText = etext.getText().toString();
					CacheManager.isBigSearch = false;
					startActivity(new Intent(CatListActivity.this, SearchListActivity.class));
					return true;
				}
				return false;
			}
		});

		findViewById(R.id.btnAdvanced).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isPanelOpen) {
					advancedPanel.startAnimation(new ResizeAnimationZ(advancedPanel, 0));
				} else {
					// Measures the panel at the list's exact width with no height limit, so
					// getMeasuredHeight gives the height its content needs; the animation then
					// sizes the panel to it. Closing animates the height to 0.
					advancedPanel.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
							View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					advancedPanel.startAnimation(new ResizeAnimation(advancedPanel, advancedPanel.getMeasuredHeight()));
				}
				isPanelOpen = !isPanelOpen;
			}
		});

		findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int position = spCategory.getSelectedItemPosition();
				// The label text of the checked radio button is itself the search type handed on.
				CacheManager.sGarchig = ((RadioButton) findViewById(rgType.getCheckedRadioButtonId())).getText().toString();
				// Position 0 is the all-categories item and gives null. Position p picks
				// listAll.get(p - 1); for example, position 6 gives the sixth category by name.
				CacheManager.sCat = position > 0 ? listAll.get(position - 1) : null;
				CacheManager.sActive = cbActive.isChecked() ? 1 : 0;
				// An empty date field becomes 0000-00-00. Any other text is passed on as typed.
				CacheManager.sDate = etDate.getText().length() == 0 ? "0000-00-00" : etDate.getText().toString();
				CacheManager.sNumber = etNumber.getText().toString();
				CacheManager.searchText = etext.getText().toString();
				CacheManager.isBigSearch = true;
				startActivity(new Intent(CatListActivity.this, SearchListActivity.class));
			}
		});
	}

	/**
	 * Replaces the list's adapter with a new one over the given categories. Each row shows the
	 * name and the active-law count.
	 */
	private void showList(final List<TableCategory> categories) {
		lv.setAdapter(new ArrayAdapter<TableCategory>(this, R.layout.category_item, categories) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row when one is given. The count is concatenated into a String
				// because setText(int) would look the number up as a string resource id.
				View rootView = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.category_item, parent, false);
				((TextView) rootView.findViewById(R.id.name)).setText(categories.get(position).getCat_name());
				((TextView) rootView.findViewById(R.id.number)).setText("" + categories.get(position).getCat_law_count());
				return rootView;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only leaves the sub-category level. At top level it falls through to the default
		// handling, which closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && isSub) {
			isSub = false;
			showList(list);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

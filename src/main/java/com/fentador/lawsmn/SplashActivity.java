/*
 * Prepares the local law database and, when online, refreshes it from a web API before opening the
 * category list. onCreate fetches the ORMLite DAOs, copies a bundled SQLite database from assets
 * when the file is missing or when the first-run preference is unset, then appends the stored sync
 * dates from TableUpdate row 1 to the request URL and starts GetDatas. GetDatas downloads JSON in
 * the background, inserts or updates categories and then laws, and recomputes each category's
 * active-law count. On the UI thread it then stamps new sync dates, and gotoCatlist hands over to
 * CatListActivity; offline, the sync is skipped and the list opens at once.
 */
package com.fentador.lawsmn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;

import com.facebook.appevents.AppEventsLogger;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.fentador.lawsmn.model.TableAnnex;
import com.fentador.lawsmn.model.TableCategory;
import com.fentador.lawsmn.model.TableContent;
import com.fentador.lawsmn.model.TableLaw;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends OrmLiteBaseActivity<DatabaseHelper> {
	Dao<TableAnnex, Integer> daoAnnex;
	Dao<TableCategory, Integer> daoCategory;
	Dao<TableContent, Integer> daoContent;
	Dao<TableLaw, Integer> daoLaw;
	/**
	 * Accesses the row holding the two last-sync timestamps that are sent as query parameters.
	 */
	Dao<TableUpdate, Integer> daoUpdate;
	ProgressBar pb;
	
	public static final String PREFS_NAME = "lawsmn_pref";
    /**
     * Mirrors the "firstLoad" preference; false means the bundled database has not yet been copied
     * under this install's preferences.
     */
    boolean firstLoad;
	
	/**
	 * Grown in place: onCreate appends the category date, sepURL and the law date, and
	 * doInBackground then replaces spaces with %20, so a stored value "a b" is sent as "a%20b".
	 */
	String buildURL = "https://www.legalinfo.mn/api.php?f=GetAllUpdate&category_last_modified_date=";
	String sepURL = "&law_last_modified_date=";
	String category_last_modified_date = "0";
	String law_last_modified_date = "0";
	
	/**
	 * Keys of the two top-level arrays and of the per-item fields in the sync response; categories
	 * and laws share the "id", "name" and "updated_at" keys.
	 */
	private static final String CATEGORY = "category";
	private static final String CAT_ID = "id";
	private static final String CAT_PARENT_ID = "parent_id";
	private static final String CAT_NAME = "name";
	private static final String CAT_TYPE = "type";
	private static final String CAT_ORDERBY = "orderby";
	private static final String CAT_CREATED_AT = "created_at";
	private static final String CAT_UPDATED_AT = "updated_at";

	private static final String LAW = "law";
	private static final String LAW_ID = "id";
	private static final String LAW_CAT_ID = "category_id";
	private static final String LAW_NUMBER = "number";
	private static final String LAW_NAME = "name";
	private static final String LAW_B_DATE = "b_date";
	private static final String LAW_D_DATE = "d_date";
	private static final String LAW_IS_ACTIVE = "is_active";
	private static final String LAW_PUBLISH = "publish";
	private static final String LAW_UPDATED_AT = "updated_at";
	
	/**
	 * Hold the last parsed arrays and are assigned on the background thread.
	 */
	JSONArray categories = null;
	JSONArray laws = null;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		// One try covers all five lookups, so a failure is only printed and every DAO after the
		// failing one stays null.
		try {
			daoAnnex = getHelper().getTableAnnexDao();
			daoCategory = getHelper().getTableCategoryDao();
			daoContent = getHelper().getTableContentDao();
			daoLaw = getHelper().getTableLawDao();
			daoUpdate = getHelper().getTableUpdateDao();
		} catch (SQLException e2) {
			e2.printStackTrace();
		}
		
		pb = (ProgressBar) findViewById(R.id.progressBar2);
		
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        firstLoad = settings.getBoolean("firstLoad", false);
		
		// The copy runs whenever the file is absent, regardless of the preference; after app data
		// is cleared, both the file and the flag are gone, so the copy runs twice in this onCreate
		// and the second pass overwrites the first.
		if (!checkDataBase()) {
	    	firstLoad();
        }
		
		// The flag is committed before the copy, so a failed copy is not retried through this
		// branch on later launches; only the file check above would retry it.
		if (!firstLoad) {
			SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("firstLoad", true);
            editor.commit();
            firstLoad();
        }
		
		if(isNetworkAvailable()){
			try {
				// Row 1 is expected to exist in the bundled database; its category and law dates
				// bound the incremental sync request.
				TableUpdate tu = daoUpdate.queryForId(1);
				buildURL += tu.getCat_date() + sepURL + tu.getLaw_date();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			
			// From Honeycomb on, execute() runs tasks one at a time on a single thread, while the
			// thread-pool executor lets this task run alongside others.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		        new GetDatas().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
		    } else {
		        new GetDatas().execute((Void[])null);
		    }
		}else{
			// Offline, the progress bar is hidden and the list opens with whatever data is already
			// stored locally.
			pb.setVisibility(View.GONE);
			gotoCatlist();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The activate/deactivate pair in onResume and onPause lets the Facebook SDK log app
		// activations and session time.
		AppEventsLogger.activateApp(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		AppEventsLogger.deactivateApp(this);
	}
	
	private void firstLoad() {
        try {
            copyDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
	private boolean checkDataBase() {
        // Only existence is checked, not content, so an existing file is never replaced through
        // this check.
        File dbFile = getDatabasePath("lawsmn_db.db");
        return dbFile.exists();
    }
	
	/**
	 * Streams the asset to the app's database path in 1024-byte chunks and overwrites any file
	 * already there; mkdir creates only the last missing directory level.
	 */
	public void copyDataBase() throws IOException {
        InputStream databaseInput = getAssets().open("lawsmn_db.db");

        String databaseName = getDatabasePath("lawsmn_db.db").getPath();
        File f = getDatabasePath("lawsmn_db.db").getParentFile();
        if (!f.exists()) {
            f.mkdir();
        }

        OutputStream databaseOutput = new FileOutputStream(databaseName);

        // Copy the database into the destination
        byte[] buffer = new byte[1024];
        int length;
        while ((length = databaseInput.read(buffer)) > 0) {
            databaseOutput.write(buffer, 0, length);
        }
        
        databaseOutput.flush();
        databaseOutput.close();
        databaseInput.close();
    }

	private class GetDatas extends AsyncTask<Void, Void, Void> {
		/**
		 * Becomes true only after both arrays and the count recalculation finish without
		 * JSONException or SQLException; onPostExecute stores new sync dates only in that case.
		 */
		boolean synced;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// The stored timestamps contain a space between date and time, and only spaces are
			// encoded before the GET request.
			buildURL = buildURL.replace(" ", "%20");
			
			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(buildURL, ServiceHandler.GET);

			// With a null response nothing is written, and onPostExecute keeps the old sync dates.
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					
					//Category buildUrhuu=========================
					categories = jsonObj.getJSONArray(CATEGORY);
					String catID, catParentID, catName, catType, catOrderBY, catCreatedAT, catUPdatedAT;
					for (int i = 0; i < categories.length(); i++) {
						JSONObject c = categories.getJSONObject(i);

						catID = c.getString(CAT_ID);
						catParentID = c.getString(CAT_PARENT_ID);
						catName = c.getString(CAT_NAME);
						catType = c.getString(CAT_TYPE);
						catOrderBY = c.getString(CAT_ORDERBY);
						catCreatedAT = c.getString(CAT_CREATED_AT);
						catUPdatedAT = c.getString(CAT_UPDATED_AT);
						
						
						// The lookup tries CacheManager first and then the database by cat_id.
						// Only when both miss is a row inserted, with its primary key set equal to
						// cat_id; on a database hit, queryForEq runs twice.
						TableCategory categoryCache = CacheManager.getTableCategory(catID);
						if(categoryCache == null && daoCategory.queryForEq("cat_id", Integer.parseInt(catID)).size() > 0){
							categoryCache = daoCategory.queryForEq("cat_id", Integer.parseInt(catID)).get(0);
						}
						if(categoryCache == null) //INSERT
						{
							TableCategory tableCategory = new TableCategory();
							tableCategory.setId(Integer.parseInt(catID)); // Set primary key
							tableCategory.setCat_id(Integer.parseInt(catID));
							// The count starts at 0 and is recomputed for every category once both
							// loops finish.
							tableCategory.setCat_law_count(0);
							tableCategory.setCat_name(catName);
							tableCategory.setCat_type(catType);
							tableCategory.setCat_orderby(Integer.parseInt(catOrderBY));
							tableCategory.setCat_created_date(catCreatedAT);
							tableCategory.setCat_updated_date(catUPdatedAT);
							
							// getString returns a JSON null as the text "null", hence the string
							// comparison.
							if(!catParentID.equals("null"))
							{
								tableCategory.setParent_id(catParentID);
								// The link resolves only if the parent is already stored; a parent
								// that appears later in the same array leaves the link null on
								// insert, although the parent_id string is kept.
								tableCategory.setParentcategory(daoCategory.queryForEq("cat_id", Integer.parseInt(catParentID)).size() > 0 ? daoCategory.queryForEq("cat_id", Integer.parseInt(catParentID)).get(0) : null);
							}else{
								tableCategory.setParent_id(null);
							}
							tableCategory.setFav_law_count(null);
							daoCategory.create(tableCategory);
						}
						else
						{
							// Updates refresh parent_id and, when the parent is stored, its link.
							if(catParentID.equals("null")){
								categoryCache.setParent_id(null);
								categoryCache.setParentcategory(null);
							}else{
								categoryCache.setParent_id(catParentID);
								List<TableCategory> parents = daoCategory.queryForEq("cat_id", Integer.parseInt(catParentID));
								categoryCache.setParentcategory(parents.isEmpty() ? null : parents.get(0));
							}
							categoryCache.setCat_name(catName);
							categoryCache.setCat_type(catType);
							categoryCache.setCat_orderby(Integer.parseInt(catOrderBY));
							categoryCache.setCat_created_date(catCreatedAT);
							categoryCache.setCat_updated_date(catUPdatedAT);
							daoCategory.update(categoryCache);
						}
					}
					
					//Law buildUrhuu=========================
					laws = jsonObj.getJSONArray(LAW);
					String lawID,lawCatID, lawNumber, lawName, lawBDate, lawDDate, lawIsActive, lawPublish, lawUPdatedAT;
					for (int i = 0; i < laws.length(); i++) {
						JSONObject l = laws.getJSONObject(i);
						
						lawID = l.getString(LAW_ID);
						lawCatID = l.getString(LAW_CAT_ID);
						lawNumber = l.getString(LAW_NUMBER);
						lawName = l.getString(LAW_NAME);
						lawBDate = l.getString(LAW_B_DATE);
						lawDDate = l.getString(LAW_D_DATE);
						lawIsActive = l.getString(LAW_IS_ACTIVE);
						lawPublish = l.getString(LAW_PUBLISH);
						lawUPdatedAT = l.getString(LAW_UPDATED_AT);
						
						// Uses the same cache-then-database lookup as categories, keyed by law_id;
						// new rows use law_id as their primary key.
						TableLaw lawCache = CacheManager.getTableLaw(lawID);
						if(lawCache == null && daoLaw.queryForEq("law_id", Integer.parseInt(lawID)).size() > 0 ){
							lawCache = daoLaw.queryForEq("law_id", Integer.parseInt(lawID)).get(0);
						}
						if(lawCache == null){
							TableLaw tableLaw = new TableLaw();
							tableLaw.setId(Integer.parseInt(lawID));
							tableLaw.setLaw_id(Integer.parseInt(lawID));
							tableLaw.setCat_id(Integer.parseInt(lawCatID));
							tableLaw.setLaw_number(lawNumber);
							tableLaw.setLaw_name(lawName);
							tableLaw.setLaw_last_mod_date(lawUPdatedAT);
							// parseInt throws NumberFormatException for a non-numeric value, and
							// that exception is not among the ones caught below.
							tableLaw.setLaw_isActive(Integer.parseInt(lawIsActive));
							tableLaw.setLaw_isPublish(Integer.parseInt(lawPublish));
							// d_date is stored as the due date and b_date as the validate date,
							// which TableLawAdapter shows as each row's date.
							tableLaw.setLaw_due_date(lawDDate);
							tableLaw.setLaw_validate_date(lawBDate);
							tableLaw.setTablecategory(daoCategory.queryForEq("cat_id", Integer.parseInt(lawCatID)).size() > 0 ? daoCategory.queryForEq("cat_id", Integer.parseInt(lawCatID)).get(0) : null);
							daoLaw.create(tableLaw);
						}else{
							//UPDATE
							lawCache.setCat_id(Integer.parseInt(lawCatID));
							List<TableCategory> lawCategory = daoCategory.queryForEq("cat_id", Integer.parseInt(lawCatID));
							lawCache.setTablecategory(lawCategory.isEmpty() ? null : lawCategory.get(0));
							lawCache.setLaw_number(lawNumber);
							lawCache.setLaw_name(lawName);
							lawCache.setLaw_last_mod_date(lawUPdatedAT);
							lawCache.setLaw_isActive(Integer.parseInt(lawIsActive));
							lawCache.setLaw_isPublish(Integer.parseInt(lawPublish));
							lawCache.setLaw_due_date(lawDDate);
							lawCache.setLaw_validate_date(lawBDate);
							daoLaw.update(lawCache);
						}
					}
					
					// Every stored category is recounted, not only changed ones; for example, a
					// category with three laws, two of them active, gets cat_law_count 2.
					List<TableCategory> cats = daoCategory.queryForAll();
					
					for(TableCategory tc: cats){
						QueryBuilder< TableLaw, Integer > qb = daoLaw.queryBuilder();
						int count = 0;
						try {
							// Both values are compared as strings, and "1" marks an active law.
							qb.where().eq("cat_id", "" + tc.getCat_id()).and().eq("law_isActive", "1");
							List<TableLaw> lawsList = daoLaw.query(qb.prepare());
							count = lawsList.size();
						
							tc.setCat_law_count(count);
						} catch (SQLException e) {
							
						}
						// If the count query fails, the category keeps its previous count and is
						// still written back.
						daoCategory.update(tc);
					}
					synced = true;
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (SQLException e) {
					e.printStackTrace();
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pb.setVisibility(View.GONE);
			
			try{
				// The device clock, not the server's, becomes the lower bound for the next sync
				// request, once a sync has gone through.
				TableUpdate tu = daoUpdate.queryForId(1);
				// This pattern puts a space between date and time, which doInBackground encodes on
				// the next run.
				DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date currentDate = new Date();
				tu.setCat_date(sdf.format(currentDate));
				tu.setLaw_date(sdf.format(currentDate));
				if (synced)
					daoUpdate.update(tu);
			}catch(SQLException e){
				e.printStackTrace();
			}
			
			// The category list opens whether or not the sync succeeded.
			gotoCatlist();
		}
		
	}
	
	private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash, menu);
		return true;
	}
	
	public void gotoCatlist(){
		Intent intent = new Intent(SplashActivity.this, CatListActivity.class);
		startActivity(intent);
		// Finishing removes the splash screen from the back stack.
		finish();
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event) {
	    // The back key is consumed, so the user cannot leave during the copy or the sync.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

}

/*
 * Shows the saved, active laws of the category in CacheManager.selectedCat, sorted by name or by
 * validation date according to CacheManager.sortAZ. A loadData task queries in the background and
 * stores the rows and their section index in CacheManager. It then attaches ContentAdapter for
 * name order or ContentAdapterYear for date order on the UI thread. Tapping a row records the law
 * and its position and opens LawActivity. The sort button flips sortAZ and relaunches this screen
 * so the load runs again.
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
import java.util.ArrayList;

public class FavLawListActivity extends OrmLiteBaseActivity<DatabaseHelper>{

	ContentAdapter adapter;
	ContentAdapterYear adapterY;
	IndexableListView lv;
	ImageView btnBack, btnSort;
	Dao<TableLaw, Integer> daoCategory;
	Dao<TableLaw, Integer> daoLaw;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_lawlist);
		
		try{
			// A failed DAO lookup is only printed, leaving the fields null for loadData.
			daoCategory = getHelper().getTableLawDao();
			daoLaw = getHelper().getTableLawDao();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnSort = (ImageView) findViewById(R.id.btnSort);
		
		// Returning true consumes each touch event, so the action runs on ACTION_UP instead of
		// through a click listener; releasing the back button closes this screen.
		btnBack.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				// The button dims to alpha 102 of 255 (40%) while pressed and restores on release.
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
				{
					if (v == btnBack) 
						btnBack.setAlpha(102);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) 
				{
					if (v == btnBack) 
					{
						btnBack.setAlpha(255);
						finish();
					}
				}
				return true;
			}
		});
		
		btnSort.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
				{
					if (v == btnSort) 
						btnSort.setAlpha(102);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) 
				{
					if (v == btnSort) 
					{
						btnSort.setAlpha(255);
						// sortAZ is global, so the chosen order persists for later visits. The
						// icon shows the order a tap switches to: datesort while sorted by name,
						// alphabetsort while sorted by date.
						CacheManager.sortAZ = !CacheManager.sortAZ;
						if(!CacheManager.sortAZ){
							btnSort.setImageResource(R.drawable.alphabetsort);
						}else{
							btnSort.setImageResource(R.drawable.datesort);
						}
						// Restart the activity to reload with the new sort order
						Intent i = getIntent();
						startActivity(i);
						finish();
					}
				}
				return true;
			}
		});

		lv = (IndexableListView) findViewById(R.id.listView1);
		
		if(!CacheManager.sortAZ){
			btnSort.setImageResource(R.drawable.alphabetsort);
		}else{
			btnSort.setImageResource(R.drawable.datesort);
		}
		
		// From Honeycomb on, execute runs tasks one at a time, so the thread pool executor is
		// requested explicitly; older versions use plain execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			new loadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void[]) null);
		}else{
			new loadData().execute((Void[]) null);
		}
	}
	
	@Override
	protected void onRestart(){
		super.onRestart();
		
		// Reloads on return only if CacheManager.selectedLaw is set; otherwise the list already
		// shown stays.
		if(CacheManager.selectedLaw != null){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			{
				new loadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			}else{
				new loadData().execute((Void[]) null);
			}  
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class loadData extends AsyncTask<Void, Void, Void> {
		Dialog pd;
		
		  @Override
		  protected void onPreExecute() {
		     super.onPreExecute();
		     // The loading dialog cannot be cancelled and stays until onPostExecute dismisses it.
		     pd = new Dialog(FavLawListActivity.this, R.style.LoadDialog);
			 pd.setCancelable(false);
			 View view = getLayoutInflater().inflate(R.layout.load_dialog, null);
			 pd.setContentView(view);
			 pd.show();
		  }
		
		   @Override
		   protected Void doInBackground(Void... params) {
			   
			   String lastSection = "";
			   // A new list: the shown adapter keeps the old one until onPostExecute replaces it.
			   CacheManager.list = new ArrayList<TableLaw>();
			   QueryBuilder<TableLaw, Integer> query = daoLaw.queryBuilder();
			   try {
				// CacheManager.selectedCat must be set before this screen starts, as
				// FavListActivity does; the filters keep rows of that category whose active and
				// saved flags both equal "1".
				query.where().eq("cat_id", "" + CacheManager.selectedCat.getCat_id()).and().eq("law_isActive", "1").and().eq("law_isSaved", "1");
				if(CacheManager.sortAZ){
					query.orderByRaw("law_name COLLATE NOCASE");
					CacheManager.list = daoLaw.query(query.prepare());
					CacheManager.section = "";
					// Because rows arrive sorted, comparing with the previous first letter adds
					// each letter once: names "Act", "Army", "Bank" give section "AB".
					for(TableLaw item : CacheManager.list){
						String section = item.getLaw_name().substring(0, 1);
						if(!lastSection.equals(section)){
							CacheManager.section = CacheManager.section + section;
							lastSection = section;
						}
					}
				}else{
					query.orderByRaw("law_validate_date COLLATE NOCASE");
					CacheManager.list = daoLaw.query(query.prepare());
					// A new list, like section above, because the shown ContentAdapterYear still
					// reads the old one.
					CacheManager.sectionYear = new ArrayList<String>();
					for(TableLaw item : CacheManager.list){
						// The year is the first four characters of the date, so dates
						// "1994-05-01", "1994-07-02" and "2001-01-15" give years ["1994", "2001"].
						String section = item.getLaw_validate_date().substring(0, 4);
						if(!lastSection.equals(section)){
							CacheManager.sectionYear.add(section);
							lastSection = section;
						}
					}
				}
			} catch (SQLException e) {
				// On a query error the list stays the empty one created above, and the screen
				// shows the empty-list footer.
				e.printStackTrace();
			}

		      return null;
		   }

		   @Override
		   protected void onPostExecute(Void result) {
		      super.onPostExecute(result);
		      if(CacheManager.sortAZ){
		    	  // Each load builds a new adapter, because an adapter reads CacheManager.section
		    	  // or sectionYear only when it is constructed.
		    	  adapter = new ContentAdapter(FavLawListActivity.this, R.layout.lawlist_item, CacheManager.list);
		    	  lv.setAdapter(adapter);
		      }else{
		    	  adapterY = new ContentAdapterYear(FavLawListActivity.this, R.layout.lawlist_item, CacheManager.list);
		    	  lv.setAdapter(adapterY);		    	  
		      }
		      lv.setFastScrollEnabled(true);
		      
		      if(CacheManager.list.size() != 0){
			      lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
			      {
			        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			        {
			        	CacheManager.selectedLaw = CacheManager.list.get(position);
			        	CacheManager.selectedLawIndex = position;
			        	Intent intent = new Intent(FavLawListActivity.this, LawActivity.class);
			        	startActivity(intent);
			        }
			      });
		      }else{
		    	  // The rows' listener of an earlier load would index the now empty list.
		    	  lv.setOnItemClickListener(null);
		    	  LayoutInflater layoutInflater = (LayoutInflater)getSystemService(FavLawListActivity.LAYOUT_INFLATER_SERVICE);
		          View footer = layoutInflater.inflate(R.layout.lawlist_empty, null, false);
		          // The count check keeps repeated empty loads from stacking more than one
		          // empty-state footer.
		          if (lv.getFooterViewsCount() == 0)
		        	  lv.addFooterView(footer);
		      }
		      pd.dismiss();
		   }
		  }
}

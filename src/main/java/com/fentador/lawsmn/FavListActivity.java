/*
 * Lists the categories that have saved laws, meaning those whose fav_law_count column is not null.
 * Tapping one stores it in CacheManager.selectedCat and opens FavLawListActivity. loadData queries
 * synchronously on the UI thread and runs again in onRestart, so returning here shows the current
 * categories. btnFav closes the screen.
 */
package com.fentador.lawsmn;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.fentador.lawsmn.model.TableCategory;
import com.fentador.lawsmn.model.TableLaw;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FavListActivity extends  OrmLiteBaseActivity<DatabaseHelper>{

	List<TableCategory> list = new ArrayList<TableCategory>();
	List<TableCategory> listSub = new ArrayList<TableCategory>();
	FavCategoryAdapter adapter;
	ListView lv;

	boolean isSub = false;
	ImageView btnFav;
	
	Dao<TableCategory, Integer> daoCategory;
	Dao<TableLaw, Integer> daoLaw;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_favlist);
		
		try{
			daoCategory = getHelper().getTableCategoryDao();
			daoLaw = getHelper().getTableLawDao();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}


		lv = (ListView) findViewById(R.id.listView1);
		btnFav = (ImageView) findViewById(R.id.btnFav);

		loadData();
		
		// The footer is added once, after the first loadData, and stays across reloads because
		// only the adapter is swapped.
		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(FavListActivity.LAYOUT_INFLATER_SERVICE);
        View footer = layoutInflater.inflate(R.layout.footer_layout, null, false);
        lv.addFooterView(footer);
        
        btnFav.setOnTouchListener(new View.OnTouchListener()
        {
          public boolean onTouch(View v, MotionEvent event)
          {
            // Pressing dims the button; releasing restores full alpha and closes the screen, and
            // returning true consumes every touch.
            if (event.getAction() == MotionEvent.ACTION_DOWN)
              if (v == btnFav) {
            	  btnFav.setAlpha(102);
              }
            if (event.getAction() == MotionEvent.ACTION_UP) {
            	if (v == btnFav) {
            		btnFav.setAlpha(255);
            		finish();
            	}
            }
            return true;
          }
        });
	}

	public void loadData(){
		QueryBuilder<TableCategory, Integer> queryCategory = daoCategory.queryBuilder();
		try {
			// On a query error the previous list stays, so a failed reload keeps showing the
			// earlier categories.
			queryCategory.where().isNotNull("fav_law_count");
			list = daoCategory.query(queryCategory.prepare());
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// A new adapter is set on each call because the query replaces list rather than changing
		// it in place.
		adapter = new FavCategoryAdapter(FavListActivity.this, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The footer sits at position list.size()
				if (list.size() != position) 
				{
					CacheManager.selectedCat = list.get(position);
					Intent intent = new Intent(FavListActivity.this, FavLawListActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	protected void onRestart(){
		super.onRestart();
		loadData();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

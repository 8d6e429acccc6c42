/*
 * Fills category_item rows with each category's name and its favourite-law count, reusing a
 * recycled row when the list supplies one.
 */
package com.fentador.lawsmn;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fentador.lawsmn.model.TableCategory;

import java.util.List;

/**
 * Category rows of the favourites screen: the name and the number of saved laws.
 */
public class FavCategoryAdapter extends ArrayAdapter<TableCategory> {
	private final Activity context;
	private final List<TableCategory> list;

	public FavCategoryAdapter(Activity context, List<TableCategory> list) {
		super(context, R.layout.category_item, list);
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rootView = convertView;
		if (rootView == null)
			rootView = context.getLayoutInflater().inflate(R.layout.category_item, null, true);
		TableCategory category = this.list.get(position);
		((TextView) rootView.findViewById(R.id.name)).setText(category.getCat_name());
		((TextView) rootView.findViewById(R.id.number)).setText(category.getFav_law_count());
		return rootView;
	}
}

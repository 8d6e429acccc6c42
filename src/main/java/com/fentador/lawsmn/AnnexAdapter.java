/*
 * Binds each TableAnnex of the list to an annex_item row and shows its number and name with their
 * HTML markup rendered by Html.fromHtml. A recycled row carries its ViewHolder in the view tag, so
 * only a newly inflated row pays for the two findViewById lookups.
 */
package com.fentador.lawsmn;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fentador.lawsmn.model.TableAnnex;

import java.util.List;

/**
 * Annex rows of a law: the annex number and its name.
 */
public class AnnexAdapter extends ArrayAdapter<TableAnnex> {
	private final Activity context;
	private final List<TableAnnex> list;

	/**
	 * Holds the row's two TextViews. getView stores it as the row's tag and reads it back when the
	 * list hands that row in again as convertView.
	 */
	static class ViewHolder {
		public TextView number;
		public TextView name;
	}

	public AnnexAdapter(Activity context, List<TableAnnex> list) {
		super(context, R.layout.annex_item, list);
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rootView = convertView;
		ViewHolder mHolder;
		if (rootView == null) {
			rootView = context.getLayoutInflater().inflate(R.layout.annex_item, null, true);
			mHolder = new ViewHolder();
			mHolder.number = (TextView) rootView.findViewById(R.id.number);
			mHolder.name = (TextView) rootView.findViewById(R.id.name);
			rootView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) rootView.getTag();
		}
		TableAnnex annex = this.list.get(position);
		mHolder.number.setText(Html.fromHtml(annex.getAnnex_number()));
		mHolder.name.setText(Html.fromHtml(annex.getAnnex_name()));
		return rootView;
	}
}

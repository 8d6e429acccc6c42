/*
 * Binds a list of TableLaw rows to lawlist_item views and recycles them through a ViewHolder
 * stored in each view's tag. Each row shows the name and number parsed as HTML and the validate
 * date as plain text. A favourite icon appears when the law is saved, and the dugaar label appears
 * only when the number is non-empty.
 */
package com.fentador.lawsmn;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentador.lawsmn.model.TableLaw;

import java.util.List;

public class TableLawAdapter extends ArrayAdapter<TableLaw>{

		private final Activity context;
		private final List<TableLaw> list;
		
		public TableLawAdapter(Activity context, List<TableLaw> list) {
			super(context, R.layout.lawlist_item, list);
			this.context = context;
			this.list = list;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// A view is inflated and its children are looked up only when none is recycled; later
			// calls read the cached holder from the tag.
			if(view == null){
				view = context.getLayoutInflater().inflate(R.layout.lawlist_item, null, true);
				
				holder = new ViewHolder();
				holder.name = (TextView) view.findViewById(R.id.name);
				holder.date = (TextView) view.findViewById(R.id.date);
				holder.number = (TextView) view.findViewById(R.id.number);
				holder.dugaar = (TextView) view.findViewById(R.id.dugaar);
				holder.fav = (ImageView) view.findViewById(R.id.fav);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			
			String title = list.get(position).getLaw_name();
			String date = list.get(position).getLaw_validate_date();
			String number = list.get(position).getLaw_number();
			int isSaved = list.get(position).getLaw_isSaved();
			
			holder.name.setText(Html.fromHtml(title));
			holder.date.setText(date);
			holder.number.setText(Html.fromHtml(number));
			// Any non-zero value shows the icon; INVISIBLE keeps the icon's space so rows stay
			// aligned.
			if(isSaved == 0){
				holder.fav.setVisibility(View.INVISIBLE);
			}else{
				holder.fav.setVisibility(View.VISIBLE);
			}
			
			// An empty number hides the dugaar label but keeps its space.
			if(number.equals("")){
				holder.dugaar.setVisibility(View.INVISIBLE);
			}else{
				holder.dugaar.setVisibility(View.VISIBLE);
			}
			return view;
		}
		
		static class ViewHolder {
			public TextView name, date, number, dugaar;
			public ImageView fav;
		}
}

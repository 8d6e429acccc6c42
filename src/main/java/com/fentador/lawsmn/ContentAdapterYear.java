/*
 * Shows the same law rows as the alphabetical adapter, but indexes date-sorted lists by year. Its
 * sections are the entries of CacheManager.sectionYear, one four-character year each. A section
 * maps to the first row whose validation date starts with that year.
 */
package com.fentador.lawsmn;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fentador.lawsmn.model.TableLaw;
import com.fentador.lawsmn.util.StringMatcher;

import java.util.List;

public class ContentAdapterYear extends ArrayAdapter<TableLaw> implements SectionIndexer
{
	private final Activity context;
    private final List<TableLaw> list;
    /**
     * The years list current when this adapter is built. FavLawListActivity and SearchListActivity
     * put a new list there on each load and then build a new adapter.
     */
    private List<String> mSections = CacheManager.sectionYear;
    static class ViewHolder {
        public TextView name;
        public TextView number;
        public TextView date;
        public TextView dugaar;
        public ImageView fav;
      }

    public ContentAdapterYear(Activity context,
    					  int resource, 
    					  List<TableLaw> list) {
        super(context, R.layout.lawlist_item, list);
        this.context = context;
        this.list = list;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rootView = convertView;
		ViewHolder mHolder;
	 // Only a new row inflates and looks up its child views; a recycled row reuses the ViewHolder
	 // stored in its tag.
	 if (rootView == null) {
		    LayoutInflater inflater = context.getLayoutInflater();
		    rootView = inflater.inflate(R.layout.lawlist_item, null, true);
		    mHolder = new ViewHolder();
		    mHolder.name = (TextView) rootView.findViewById(R.id.name);
		    mHolder.date = (TextView) rootView.findViewById(R.id.date);
		    mHolder.number = (TextView) rootView.findViewById(R.id.number);
		    mHolder.dugaar = (TextView) rootView.findViewById(R.id.dugaar);
		    mHolder.fav = (ImageView) rootView.findViewById(R.id.fav);
		    
		    rootView.setTag(mHolder);
	    }else{
	    	mHolder = (ViewHolder) rootView.getTag();
	    }
		String name = this.list.get(position).getLaw_name();
		String date = this.list.get(position).getLaw_validate_date();
		String number = this.list.get(position).getLaw_number();
		int fav = this.list.get(position).getLaw_isSaved();
		
		// Html.fromHtml renders markup held in the name and number, while the date is set as plain
		// text.
		mHolder.name.setText(Html.fromHtml(name));
	    mHolder.date.setText(date);
	    mHolder.number.setText(Html.fromHtml(number));
	    
	    // A law_isSaved of 0 hides the saved marker and an empty number hides the dugaar label;
	    // INVISIBLE keeps their space so rows stay aligned.
	    if(fav == 0){
	    	mHolder.fav.setVisibility(View.INVISIBLE);
	    }else{
	    	mHolder.fav.setVisibility(View.VISIBLE);
	    }
	    if(number.equals("")){
	    	mHolder.dugaar.setVisibility(View.INVISIBLE);
	    }else{
	    	mHolder.dugaar.setVisibility(View.VISIBLE);
	    }
		return rootView;
	}

	@Override
	public int getPositionForSection(int section)
	{
		// Walks from the requested year back to the first, returning the first row of the first
		// year that has any: with years ["1994", "2001", "2010"], section 1 gives the first 2001
		// row, or else the first 1994 row, and 0 if neither matches. Every validation date needs
		// at least four characters for the substring.
		for (int i=section; i>=0; i--)
		{
			for (int j=0; j< getCount(); j++)
			{
					// Sections are the year part of the validation date
					if (StringMatcher.match(String.valueOf(getItem(j).getLaw_validate_date().substring(0, 4)), String.valueOf(mSections.get(i))))
						return j;
			}
		}
		return 0;
	}
	
	@Override
	public int getSectionForPosition(int position)
	{

	return 0;

	}
	
	@Override
	public Object[] getSections()
	{
		// One label per year entry, in list order; an empty year list gives an empty array.
		String[] sections = new String[mSections.size()];
		for (int i = 0; i < mSections.size(); i++)
			sections[i] = String.valueOf(mSections.get(i));
		return sections;

	}
}

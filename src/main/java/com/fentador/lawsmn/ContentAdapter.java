/*
 * Binds laws to lawlist_item rows and supplies the letter index for the fast-scroll list. getView
 * fills each row through a ViewHolder kept in the view's tag. getSections and
 * getPositionForSection read the section string taken from CacheManager.section at construction,
 * so that string must be built before the adapter is created.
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

public class ContentAdapter extends ArrayAdapter<TableLaw> implements SectionIndexer
{
	private final Activity context;
    private final List<TableLaw> list;
    private String mSections = CacheManager.section;
    static class ViewHolder {
        public TextView name;
        public TextView number;
        public TextView date;
        public TextView dugaar;
        public ImageView fav;
      }

    public ContentAdapter(Activity context,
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
	 // Only a freshly inflated row looks up its child views; a recycled convertView already
	 // carries its holder in the tag, which avoids findViewById on every scroll.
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
		
		// Name and number go through Html.fromHtml so markup stored in them is rendered rather
		// than shown as tags.
		mHolder.name.setText(Html.fromHtml(name));
	    mHolder.date.setText(date);
	    mHolder.number.setText(Html.fromHtml(number));
	    
	    // A law_isSaved of 0 hides the saved marker and any other value shows it; an empty number
	    // likewise hides the dugaar label. INVISIBLE keeps their layout space so rows stay
	    // aligned.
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
		// Walks from the requested section back toward section 0 and returns the first row whose
		// name starts with that section's character, so an empty section falls back to an earlier
		// one: with sections "ABD" and section 2, the first D row wins, else the first B row.
		// Section 0 is tested against the digits 0 to 9, not against mSections' first character.
		// If nothing matches, row 0 is returned.
		for (int i=section; i>=0; i--)
		{
			for (int j=0; j< getCount(); j++)
			{
				if (i == 0)
				{
					// For numeric section
					for (int k=0; k<=9; k++)
					{
						if (StringMatcher.match(String.valueOf(getItem(j).getLaw_name().charAt(0)), String.valueOf(k)))
							return j;
					}
				}
				else
				{
					if (StringMatcher.match(String.valueOf(getItem(j).getLaw_name().charAt(0)), String.valueOf(mSections.charAt(i))))
						return j;
				}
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
		// Each character of the section string becomes one single-letter label; an empty string
		// yields an empty array.
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++)
			sections[i] = String.valueOf(mSections.charAt(i));
		return sections;

	}
}

package com.fentador.lawsmn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List whose fast scroller shows the sections of its adapter's SectionIndexer.
 */
public class IndexableListView extends ListView {

	public IndexableListView(Context context) {
		super(context);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

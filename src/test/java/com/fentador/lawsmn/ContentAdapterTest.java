/*
 * Checks the fast-scroll index of the two law-list adapters, built straight from an in-memory list
 * outside any screen. The name adapter makes one section per character of CacheManager.section,
 * and the year adapter reads CacheManager.sectionYear. In both, a section's position is the first
 * row whose name or date starts with it.
 */
package com.fentador.lawsmn;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.fentador.lawsmn.model.TableLaw;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The fast-scroll index: each section leads to the first row whose key begins with it. */
@RunWith(RobolectricTestRunner.class)
public class ContentAdapterTest {

	/**
	 * Takes names and dates in pairs, so an odd number of arguments throws on the last name.
	 */
	static List<TableLaw> laws(String... nameAndDate) {
		List<TableLaw> list = new ArrayList<TableLaw>();
		for (int i = 0; i < nameAndDate.length; i += 2) {
			TableLaw law = new TableLaw();
			law.setLaw_name(nameAndDate[i]);
			law.setLaw_validate_date(nameAndDate[i + 1]);
			list.add(law);
		}
		return list;
	}

	@Test
	public void nameSectionsFindTheirFirstRow() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		CacheManager.section = "1АБГ";
		ContentAdapter adapter = new ContentAdapter(activity, R.layout.lawlist_item,
				laws("1-р хууль", "2001", "Авлига", "2001", "Агаар", "2001", "Банк", "2001", "Газар", "2001"));
		assertEquals(Arrays.asList("1", "А", "Б", "Г"), Arrays.asList(adapter.getSections()));
		assertEquals(0, adapter.getPositionForSection(0));
		// The second letter begins rows 1 and 2, and the first of them, 1, is returned. The next
		// letter then skips to row 3.
		assertEquals(1, adapter.getPositionForSection(1));
		assertEquals(3, adapter.getPositionForSection(2));
		assertEquals(4, adapter.getPositionForSection(3));
	}

	@Test
	public void yearSectionsFindTheirFirstRow() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		CacheManager.sectionYear.clear();
		CacheManager.sectionYear.addAll(Arrays.asList("1999", "2004", "2015"));
		ContentAdapterYear adapter = new ContentAdapterYear(activity, R.layout.lawlist_item,
				laws("A", "1999-01-02", "B", "2004-05-06", "C", "2004-07-08", "D", "2015-02-03"));
		assertEquals(0, adapter.getPositionForSection(0));
		assertEquals(1, adapter.getPositionForSection(1));
		// Year 2004 covers rows 1 and 2, so the next year, 2015, starts at row 3.
		assertEquals(3, adapter.getPositionForSection(2));
	}
}

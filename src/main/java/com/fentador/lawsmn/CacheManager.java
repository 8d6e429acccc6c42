/*
 * Holds app-wide static state that screens share instead of passing extras: the current law list
 * and its index sections, the selected category, law and annex, the sort flag, search inputs and
 * five string-keyed HashMap caches. A screen writes a selection such as selectedCat before
 * starting the next screen, which reads it back, so those writes must happen before startActivity.
 * The category and law caches are keyed by their id rendered as text.
 */
package com.fentador.lawsmn;

import com.fentador.lawsmn.model.TableAnnex;
import com.fentador.lawsmn.model.TableCategory;
import com.fentador.lawsmn.model.TableLaw;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheManager
{
	public static List<TableLaw> list = new ArrayList<TableLaw>();
	public static List<TableAnnex> listAnnex = new ArrayList<TableAnnex>();

	/**
	 * section holds one character per alphabetical section and sectionYear one four-character year
	 * per date section; each adapter keeps the reference that is current when it is built.
	 */
	public static String section = "";
	public static List<String> sectionYear = new ArrayList<String>();
	public static TableLaw selectedLaw;
	public static int selectedLawIndex;
	public static TableAnnex selectedAnnex;
	public static TableCategory selectedCat;
	public static boolean sortAZ = true;
	public static String searchText = "";
	
	public static String sGarchig = "";
	public static TableCategory sCat = null;
	public static int sActive = 1;
	public static String sDate = "0000-00-00";
	public static String sNumber = "";
	
	
	public static boolean isBigSearch = false;
	public static List<TableLaw> listSearch = new ArrayList<TableLaw>();

	/**
	 * Double-brace initialised, so every cache map starts with one entry under the key "Key"
	 * holding an empty object; serialVersionUID is declared because the anonymous subclass
	 * inherits HashMap's Serializable.
	 */
	static final Map<String, TableCategory> tableCategoryCache = new HashMap<String, TableCategory>() {
		private static final long serialVersionUID = 1L;
		{
			put("Key", new TableCategory());
		}
	};

	public static TableCategory getTableCategory(String key)
	{
		return tableCategoryCache.get(key);
	}

	public static void addTableCategory(TableCategory Value)
	{
		// The key is the id turned into text, so cat_id 7 is stored under "7"; a later category
		// with the same id replaces the earlier one.
		tableCategoryCache.put(Value.getCat_id() + "", Value);
	}
	
	
	
	static final Map<String, TableLaw> tableLawCache = new HashMap<String, TableLaw>() {
		private static final long serialVersionUID = 1L;
		{
			put("Key", new TableLaw());
		}
	};

	public static TableLaw getTableLaw(String key)
	{
		return tableLawCache.get(key);
	}

	public static void addTableLaw(TableLaw Value)
	{
		tableLawCache.put(Value.getLaw_id() + "", Value);
	}
	
	
	static final Map<String, String> tableContentCache = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;
		{
			put("Key", new String());
		}
	};
	
	public static String getTableContent(String key)
	{
		return tableContentCache.get(key);
	}

	public static void addTableContent(String key, String Value)
	{
		tableContentCache.put(key, Value);
	}
	
	static final Map<String, List<TableAnnex>> tableAnnexListCache = new HashMap<String, List<TableAnnex>>() {
		private static final long serialVersionUID = 1L;
		{
			put("Key", new ArrayList<TableAnnex>());
		}
	};
	
	public static List<TableAnnex> getTableAnnexList(String key)
	{
		return tableAnnexListCache.get(key);
	}

	public static void addTableAnnexList(String key, List<TableAnnex> Value)
	{
		tableAnnexListCache.put(key, Value);
	}
	
	static final Map<String, String> tableAnnexContentCache = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;
		{
			put("Key", new String());
		}
	};
	
	public static String getTableAnnexContent(String key)
	{
		return tableAnnexContentCache.get(key);
	}

	public static void addTableAnnexContent(String key, String Value)
	{
		tableAnnexContentCache.put(key, Value);
	}
	
	/**
	 * Empties only the category and law maps, their "Key" entries included; the content,
	 * annex-list and annex-content maps keep what they hold.
	 */
	public static void clearAllCache()
	{
		tableCategoryCache.clear();
		tableLawCache.clear();
	}
}

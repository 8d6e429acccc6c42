/*
 * ORMLite entity for the "tableupdate" table, holding the two last-sync timestamp strings for
 * categories and laws; SplashActivity reads and updates its row with id 1.
 */
package com.fentador.lawsmn;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tableupdate")
public class TableUpdate {
	
	/**
	 * The database assigns this id on create.
	 */
	@DatabaseField(generatedId = true)
    private int id;
	@DatabaseField
	private String cat_date;
	@DatabaseField
	private String law_date;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public String getCat_date() {
		return cat_date;
	}
	public void setCat_date(String cat_date) {
		this.cat_date = cat_date;
	}
	public String getLaw_date() {
		return law_date;
	}
	public void setLaw_date(String law_date) {
		this.law_date = law_date;
	}
	
	

}

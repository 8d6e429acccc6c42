package com.fentador.lawsmn.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite object for annex table.
 */
@DatabaseTable(tableName = "tableannex")
public class TableAnnex {

    /**
     * The database assigns this id on insert, and ORMLite copies it back into the object after
     * create.
     */
    public static final String ID_FIELD_NAME = "id";
    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
    private int id;

    /**
     * Plain indexed column, separate from the tablelaw_id foreign key below. Setting one leaves
     * the other unchanged.
     */
    @DatabaseField(index = true)
    private int law_id;

    /**
     * @param id ID value from local store
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * @param law_id Law ID of the annex
     */
    public int getLaw_id() {
        return law_id;
    }

    public void setLaw_id(int law_id) {
        this.law_id = law_id;
    }

    /**
     * @param annex_id annex ID
     */
    @DatabaseField(index = true)
    private int annex_id;
    public int getAnnex_id() {
        return annex_id;
    }
    public void setAnnex_id(int annex_id) {
        this.annex_id = annex_id;
    }


    /**
     * @param annex_name annex name
     */
    public static final String ANNEX_NAME_FIELD_NAME = "annex_name";
    /**
     * ANNEX_NAME_FIELD_NAME is the column name, so query builders can use it for this field.
     */
    @DatabaseField(columnName = ANNEX_NAME_FIELD_NAME)
    private String annex_name;
    public String getAnnex_name() {
        return annex_name;
    }
    public void setAnnex_name(String annex_name) {
        this.annex_name = annex_name;
    }

    /**
     * @param annex_number annex number
     */
    @DatabaseField
    private String annex_number;
    public String getAnnex_number() {
        return annex_number;
    }
    public void setAnnex_number(String annex_number) {
        this.annex_number = annex_number;
    }

    /**
     * @param annex_content annex content
     */
    @DatabaseField
    private String annex_content;
    public String getAnnex_content() {
        return annex_content;
    }
    public void setAnnex_content(String annex_content) {
        this.annex_content = annex_content;
    }

    /**
     * @param annex_last_mod_date annex last modification date
     */
    @DatabaseField
    private String annex_last_mod_date;
    public String getAnnex_last_mod_date() {
        return annex_last_mod_date;
    }
    public void setAnnex_last_mod_date(String annex_last_mod_date) {
        this.annex_last_mod_date = annex_last_mod_date;
    }

    /**
     * @param tablelaw TableLaw object
     * The law this annex belongs to.
     */
    public static final String TABLELAW_ID_FIELD_NAME = "tablelaw_id";
    /**
     * Only the law's id is stored in tablelaw_id. Because of foreignAutoRefresh, every annex query
     * also loads the full TableLaw, which costs one extra query per row.
     */
    @DatabaseField(columnName = TABLELAW_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private TableLaw tablelaw;
    public TableLaw getTablelaw() {
        return tablelaw;
    }
    public void setTablelaw(TableLaw tablelaw) {
        this.tablelaw = tablelaw;
    }

}

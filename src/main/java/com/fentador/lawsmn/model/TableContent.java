package com.fentador.lawsmn.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite object for content table. Content table stores law content separately from law table.
 */
@DatabaseTable(tableName = "tablecontent")
public class TableContent {

    /**
     * @param id
     * Generated ID value in local store.
     */
    public static final String ID_FIELD_NAME = "id";
    /**
     * The database assigns this id on insert, and ORMLite copies it back after create.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * @param cat_id
     * Category ID of the law.
     */
    @DatabaseField(index = true)
    private int cat_id;

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    /**
     * @param law_id
     * Law ID of the content.
     */
    @DatabaseField(index = true)
    private int law_id;

    /**
     * cat_id and law_id are plain indexed columns. TableLaw reaches this row through its own
     * tablecontent_id column, not through these.
     */
    public int getLaw_id() {
        return law_id;
    }

    public void setLaw_id(int law_id) {
        this.law_id = law_id;
    }

    /**
     * @param law_content
     * Law content which is corresponding to a law.
     */
    public static final String CONTENT_NAME_FIELD_NAME = "content_name";
    @DatabaseField
    private String law_content;

    public String getLaw_content() {
        return law_content;
    }

    public void setLaw_content(String law_content) {
        this.law_content = law_content;
    }

    /**
     * @param law_saved_date
     * Saved date of the law
     */
    @DatabaseField
    private String law_saved_date;

    /**
     * Stored as text, so any ordering on this column is by string, not by date.
     */
    public String getLaw_saved_date() {
        return law_saved_date;
    }

    public void setLaw_saved_date(String law_saved_date) {
        this.law_saved_date = law_saved_date;
    }
}

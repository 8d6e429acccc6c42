/*
 * Maps one row of the tablelaw table for ORMLite. Each law points to its category twice over,
 * through an indexed cat_id number and a tablecategory foreign key, and it may point to a second
 * category through favtablecategory, which TableCategory reads back as favtablelaws. Annexes
 * reference the law from their own side and are read back here as tableannexs, while tablecontent
 * links out to a separately stored content row. The indexed columns (cat_id, law_id, law_name and
 * the three flags) support the lookups that query code builds from the public name constants.
 */
package com.fentador.lawsmn.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite object for law table.
 */
@DatabaseTable(tableName = "tablelaw")
public class TableLaw {

    /**
     * @param id
     * Generated ID value in local store.
     */
    public static final String ID_FIELD_NAME = "id";
    /**
     * This is 0 until ORMLite creates the row and writes back the database-assigned key; annexes
     * and other foreign columns store this value, not law_id.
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
    public static final String CAT_ID_FIELD_NAME = "cat_id";
    /**
     * A plain indexed number kept apart from the tablecategory foreign column; setting one does
     * not change the other, so callers must keep them consistent.
     */
    @DatabaseField(columnName = CAT_ID_FIELD_NAME, index = true)
    private int cat_id;

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    /**
     * @param law_id
     * Law ID.
     */
    @DatabaseField(index = true)
    private int law_id;

    public int getLaw_id() {
        return law_id;
    }

    public void setLaw_id(int law_id) {
        this.law_id = law_id;
    }

    /**
     * @param law_name
     * Law name, the title of the law.
     */
    public static final String LAW_NAME_FIELD_NAME = "law_name";
    /**
     * The index is created along with the table, so equality lookups by name avoid a full scan.
     */
    @DatabaseField(columnName = LAW_NAME_FIELD_NAME, index = true)
    private String law_name;

    public String getLaw_name() {
        return law_name;
    }

    public void setLaw_name(String law_name) {
        this.law_name = law_name;
    }

    /**
     * @param law_number
     * Law number.
     */
    public static final String LAW_NUMBER = "law_number";
    @DatabaseField(columnName = LAW_NUMBER)
    private String law_number;

    public String getLaw_number() {
        return law_number;
    }

    public void setLaw_number(String law_number) {
        this.law_number = law_number;
    }

    /**
     * @param law_content
     * Law content.
     */
    public static final String LAW_CONTENT = "law_content";
    /**
     * This column holds content on the law row itself, in addition to the separate content row
     * reachable through tablecontent.
     */
    @DatabaseField(columnName = LAW_CONTENT)
    private String law_content;

    public String getLaw_content() {
        return law_content;
    }

    public void setLaw_content(String law_content) {
        this.law_content = law_content;
    }

    /**
     * @param law_due_date
     * Due date of a law.
     */
    @DatabaseField
    private String law_due_date;

    public String getLaw_due_date() {
        return law_due_date;
    }

    public void setLaw_due_date(String law_due_date) {
        this.law_due_date = law_due_date;
    }

    /**
     * @param law_validate_date
     * Validate date of a law.
     */
    public static final String LAW_VALIDATE_DATE = "law_validate_date";
    @DatabaseField(columnName = LAW_VALIDATE_DATE)
    private String law_validate_date;

    public String getLaw_validate_date() {
        return law_validate_date;
    }

    public void setLaw_validate_date(String law_validate_date) {
        this.law_validate_date = law_validate_date;
    }

    /**
     * @param law_last_mod_date
     * Last modification date of a law.
     */
    @DatabaseField
    private String law_last_mod_date;

    public String getLaw_last_mod_date() {
        return law_last_mod_date;
    }

    public void setLaw_last_mod_date(String law_last_mod_date) {
        this.law_last_mod_date = law_last_mod_date;
    }

    /**
     * @param law_isActive
     * Active flag of a law.
     */
    public static final String ACTIVE_FIELD_NAME = "law_isActive";
    /**
     * Each flag is stored as an int and indexed, as are law_isPublish and law_isSaved, so queries
     * can filter on them; this class places no limit on their values.
     */
    @DatabaseField(columnName = ACTIVE_FIELD_NAME, index = true)
    private int law_isActive;

    public int getLaw_isActive() {
        return law_isActive;
    }

    public void setLaw_isActive(int law_isActive) {
        this.law_isActive = law_isActive;
    }

    /**
     * @param law_isPublish
     * Published flag of a law.
     */
    public static final String PUBLISH_FIELD_NAME = "law_isPublish";
    @DatabaseField(columnName = PUBLISH_FIELD_NAME, index = true)
    private int law_isPublish;

    public int getLaw_isPublish() {
        return law_isPublish;
    }

    public void setLaw_isPublish(int law_isPublish) {
        this.law_isPublish = law_isPublish;
    }

    /**
     * @param law_isSaved
     * Saved (favorite) status of a law.
     */
    public static final String ISSAVED_FIELD_NAME = "law_isSaved";
    @DatabaseField(columnName = ISSAVED_FIELD_NAME, index = true)
    private int law_isSaved;

    public int getLaw_isSaved() {
        return law_isSaved;
    }

    public void setLaw_isSaved(int law_isSaved) {
        this.law_isSaved = law_isSaved;
    }

    /**
     * @param tablecategory TableCategory object
     *  The category this law belongs to.
     */
    public static final String TABLECATEGORY_ID_FIELD_NAME = "tablecategory_id";
    /**
     * Only the category's id is stored in tablecategory_id. With foreignAutoRefresh, the
     * category's other fields load when the law is read, and that category then auto-refreshes its
     * own parent.
     */
    @DatabaseField(columnName = TABLECATEGORY_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private TableCategory tablecategory;
    public TableCategory getTablecategory() {
        return tablecategory;
    }

    public void setTablecategory(TableCategory tablecategory) {
        this.tablecategory = tablecategory;
    }

    /**
     * @param tableannexs TableAnnex object
     * Annexes belonging to this law.
     */
    @ForeignCollectionField
    private ForeignCollection<TableAnnex> tableannexs;
    /**
     * ORMLite fills this from tableannex rows whose tablelaw_id equals this law's id, since
     * tablelaw is the only TableLaw field in TableAnnex; the rows are queried only when the
     * collection is iterated.
     */
    public ForeignCollection<TableAnnex> getTableannexs() {
        return tableannexs;
    }

    public void setTableannexs(ForeignCollection<TableAnnex> tableannexs) {
        this.tableannexs = tableannexs;
    }

    /**
     * @param tablecontent TableContent object
     * The content object of this law.
     */
    public static final String TABLECONTENT_ID_FIELD_NAME = "tablecontent_id";
    /**
     * Without foreignAutoRefresh, a law read from the database gets a TableContent that holds only
     * its id. Its content fields stay null until that object is refreshed through its DAO.
     */
    @DatabaseField(columnName = TABLECONTENT_ID_FIELD_NAME, foreign = true)
    private TableContent tablecontent;
    public TableContent getTablecontent() {
        return tablecontent;
    }
    public void setTablecontent(TableContent tablecontent) {
        this.tablecontent = tablecontent;
    }

    public static final String FAVTABLECATEGORY_ID_FIELD_NAME = "favtablecategory_id";
    /**
     * A second foreign key to a category, separate from tablecategory, which
     * TableCategory.favtablelaws selects by field name. A null value leaves the law out of every
     * favtablelaws collection.
     */
    @DatabaseField(columnName = FAVTABLECATEGORY_ID_FIELD_NAME,foreign = true,foreignAutoRefresh = true)
    private TableCategory favtablecategory;
    public TableCategory getFavtablecategory() {
        return favtablecategory;
    }
    public void setFavtablecategory(TableCategory favtablecategory) {
        this.favtablecategory = favtablecategory;
    }
}

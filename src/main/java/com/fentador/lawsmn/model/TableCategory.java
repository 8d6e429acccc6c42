/*
 * Maps one row of the tablecategory table for ORMLite, which reads and writes the annotated fields
 * as columns. Categories form a tree through the self-referencing parentcategory column, and
 * childcategories is its inverse, filled from rows that point back at this one. Laws link to a
 * category through two separate foreign columns in TableLaw, read back here as tablelaws and
 * favtablelaws. The public name constants give query code the column names to filter and sort by.
 */
package com.fentador.lawsmn.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite object for category table.
 */
@DatabaseTable(tableName = "tablecategory")
public class TableCategory {

    /**
     * @param id
     * Generated ID value in local store.
     */
    public static final String ID_FIELD_NAME = "id";
    /**
     * ORMLite leaves this at 0 until the row is created, then writes the database-assigned key
     * back into the field; foreign columns in other rows store this value, not cat_id.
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
     * Category ID.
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
     * @param cat_name
     * Category name.
     */

    public static final String CAT_NAME_FIELD_NAME = "cat_name";
    /**
     * No columnName is given, so ORMLite names the column after the field, which matches
     * CAT_NAME_FIELD_NAME; the same holds for parent_id and cat_type below.
     */
    @DatabaseField
    private String cat_name;

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    /**
     * @param parent_id
     * Parent category ID if exists
     */
    public static final String PARENT_ID_FIELD_NAME = "parent_id";
    /**
     * A plain string column kept apart from the parentcategory foreign key; this class does not
     * keep the two in step.
     */
    @DatabaseField
    private String parent_id;

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    /**
     * @param cat_type
     * Category type, stored as a string.
     */
    public static final String CAT_TYPE_FIELD_NAME = "cat_type";
    @DatabaseField
    private String cat_type;

    public String getCat_type() {
        return cat_type;
    }

    public void setCat_type(String cat_type) {
        this.cat_type = cat_type;
    }

    /**
     * @param cat_orderby
     * Sort order value of the category.
     */
    @DatabaseField
    private int cat_orderby;

    public int getCat_orderby() {
        return cat_orderby;
    }

    public void setCat_orderby(int cat_orderby) {
        this.cat_orderby = cat_orderby;
    }

    /**
     * @param cat_updated_date
     * Category updated date.
     */
    @DatabaseField
    private String cat_updated_date;

    public String getCat_updated_date() {
        return cat_updated_date;
    }

    public void setCat_updated_date(String cat_updated_date) {
        this.cat_updated_date = cat_updated_date;
    }

    /**
     * @param cat_created_date
     * Category created date.
     */
    @DatabaseField
    private String cat_created_date;

    public String getCat_created_date() {
        return cat_created_date;
    }

    public void setCat_created_date(String cat_created_date) {
        this.cat_created_date = cat_created_date;
    }

    /**
     * @param cat_law_count
     * The number of laws in a category
     */
    @DatabaseField
    private int cat_law_count;

    /**
     * Stored as given through the setter; nothing here derives it from tablelaws, so it can differ
     * from that collection's size.
     */
    public int getCat_law_count() {
        return cat_law_count;
    }

    public void setCat_law_count(int cat_law_count) {
        this.cat_law_count = cat_law_count;
    }

    /**
     * @param tablelaws TableLaw object
     * Laws belonging to this category.
     */
    @ForeignCollectionField
    private ForeignCollection<TableLaw> tablelaws;

    /**
     * Filled lazily by ORMLite from tablelaw rows whose TableCategory foreign column holds this
     * category's id; iterating it runs a query.
     */
    public ForeignCollection<TableLaw> getTablelaws() {
        return tablelaws;
    }

    public void setTablelaws(ForeignCollection<TableLaw> tablelaws) {
        this.tablelaws = tablelaws;
    }

    /**
     * @param childcategories
     * Child categories of a category
     */
    @ForeignCollectionField
    private ForeignCollection<TableCategory> childcategories;
    /**
     * Inverse of parentcategory: it holds the categories whose tablecategory_id equals this row's
     * id, rather than matching on the parent_id string.
     */
    public ForeignCollection<TableCategory> getChildcategories() {
        return childcategories;
    }

    public void setChildcategories(ForeignCollection<TableCategory> childcategories) {
        this.childcategories = childcategories;
    }

    /**
     * @param parentcategory
     * The parent category
     */
    public static final String TABLECATEGORY_ID_FIELD_NAME = "tablecategory_id";
    /**
     * Only the parent's id is stored in tablecategory_id, and a null parent leaves the column
     * null. With foreignAutoRefresh, ORMLite loads the parent's other fields whenever this row is
     * read.
     */
    @DatabaseField(columnName = TABLECATEGORY_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private TableCategory parentcategory;
    public TableCategory getParentcategory() {
        return parentcategory;
    }

    public void setParentcategory(TableCategory parentcategory) {
        this.parentcategory = parentcategory;
    }


    /**
     * @param favtablelaws
     * Saved laws of this category
     */
    @ForeignCollectionField(foreignFieldName = "favtablecategory")
    private ForeignCollection<TableLaw> favtablelaws;
    /**
     * The annotation's foreignFieldName is required because TableLaw has two TableCategory foreign
     * fields; it binds this collection to favtablecategory, so the collection holds only laws
     * whose favtablecategory_id points here.
     */
    public ForeignCollection<TableLaw> getFavtablelaws() {
        return favtablelaws;
    }

    public void setFavtablelaws(ForeignCollection<TableLaw> favtablelaws) {
        this.favtablelaws = favtablelaws;
    }

    public static final String FAV_COUNT_NAME = "fav_law_count";
    /**
     * A string column with an explicit name, separate from cat_law_count; nothing in this class
     * computes it from favtablelaws.
     */
    @DatabaseField(columnName = FAV_COUNT_NAME)
    private String fav_law_count;

    public String getFav_law_count() {
        return fav_law_count;
    }
    public void setFav_law_count(String fav_law_count) {
        this.fav_law_count = fav_law_count;
    }

}

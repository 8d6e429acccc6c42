/*
 * Opens the SQLite file lawsmn_db.db through ORMLite, which reads its table mappings from the raw
 * resource ormlite_config, and hands out one DAO per entity. onCreate builds the five tables on a
 * fresh install. onUpgrade, run when DATABASE_VERSION rises above the stored version, drops all
 * five and rebuilds them, so every stored row is lost on upgrade. Activities reach this helper
 * through OrmLiteBaseActivity's getHelper and ask it for DAOs.
 */
package com.fentador.lawsmn;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.fentador.lawsmn.model.TableAnnex;
import com.fentador.lawsmn.model.TableCategory;
import com.fentador.lawsmn.model.TableContent;
import com.fentador.lawsmn.model.TableLaw;

import java.sql.SQLException;

/**
 * Database helper given to the different activities to act as an entrance for all of our DAOs.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper{
 
    /**
     * Name of the database file; changing it makes the app open a different, empty database.
     */
    private static final String DATABASE_NAME ="lawsmn_db.db";
 
    //any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 1;
 
    // the DAO objects we use to access each table
    private Dao<TableAnnex, Integer> tableannexDao = null;
    private Dao<TableCategory, Integer> tablecategoryDao = null;
    private Dao<TableLaw, Integer> tablelawDao = null;
    private Dao<TableContent, Integer> tablecontentDao = null;
    private Dao<TableUpdate, Integer> tableupdateDao = null;
    
 
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }
 
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // An exception from any createTable call is logged and swallowed, so the tables after the
        // failing one are not created and the caller sees no error.
        try {
            TableUtils.createTable(connectionSource, TableAnnex.class);
            TableUtils.createTable(connectionSource, TableCategory.class);
            TableUtils.createTable(connectionSource, TableLaw.class);
            TableUtils.createTable(connectionSource, TableContent.class);
            TableUtils.createTable(connectionSource, TableUpdate.class);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Unable to create datbases", e);
        }
    }
 
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true argument ignores errors for tables that do not exist, so a partly built
            // schema can still be dropped before onCreate rebuilds it.
            TableUtils.dropTable(connectionSource, TableAnnex.class, true);
            TableUtils.dropTable(connectionSource, TableCategory.class, true);
            TableUtils.dropTable(connectionSource, TableLaw.class, true);
            TableUtils.dropTable(connectionSource, TableContent.class, true);
            TableUtils.dropTable(connectionSource, TableUpdate.class, true);
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Unable to upgrade database from version " + oldVersion + " to new "
                    + newVersion, e);
        }
    }
 
    /**
     * The DAO is fetched through getDao on the first call and the same instance is returned
     * afterward; the four other getters follow this pattern.
     */
    public Dao<TableAnnex, Integer> getTableAnnexDao() throws SQLException {
        if (tableannexDao == null) {
            tableannexDao = getDao(TableAnnex.class);
        }
        return tableannexDao;
    }
    
    public Dao<TableCategory, Integer> getTableCategoryDao() throws SQLException {
        if (tablecategoryDao == null) {
            tablecategoryDao = getDao(TableCategory.class);
        }
        return tablecategoryDao;
    }
    
    public Dao<TableLaw, Integer> getTableLawDao() throws SQLException {
        if (tablelawDao == null) {
            tablelawDao = getDao(TableLaw.class);
        }
        return tablelawDao;
    }
    
    public Dao<TableContent, Integer> getTableContentDao() throws SQLException {
        if (tablecontentDao == null) {
            tablecontentDao = getDao(TableContent.class);
        }
        return tablecontentDao;
    }
    
    public Dao<TableUpdate, Integer> getTableUpdateDao() throws SQLException {
        if (tableupdateDao == null) {
            tableupdateDao = getDao(TableUpdate.class);
        }
        return tableupdateDao;
    }
}

package com.fentador.lawsmn;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Database configuration util.
 */

public class DatabaseConfigUtil extends OrmLiteConfigUtil {
	
	/**
	 * Run the config utilities and write the ORMLite config file.
	 */
	public static void main(String[] args) throws SQLException, IOException {
		 // Rerun after changing model annotations. DatabaseHelper loads the generated file as
		 // R.raw.ormlite_config.
		 writeConfigFile("ormlite_config.txt");
	}
}

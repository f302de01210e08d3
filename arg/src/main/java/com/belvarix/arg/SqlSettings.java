/*
 * Fills SqlHandler's static connection fields from a MySQL.properties file in a given directory,
 * or creates that file with placeholder values when it is absent. loadProperties sets the shared
 * file handle that storevalue writes to, so storevalue depends on loadProperties having run first.
 */
package com.belvarix.arg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;

public class SqlSettings
{
	static Logger log = Logger.getLogger("Minecraft");
	static File propfile;
	public static Properties sql = new Properties();
	/**
	 * Written as the header comment of the properties file on every store.
	 */
	static String description = "host - Your SQL Host/IP\n"+
								"username - The username of your SQL Database\n"+
								"password - The password of your SQL User\n"+
								"database - The name of your SQL Database\n";
	
	/**
	 * Sets placeholder credentials on SqlHandler, and writes them as a template only when
	 * MySQL.properties is absent. An existing file is read, and its host, username, password and
	 * database replace the placeholders in SqlHandler.
	 */
	static void loadProperties(String path)
	{
		propfile = new File(path+File.separator+"MySQL.properties");
		// These placeholders also serve as the defaults passed to getProperty below, so a key
		// missing from an existing file keeps its placeholder.
		SqlHandler.mysql_host="YourSqlHost/IP";
		SqlHandler.user="YourSqlUsername";
		SqlHandler.pass="YourSqlPassword";
		SqlHandler.database="YourSqlDatabase";
		
		if(!propfile.exists())
		{
			try 
			{
				propfile.createNewFile();
				// Each call rewrites the whole file from the shared Properties, so the file holds
				// all four keys only after the fourth call.
				storevalue("host", SqlHandler.mysql_host);
				storevalue("username", SqlHandler.user);
				storevalue("password", SqlHandler.pass);
				storevalue("database", SqlHandler.database);
			}
			catch (IOException ex) 
			{
				ex.printStackTrace();
			}
		}
		else
		{
			try
			{
				FileInputStream in = new FileInputStream(propfile);
				sql.load(in);
				in.close();
				SqlHandler.mysql_host=sql.getProperty("host", SqlHandler.mysql_host);
				SqlHandler.user=sql.getProperty("username", SqlHandler.user);
				SqlHandler.pass=sql.getProperty("password", SqlHandler.pass);
				SqlHandler.database=sql.getProperty("database", SqlHandler.database);
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Adds or replaces one key in the shared Properties and rewrites the entire file from it, not
	 * just that key.
	 */
	static void storevalue(String key, String value)
	{
		try {
			FileOutputStream out = new FileOutputStream(propfile);
			// String.valueOf turns a null value into the text "null", because Properties, being a
			// Hashtable, rejects null values.
			sql.put(key, String.valueOf(value));
			sql.store(out, description);
			out.flush();
			out.close();
		}
		catch (IOException ex) 
		{
			ex.printStackTrace();
		}
	}
}

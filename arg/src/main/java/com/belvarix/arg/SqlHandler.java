package com.belvarix.arg;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Scanner;
import java.util.logging.Logger;

/**
 * The one connection to the database. SqlSettings sets the static credentials before connect.
 * Values in new SQL are passed as parameters; given SQL passes through as it is written.
 */
public class SqlHandler {
	static Logger log = Logger.getLogger("Minecraft");
	public static String mysql_host;
	public static String user;
	public static String pass;
	public static String database;
	private Connection connection;

	/**
	 * Connects (the host may carry a port, as in host:3306) and creates the tables of schema.sql
	 * that are absent. Without a connection every query fails and returns null.
	 */
	void connect() {
		try {
			connection = DriverManager.getConnection("jdbc:mysql://" + mysql_host + "/" + database + "?permitMysqlScheme&connectTimeout=5000", user, pass);
			InputStream schema = getClass().getResourceAsStream("/schema.sql");
			Scanner statements = new Scanner(schema, "UTF-8").useDelimiter(";");
			while (statements.hasNext()) {
				String statement = statements.next().trim();
				if (!statement.isEmpty()) {
					commandQuery(statement);
				}
			}
			statements.close();
		} catch (SQLException e) {
			log.severe("[ARG] Can't reach the database " + database + " on " + mysql_host + ": " + e.getMessage());
		}
	}

	private PreparedStatement prepare(String query, Object... params) throws SQLException {
		if (connection == null) {
			throw new SQLException("No connection to the database.");
		}
		PreparedStatement statement = connection.prepareStatement(query);
		for (int i = 0; i < params.length; i++) {
			statement.setObject(i + 1, params[i]);
		}
		return statement;
	}

	/**
	 * Returns the rows, or prints the error and returns null.
	 */
	public ResultSet sqlQuery(String query, Object... params) {
		try {
			PreparedStatement statement = prepare(query, params);
			statement.closeOnCompletion();
			return statement.executeQuery();
		} catch (SQLException e) {
			log.warning("[ARG] Query failed: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Runs an INSERT, UPDATE, DELETE or CREATE; an error is printed.
	 */
	public void commandQuery(String query, Object... params) {
		try {
			PreparedStatement statement = prepare(query, params);
			statement.executeUpdate();
			statement.close();
		} catch (SQLException e) {
			log.warning("[ARG] Query failed: " + e.getMessage());
		}
	}
}

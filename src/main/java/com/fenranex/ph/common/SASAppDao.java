package com.fenranex.ph.common;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Gives the nodes their database connections, opened with the settings in sasappdao.properties
 * (db.url, db.user, db.password), and loads the lookup procedures' schema for the host.
 */
public class SASAppDao {

	private static final Logger logger = Logger.getLogger(SASAppDao.class);

	/**
	 * The leading slash makes getResourceAsStream look from the classpath root, not from this
	 * class's package.
	 */
	private static final String SETTINGS = "/sasappdao.properties";
	// schema of the lookup procedures, statements separated by lines holding only "/"
	private static final String SCHEMA = "/feeservice-schema.sql";
	/**
	 * Multiline mode: matches a line holding only "/" and trailing whitespace, so a slash inside a
	 * statement does not split it.
	 */
	private static final String STATEMENT_SEPARATOR = "(?m)^/\\s*$";

	private static final Properties settings = new Properties();

	static {
		// A missing resource gives a null stream, which Properties.load rejects; the error is
		// logged, the class still loads, and the settings stay empty, so getConnection then has no
		// url.
		try (InputStream in = SASAppDao.class.getResourceAsStream(SETTINGS)) {
			settings.load(in);
		} catch (Exception e) {
			logger.error("Unable to read " + SETTINGS, e);
		}
	}

	/**
	 * Opens a connection to the database.
	 * 
	 * @param pool
	 *            the pool the caller asks for; every pool uses the same settings
	 * @return the connection, null when none can be opened
	 */
	public static Connection getConnection(int pool) {
		// Each call opens a new connection, which the caller must close, for example through
		// cleanupResources.
		try {
			return DriverManager.getConnection(settings.getProperty("db.url"),
					settings.getProperty("db.user"),
					settings.getProperty("db.password"));
		} catch (SQLException e) {
			// Returns null instead of throwing, so every caller has to check the result, as
			// loadSchema does.
			logger.error("Unable to open a connection for pool " + pool, e);
			return null;
		}
	}

	/**
	 * Closes what is not null; errors are logged, not thrown, since this runs in finally blocks.
	 * 
	 * @param key
	 *            the key the statement was looked up by
	 */
	public static void cleanupResources(Connection connection,
			PreparedStatement statement, String key, ResultSet resultSet) {
		// Separate try blocks, so a failure closing the statement still lets the connection close.
		try {
			// Closed in reverse order of opening: result set, then statement, then connection.
			if (resultSet != null) {
				resultSet.close();
			}
			if (statement != null) {
				statement.close();
			}
		} catch (SQLException e) {
			logger.error("Unable to close the statement of " + key, e);
		}
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			logger.error("Unable to close the connection of " + key, e);
		}
	}

	/**
	 * Creates the lookup procedures' schema, its tables and procedures; the host runs it once
	 * before a flow.
	 */
	public static void loadSchema() throws IOException, SQLException {
		String script;
		// If the schema resource is missing, in is null and readAllBytes throws before any
		// connection is opened.
		try (InputStream in = SASAppDao.class.getResourceAsStream(SCHEMA)) {
			script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Pool 0 is used; getConnection uses the pool number only in its log message.
		Connection connection = getConnection(0);
		if (connection == null) {
			throw new SQLException("Failed to get database connection");
		}
		// Binding connection in the try closes it and the statement even when a statement fails;
		// the statements after the failing one are not run.
		try (Connection conn = connection; Statement statement = conn.createStatement()) {
			for (String sql : script.split(STATEMENT_SEPARATOR)) {
				// Skips the empty pieces before the first separator, after the last one and
				// between adjacent separators.
				if (!sql.isBlank()) {
					statement.execute(sql);
				}
			}
		}
	}
}

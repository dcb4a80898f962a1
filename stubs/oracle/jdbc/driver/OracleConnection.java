package oracle.jdbc.driver;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Stand-in for the database vendor's connection type; adds the keyed statement cache look-ups
 * this project calls. Connections from the stand-in driver cache nothing, so both answer null.
 */
public interface OracleConnection extends Connection {

	/**
	 * Looks up a cached callable statement.
	 * 
	 * @param key
	 *            the cache key
	 * @return the cached statement, or null when none is cached
	 * @throws SQLException
	 *             on a database error
	 */
	CallableStatement getCallWithKey(String key) throws SQLException;

	/**
	 * Looks up a cached prepared statement.
	 * 
	 * @param key
	 *            the cache key
	 * @return the cached statement, or null when none is cached
	 * @throws SQLException
	 *             on a database error
	 */
	PreparedStatement getStatementWithKey(String key) throws SQLException;
}

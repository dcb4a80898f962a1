package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Stand-in for the database vendor's JDBC driver; accepts "jdbc:oracle:" URLs and opens an
 * in-memory HSQLDB database named after the SID or service instead, handing the connection back
 * as an {@link OracleConnection} whose statement cache is always empty.
 */
public class OracleDriver implements Driver {

	private static final Logger logger = Logger.getLogger(OracleDriver.class);

	/** URL prefix this driver accepts. */
	public static final String URL_PREFIX = "jdbc:oracle:";

	/** URL prefix of the in-memory database connections are handed to. */
	public static final String TARGET_URL_PREFIX = "jdbc:hsqldb:mem:";

	static {
		try {
			DriverManager.registerDriver(new OracleDriver());
		} catch (SQLException e) {
			logger.error("could not register driver", e);
		}
	}

	/**
	 * Opens a connection for a "jdbc:oracle:" URL.
	 * 
	 * @param url
	 *            "jdbc:oracle:thin:@host:port:sid" or "jdbc:oracle:thin:@//host:port/service"
	 * @param info
	 *            connection properties (user, password), passed on unchanged
	 * @return the connection, or null for a URL this driver does not accept
	 * @throws SQLException
	 *             if the URL names no database or the connection cannot be opened
	 */
	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String targetUrl = translateUrl(url);
		if (logger.isDebugEnabled()) {
			logger.debug("connecting " + url + " as " + targetUrl);
		}
		Connection target = new org.hsqldb.jdbc.JDBCDriver().connect(targetUrl, info);
		return (Connection) Proxy.newProxyInstance(OracleConnection.class.getClassLoader(),
				new Class<?>[] { OracleConnection.class }, new ConnectionHandler(target));
	}

	/**
	 * Maps "jdbc:oracle:thin:@host:port:sid" and "jdbc:oracle:thin:@//host:port/service" to
	 * "jdbc:hsqldb:mem:" followed by the SID or service.
	 */
	private static String translateUrl(String url) throws SQLException {
		int at = url.indexOf('@');
		if (at < 0) {
			throw new SQLException("no database in URL " + url);
		}
		// Host and port are ignored, so URLs naming the same SID or service share one in-memory
		// database.
		String address = url.substring(at + 1);
		String name;
		if (address.startsWith("//")) {
			name = address.substring(address.lastIndexOf('/') + 1);
		} else {
			name = address.substring(address.lastIndexOf(':') + 1);
		}
		if (name.isEmpty()) {
			throw new SQLException("no database in URL " + url);
		}
		return TARGET_URL_PREFIX + name;
	}

	/**
	 * @return true for URLs starting with "jdbc:oracle:"
	 */
	@Override
	public boolean acceptsURL(String url) throws SQLException {
		return url != null && url.startsWith(URL_PREFIX);
	}

	/**
	 * @return an empty array
	 */
	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		return new DriverPropertyInfo[0];
	}

	/**
	 * @return 1
	 */
	@Override
	public int getMajorVersion() {
		return 1;
	}

	/**
	 * @return 0
	 */
	@Override
	public int getMinorVersion() {
		return 0;
	}

	/**
	 * @return false
	 */
	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	/**
	 * @throws SQLFeatureNotSupportedException
	 *             always
	 */
	@Override
	public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException("getParentLogger");
	}

	/**
	 * Answers the {@link OracleConnection} cache look-ups with null and hands every other call to
	 * the in-memory database connection.
	 */
	private static class ConnectionHandler implements InvocationHandler {

		private final Connection target;

		ConnectionHandler(Connection target) {
			this.target = target;
		}

		/**
		 * Dispatches one call on the proxy.
		 */
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// The cache look-ups always give null here, even for a key just used, whereas the
			// vendor's driver returns the statement cached under that key.
			if (method.getDeclaringClass() == OracleConnection.class) {
				return null;
			}
			try {
				return method.invoke(target, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
	}
}

// Stand-in for org.compiere.db.CConnection: the database URL, user and password from the settings db.url, db.user, db.password (system properties).
package org.compiere.db;

public class CConnection {
	private static CConnection instance;

	public static synchronized CConnection get() {
		if (instance == null)
			instance = new CConnection();
		return instance;
	}

	public String getConnectionURL() {
		return System.getProperty("db.url");
	}

	public String getDbUid() {
		return System.getProperty("db.user");
	}

	public String getDbPwd() {
		return System.getProperty("db.password");
	}
}

// Stand-in for org.compiere.util.CCachedRowSet: fills a JDK CachedRowSet from a query or a ResultSet.
package org.compiere.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.sql.RowSet;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

public class CCachedRowSet {
	public static RowSet getRowSet(String sql, Connection conn) throws SQLException {
		try (PreparedStatement pstmt = conn.prepareStatement(sql); ResultSet rs = pstmt.executeQuery()) {
			return getRowSet(rs);
		}
	}

	public static RowSet getRowSet(ResultSet rs) throws SQLException {
		CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
		crs.populate(rs);
		return crs;
	}
}

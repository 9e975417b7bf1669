package com.misafen.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class KeyedResultCursorTest {
	private static Connection conn;

	@BeforeAll
	static void createTable() throws Exception {
		conn = DriverManager.getConnection("jdbc:h2:mem:cursor");
		conn.createStatement().execute("CREATE TABLE T (ID INT, K1 VARCHAR(9), K2 VARCHAR(9));"
			+ "INSERT INTO T VALUES (1, 'C', 'x'), (2, 'A', 'z'), (3, 'B', 'y'), (4, 'A', 'a')");
	}

	@AfterAll
	static void close() throws Exception {
		conn.close();
	}

	private static ResultSet query(String where) throws Exception {
		return conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
			.executeQuery("SELECT ID, K1, K2 FROM T " + where + " ORDER BY ID");
	}

	/** The cursor walks the result set's rows in the order of the key column, forwards, backwards and by place. */
	@Test
	void walksRowsInKeyOrder() throws Exception {
		ResultSet rs = query("");
		KeyedResultCursor cursor = new KeyedResultCursor(rs, 3);
		assertEquals(4, cursor.getCount());
		StringBuilder ids = new StringBuilder();
		while (cursor.moveNext())
			ids.append(rs.getInt(1));
		assertEquals("4132", ids.toString());
		ids.setLength(0);
		while (cursor.movePrevious())
			ids.append(rs.getInt(1));
		assertEquals("2314", ids.toString());
		assertTrue(cursor.moveTo(2));
		assertEquals(2, cursor.getRow());
		assertEquals(1, rs.getInt(1));
	}

	/** Stepping back before the first row stays there: the next step forwards gives the first row. */
	@Test
	void movePreviousBeforeFirstRow() throws Exception {
		ResultSet rs = query("");
		KeyedResultCursor cursor = new KeyedResultCursor(rs, 3);
		assertFalse(cursor.movePrevious());
		assertFalse(cursor.movePrevious());
		assertTrue(cursor.moveNext());
		assertEquals(1, cursor.getRow());
		assertEquals(4, rs.getInt(1));
	}

	/** Two key columns sort by both; places outside the rows and an empty result are refused. */
	@Test
	void twoKeyColumnsAndBounds() throws Exception {
		ResultSet rs = query("");
		KeyedResultCursor cursor = new KeyedResultCursor(rs, 2, 3);
		StringBuilder ids = new StringBuilder();
		while (cursor.moveNext())
			ids.append(rs.getInt(1));
		assertEquals("4231", ids.toString());
		assertFalse(cursor.moveTo(0));
		assertFalse(cursor.moveTo(5));
		KeyedResultCursor empty = new KeyedResultCursor(query("WHERE ID > 9"), 2);
		assertEquals(0, empty.getCount());
		assertFalse(empty.moveNext());
	}
}

package com.misafen.service;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 *	List Task: lists the target tables that start with a known prefix
 */
class ListTask implements Runnable
{
	private Worker worker;
	private String name;

	ListTask(Worker worker, String name)
	{
		this.worker = worker;
		this.name = name;
	}

	public void run()
	{
		worker.setIdle(false);
		worker.logHeading(name);
		try
		{
			ArrayList<String> tables = getTables(worker, worker.openTargetConnection(true));
			for (int i = 0; i < tables.size(); i++)
				worker.logLine(tables.get(i));
		}
		catch (Exception e)
		{
			worker.logException(name, e);
		}
		worker.logHeading(name);
	}

	/**
	 *	Tables of the connection's user that start with a known prefix
	 *	@param worker worker with the prefixes
	 *	@param conn connection
	 *	@return table names
	 */
	static ArrayList<String> getTables(Worker worker, Connection conn) throws SQLException
	{
		DatabaseMetaData md = conn.getMetaData();
		ResultSet rs = md.getTables(null, md.getUserName(), null, new String[] {"TABLE"});
		ArrayList<String> list = new ArrayList<String>();
		while (rs.next())
		{
			String tableName = rs.getString(3);
			if (worker.startsWithPrefix(tableName))
				list.add(tableName);
		}
		rs.close();
		return list;
	}
}

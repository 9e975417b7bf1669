/*
 * Gets the table names from the target through ListTask.getTables, then logs one tab-separated
 * line for each table: its name, then the target row count when targetData is set, then the source
 * row count when sourceData is set. A count that fails for one table is logged as a warning with
 * that table's name, and the loop moves on to the next table. Any other failure ends the run
 * through logException. The heading is logged again at the end either way.
 */
package com.misafen.service;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 *	Report Task: row counts of the listed tables in target and/or source
 */
class ReportTask implements Runnable
{
	private Worker worker;
	private String name;
	private boolean targetData;
	private boolean sourceData;

	ReportTask(Worker worker, String name, boolean targetData, boolean sourceData)
	{
		this.worker = worker;
		this.name = name;
		this.targetData = targetData;
		this.sourceData = sourceData;
	}

	public void run()
	{
		worker.setIdle(false);
		worker.logHeading(name);
		try
		{
			Connection target = worker.openTargetConnection(true);
			ArrayList<String> tables = ListTask.getTables(worker, target);
			for (int i = 0; i < tables.size(); i++)
			{
				String tableName = tables.get(i);
				try
				{
					StringBuffer sb = new StringBuffer(tableName);
					if (targetData)
						sb.append('\t').append(count(target, tableName));
					// The worker is asked for the source connection again for every table, not
					// once for the whole run.
					if (sourceData)
						sb.append('\t').append(count(worker.openSourceConnection(), tableName));
					worker.logLine(sb.toString());
				}
				catch (SQLException e)
				{
					worker.logWarning(tableName + '\t' + e.getLocalizedMessage());
				}
			}
		}
		catch (Exception e)
		{
			worker.logException(name, e);
		}
		worker.logHeading(name);
	}

	private int count(Connection conn, String tableName) throws SQLException
	{
		Statement stmt = conn.createStatement();
		ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM " + tableName);
		// COUNT(*) always returns exactly one row, so the result of next() is not checked.
		rs.next();
		int count = rs.getInt(1);
		stmt.close();
		return count;
	}
}

package com.misafen.service;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 *	Copy Task: copies the rows of the source client (all rows if none is chosen)
 *	of the listed source tables into the same target tables, as the target client
 *	if one is chosen. A dry run, or no data chosen, only counts the rows.
 */
class CopyTask implements Runnable
{
	private static final String CLIENT_COLUMN = "AD_CLIENT_ID";
	private Worker worker;
	private String name;
	private boolean replace;
	private int fromClient;
	private boolean copyData;
	private int toClient;

	/**
	 *	@param replace delete the target client's rows first
	 *	@param fromSchema not used: no schema is copied
	 *	@param toData not used
	 *	@param toSchema not used
	 */
	CopyTask(Worker worker, String name, boolean replace, int fromClient, boolean fromData,
		boolean fromSchema, int toClient, boolean toData, boolean toSchema)
	{
		this.worker = worker;
		this.name = name;
		this.replace = replace;
		this.fromClient = fromClient;
		this.copyData = fromData;
		this.toClient = toClient;
	}

	public void run()
	{
		worker.setIdle(false);
		worker.logHeading(name);
		Connection target = null;
		try
		{
			Connection source = worker.openSourceConnection();
			target = worker.openTargetConnection(false);
			ArrayList<String> tables = ListTask.getTables(worker, source);
			for (int i = 0; i < tables.size(); i++)
				copyTable(source, target, tables.get(i));
		}
		catch (Exception e)
		{
			worker.logException(name, e);
		}
		try
		{
			if (target != null)
				target.close();
		}
		catch (SQLException e) { }
		worker.logLine(worker.getCountsText());
		worker.logHeading(name);
	}

	private void copyTable(Connection source, Connection target, String tableName)
	{
		boolean write = copyData && !worker.isDryRun() && worker.isWriteAllowed();
		try
		{
			//	columns of the target table
			DatabaseMetaData md = target.getMetaData();
			ResultSet rs = md.getColumns(null, md.getUserName(), tableName, null);
			ArrayList<String> columns = new ArrayList<String>();
			while (rs.next())
				columns.add(rs.getString(4).toUpperCase());
			rs.close();
			if (columns.isEmpty())
			{
				worker.logWarning(tableName);	//	not in target
				return;
			}
			int clientIndex = columns.indexOf(CLIENT_COLUMN) + 1;
			if (fromClient > 0 && clientIndex == 0)
				return;		//	no client data
			String list = String.join(",", columns);
			String where = fromClient > 0 ? " WHERE " + CLIENT_COLUMN + "=?" : "";
			if (write && replace)
			{
				PreparedStatement delete = target.prepareStatement("DELETE FROM " + tableName + where);
				if (fromClient > 0)
					delete.setInt(1, toClient > 0 ? toClient : fromClient);
				delete.executeUpdate();
				delete.close();
			}
			PreparedStatement select = source.prepareStatement("SELECT " + list + " FROM " + tableName + where);
			if (fromClient > 0)
				select.setInt(1, fromClient);
			PreparedStatement insert = target.prepareStatement("INSERT INTO " + tableName + " (" + list
				+ ") VALUES (" + "?,".repeat(columns.size() - 1) + "?)");
			int rows = 0;
			rs = select.executeQuery();
			while (rs.next())
			{
				rows++;
				if (!write)
					continue;
				for (int c = 1; c <= columns.size(); c++)
					insert.setObject(c, c == clientIndex && toClient > 0 ? Integer.valueOf(toClient) : rs.getObject(c));
				insert.executeUpdate();
			}
			rs.close();
			select.close();
			insert.close();
			if (write)
			{
				target.commit();
				worker.addCounts(rows, 0, 0);
			}
			worker.logLine(tableName + '\t' + rows);
		}
		catch (SQLException e)
		{
			try
			{
				target.rollback();
			}
			catch (SQLException ex) { }
			worker.logError(tableName + '\t' + e.getLocalizedMessage());
		}
	}
}

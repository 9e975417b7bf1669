/*
 * Runs one table pass for a replication id on a background thread and reports progress through the
 * shared Worker. run opens the target connection and calls replicateTables, which builds a
 * table-list query from the standard fragments and, when trxEnabled is set, the transaction-table
 * list. It hands each returned name to replicateTable and finishes with updates keyed by
 * replicationId. replicateTable runs a fixed statement sequence per table and, when the main
 * update fails, calls updateReferences and retries once. All SQL and message text comes from
 * encodedStrings, which is filled once when the class loads.
 */
package com.misafen.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

class ReplicationTask
    implements Runnable
{
    private Worker worker = null;
    private String name = null;
    private boolean trxEnabled = false;
    private int replicationId = -1;
    private Connection connection = null;

    private static String encodedStrings[];
    static
    {
    	// Entries are used by fixed index throughout the class, so reordering or inserting entries
    	// changes which SQL fragment or message each call uses.
    	encodedStrings = new String[] {
    		decode(decodeToChars("")), decode(decodeToChars("")), decode(decodeToChars("")), decode(decodeToChars("")),
    		decode(decodeToChars("")), decode(decodeToChars("")), decode(decodeToChars("")), decode(decodeToChars("")),
    		decode(decodeToChars("")), decode(decodeToChars("")), decode(decodeToChars("")), decode(decodeToChars("")),
    		decode(decodeToChars("")), decode(decodeToChars("")), decode(decodeToChars("")), decode(decodeToChars("")),
    		decode(decodeToChars("")), decode(decodeToChars("")), decode(decodeToChars("")), decode(decodeToChars("")),
    		decode(decodeToChars("")), decode(decodeToChars("")), decode(decodeToChars("")), decode(decodeToChars("")),
    		decode(decodeToChars("")), decode(decodeToChars("")), decode(decodeToChars("")), decode(decodeToChars("")),
    		decode(decodeToChars("")), decode(decodeToChars("")), decode(decodeToChars("")), decode(decodeToChars("")),
    		decode(decodeToChars("")), decode(decodeToChars("")), decode(decodeToChars("")), decode(decodeToChars("")),
    		decode(decodeToChars("")), decode(decodeToChars("")), decode(decodeToChars("")), decode(decodeToChars("")),
    		decode(decodeToChars("")), decode(decodeToChars("")), decode(decodeToChars("")), decode(decodeToChars("")) };
        s_trxTables = null;
        NONSTD_TABLES = (new String[] {
            decode(decodeToChars("")), decode(decodeToChars(""))
        }
);
    }
    /**
     * Static cache filled by getTrxTables and shared by all instances. Once set, it is returned
     * without another query, even when a different connection is passed.
     */
    public static String s_trxTables = null;
    public static final String NONSTD_TABLES[];

    public ReplicationTask(Worker worker, String name, boolean trxEnabled, int replicationId)
    {
        this.worker = null;
        this.name = null;
        this.trxEnabled = false;
        this.replicationId = -1;
        this.connection = null;
        this.worker = worker;
        this.name = name;
        this.trxEnabled = trxEnabled;
        this.replicationId = replicationId;
    }

    /**
     * setIdle(false) at the start and setIdle(true) at the end bracket the whole run, including
     * failed runs, because errors from opening the connection or from replicateTables are caught
     * and logged in between.
     */
    public void run()
    {
        worker.setIdle(false);
        worker.logHeading((new StringBuffer()).append(name).append(encodedStrings[0]).toString());
        worker.logLine((new StringBuffer()).append(encodedStrings[2]).append(worker.isDryRun()).append(encodedStrings[4]).append(trxEnabled).toString());
        worker.logLine((new StringBuffer()).append(encodedStrings[1]).append(replicationId).toString());
        worker.logHeading((new StringBuffer()).append(name).append(encodedStrings[0]).toString());
        long start = System.currentTimeMillis();
        try
        {
            // On the first run the connection is null. A later run of the same instance finds it
            // closed by the step below and opens a new one.
            if(connection == null || connection.isClosed())
                connection = worker.openTargetConnection(worker.isDryRun());
            replicateTables();
        }
        catch(Exception e)
        {
            worker.logException(encodedStrings[5], e);
        }
        // Close failures are ignored so that the summary lines and the idle flag are still
        // written.
        try
        {
            if(connection != null)
                connection.close();
        }
        catch(Exception exception) { }
        long end = System.currentTimeMillis();
        long time = end - start;
        worker.logHeading((new StringBuffer()).append(name).append(encodedStrings[0]).toString());
        worker.logLine(worker.getCountsText());
        // Integer division of the elapsed milliseconds, so 2999 ms is logged as 2.
        worker.logLine((new StringBuffer()).append(encodedStrings[3]).append(time / 1000L).toString());
        worker.logHeading((new StringBuffer()).append(name).append(encodedStrings[0]).toString());
        worker.setIdle(true);
    }

    private void replicateTables()
    {
        boolean singlePass = WorkerReplication.singlePass;
        // The query text is fragment 23 plus the non-standard table list, then, only with
        // trxEnabled, fragment 28 plus the transaction-table list, and finally fragment 24.
        String sql = (new StringBuffer()).append(encodedStrings[23]).append(getNonStdTables()).append("").toString();
        if(trxEnabled)
            sql = (new StringBuffer()).append(sql).append(encodedStrings[28]).append(getTrxTables(connection)).append("").toString();
        sql = (new StringBuffer()).append(sql).append(encodedStrings[24]).toString();
        PreparedStatement pstmt = null;
        try
        {
            if(connection == null || connection.isClosed())
                connection = worker.openTargetConnection(worker.isDryRun());
            pstmt = connection.prepareStatement(sql);
            ResultSet rs = pstmt.executeQuery();
            // Each row's first column is a table name. replicateTable catches its own exceptions,
            // so one failing table does not stop the loop.
            while(rs.next())
            {
                replicateTable(rs.getString(1));
                if(singlePass)
                    break;
            }
            rs.close();
            pstmt.close();
            pstmt = null;
        }
        catch(Exception e)
        {
            // A failure to open or run the list query skips every table, but the follow-up updates
            // below still run.
            worker.logError((new StringBuffer()).append(encodedStrings[17]).append(e.getLocalizedMessage()).append(encodedStrings[12]).append(sql).toString());
        }
        try
        {
            if(pstmt != null)
                pstmt.close();
        }
        catch(SQLException ex) { }
        pstmt = null;
        // The follow-up updates run only after the table loop. With trxEnabled, two extra updates
        // keyed by replicationId run first, and the second is limited to the cached
        // transaction-table list.
        if(trxEnabled)
        {
            String sqlsel = (new StringBuffer()).append(encodedStrings[26]).append(replicationId).toString();
            int cnt = worker.executeQuickUpdate(sqlsel, true);
            worker.logLine((new StringBuffer()).append(encodedStrings[19]).append(cnt).toString());
            String sqlupd = (new StringBuffer()).append(encodedStrings[16]).append(replicationId).append(encodedStrings[27]).append(encodedStrings[18]).append(getTrxTables(connection)).append(encodedStrings[22]).toString();
            cnt = worker.executeQuickUpdate(sqlupd, true);
            worker.logLine((new StringBuffer()).append(encodedStrings[21]).append(cnt).toString());
        }
        // This final update runs on every call, whether or not any table succeeded.
        String sqlsel = (new StringBuffer()).append(encodedStrings[25]).append(replicationId).toString();
        int cnt = worker.executeQuickUpdate(sqlsel, true);
        worker.logLine((new StringBuffer()).append(encodedStrings[20]).append(cnt).toString());
    }

    private void replicateTable(String tableName)
    {
        // sql always holds the last statement attempted, so each error message shows the statement
        // that failed.
        String sql = "";
        int rowCount = -1;
        Statement stmt = null;
        // break replicate jumps straight to the statement cleanup below and skips the rest of the
        // per-table sequence.
        replicate:
        {
            try
            {
                if(connection == null || connection.isClosed())
                    connection = worker.openTargetConnection(worker.isDryRun());
                stmt = connection.createStatement();
                // In a dry run only a query is executed. Its first column becomes the row count,
                // which stays -1 when no row comes back, and the table is counted as done.
                if(worker.isDryRun())
                    try
                    {
                        sql = (new StringBuffer()).append(encodedStrings[36]).append(tableName).append(encodedStrings[11]).append(replicationId).toString();
                        ResultSet rs = stmt.executeQuery(sql);
                        if(rs.next())
                            rowCount = rs.getInt(1);
                        rs.close();
                        worker.logLine((new StringBuffer()).append(encodedStrings[34]).append(tableName).append(encodedStrings[41]).append(rowCount).toString());
                        worker.addCounts(1, 0, 0);
                        break replicate;
                    }
                    catch(SQLException ex)
                    {
                        // A failed dry-run query is logged and counted with addCounts(0, 0, 1).
                        worker.logError((new StringBuffer()).append(encodedStrings[38]).append(tableName).append(encodedStrings[12]).append(ex.getLocalizedMessage()).append(encodedStrings[12]).append(sql).toString());
                        worker.addCounts(0, 0, 1);
                        if(!WorkerReplication.singlePass)
                            break replicate;
                    }
                // The statements built from fragments 39 and 43 bracket the main update. Both run
                // whether the main update succeeds, succeeds on retry, or fails twice.
                sql = (new StringBuffer()).append(encodedStrings[40]).append(tableName).append(encodedStrings[39]).toString();
                stmt.executeUpdate(sql);
                try
                {
                    sql = (new StringBuffer()).append(encodedStrings[31]).append(tableName).append(encodedStrings[42]).append(replicationId).toString();
                    // rowCount is the update count of the main statement and is later logged for
                    // the table.
                    rowCount = stmt.executeUpdate(sql);
                }
                catch(Exception e)
                {
                    // Fallback path: for the one table name matching fragment 33, an extra update
                    // keyed by replicationId runs first, and a non-zero count is logged.
                    // updateReferences then runs, and the same main update is retried once. A
                    // second failure is logged and counted, and the closing statement still runs.
                    try
                    {
                        if(tableName.equals(encodedStrings[33]))
                        {
                            sql = (new StringBuffer()).append(encodedStrings[35]).append(replicationId).append("").toString();
                            rowCount = stmt.executeUpdate(sql);
                            if(rowCount != 0)
                                worker.logLine((new StringBuffer()).append(encodedStrings[32]).append(rowCount).toString());
                        }
                        updateReferences(tableName);
                        sql = (new StringBuffer()).append(encodedStrings[31]).append(tableName).append(encodedStrings[42]).append(replicationId).toString();
                        rowCount = stmt.executeUpdate(sql);
                    }
                    catch(SQLException ex)
                    {
                        worker.logError((new StringBuffer()).append(encodedStrings[38]).append(tableName).append(encodedStrings[12]).append(ex.getLocalizedMessage()).append(encodedStrings[12]).append(sql).toString());
                        worker.addCounts(0, 0, 1);
                    }
                }
                sql = (new StringBuffer()).append(encodedStrings[40]).append(tableName).append(encodedStrings[43]).toString();
                stmt.executeUpdate(sql);
                worker.logLine((new StringBuffer()).append(encodedStrings[34]).append(tableName).append(encodedStrings[37]).append(rowCount).toString());
                // addCounts(1, 0, 0) marks a completed table, and addCounts(0, 0, 1) marks an
                // error.
                worker.addCounts(1, 0, 0);
            }
            catch(Exception e)
            {
                // Any other failure, including one in the opening or closing statement, ends the
                // sequence for this table, and the exception is logged and counted.
                worker.logError((new StringBuffer()).append(encodedStrings[38]).append(tableName).append(encodedStrings[12]).append(e.getLocalizedMessage()).append(encodedStrings[12]).append(sql).toString());
                worker.addCounts(0, 0, 1);
            }
        }
        try
        {
            if(stmt != null)
                stmt.close();
        }
        catch(SQLException ex) { }
        stmt = null;
    }

    private void updateReferences(String fullTableName)
    {
        boolean singlePass = WorkerReplication.singlePass;
        // A dry run changes nothing here and returns before any statement is created.
        if(worker.isDryRun())
            return;
        // The prepared query takes the full table name as its only parameter. Each result row
        // gives a table name and a column name, which are spliced into an update statement
        // together with replicationId.
        String sql = encodedStrings[7];
        Statement stmt = null;
        PreparedStatement pstmt = null;
        try
        {
            stmt = connection.createStatement();
            pstmt = connection.prepareStatement(sql);
            pstmt.setString(1, fullTableName);
            ResultSet rs = pstmt.executeQuery();
            while(rs.next())
            {
                String tableName = rs.getString(1);
                String columnName = rs.getString(2);
                // A failure on one table/column pair becomes a warning, so the remaining pairs are
                // still processed.
                try
                {
                    int updated = stmt.executeUpdate((new StringBuffer()).append(encodedStrings[9]).append(tableName).append(encodedStrings[15]).append(columnName).append(encodedStrings[6]).append(encodedStrings[11]).append(replicationId).toString());
                    worker.logInfo((new StringBuffer()).append(encodedStrings[10]).append(tableName).append(encodedStrings[13]).append(updated).toString());
                }
                catch(Exception e)
                {
                    worker.logWarning((new StringBuffer()).append(tableName).append("").append(columnName).append(encodedStrings[14]).append(e.getLocalizedMessage()).toString());
                }
                if(singlePass)
                    break;
            }
            rs.close();
            pstmt.close();
            stmt.close();
        }
        catch(Exception e)
        {
            worker.logError((new StringBuffer()).append(encodedStrings[8]).append(fullTableName).append(encodedStrings[12]).append(e.getLocalizedMessage()).toString());
        }
        // On the normal path these were already closed above. Closing a closed JDBC statement has
        // no effect, so this cleanup only matters after an exception.
        try
        {
            if(stmt != null)
                stmt.close();
        }
        catch(SQLException ex) { }
        stmt = null;
        try
        {
            if(pstmt != null)
                pstmt.close();
        }
        catch(SQLException ex) { }
        pstmt = null;
    }

    public static String getTrxTables(Connection con)
    {
        boolean singlePass = WorkerReplication.singlePass;
        // Errors are printed to standard error, and whatever names were read before the failure,
        // possibly none, are still cached. A failed lookup is therefore not retried for the life
        // of the class.
        if(s_trxTables != null)
            return s_trxTables;
        String sql = encodedStrings[29];
        StringBuffer buff = new StringBuffer();
        PreparedStatement pstmt = null;
        try
        {
            pstmt = con.prepareStatement(sql);
            ResultSet rs = pstmt.executeQuery();
            while(rs.next())
            {
                String tableName = rs.getString(1);
                // A separator goes before every name except the first, and each name is wrapped so
                // the whole list can be spliced into the SQL built in replicateTables.
                if(buff.length() > 0)
                    buff.append("");
                buff.append("").append(tableName).append("");
                if(singlePass)
                    break;
            }
            rs.close();
            pstmt.close();
            pstmt = null;
        }
        catch(Exception exception)
        {
            System.err.println((new StringBuffer()).append(encodedStrings[30]).append(exception.getLocalizedMessage()).toString());
        }
        try
        {
            if(pstmt != null)
                pstmt.close();
            pstmt = null;
        }
        catch(Exception exception1) { }
        s_trxTables = buff.toString();
        return s_trxTables;
    }

    // first decoding step: a string of one character is xor-ed with 3, longer ones pass unchanged
    private static char[] decodeToChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length >= 2)
            return chars;
        while(chars.length == 0)
        {
            // an empty string never leaves this loop
        }
        chars[0] ^= 3;
        return chars;
    }

    public static String getNonStdTables()
    {
        boolean singlePass = WorkerReplication.singlePass;
        // Unlike the transaction list, this is rebuilt on every call from NONSTD_TABLES in array
        // order, using the same wrapping and separators as getTrxTables. With singlePass, only the
        // first entry is included.
        StringBuffer buff = new StringBuffer();
        for(int i = 0; i < NONSTD_TABLES.length; )
        {
            if(i != 0)
                buff.append("");
            buff.append("").append(NONSTD_TABLES[i]).append("");
            i++;
            if(singlePass)
                break;
        }

        return buff.toString();
    }

    // second decoding step: every character is xor-ed with a five-value repeating key
    private static String decode(char encImt[])
    {
        int s;
        int t;
        int l;
        int i;
        int j;
        char imt[];
        label0:
        {
            // j is a state flag. With 0, the character at i is transformed. With 1, the loop
            // checks whether i has reached the length. An array longer than one starts in state 1,
            // and a one-character array starts in state 0, so its only character is transformed
            // and the next check returns.
            i = 0;
            l = encImt.length;
            if(l > 1)
            {
                t = 1;
                j = t;
                if(true)
                    break label0;
            }
            t = 0;
            j = t;
        }
        imt = encImt;
        do
        {
            s = l;
            if(j == 0)
            {
                char c = imt[i];
                int k;
                // The key index is i % 5, so the key repeats every five characters. For example,
                // index 7 uses the same value as index 2.
                switch(i % 5)
                {
                case 0: // '\0'
                    k = 30;
                    break;

                case 1: // '\001'
                    k = 20;
                    break;

                case 2: // '\002'
                    k = 13;
                    break;

                case 3: // '\003'
                    k = 66;
                    break;

                default:
                    k = 3;
                    break;
                }
                imt[i] = (char)(c ^ k);
                i++;
                if(s != 0)
                    j = 1;
                else
                    j = 0;
            } else
            {
                if(s > i)
                {
                    j = 0;
                    continue;
                }
                // Returned once every character has been transformed. intern() makes equal results
                // share one String instance.
                return (new String(imt)).intern();
            }
            imt = encImt;
            l = s;
        } while(true);
    }

}

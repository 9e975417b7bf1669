/*
 * Walks the rows of a scrollable ResultSet in the order of a string key instead of their natural
 * order. The constructor reads every row once, pairs each row number with its key text, and sorts
 * the pairs. moveNext, movePrevious and moveTo then turn the cursor's own position into the stored
 * row number and call ResultSet.absolute, so the result set must allow scrolling. The key columns
 * are read only during construction.
 */
package com.misafen.service;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;

import org.compiere.util.KeyNamePair;

class KeyedResultCursor
{
	private ResultSet resultSet;
	private KeyNamePair[] keys;
	/**
	 * -1 means before the first sorted entry, where getRow reports 0. After moveNext runs past the
	 * end, it equals keys.length.
	 */
	private int position = -1;

    protected KeyedResultCursor(ResultSet resultSet, int keyCol) 
        throws Exception
    {
    	this.resultSet = resultSet;
    	loadKeys(keyCol);
    }

    protected KeyedResultCursor(ResultSet resultSet, int keyCol1, int keyCol2) 
	    throws Exception
	{
		this.resultSet = resultSet;
	    loadKeys(keyCol1, keyCol2);
	}

    private void loadKeys(int keyCol)
	    throws Exception
	{
		boolean singlePass = WorkerReplication.singlePass;
    
	    ArrayList list = new ArrayList();
        while (resultSet.next())
        {
            int row = resultSet.getRow();
            String vkey = resultSet.getString(keyCol);
            KeyNamePair knp = new KeyNamePair(row, vkey);
            list.add(knp);
            if (singlePass)
            	break;
        }
        keys = new KeyNamePair[list.size()];
        list.toArray(keys);
        // The KeyNamePair instance is used only as the comparator, so the order is whatever
        // KeyNamePair's own compare defines.
        Arrays.sort(keys, new KeyNamePair(0,""));
        position = -1;
	}  

    private void loadKeys(int keyCol1, int keyCol2)
    	throws Exception
    {
    	boolean singlePass = WorkerReplication.singlePass;
    
    	ArrayList list = new ArrayList();
        while (resultSet.next())
        {
            int row = resultSet.getRow();
            String vkey1 = resultSet.getString(keyCol1);
            String vkey2 = resultSet.getString(keyCol2);
            // The NUL separator keeps pairs such as ("ab","c") and ("a","bc") from producing the
            // same combined key.
            KeyNamePair knp = new KeyNamePair(row, new StringBuffer().append(vkey1).append('\0').append(vkey2).toString());
            list.add(knp);
            if (singlePass)
               	break;
        }
        keys = new KeyNamePair[list.size()];
        list.toArray(keys);
        Arrays.sort(keys, new KeyNamePair(0,""));
        position = -1;
    } 

    protected boolean moveNext()
        throws Exception
    {
        position++;
        if (position >= keys.length)
            return false;
        
        int row = keys[position].getKey();
        return resultSet.absolute(row);
    }

    protected boolean movePrevious()
        throws Exception
    {
        // After moveNext has run past the end, position equals keys.length, so one step back lands
        // on the last entry. Clamping at -1 keeps repeated calls before the first entry, and each
        // of those calls returns false.
        position--;
        if (position >= keys.length)
            position = keys.length - 1;
        if (position < -1)
            position = -1;
        if (position < 0)
            return false;
        
        int row = keys[position].getKey();
        return resultSet.absolute(row);
    }

    protected int getRow()
    {
        return position + 1;
    }

    protected boolean moveTo(int row)
        throws Exception
    {
        // row is 1-based to match getRow, so moveTo(1) selects keys[0]. An out-of-range row
        // returns false and leaves the current position unchanged.
        int index = row - 1;
        if (index < 0 || index >= keys.length)
            return false;
        
        position = index;
        int resultSetRow = keys[position].getKey();
        return resultSet.absolute(resultSetRow);
    }

    protected int getCount()
    {
        return keys.length;
    }
}

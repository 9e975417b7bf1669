/*
 * Downloads a URL's body into a local file, but only when the server reports a positive content
 * length and exactly that many bytes arrive. Both overloads end in the URL/File version, which
 * buffers the whole body in memory before it opens the file, so a short transfer leaves the target
 * untouched. When WorkerReplication.singlePass is set, only one read call is made, so a body that
 * needs several reads returns false.
 */
package com.misafen.service;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class FileDownloader
{
	protected static boolean downloadFile(String urlName, String filePath)
	    throws Exception
	{
		return downloadFile (new URL(urlName), new File(filePath));
	}
	
	protected static boolean downloadFile(URL url, File file)
	    throws Exception
	{
	    boolean singlePass = WorkerReplication.singlePass;
	    URLConnection urlc = url.openConnection();
	    urlc.getContentType();
	    int size = urlc.getContentLength();
	    // A missing length (-1) or a zero length returns false before the input stream is opened,
	    // so responses that do not announce a length are never saved.
	    if (size <= 0)
	        return false;
	    
	    InputStream raw = urlc.getInputStream();
	    InputStream in = new BufferedInputStream(raw);
	    byte[] data = new byte[size];
	    int bytesRead = 0;
	    int currentBytes = 0;
	    try
	    {
	        while (bytesRead < size) 
	        {
	            currentBytes = in.read(data, bytesRead, data.length-bytesRead);
	            if (currentBytes == -1)
	                break;
	            bytesRead += currentBytes;
	            if (singlePass)
	                break;
	        }
	    }
	    finally
	    {
	        in.close();
	    }
	    
	    // A short read, from end of stream or from the single-pass break, returns false without
	    // creating the file.
	    if (bytesRead != size)
	        return false;
	    
	    // Passing false truncates any existing file instead of appending to it.
	    FileOutputStream fos = new FileOutputStream(file, false);
	    try
	    {
	        fos.write(data);
	        fos.flush();
	    }
	    finally
	    {
	        fos.close();
	    }
	    return true;
	}
}

/*
 * Copies a stream to the worker's log one line at a time until the stream ends, sending each line
 * to logError or logLine depending on isError; an IOException becomes one error line.
 */
package com.misafen.service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 *	Pumps the lines of a process stream into the worker's log
 */
class StreamPumpThread extends Thread
{
	private Worker worker;
	private InputStream in;
	private boolean isError;

	StreamPumpThread(Worker worker, InputStream in, boolean isError)
	{
		this.worker = worker;
		this.in = in;
		this.isError = isError;
		// As a daemon, a pump still blocked on an open stream does not keep the JVM from exiting.
		setDaemon(true);
	}

	public void run()
	{
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in)))
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (isError)
					worker.logError(line);
				else
					worker.logLine(line);
			}
		}
		catch (IOException e)
		{
			worker.logError(e.toString());
		}
	}
}

package com.misafen.service;

import org.compiere.apps.SwingWorker;

/**
 *	Runs a task in the background and frees the worker when it ends
 */
class TaskWorker extends SwingWorker
{
	private Worker worker;
	private Runnable task;

	TaskWorker(Worker worker, Runnable task)
	{
		this.worker = worker;
		this.task = task;
	}

	public Object construct()
	{
		task.run();
		return null;
	}

	public void finished()
	{
		worker.setIdle(true);
	}
}

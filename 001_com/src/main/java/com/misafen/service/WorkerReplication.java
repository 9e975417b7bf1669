package com.misafen.service;

/**
 *	Replication switches shared by the worker classes
 */
class WorkerReplication
{
	/**	Leave every loop after its first pass (off)	*/
	static boolean singlePass = false;
}

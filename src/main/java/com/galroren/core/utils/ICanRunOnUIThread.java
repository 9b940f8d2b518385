package com.galroren.core.utils;

/**
 * Object that can run arbitrary code on the UI thread.
 */
public interface ICanRunOnUIThread {
	
	/**
	 * Run the specified code on the UI thread.
	 * @param runnable the code to run.
	 */
	void runOnUIThread(Runnable runnable);
}

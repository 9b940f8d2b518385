package com.galroren.core.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The implementation of {@link ICanRunOnUIThread} that uses
 * UI thread {@link Looper}. 
 */
public class LooperRunnerOnUIThread implements ICanRunOnUIThread {

	/**
	 * The default instance.
	 */
	public static final LooperRunnerOnUIThread INSTANCE = new LooperRunnerOnUIThread();
	
	/** The Handler to the UI thread Looper. */
	private final Handler mHandler;
	
	/**
	 * Initializes a new LooperRunnerOnUIThread object.
	 */
	private LooperRunnerOnUIThread() {
		// The handler is bound to the main looper, so it targets the UI thread whichever thread
		// first loads INSTANCE.
		mHandler = new Handler(Looper.getMainLooper());
	}
	
	/* (non-Javadoc)
	 * @see com.galroren.core.utils.ICanRunOnUIThread#runOnUIThread(java.lang.Runnable)
	 */
	@Override
	public void runOnUIThread(Runnable runnable) {
		Check.Argument.isNotNull(runnable, "runnable");
		// post always queues, even when called on the UI thread. The runnable runs later rather
		// than inline.
		mHandler.post(runnable);
	}
}

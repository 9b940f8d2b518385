/*
 * Carries either a value computed in the background or the exception that replaced it, handing
 * ProgressAsyncTask's outcome from the worker thread to its UI callbacks.
 */
package com.galroren.core.utils;

public class ResultOrException<TRESULT> {

    private final TRESULT mResult;
    private final Exception mException;


    /**
     * A null result is allowed and still counts as success, because hasException looks only at the
     * exception.
     */
    public ResultOrException(TRESULT result) {
        mResult = result;
        mException = null;
    }

    public ResultOrException(Exception exception) {
        Check.Argument.isNotNull(exception, "exception");

        mResult = null;
        mException = exception;
    }


    public boolean hasException() {
        return (mException != null);
    }

    public TRESULT getResult() {
        // A failed outcome has no result, so this throws instead of returning null.
        if (mException != null) {
            throw new IllegalStateException("No result.");
        }

        return mResult;
    }

    public Exception getException() {
        return mException;
    }
}

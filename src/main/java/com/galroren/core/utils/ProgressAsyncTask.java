/*
 * Runs a subclass's background work while a modal spinner dialog is on screen, then sends the
 * outcome to a success or failure hook on the UI thread. The dialog is built in the constructor,
 * shown in onPreExecute, and hidden in onPostExecute or onCancelled. doInBackground wraps either
 * the value returned by safelyDoInBackground or the exception it throws in a ResultOrException.
 * onPostExecute unwraps it and calls onSuccess or onFailure, so a thrown exception ends up in a
 * UI-thread hook.
 */
package com.galroren.core.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.galroren.core.ExceptionService;

public abstract class ProgressAsyncTask<TPARAMS, TPROGRESS, TRESULT>
        extends AsyncTask<TPARAMS, TPROGRESS, ResultOrException<TRESULT>> {

    /**
     * Kept for getContext and for reporting failures in the default onFailure.
     */
    private final Context mContext;

    /**
     * Created once per task in the constructor and reused for show and hide.
     */
    private ProgressDialog mProgressDialog;


    /**
     * With a null title no message is set, so the dialog shows only the spinner.
     */
    protected ProgressAsyncTask(Context context) {
        this(context, null);
    }

    protected ProgressAsyncTask(Context context, int progressTitleResID) {
        // The string resource is resolved here, so the message is fixed when the task is
        // constructed.
        this(context, context.getString(progressTitleResID));
    }

    protected ProgressAsyncTask(Context context, String progressTitle) {
        Check.Argument.isNotNull(context, "context");

        mContext = context;

        mProgressDialog = new ProgressDialog(context);
        if (progressTitle != null) {
            mProgressDialog.setMessage(progressTitle);
        }
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false); // we do not want to cancel the task from back key (manually cancel from OnCancelListener)
        mProgressDialog.setCanceledOnTouchOutside(false);
        // The back key and outside touches are disabled above, so this runs when code cancels the
        // dialog itself; cancel(true) asks AsyncTask to interrupt the worker, and onCancelled then
        // hides the dialog.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel(true);
            }
        });
    }


    public Context getContext() {
        return mContext;
    }

    /**
     * Final so subclasses put their work in safelyDoInBackground; only Exception is caught, so an
     * Error still propagates from the worker thread.
     */
    @Override
    protected final ResultOrException<TRESULT> doInBackground(TPARAMS... params) {
        ResultOrException<TRESULT> result;
        try {
            // A null return is wrapped as a successful result, not as a failure.
            result = new ResultOrException<TRESULT>(safelyDoInBackground(params));
        }
        catch (Exception exception) {
            result = new ResultOrException<TRESULT>(exception);
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showProgressDialog();
    }

    @Override
    protected void onPostExecute(ResultOrException<TRESULT> result) {
        Check.Argument.isNotNull(result, "result");

        // The dialog is dismissed before either hook runs.
        hideProgressDialog();

        if (result.hasException()) {
            onFailure(result.getException());
        }
        else {
            onSuccess(result.getResult());
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        hideProgressDialog();
    }


    /**
     * Runs on the worker thread; any Exception thrown here becomes the argument of onFailure.
     */
    protected abstract TRESULT safelyDoInBackground(TPARAMS... params) throws Exception;

    /**
     * Runs on the UI thread with the unwrapped result, which may be null; does nothing by default.
     */
    protected void onSuccess(TRESULT result) {
    }

    /**
     * By default passes the exception, with the stored context, to ExceptionService; an override
     * that skips super skips that handling.
     */
    protected void onFailure(Exception exception) {
        Check.Argument.isNotNull(exception, "exception");

        ExceptionService.handleUIException(mContext, exception);
    }

    protected void showProgressDialog() {
        mProgressDialog.show();
    }

    protected void hideProgressDialog() {
        // The guard makes hiding harmless when the dialog is already dismissed, for example after
        // a cancel.
        if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}

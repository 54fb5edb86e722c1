package com.quavidex.pedometer.qrcode.zxing.common.excutor;

import android.os.AsyncTask;

/**
 * T ties the varargs to the task's Params type, so mismatched arguments fail to compile.
 */
public interface AsyncTaskExecInterface {

    /**
     * Give one task to do
     * @param task    the task
     * @param params  the params of AsyncTask
     * @param <T> params
     */
	 <T> void execute(AsyncTask<T, ?, ?> task, T... params);
}

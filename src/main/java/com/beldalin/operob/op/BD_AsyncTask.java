package com.beldalin.operob.op;

import android.os.AsyncTask;

/**
 * The SDK's own name for the platform's AsyncTask, which does the work.
 */
public abstract class BD_AsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}

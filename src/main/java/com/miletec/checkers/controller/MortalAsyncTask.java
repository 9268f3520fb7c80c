/*
 * AsyncTask taking Object parameters, reporting ConnectionState progress, returning AsyncResult,
 * also implementing CustomCancellationPath.
 */
package com.miletec.checkers.controller;

import android.os.AsyncTask;

abstract class MortalAsyncTask
	extends AsyncTask<Object, ConnectionState, AsyncResult>
	implements CustomCancellationPath {}

/*
 * Downloads a VMAP document over HTTP away from the main thread and delivers the parsed result or
 * the failure to a callback. getVMAP stores the callback, then starts an AsyncTask that fetches
 * and parses in the background. Its post-execute step, on the UI thread, calls onError or
 * onSuccess.
 */
package com.brightcove.ssai.data.source;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.brightcove.iab.vmap.VMAP;
import com.brightcove.player.network.HttpService;
import com.brightcove.ssai.tracking.AsyncTaskResult;

import java.net.URI;

public class VMAPHttpDataSource implements VMAPDataSource {

    private SSAICallback<VMAP> mVMAPCallback;

    @Override
    public void getVMAP(URI url, SSAICallback<VMAP> vmapCallback) {
        // Only one callback is held, so a second getVMAP call before the first finishes sends both
        // results to the newer callback.
        mVMAPCallback = vmapCallback;
        new GetVMAPTask().execute(url);
    }

    @SuppressLint("StaticFieldLeak")
    private class GetVMAPTask extends AsyncTask<URI, Void, AsyncTaskResult<VMAP, Exception>> {

        @Override
        protected AsyncTaskResult<VMAP, Exception> doInBackground(URI... uri) {
            VMAP vmapResult = null;
            Exception conversionException = null;
            // Exactly one URI is required; otherwise no request is made and both the result and
            // the error stay null.
            URI adVastProviderUrl = (uri != null && uri.length == 1) ? uri[0] : null;
            if (adVastProviderUrl != null) {
                HttpService httpService = new HttpService();
                // Any exception from the request, the VMAP construction or parse() is captured
                // here rather than thrown on the worker thread.
                try {
                    String vmapContents = httpService.doGetRequest(adVastProviderUrl);
                    vmapResult = new VMAP(vmapContents);
                    vmapResult.parse();
                } catch (Exception e) {
                    conversionException = e;
                }
            }
            return AsyncTaskResult.create(vmapResult, conversionException);
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<VMAP, Exception> result) {
            // An error takes precedence, so onSuccess never runs once a failure has been captured.
            if (result.getError() != null) {
                mVMAPCallback.onError(result.getError());
                return;
            }
            mVMAPCallback.onSuccess(result.getResult());
        }
    }
}

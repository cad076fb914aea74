/*
 * Loads the ad feed as an AsyncTask. onPreExecute shows a modal dialog on the UI thread.
 * doInBackground checks connectivity, fetches params[0] through ServiceHandler and parses the text
 * with the app's package name. onPostExecute dismisses the dialog and then calls exactly one of
 * onJsonLoaded or onJsonLoadingFailed. The listener's onNetworkFailed is never called here,
 * because no connection also ends in onJsonLoadingFailed.
 */
package com.example.adslibrary;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

/**
 * Fetches params[0] off the UI thread, parses it, and reports once to the listener on the UI
 * thread, unless cancelled first.
 */
public class JsonResponder extends AsyncTask<String, Integer, List<JsonBean>> {

    private ProgressDialog dialog;

    private OnJsonLoadListener jsonListener;
    private Context mContext;

    public JsonResponder(Context mContext, OnJsonLoadListener listener) {
	this.jsonListener = listener;
	this.mContext = mContext;
	// The dialog is built in the constructor, so the context passed in must be able to host a
	// dialog window, and the task must be created on the UI thread.
	dialog = new ProgressDialog(mContext);
	// Because the dialog cannot be cancelled, back cannot close it, and it stays up until
	// onPostExecute runs.
	dialog.setCancelable(false);
	dialog.setMessage("Loading...");

    }

    @Override
    protected void onPreExecute() {
	dialog.show();
	super.onPreExecute();
    }

    @Override
    protected List<JsonBean> doInBackground(String... params) {

	ConnectionDetector detector = new ConnectionDetector(mContext);
	// With no connection the task returns null, which ends in the same failure callback as a
	// failed parse.
	if (detector.isConnectingToInternet()) {
	    ServiceHandler serviceHandler = new ServiceHandler();
	    String contentString = serviceHandler.makeServiceCall(params[0], 1);
	    if (contentString != null && contentString.length() > 0) {
		// The package name lets the parser leave out the entry that advertises this app.
		List<JsonBean> list = JsonParseUtil.parseJson(contentString, mContext.getPackageName());
		if (list != null) {
		    Log.e("list", list.toArray().toString() + "");
		}
		return list;
	    }
	}
	return null;
    }

    @Override
    protected void onPostExecute(List<JsonBean> result) {
	// The dialog is dismissed before either callback runs, so it closes on success and on failure
	// alike.
	dialog.dismiss();
	if (result != null)
	    jsonListener.onJsonLoaded(result);
	else
	    jsonListener.onJsonLoadingFailed();

	super.onPostExecute(result);
    }

    private void getDataFromUrl(String url) {

    }

    public interface OnJsonLoadListener {

	void onJsonLoaded(List<JsonBean> beans);

	void onJsonLoadingFailed();

	void onNetworkFailed();
    }
}

/*
 * Answers whether the device has a connected network by asking the system connectivity service
 * through the Context given at construction, on every call.
 */
package com.example.adslibrary;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {

    private Context mContext;

    public ConnectionDetector(Context context) {
	this.mContext = context;
    }

    /**
     * True when the device has a connected network.
     */
    public boolean isConnectingToInternet() {
	ConnectivityManager connectivity = (ConnectivityManager) mContext
		.getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo info = connectivity.getActiveNetworkInfo();
	// getActiveNetworkInfo gives null when no network is active, so that case reads as offline
	// instead of throwing.
	return info != null && info.isConnected();
    }
}

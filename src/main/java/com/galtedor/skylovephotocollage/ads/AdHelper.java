/*
 * Opens the ads library's AdsActivity as a separate screen, started from the given activity; no
 * loading happens here.
 */
package com.galtedor.skylovephotocollage.ads;

import android.app.Activity;
import android.content.Intent;

import com.example.adslibrary.AdsActivity;

/**
 * The interstitial is the house-ads screen.
 */
public class AdHelper {

	public static void showInterstitial(Activity activity) {
		activity.startActivity(new Intent(activity, AdsActivity.class));
	}
}

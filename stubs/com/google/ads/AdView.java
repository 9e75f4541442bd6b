/* Stand-in for the ad service's banner view: a plain, empty View that loads and shows no ad. */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}
}

package com.ads;

import android.app.Activity;
import android.content.Context;

import com.dream.view.pipframe.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * A class to handle admob to cater all the ads of an Activity
 * 
 */
public class MyAdmob {
	private InterstitialAd interstitial;
	private Context context;
	private AdRequest adRequest = null;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            : context of an activity
	 */
	public MyAdmob(Context context) {
		this.context = context;
		this.adRequest = new AdRequest.Builder().build();
	}

	/**
	 * creates an interstial admob and plays an ad if ads is loaded
	 */
	public void createAdmobInterstitial() {
		// The constructor must receive an Activity, because this cast throws ClassCastException
		// for any other Context.
		interstitial = new InterstitialAd((Activity) context);
		interstitial.setAdListener(new AdListener() {

			// The ad shows itself as soon as loading finishes, so calling this method is enough to
			// display it.
			public void onAdLoaded() {
				super.onAdLoaded();
				interstitial.show();
			}
		});
		interstitial.setAdUnitId(context.getString(R.string.ADMOB_ID_INTER));
		interstitial.loadAd(adRequest);
	}

	/**
	 * show interstial ad
	 */
	public void showAdmobInterstitial() {
		// createAdmobInterstitial must run first; until then interstitial is null.
		if (interstitial.isLoaded()) {
			interstitial.show();
			// Requests the next ad with the same request once the current one is shown.
			interstitial.loadAd(adRequest);
		}
	}

	/**
	 * loads an ad into the banner of the given activity's layout
	 * 
	 * @param activity
	 */
	public void createAdmobBanner(Activity activity) {
		// The activity's layout must contain an AdView with the id adView.
		AdView adView = (AdView) activity.findViewById(R.id.adView);
		adView.loadAd(adRequest);
	}
}

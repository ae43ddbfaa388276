package com.mobirix.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;

/**
 * Stand-in for the ad network helper. No ad is fetched: each ad is a plain coloured placeholder
 * view in the activity, shown and hidden as asked (and printed); the reward ad is ready at once and
 * rewards when shown.
 */
public class Admob {
	private final Activity activity;
	private View banner;
	private View middle;
	private View full;
	private adReawrdListenerCallback rewardListener;

	public Admob(Activity activity) {
		this.activity = activity;
	}

	public void createBannerAd(AdSize size, int gravity, String unitId, String adxUnitId, int top, int screenHeight) {
		banner = placeholder("Banner ad", Color.rgb(21, 101, 192), size.width, size.height, gravity);
	}

	public void createMiddleAd(AdSize size, int gravity, String unitId, String adxUnitId) {
		middle = placeholder("Middle ad", Color.rgb(46, 125, 50), size.width, size.height, gravity);
	}

	public void createFullAd(String unitId, String adxUnitId) {
		full = placeholder("Full-screen ad", Color.rgb(66, 66, 66),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		full.setOnClickListener(v -> show(v, false));
	}

	public void createRewardAd(String unitId, adReawrdListenerCallback listener) {
		rewardListener = listener;
		listener.onRewardedVideoAdLoaded();
	}

	public void bannerOnlyView(boolean show) {
		show(banner, show);
	}

	/** The middle ad is shown or hidden; the code passes false for the other two. */
	public void admobsView(boolean bannerShow, boolean middleShow, boolean fullShow) {
		show(middle, middleShow);
	}

	public void fullOnlyView() {
		show(full, true);
	}

	public void showRewardAd() {
		rewardListener.onRewarded(1);
	}

	/** Shows or hides a placeholder and prints it, as no ad network can be seen here. */
	private void show(View ad, boolean show) {
		ad.setVisibility(show ? View.VISIBLE : View.GONE);
		System.out.println("ad " + ((TextView) ad).getText() + (show ? " shown" : " hidden"));
	}

	private View placeholder(String text, int colour, int width, int height, int gravity) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		view.setBackgroundColor(colour);
		view.setVisibility(View.GONE);
		activity.addContentView(view, new FrameLayout.LayoutParams(width, height, gravity));
		return view;
	}

	public interface adReawrdListenerCallback {
		void onRewardedVideoAdLoaded();

		void onRewarded(int p_nReward);
	}
}

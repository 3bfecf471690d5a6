/*
 * Registers the SDK's own interstitial ads as a mediation network named "Fyber", reporting the
 * SDK's version. The interstitial adapter is built once in the constructor, so it exists before
 * startAdapter is called. startAdapter needs no settings and always returns true.
 */
package com.fyber.mediation.inhouse;

import android.app.Activity;

import com.fyber.SdkInfo;
import com.fyber.ads.interstitials.inhouse.InHouseInterstitialAdapter;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.ads.videos.mediation.VideoMediationAdapter;
import com.fyber.mediation.MediationAdapter;

import java.util.Map;

/**
 * Mediation adapter for the SDK's own interstitial ads; it offers no rewarded video.
 */
public final class InHouseAdapter extends MediationAdapter {

	private InHouseInterstitialAdapter interstitialAdapter;
	
	public InHouseAdapter() {
		interstitialAdapter = new InHouseInterstitialAdapter(this);
	}
	@Override
	public VideoMediationAdapter<? extends MediationAdapter> getVideoMediationAdapter() {
		// Always null, since this network provides only interstitials.
		return null;
	}
	
	@Override
	public InterstitialMediationAdapter<? extends MediationAdapter> getInterstitialMediationAdapter() {
		return interstitialAdapter;
	}

	/**
	 * 在渲染广告前，需要调用此方法来初始化第三方广告SDK的相关的API以及做些适配中需要的前期准备工作
	 */
	@Override
	public boolean startAdapter(Activity activity, Map<String, Object> settings) {
		// No SDK setup is needed here, so the activity and settings are ignored and the start
		// never fails.
		return true;
	}

	/**
	 * 返回当前适配器的名称
	 */
	@Override
	public String getName() {
		return "Fyber";
	}

	/**
	 * 返回当前适配器的版本号
	 */
	@Override
	public String getVersion() {
		return SdkInfo.VERSION;
	}

}

package com.fyber.mediation.applovin.interstitial;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.mediation.applovin.AppLovinAdapter;

/**
 * 适配插屏代理 插屏生命周期如下：
 * 1、请求状态 -> 2、请求未填充或者未返回状态 -> 3、填充状态 ->插屏展示状态 ->4、插屏可观察或者可点击状态 -> 5、插屏关闭状态
 */

public class AppLovinInterstitialAdapter extends InterstitialMediationAdapter<AppLovinAdapter>
        implements AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdLoadListener {

    private AppLovinSdk sdk;

    private AppLovinAd loadedAd;
    private AppLovinInterstitialAdDialog interstitialAdView;

    public AppLovinInterstitialAdapter(AppLovinAdapter mediator, Activity activity) {
        super(mediator);
        // This makes the same request call that checkForAds makes, with this adapter as listener.
        // Results arrive in adReceived or failedToReceiveAd.
        sdk = AppLovinSdk.getInstance(activity);
        sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, this);
    }


    /**
     * 插屏展示
     */
    @Override
    public boolean show(Activity activity) {
        boolean isSuccess = false;
        // show needs an ad stored by adReceived. Without one it reports a show error and returns false.
        if (loadedAd == null) {
            onShowError("Internal adapter error - the Applovin interstitial ad was null");
        } else {
            // A new view is built on every show call.
            interstitialAdView = AppLovinInterstitialAd.create(sdk, activity);
            interstitialAdView.setAdDisplayListener(this);
            interstitialAdView.setAdClickListener(this);
            if (!interstitialAdView.isAdReadyToDisplay()) {

                onShowError("The Applovin interstitial ad is not ready to display yet");
            } else {
                interstitialAdView.showAndRender(loadedAd);
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * 插屏请求
     *
     */
    @Override
    protected void checkForAds(Context context) {
        sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, this);
    }

    /**
     * 插页广告加载成功
     *
     */
    @Override
    public void adReceived(AppLovinAd ad) {
        // The stored ad is not cleared after showing. Only failedToReceiveAd clears it, so it can be passed
        // to show again.
        loadedAd = ad;
        onAdAvailable();
    }

    /**
     * 插页广告加载失败
     */
    @Override
    public void failedToReceiveAd(int i) {
        loadedAd = null;
        // Code 204 only clears the stored ad. Every other code is also reported as an ad error.
        if (i != 204) {
            onAdError("Applovin failedToReceiveAd with errorCode " + i);
        }
    }

    /**
     * 插页广告已展示
     *
     */
    @Override
    public void adDisplayed(AppLovinAd ad) {
        onAdShown();
    }

    /**
     * 插页广告被关闭
     *
     */
    @Override
    public void adHidden(AppLovinAd ad) {
        onAdClosed();
        // Cleared on close. show creates a fresh view each time.
        interstitialAdView = null;
    }

    /**
     * 插页广告被点击
     *
     */
    @Override
    public void adClicked(AppLovinAd ad) {
        onAdClicked();
        interstitialAdView.dismiss();
    }

}

/*
 * Defines the callback contract between an ad view and its host. Subclasses implement the four
 * state callbacks. notifyAdStart and notifyAdEnd first log an AD_START or AD_END event tagged with
 * the view's provider key, then forward to onAdPlaying or onAdCompleted.
 */
package com.bradeza.cptv;

abstract public class CptvAdViewListener {
    protected abstract void onAdReady(final AbstractCpTvAdView adView);

    protected abstract void onAdFailed(final AbstractCpTvAdView adView, final String message);

    protected abstract void onAdPlaying(final AbstractCpTvAdView adView);

    protected abstract void onAdCompleted(final AbstractCpTvAdView adView);

    public final void notifyAdStart(final AbstractCpTvAdView adView) {
        CptvEventManager.addEvent(adView.video, CptvEventManager.CptvEvent.AD_START,
                adView.adProvider.getProvider().getKey());
        onAdPlaying(adView);
    }

    public final void notifyAdEnd(final AbstractCpTvAdView adView) {
        CptvEventManager.addEvent(adView.video, CptvEventManager.CptvEvent.AD_END,
                adView.adProvider.getProvider().getKey());
        onAdCompleted(adView);
    }

}

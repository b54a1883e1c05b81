/*
 * Maps a provider name string to one of seven video ad providers, each paired with the
 * AbstractCpTvAdView subclass that shows its ads. The constructor tests each enum constant's
 * case-insensitive match in turn and keeps the first hit. An unknown or null name is reported
 * through Logging and leaves the provider null, so callers of getProvider must allow for that. A
 * tag can be attached afterwards with the chaining withTag.
 */
package com.bradeza.app.data;

import android.os.Build;

import com.bradeza.app.Logging;
import com.bradeza.cptv.AbstractCpTvAdView;
import com.bradeza.cptv.AdColonyAdView;
import com.bradeza.cptv.AerServAdView;
import com.bradeza.cptv.ImaAdView;
import com.bradeza.cptv.LiverailAdView;
import com.bradeza.cptv.SpotXAdView;
import com.bradeza.cptv.TremorAdView;
import com.bradeza.cptv.YumeAdView;

public class CPTV_Ad_Provider {

    private CPTV_Ad_Provider.Ad_Provider provider;
    private String tag;

    public CPTV_Ad_Provider(String adProvider) {

        if(Ad_Provider.CPTV_TREMOR.matches(adProvider)) {
            setProvider(Ad_Provider.CPTV_TREMOR);
        } else if(Ad_Provider.CPTV_YUME.matches(adProvider)) {
            setProvider(Ad_Provider.CPTV_YUME);
        } else if(Ad_Provider.CPTV_LIVERAIL.matches(adProvider)) {
            setProvider(Ad_Provider.CPTV_LIVERAIL);
        } else if(Ad_Provider.CPTV_ADCOLONY.matches(adProvider)) {
            setProvider(Ad_Provider.CPTV_ADCOLONY);
        } else if(Ad_Provider.CPTV_AERSERV.matches(adProvider)) {
            setProvider(Ad_Provider.CPTV_AERSERV);
        } else if(Ad_Provider.CPTV_IMADFP.matches(adProvider)) {
            setProvider(Ad_Provider.CPTV_IMADFP);
        } else if(Ad_Provider.CPTV_SPOTX.matches(adProvider)) {
            setProvider(Ad_Provider.CPTV_SPOTX);
        } else {
            Logging.reportError("unhandled Ap tv Ad provider:%s", adProvider);
        }

        // Starts every instance with no tag; withTag returns this, so a caller can write new
        // CPTV_Ad_Provider(name).withTag(t).
        withTag(null);
    }

    public CPTV_Ad_Provider.Ad_Provider getProvider() {
        return provider;
    }

    public String getTag() {
        return tag;
    }

    public void setProvider(CPTV_Ad_Provider.Ad_Provider provider) {
        this.provider = provider;
    }

    public CPTV_Ad_Provider withTag(String t) {
        tag = t;
        return this;
    }

    public enum Ad_Provider {
        CPTV_TREMOR("tremor", TremorAdView.class),
        CPTV_YUME("yume", YumeAdView.class),
        CPTV_LIVERAIL("liverail", LiverailAdView.class),
        CPTV_ADCOLONY("adcolony", AdColonyAdView.class),
        CPTV_AERSERV("aerserv", AerServAdView.class),
        CPTV_IMADFP("imadfp", ImaAdView.class),
        CPTV_SPOTX("spotx", SpotXAdView.class);

        private String key;
        private Class<? extends AbstractCpTvAdView> viewClass;

        private Ad_Provider(String key, Class viewClass) {
            this.key = null;
            // Keys are stored upper-cased so that matches can compare them against the upper-cased
            // input; for example "Tremor" and "TREMOR" both match CPTV_TREMOR.
            this.key = key.toUpperCase();
            this.viewClass = viewClass;
        }

        public boolean matches(String key) {
            // A null key never matches, so a null provider name falls through to the error branch
            // in the constructor.
            return key != null && key.toUpperCase().equals(this.key);
        }

        public String getKey() {
            return key;
        }

        public boolean isAvailable() {
            // Every provider is available except CPTV_YUME when running on SDK level 23.
            return this != CPTV_YUME || Build.VERSION.SDK_INT != 23;
        }

        public Class<? extends AbstractCpTvAdView> getViewClass() {
            return viewClass;
        }
    }

}

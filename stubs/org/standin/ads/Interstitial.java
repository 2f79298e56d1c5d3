// Stand-in for an ad network's interstitial (ads are a service): it loads at once, and a shown ad
// closes at once. Tests may set adState and loaded.
package org.standin.ads;

import android.app.Activity;

import com.mivorio.dev678369.app719509.AdState;
import com.mivorio.dev678369.app719509.InterstitialHelperBase;

public final class Interstitial extends InterstitialHelperBase {
    public int adState = AdState.RUN_ON_CLOSE_OR_SKIP;
    public boolean loaded;
    public int shown;

    @Override
    protected boolean canShow() {
        return loaded;
    }

    @Override
    protected boolean isLoaded() {
        return loaded;
    }

    @Override
    protected int getAdState() {
        return adState;
    }

    @Override
    protected void loadAd() {
        loaded = true;
    }

    @Override
    protected boolean showAdFor(Activity activity) {
        if (!canShow()) {
            finishSkip();
            return false;
        }
        loaded = false;
        shown++;
        finishShow();
        return true;
    }
}

package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the AdMob banner view: ads are not rebuilt here, so it takes its place in the
 * layout and loads nothing.
 */
public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty in this stub, so no ad is ever requested and no listener callback follows; AdMob's
     * loadAd starts an ad request in the background.
     */
    public void loadAd(AdRequest adRequest) {
    }
}

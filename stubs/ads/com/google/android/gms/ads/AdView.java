// Stand-in for the mobile ads SDK's banner (the ad service can't be had here): a plain view that
// the layouts show as a placeholder box; loading fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}

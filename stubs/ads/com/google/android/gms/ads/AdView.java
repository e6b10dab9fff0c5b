// Stand-in for the ads SDK's AdView (no ads registry is served here and an ad
// service is not rebuilt): an empty view that inflates from a layout and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}

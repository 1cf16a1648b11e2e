/*
 * Builds a vertical column of a headline text, a body text and a call-to-action button inside a
 * UnifiedNativeAdView, registering each child for its asset role, and later fills those views from
 * a native ad before handing the ad to the wrapper. The constructor creates every view, so
 * setNativeAd can run any time after construction and again to show another ad.
 */
package com.google.android.ads.nativetemplates2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/** Shows a native ad's headline, body and call to action inside the ads library's UnifiedNativeAdView. */
public class TemplateView2 extends FrameLayout {
    private final UnifiedNativeAdView adView;
    private final TextView headline;
    private final TextView body;
    private final Button callToAction;

    public TemplateView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        headline = new TextView(context);
        body = new TextView(context);
        callToAction = new Button(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(headline);
        column.addView(body);
        column.addView(callToAction);

        adView = new UnifiedNativeAdView(context);
        adView.addView(column);
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        addView(adView);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        // A null ad fails here with a NullPointerException before the wrapper is touched.
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        callToAction.setText(nativeAd.getCallToAction());
        adView.setNativeAd(nativeAd);
    }
}

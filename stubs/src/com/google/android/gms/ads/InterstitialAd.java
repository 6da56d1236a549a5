package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ads SDK's full-screen ad (no ad network here). loadAd loads a fresh ad on the main looper;
 * show() opens a plain dialog whose button taps the ad and whose closing closes it, and uses the ad up.
 */
public class InterstitialAd {
    private final Context context;
    private AdListener listener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /**
     * The unit ID is ignored here, whereas the SDK uses it to pick which ad to load.
     */
    public void setAdUnitId(String unitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // each call asks for a fresh ad, dropping one already loaded
        loaded = false;
        loading = true;
        // Loading always succeeds one main-loop turn later, and no listener hears of it, unlike
        // the SDK, which calls onAdLoaded or onAdFailedToLoad.
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            loaded = true;
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        final Dialog dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText("Ad");
        Button visit = new Button(context);
        visit.setText("Visit");
        visit.setOnClickListener(v -> {
            if (listener != null)
                listener.onAdLeftApplication();
        });
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(text);
        layout.addView(visit);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setOnDismissListener((DialogInterface d) -> {
            if (listener != null)
                listener.onAdClosed();
        });
        dialog.show();
        // opened is told after show() returns, as the listener may be set just after it
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null)
                listener.onAdOpened();
        });
    }
}

/*
 * Sets up advertising for one screen: the constructor takes a Context that must be an Activity,
 * prepares two interstitial ads and a banner, and starts loading them right away. Each
 * interstitial reloads itself whenever it is closed, so showAD and showAD2 can be called again and
 * again. Five seconds after construction, hideLoad hides the loading view and reveals the two menu
 * buttons with a flip animation.
 */
package com.jallevan.safe2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class GAdv extends Application {
    public InterstitialAd interstitial;
    public InterstitialAd interstitial2;
    Activity activity;
    private Context myActivity;
    private static String TAG = "GAdv";
    private final int AD_WAITING = 5000;
    private boolean startApp = true;

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException, and
     * that activity's layout must already contain adVi or loading the banner fails.
     */
    public GAdv(Context context) {
        myActivity = context;
        activity = (Activity) context;

        // init AD
        interstitial = new InterstitialAd(myActivity);
        interstitial.setAdUnitId(myActivity.getString(R.string.banner_inter));
        interstitial2 = new InterstitialAd(myActivity);
        interstitial2.setAdUnitId(myActivity.getString(R.string.banner_inter2));

        AdRequest.Builder builder = new AdRequest.Builder();
        // Every id in testersId is added to each of the three request builders, so test ads are
        // served to those devices; an empty array yields ordinary requests.
        String[] testers = myActivity.getResources().getStringArray(R.array.testersId);
        for (int i = 0; i < testers.length; i++) {
            builder.addTestDevice(testers[i]);
        }
        final AdRequest adRequest = builder.build();

        AdRequest.Builder builder2 = new AdRequest.Builder();
        for (int i = 0; i < testers.length; i++) {
            builder2.addTestDevice(testers[i]);
        }
        final AdRequest adRequest2 = builder2.build();

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                // Reloading on close keeps a fresh ad ready for the next showAD call.
                interstitial.loadAd(adRequest);
            }
        });
        interstitial.loadAd(adRequest);

        interstitial2.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                interstitial2.loadAd(adRequest2);
            }
        });
        interstitial2.loadAd(adRequest2);

        AdView adVi = (AdView) activity.findViewById(R.id.adVi);
        AdRequest.Builder builder1 = new AdRequest.Builder();
        for (int i = 0; i < testers.length; i++) {
            builder1.addTestDevice(testers[i]);
        }
        AdRequest adRequest1 = builder1.build();

        adVi.loadAd(adRequest1);

        // A Handler built with no arguments binds to the calling thread's Looper, so the delayed
        // hideLoad runs on that thread, normally the UI thread.
        final Handler adHdl = new Handler();
        adHdl.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoad();
            }

        }, AD_WAITING);
    }

    /**
     * Shows nothing if the ad is still loading or failed; the call is not queued.
     */
    public void showAD() {

        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    public void showAD2() {

        if (interstitial2 != null && interstitial2.isLoaded()) {
            interstitial2.show();
        }
    }

    /**
     * startApp lets the menu reveal and animation run only once; if the loading view is missing,
     * nothing changes and startApp stays true.
     */
    public void hideLoad() {
        View loading = activity.findViewById(R.id.loading);
        if (loading != null) {
            loading.setVisibility(View.INVISIBLE);
            if (startApp) {
                activity.findViewById(R.id.menu_start).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.menu_more).setVisibility(View.VISIBLE);
                startApp = false;
                YoYo.with(Techniques.FlipInX).duration(500).playOn(activity.findViewById(R.id.menu_start));
                YoYo.with(Techniques.FlipInX).duration(500).playOn(activity.findViewById(R.id.menu_more));
            }
        }
    }
}

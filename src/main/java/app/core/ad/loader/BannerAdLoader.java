/*
 * Keeps one lazily created loader; each load call builds a new ATBannerView for the given activity
 * and placement and starts its request.
 */
package app.core.ad.loader;

import android.app.Activity;

import com.anythink.banner.api.ATBannerView;

/**
 * Requests banner ads. The last requested banner view is kept here.
 */
public class BannerAdLoader {
    private static volatile BannerAdLoader instance;
    private ATBannerView bannerView;

    public static BannerAdLoader getInstance() {
        if (instance == null) {
            synchronized (BannerAdLoader.class) {
                if (instance == null) instance = new BannerAdLoader();
            }
        }
        return instance;
    }

    public void load(Activity activity, String placementId) {
        // Overwrites the previous view, so only the newest request's view stays referenced here.
        bannerView = new ATBannerView(activity);
        bannerView.setPlacementId(placementId);
        bannerView.loadAd();
    }
}

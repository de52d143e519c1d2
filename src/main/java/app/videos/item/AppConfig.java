/*
 * Holds the app's configuration as strings, filled field by field through setters. Every ad value
 * has a getter, while appDevelopedBy can only be set. AppData has static fields with the same ad
 * names. Because every value is a string, any flag-like setting here is a string as well.
 */
package app.videos.item;

/**
 * The app config that the API sends at start: who made the app and the ad settings.
 */
public class AppConfig {
    private String appDevelopedBy, bannerAdId, interstitialAdId, bannerAd, interstitialAd, publisherId, interstitialAdClick;

    public void setAppDevelopedBy(String appDevelopedBy) {
        this.appDevelopedBy = appDevelopedBy;
    }

    public String getBannerAdId() {
        return bannerAdId;
    }

    public void setBannerAdId(String bannerAdId) {
        this.bannerAdId = bannerAdId;
    }

    public String getInterstitialAdId() {
        return interstitialAdId;
    }

    public void setInterstitialAdId(String interstitialAdId) {
        this.interstitialAdId = interstitialAdId;
    }

    public String getBannerAd() {
        return bannerAd;
    }

    public void setBannerAd(String bannerAd) {
        this.bannerAd = bannerAd;
    }

    public String getInterstitialAd() {
        return interstitialAd;
    }

    public void setInterstitialAd(String interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getInterstitialAdClick() {
        return interstitialAdClick;
    }

    public void setInterstitialAdClick(String interstitialAdClick) {
        this.interstitialAdClick = interstitialAdClick;
    }
}

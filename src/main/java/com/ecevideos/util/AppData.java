/*
 * Static fields that any screen can write and read, with no instance needed. The values last as
 * long as the process and start out null or zero.
 */
package com.ecevideos.util;

import app.models.Video;

import java.util.ArrayList;

/**
 * State shared between the screens: the chosen video and category, the home slider's videos and
 * the ad settings read from the app config.
 */
public class AppData {
    public static String videoId, categoryId, categoryName;
    public static int selectedPosition;
    public static ArrayList<Video> sliderVideos;
    public static String bannerAdId, bannerAd, interstitialAdId, interstitialAdClick, interstitialAd,
            publisherId;
}

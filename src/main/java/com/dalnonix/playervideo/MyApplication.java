package com.dalnonix.playervideo;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.facebook.ads.AudienceNetworkAds;

import unnamed.DisplayImageOptions;
import unnamed.FadeInBitmapDisplayer;
import unnamed.HashCodeFileNameGenerator;
import unnamed.ImageLoader;
import unnamed.ImageLoaderConfiguration;
import unnamed.ImageScaleType;
import unnamed.MultiDex;

public class MyApplication extends MultiDexApplication {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Loads secondary dex files before onCreate runs any code from them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize the Audience Network SDK
        AudienceNetworkAds.initialize(this);
        // The result is not used.
        AudienceNetworkAds.isInAdsProcess(this);

        // UNIVERSAL IMAGE LOADER SETUP
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        // Disk cache of 100 * 1024 * 1024 = 104,857,600 bytes, loaded by 4 threads, with a 300 ms
        // fade-in.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .diskCacheSize(100 * 1024 * 1024) // 100 Mb
                .threadPoolSize(4).build();

        // END - UNIVERSAL IMAGE LOADER SETUP

        ImageLoader.getInstance().init(config);

    }
}

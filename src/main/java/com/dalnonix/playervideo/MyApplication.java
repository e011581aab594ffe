/*
 * Application subclass that prepares process-wide services before any screen runs. While the base
 * context is attached it installs multidex support. In onCreate it starts the Audience Network ads
 * SDK and sets up the shared Universal Image Loader instance with default display options. Image
 * loading through ImageLoader.getInstance() relies on the init call at the end of onCreate.
 */
package com.dalnonix.playervideo;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.facebook.ads.AudienceNetworkAds;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class MyApplication extends MultiDexApplication {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs after super.attachBaseContext so the context the install works against is already
        // attached.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize the Audience Network SDK
        AudienceNetworkAds.initialize(this);
        AudienceNetworkAds.isInAdsProcess(this);

        // UNIVERSAL IMAGE LOADER SETUP
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        // Disk cache file names come from the hash code of the image URI. The cache is capped at
        // 100 * 1024 * 1024 = 104,857,600 bytes, and four threads load images at once.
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

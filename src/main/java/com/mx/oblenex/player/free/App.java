package com.mx.oblenex.player.free;

import android.app.Application;

import com.mx.oblenex.player.free.kxUtil.AppUtil;

/**
 * The application: hands its context to AppUtil, whose permission checks take none.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppUtil.init(this);
    }
}

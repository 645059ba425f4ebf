package com.privimex.statussaver;

import android.app.Application;

import f.g.c.j_2;

/**
 * The app's process: sets up the premium library once, before any screen, whichever screen
 * Android opens first.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        j_2.init(this);
    }
}

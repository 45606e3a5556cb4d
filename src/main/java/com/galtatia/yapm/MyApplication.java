/*
 * Initialises the shared profile manager module once per process, before any activity of the app
 * is created.
 */
package com.galtatia.yapm;

import android.app.Application;

import com.galtatia.yapm.injection.ProfileManagerModuleImpl;

public class MyApplication extends Application{

    @Override
    public void onCreate() {

        ProfileManagerModuleImpl.getInstance().init(this,false);

        super.onCreate();
    }
}

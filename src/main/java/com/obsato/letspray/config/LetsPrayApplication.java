package com.obsato.letspray.config;

import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.MapsInitializer;

import io.fabric.sdk.android.Fabric;

import timber.log.Timber;

/**
 * Application entry point. It initializes Maps and routes all Timber logging to Crashlytics.
 */
public class LetsPrayApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
		MapsInitializer.initialize(this);
		Timber.plant(new ProductionTree());
    }

	// A tree which logs important information for crash reporting.
	private class ProductionTree extends Timber.Tree {
		ProductionTree() {
			// Creating this tree starts Fabric, so it must be planted before any logging is
			// expected to reach Crashlytics.
			Fabric.with(LetsPrayApplication.this, new Crashlytics());
		}

		@Override
		protected void log(int priority, String tag, String message, Throwable t) {
			Crashlytics.log(message);
			if (t != null) {
				Crashlytics.logException(t);
			}

			// Only errors and above are also recorded as non-fatal exceptions.
			if (priority >= Log.ERROR) {
				Crashlytics.logException(new Throwable(message));
			}
		}
	}
}

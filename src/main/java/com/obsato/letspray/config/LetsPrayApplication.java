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

			// Every level above VERBOSE, including debug, is also recorded as a non-fatal
			// exception.
			if (priority > Log.VERBOSE) {
				Crashlytics.logException(new Throwable(message));
			}
		}
	}
}

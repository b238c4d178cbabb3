// Stand-in for a Google Analytics (measurement) internal that the build merged into MultiHandler (renamed, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package analytics;

import android.os.Bundle;

public abstract class SessionTracker {
    public Object service;

    public abstract void checkOnWorkerThread();

    public abstract void checkInitialized();

    public abstract AnalyticsPrefs prefs();

    public abstract Config config();

    public abstract Identity identity();

    public abstract Events events();

    public abstract Object clock();

    public abstract LogSource.Writers log();

    public interface Config {
        boolean isFlagEnabled(Object appId, Flags flag);
    }

    public interface Identity {
        void resetAnalyticsData();
    }

    public interface Events {
        void setUserProperty(String origin, String name, long value, long timeMillis);

        void logEventAt(long timeMillis, Bundle params, String origin, String name);
    }
}

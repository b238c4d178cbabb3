// Stand-in for a Google Analytics (measurement) internal that the build merged into MultiHandler (renamed, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package analytics;

public abstract class AnalyticsPrefs {
    public BooleanPref startNewSession;
    public LongPref lastActivityTime;
    public LongPref sessionId;
    public StringPref referrer;

    public abstract boolean isSessionTimedOut(long timeMillis);

    public interface BooleanPref {
        boolean get();

        void set(boolean value);
    }

    public interface LongPref {
        void set(long value);
    }

    public interface StringPref {
        String get();
    }
}

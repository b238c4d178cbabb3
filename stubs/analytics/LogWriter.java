// Stand-in for a Google Analytics (measurement) internal that the build merged into MultiHandler (renamed, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package analytics;

public interface LogWriter {
    void message(String message);

    void messageWithArg(String message, Object arg);

    void messageWithArgs(Object arg1, Object arg2, String message);

    void messageWithThreeArgs(String message, Object arg1, Object arg2, Object arg3);
}

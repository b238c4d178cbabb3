// Stand-in for a Google Analytics (measurement) internal that the build merged into MultiHandler (renamed, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package analytics;

public interface LogSource {
    Writers log();

    abstract class Writers {
        public LogWriter debug;
        public LogWriter info;
        public LogWriter verbose;
        public LogWriter warning;
        public LogWriter internalWarning;
        public LogWriter serviceWarning;
        public LogWriter error;
        public LogWriter internalError;
        public LogWriter serviceError;
    }
}

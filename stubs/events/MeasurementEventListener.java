// Stand-in for a Google measurement internal that the build merged into MultiHandler (renamed, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package events;

public interface MeasurementEventListener {
}

// Stand-in for a Play services clock internal that the build merged into MultiHandler (renamed, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package clock;

public interface DefaultClock {
}

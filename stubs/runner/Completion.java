// Stand-in for a Volley delivery internal that the build merged into MultiHandler (renamed, served by no registry): only the members MultiHandler names. Nothing in the app runs it.
package runner;

public interface Completion {
}

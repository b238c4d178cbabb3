// Stand-in for Firebase Sessions' stored session types that the build merged into app/session (obfuscated,
// served by no registry): only the members the merged continuations name. Nothing in the app runs them.
package app.datastore

interface SessionState

class SessionSnapshot(val readFailed: Boolean) : SessionState

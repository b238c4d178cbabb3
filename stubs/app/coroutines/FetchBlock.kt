// Stand-in for a Firebase Sessions internal that the build merged into app/session (obfuscated, served by no
// registry): only the members the merged continuations name. Nothing in the app runs it.
package app.coroutines

import app.session.SessionRepository

internal class FetchBlock(val kind: Int, val repository: SessionRepository)

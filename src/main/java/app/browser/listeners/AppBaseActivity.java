/*
 * Abstract activity type that adds no members to ThemedBaseActivity.
 */
package app.browser.listeners;

import app.base.ThemedBaseActivity;

public abstract class AppBaseActivity extends ThemedBaseActivity {
}

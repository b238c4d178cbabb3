/*
 * Abstract activity that adds nothing to ThemedBaseActivity; subclasses inherit its behavior
 * unchanged.
 */
package app.browser.listeners;

import app.base.ThemedBaseActivity;

public abstract class EnergySettingsActivity extends ThemedBaseActivity {
}

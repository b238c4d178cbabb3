package prefs

import androidx.preference.ListPreference
import androidx.preference.Preference

/**
 * Change listener of a list preference: its summary shows the chosen entry.
 */
class ListSummaryListener(private val kind: Int) : Preference.OnPreferenceChangeListener {

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val list = preference as ListPreference
        val index = list.findIndexOfValue(newValue as String?)
        list.summary = if (index >= 0) list.entries[index] else null
        return true
    }
}

package com.quanoro.application.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.window.OnBackInvokedDispatcher
import androidx.activity.ScreenBackInvokedCallback
import androidx.fragment.app.Fragment
import app.browser.listeners.ActionClickListener
import app.browser.listeners.CheckedChangeHandler
import app.prefs.AppPrefs
import ui.IncognitoBinding

/**
 * Start screen of the main navigation graph: the overlay switch and the button that opens the
 * private browser, which is enabled only while the overlay is on.
 */
class IncognitoFragment : Fragment() {

    lateinit var binding: IncognitoBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = IncognitoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The stored state is shown again before the listener is set, so restoring it starts and
        // stops nothing; the button follows it as CheckedChangeHandler sets it.
        val enabled = AppPrefs.isIncognitoEnabled()
        binding.overlaySwitch.isChecked = enabled
        binding.serviceButton.alpha = if (enabled) 1.0f else 0.5f
        binding.serviceButton.isEnabled = enabled
        binding.overlaySwitch.setOnCheckedChangeListener(CheckedChangeHandler(1, this))
        binding.serviceButton.setOnClickListener(ActionClickListener(2, this))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireActivity().onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT, ScreenBackInvokedCallback(12, this)
            )
        }
    }
}

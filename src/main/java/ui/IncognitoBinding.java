/*
 * Holds the incognito fragment layout's root, its overlay switch and its service button, found by
 * id once at construction.
 */
package ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.quanoro.incognito.R;

/**
 * View binding of layout/fragment_incognito.
 */
public final class IncognitoBinding {
    private final View root;
    public final MaterialSwitch overlaySwitch;
    public final MaterialButton serviceButton;

    private IncognitoBinding(View root) {
        this.root = root;
        overlaySwitch = root.findViewById(R.id.overlay_switch);
        serviceButton = root.findViewById(R.id.service_button);
    }

    /**
     * Passes the fragment's container and attach flag to the inflater; with attachToParent true
     * the inflater returns the parent, so the ids would then be looked up from the parent.
     */
    public static IncognitoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new IncognitoBinding(inflater.inflate(R.layout.fragment_incognito, parent, attachToParent));
    }

    public View getRoot() {
        return root;
    }
}

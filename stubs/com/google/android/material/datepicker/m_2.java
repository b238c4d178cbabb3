// Stand-in for a Material date-picker internal that the build merged into ActionClickListener (obfuscated, served
// by no registry): only the members ActionClickListener names. Nothing in the app runs it.
package com.google.android.material.datepicker;

public abstract class m_2 {
    public abstract void b0();
}

/*
 * Subclasses PreferencesProvider and returns a fixed authority string from getAuthorities.
 */
package com.telrara.livewallpaper.provider;

public class SPContentProvider extends PreferencesProvider {

    public String getAuthorities() {
        return "com.telrara.livewallpaper.provider.SPContentProvider";    // AUTHORITY
    }

}

/*
 * Lifecycle hooks GroManager forwards to each ad holder it owns.
 */
package com.telrara.gro;

public interface GroAdLifeCycle {

    void onResume();

    void onDestroy();

    void onPause();
}

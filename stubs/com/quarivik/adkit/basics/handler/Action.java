/*
 * Stand-in for the ad kit's task type run by Run.
 */
package com.quarivik.adkit.basics.handler;

public interface Action {
    void call();
}

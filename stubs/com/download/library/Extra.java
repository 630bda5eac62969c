/*
 * Stand-in for the Downloader library's Extra, which the callbacks receive; the app reads nothing
 * from it.
 */
package com.download.library;

public class Extra {
    Extra() {
    }
}

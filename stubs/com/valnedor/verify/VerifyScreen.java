/*
 * Stand-in part shared by the verify SDK's phone screens (ArkPhoneBindingCompact,
 * ArkPhoneChangeCompact): the number that a test has the user type, and the callback of the screen
 * that is open.
 */
package com.valnedor.verify;

class VerifyScreen {
    String tel;
    PhoneBindingCallback open;

    // Without a number from a test the user leaves the screen: nothing is called back.
    void launch(PhoneBindingCallback callback) {
        if (tel != null) {
            open = callback;
            callback.getCode(tel);
        }
    }

    void close(PhoneBindingCallback callback) {
        if (open == callback) {
            open = null;
        }
    }
}

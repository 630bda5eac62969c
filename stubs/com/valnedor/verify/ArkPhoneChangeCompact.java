/*
 * Stand-in for the verify SDK's screen that unbinds the bound phone, a sign-in service that cannot
 * be had here. The user leaves it without a change, so nothing is called back, unless a test has
 * called answerWith(tel): then the user types the bound number and asks for a code (getCode), and
 * enterCode submits the number with the code (unBindPhone). A success closes the screen; a failure
 * leaves it open for another code.
 */
package com.valnedor.verify;

import android.content.Context;

public class ArkPhoneChangeCompact {
    private static final VerifyScreen sScreen = new VerifyScreen();

    public static void answerWith(String tel) {
        sScreen.tel = tel;
    }

    public static void launch(Context context, PhoneBindingCallback callback) {
        sScreen.launch(callback);
    }

    public static void enterCode(String code) {
        final PhoneBindingCallback callback = sScreen.open;
        callback.unBindPhone(sScreen.tel, code, new PhoneBindingBaseCallback.UnBindStatus() {
            @Override
            public void unBindSuccess() {
                sScreen.close(callback);
            }

            @Override
            public void unBindFailed(String msg) {
            }
        });
    }
}

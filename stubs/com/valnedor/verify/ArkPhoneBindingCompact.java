/*
 * Stand-in for the verify SDK's phone-binding screen, a sign-in service that cannot be had here.
 * The user leaves the screen without binding, so nothing is called back, unless a test has called
 * answerWith(tel): then the user types that number and asks for a code (getCode), and enterCode
 * submits the number with the code (bindPhone). A success closes the screen; a failure leaves it
 * open for another code.
 */
package com.valnedor.verify;

import android.content.Context;

public class ArkPhoneBindingCompact {
    private static final VerifyScreen sScreen = new VerifyScreen();

    public static void answerWith(String tel) {
        sScreen.tel = tel;
    }

    public static void launch(Context context, PhoneBindingCallback callback) {
        sScreen.launch(callback);
    }

    public static void enterCode(String code) {
        final PhoneBindingCallback callback = sScreen.open;
        callback.bindPhone(sScreen.tel, code, new PhoneBindingBaseCallback.BindingStatus() {
            @Override
            public void BindingSuccess() {
                sScreen.close(callback);
            }

            @Override
            public void BindingFailed(String msg) {
            }
        });
    }
}

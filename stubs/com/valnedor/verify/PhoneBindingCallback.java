/*
 * Stand-in for the verify SDK's phone-binding callback, which the app extends: the SDK's screen
 * calls getCode when the user asks for a code, and bindPhone or unBindPhone when the user submits
 * the number with the code.
 */
package com.valnedor.verify;

public class PhoneBindingCallback implements PhoneBindingBaseCallback {

    public void getCode(String tel) {
    }

    public void bindPhone(String tel, String code, BindingStatus bindingStatus) {
    }

    public void unBindPhone(String tel, String code, UnBindStatus unBindStatus) {
    }
}

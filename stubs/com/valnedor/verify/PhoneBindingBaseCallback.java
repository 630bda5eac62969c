/*
 * Stand-in for the verify SDK's (com.valnedor.verify) phone-binding callbacks: the outcome that the
 * app reports back to the SDK's screen after it has sent the number and code to its server.
 */
package com.valnedor.verify;

public interface PhoneBindingBaseCallback {

    interface BindingStatus {
        void BindingSuccess();

        void BindingFailed(String msg);
    }

    interface UnBindStatus {
        void unBindSuccess();

        void unBindFailed(String msg);
    }
}

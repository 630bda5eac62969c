/*
 * Stand-in for the QQ SDK's IUiListener: the result of a login, share or API call.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}

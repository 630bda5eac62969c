/*
 * Stand-in for the newer Weibo SDK's UiError.
 */
package com.sina.weibo.sdk.common;

public class UiError {
}

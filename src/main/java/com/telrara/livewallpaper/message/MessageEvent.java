/*
 * Declares an empty class whose instances carry no data of their own.
 */
package com.telrara.livewallpaper.message;

public class MessageEvent {
}

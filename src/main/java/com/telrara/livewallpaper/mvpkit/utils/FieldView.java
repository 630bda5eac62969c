/*
 * Runtime-retained annotation for fields that carries a single int value, readable through
 * reflection.
 */
package com.telrara.livewallpaper.mvpkit.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldView {
    int value();
}

/*
 * Empty Serializable base type; TrackerBean extends it to be serializable.
 */
package com.ixdetro.ad.ixdetro.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
    private static final long serialVersionUID = 2463243060616787326L;

    public BaseBean() {
    }
}

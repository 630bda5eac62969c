/*
 * Holds the permission names of one request and returns the same array from getPermissions.
 */
package com.tordavia.basekit.permisson;

/**
 * The runtime permissions of one request.
 */
public class RequestOptions {

    private final String[] permissions;

    public RequestOptions(String... permissions) {
        this.permissions = permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }
}

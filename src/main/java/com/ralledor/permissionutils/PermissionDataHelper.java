/*
 * Lazily created, synchronized singleton that holds one HashMap from permission name to
 * PermissionData. getPermissionMap returns that map itself, so callers fill and read it in place.
 */
package com.ralledor.permissionutils;

import java.util.HashMap;

/**
 * The app-wide map from permission name to its explanation.
 */
public class PermissionDataHelper {

    private static PermissionDataHelper instance;
    private final HashMap<String, PermissionData> permissionMap = new HashMap<>();

    public static synchronized PermissionDataHelper getInstance() {
        if (instance == null) {
            instance = new PermissionDataHelper();
        }
        return instance;
    }

    public HashMap<String, PermissionData> getPermissionMap() {
        return permissionMap;
    }
}

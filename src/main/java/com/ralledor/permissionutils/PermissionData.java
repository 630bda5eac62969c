/*
 * Holds a permission name together with its description and a granted flag. The name is fixed at
 * construction, while the description and the flag can change. The flag starts false until
 * setHasPemission is called.
 */
package com.ralledor.permissionutils;

/**
 * One permission with the text that explains it, and whether the app holds it.
 */
public class PermissionData {

    private final String permission;
    private String permissionDes;
    private boolean hasPemission;

    public PermissionData(String permission, String permissionDes) {
        this.permission = permission;
        this.permissionDes = permissionDes;
    }

    public String getPermissionDes() {
        return permissionDes;
    }

    public void setPermissionDes(String permissionDes) {
        this.permissionDes = permissionDes;
    }

    public boolean isHasPemission() {
        return hasPemission;
    }

    public void setHasPemission(boolean hasPemission) {
        this.hasPemission = hasPemission;
    }
}

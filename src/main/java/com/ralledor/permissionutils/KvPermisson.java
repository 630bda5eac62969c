/*
 * Callback contract reporting whether all permissions were granted, or which were denied.
 */
package com.ralledor.permissionutils;

import java.util.List;

public interface KvPermisson {

    /**
     * 全部授权回调
     */
    void allGranted(boolean granted);
    /**
     * 未授权的权限回调
     */
    void disGranted(List<String> granted);

}

/*
 * Stand-in for LitePal's LitePalSupport, the base of stored models: save() inserts the object as
 * a row of its class's table, or updates its row once it has one.
 */
package org.litepal.crud;

public class LitePalSupport {
    long baseObjId;

    public boolean save() {
        try {
            return DataHandler.save(this);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

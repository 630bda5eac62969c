/*
 * Stand-in for the Alimama request properties: the slot id and the account type.
 */
package com.alimama.mobile.sdk.config;

public class MmuProperties {
    private final String slotId;

    public enum ACCT {
        DATA
    }

    public MmuProperties(String slotId) {
        this.slotId = slotId;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setAcct(ACCT acct) {
    }
}

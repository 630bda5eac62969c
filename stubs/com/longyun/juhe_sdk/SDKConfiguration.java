/*
 * Stand-in for the Longyun ad aggregation SDK (com.longyun.juhe_sdk) set-up.
 */
package com.longyun.juhe_sdk;

import android.content.Context;

public class SDKConfiguration {

    public enum InstlControlMode {
        USERCONTROL
    }

    /**
     * The setters here drop their arguments; a real builder keeps them.
     */
    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setAppKey(String appKey) {
            return this;
        }

        public Builder setInstlControlMode(InstlControlMode mode) {
            return this;
        }

        public SDKConfiguration build() {
            return new SDKConfiguration();
        }
    }
}

/*
 * Stand-in for the Zhaocai ad request (ad count and code id).
 */
package com.zhaocai.ad.sdk;

public class AdConfiguration {

    public static class Builder {
        public Builder setAdCount(int adCount) {
            return this;
        }

        public Builder setCodeId(String codeId) {
            return this;
        }

        public AdConfiguration build() {
            return new AdConfiguration();
        }
    }
}

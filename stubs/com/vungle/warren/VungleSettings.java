// Stand-in for the Vungle SDK (see com.vungle.warren.Vungle). The stand-in keeps no ads on disk
// and reads no device id, so these settings change nothing in it.
package com.vungle.warren;

public class VungleSettings {
    public static class Builder {
        public Builder setMinimumSpaceForAd(long bytes) {
            return this;
        }

        public Builder setMinimumSpaceForInit(long bytes) {
            return this;
        }

        public Builder setAndroidIdOptOut(boolean optOut) {
            return this;
        }

        public VungleSettings build() {
            return new VungleSettings();
        }
    }
}

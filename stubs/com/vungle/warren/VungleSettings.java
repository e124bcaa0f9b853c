// Stand-in for the Vungle SDK (see com.vungle.warren.Vungle).
package com.vungle.warren;

public class VungleSettings {
    private final long minimumSpaceForAd;
    private final long minimumSpaceForInit;
    private final boolean androidIdOptOut;

    VungleSettings(Builder builder) {
        minimumSpaceForAd = builder.minimumSpaceForAd;
        minimumSpaceForInit = builder.minimumSpaceForInit;
        androidIdOptOut = builder.androidIdOptOut;
    }

    public long getMinimumSpaceForAd() {
        return minimumSpaceForAd;
    }

    public long getMinimumSpaceForInit() {
        return minimumSpaceForInit;
    }

    public boolean getAndroidIdOptOut() {
        return androidIdOptOut;
    }

    public static class Builder {
        private long minimumSpaceForAd;
        private long minimumSpaceForInit;
        private boolean androidIdOptOut;

        public Builder setMinimumSpaceForAd(long bytes) {
            minimumSpaceForAd = bytes;
            return this;
        }

        public Builder setMinimumSpaceForInit(long bytes) {
            minimumSpaceForInit = bytes;
            return this;
        }

        public Builder setAndroidIdOptOut(boolean optOut) {
            androidIdOptOut = optOut;
            return this;
        }

        public VungleSettings build() {
            return new VungleSettings(this);
        }
    }
}

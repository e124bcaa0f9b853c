// Stand-in for the IronSource mediation SDK (see com.ironsource.mediationsdk.IronSource).
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}

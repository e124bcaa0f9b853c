// Stand-in for the Vungle SDK (see com.vungle.warren.Vungle).
package com.vungle.warren.error;

public class VungleException extends Exception {
    public VungleException(String message) {
        super(message);
    }
}

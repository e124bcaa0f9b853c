// Stand-in for the Vungle SDK (see com.vungle.warren.Vungle).
package com.vungle.warren;

public class AdConfig {
}

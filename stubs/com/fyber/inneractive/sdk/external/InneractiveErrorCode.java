// Stand-in for the Fyber Marketplace (Inneractive) SDK (see InneractiveAdManager).
package com.fyber.inneractive.sdk.external;

/**
 * Two codes only; the real enum has many more.
 */
public enum InneractiveErrorCode { SDK_NOT_INITIALIZED, NO_FILL }

// Stand-in for the Unity Ads SDK (see com.unity3d.ads.UnityAds).
package com.unity3d.ads;

public class UnityAdsShowOptions {
}

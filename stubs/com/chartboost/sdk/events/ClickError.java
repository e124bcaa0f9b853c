// Stand-in for the Chartboost SDK (see com.chartboost.sdk.Chartboost). No click of the stand-in
// fails, so it makes none of these.
package com.chartboost.sdk.events;

public class ClickError {
}

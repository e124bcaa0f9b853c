package com.lanrato.riversdk.core.constant;

/**
 * Base of the SDK's constant classes.
 */
public class CoreConstants {
}

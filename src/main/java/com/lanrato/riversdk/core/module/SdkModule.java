package com.lanrato.riversdk.core.module;

/**
 * Marks a pluggable module (a platform sign-in and the like) that the SDK loads by class name.
 */
public interface SdkModule {
}

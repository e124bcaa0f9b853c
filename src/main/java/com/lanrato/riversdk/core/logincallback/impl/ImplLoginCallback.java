package com.lanrato.riversdk.core.logincallback.impl;

/**
 * Adds nothing; all behaviour comes from BaseLoginCallback.
 */
public class ImplLoginCallback extends BaseLoginCallback {
}

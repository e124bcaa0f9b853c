package com.lanrato.riversdk.core.logincallback.impl;

import com.lanrato.riversdk.global.login.manager.GlobalBaseLoginManager;

/**
 * Adds nothing; all behaviour comes from GlobalBaseLoginManager.
 */
public class ImplLoginCallback extends GlobalBaseLoginManager {
}

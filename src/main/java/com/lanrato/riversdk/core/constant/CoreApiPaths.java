package com.lanrato.riversdk.core.constant;

/**
 * Base of the SDK's server path constants.
 */
public interface CoreApiPaths {
}

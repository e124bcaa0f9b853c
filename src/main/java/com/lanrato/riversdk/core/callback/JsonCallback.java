/*
 * Generic listener for one request: callbackSuccess gets the reply already parsed into T, and
 * callbackError gets only a message string.
 */
package com.lanrato.riversdk.core.callback;

/**
 * Result of a network request: the parsed reply, or the error text when no reply could be read.
 */
public interface JsonCallback<T> {

    void callbackSuccess(T result);

    void callbackError(String errorMsg);
}

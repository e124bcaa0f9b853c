/*
 * Pairs an API host name with an integer weight, both fixed when created.
 */
package com.lanrato.riversdk.core.net.host.dr.model;

/**
 * An API host and its weight among the hosts that can serve it.
 */
public class HostInfo {

    private final int weight;

    private final String host;

    public HostInfo(int weight, String host) {
        this.weight = weight;
        this.host = host;
    }
}

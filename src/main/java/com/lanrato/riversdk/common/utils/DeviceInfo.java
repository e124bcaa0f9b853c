/*
 * Builds one device id when constructed and keeps it, taking the Android id from DeviceUtils.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A device id made for this install: a name-based UUID of the Android id and package name, or a
 * random UUID when the device has no Android id.
 */
public class DeviceInfo {

    private final UUID deviceId;

    public DeviceInfo(Context context) {
        String androidId = DeviceUtils.getDeviceId(context);
        if (StringUtils.isEmpty(androidId)) {
            deviceId = UUID.randomUUID();
        } else {
            // The same Android id and package always give the same name-based UUID, so the id is
            // stable across launches. The random branch gives a new UUID for every DeviceInfo.
            String seed = androidId + context.getPackageName();
            deviceId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8));
        }
    }

    public UUID getDeviceId() {
        return deviceId;
    }
}

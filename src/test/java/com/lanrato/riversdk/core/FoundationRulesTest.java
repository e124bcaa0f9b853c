/*
 * Pins down the low-level helpers that requests are built on. It checks how RequestEntity converts
 * a Bundle and what the EncryptUtils hashes produce. It also checks the unit of
 * CommonUtils.getTimeStamp and how UserType parses names. Each test is independent and uses fixed
 * inputs or the current clock.
 */
package com.lanrato.riversdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.RequestEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules requests rest on: request parameters, signs, timestamps and login types.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundationRulesTest {

    @Test
    public void requestEntityTakesBundleValuesAsTextAndDropsNulls() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("gameId", "1001");
        bundle.putInt("level", 7);
        bundle.putString("empty", null);

        RequestEntity entity = RequestEntity.obtain(bundle);

        assertEquals("1001", entity.getValue("gameId"));
        // The int 7 comes back as the text "7", not a number.
        assertEquals("7", entity.getValue("level"));
        assertFalse(entity.containsKey("empty"));
        // toString is the stored form: one JSON object of every parameter
        JSONObject stored = new JSONObject(entity.toString());
        assertEquals("7", stored.getString("level"));
        // Two entries, not three: the key with a null value is dropped from the stored JSON as
        // well.
        assertEquals(2, stored.length());
    }

    @Test
    public void signsAreLowerHexHashesOfTheJoinedFields() {
        // encrypt: MD5, digest: SHA-256
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtils.encrypt("a" + "b" + "c"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                EncryptUtils.digest("abc"));
        // A null input hashes the same as the empty string, so a null field can't make encrypt
        // throw.
        assertEquals(EncryptUtils.encrypt(""), EncryptUtils.encrypt(null));
    }

    @Test
    public void timeStampIsTheCurrentEpochSecond() {
        long before = System.currentTimeMillis() / 1000L;
        long stamp = Long.parseLong(CommonUtils.getTimeStamp());
        long after = System.currentTimeMillis() / 1000L;
        // Bracketing by seconds taken before and after the call means a millisecond stamp would
        // fail the upper bound.
        assertTrue(stamp >= before && stamp <= after);
    }

    @Test
    public void userTypeReadsBackTheNameItWritesAndUnknownIsNullType() {
        for (UserType type : UserType.values()) {
            // Every enum value must survive a round trip through its toString name.
            assertEquals(type, UserType.toUserType(type.toString()));
        }
        assertEquals(UserType.NULL_TYPE, UserType.toUserType(null));
        assertEquals(UserType.NULL_TYPE, UserType.toUserType(""));
        // Even the lowercase form of an existing name maps to NULL_TYPE, so matching is exact.
        assertEquals(UserType.NULL_TYPE, UserType.toUserType("facebook_type"));
    }
}

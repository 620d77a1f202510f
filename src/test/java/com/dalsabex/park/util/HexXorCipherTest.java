/*
 * Checks that encryptToHex gives uppercase hex and that decryptFromHex turns it back into the
 * original password bytes.
 */
package com.dalsabex.park.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HexXorCipherTest {

    @Test
    public void passwordRoundTripsThroughUppercaseHex() {
        String hex = HexXorCipher.encryptToHex("secret123".getBytes());
        assertEquals(hex.toUpperCase(), hex);
        assertEquals("secret123", new String(HexXorCipher.decryptFromHex(hex)));
    }
}

/*
 * Checks a plate number against one precompiled pattern; null gives false instead of an exception.
 */
package com.dalsabex.park.util;

import java.util.regex.Pattern;

/**
 * Chinese plate number: province abbreviation, issuing-office letter, then 5 letters or digits
 * (6 for new-energy plates); the last may be 挂/学/警/港/澳. Letters in either case.
 */
public class PlateNumValidator {

    /**
     * Matches seven or eight characters in all: 粤B12345 is the province character, B, the four
     * alphanumerics 1234 and the final 5.
     */
    private static final Pattern PLATE_PATTERN = Pattern.compile(
            "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Za-z][A-Za-z0-9]{4,5}[A-Za-z0-9挂学警港澳]$");

    public static boolean isValid(String plateNum) {
        return null != plateNum && PLATE_PATTERN.matcher(plateNum).matches();
    }
}

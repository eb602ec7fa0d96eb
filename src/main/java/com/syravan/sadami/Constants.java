/*
 * Shared constants: regexes for mobile numbers (1 plus ten digits), 2–20 character names,
 * non-empty text, 6–18 letter-or-digit passwords, six-digit codes, and payment and broadcast
 * identifiers.
 */
package com.syravan.sadami;

public class Constants {
    public static final String PATTERN_MOBILE = "^1[0-9]{10}$";
    public static final String PATTERN_NAME = "^.{2,20}$";
    public static final String PATTERN_NOT_NULL = "^.+$";
    public static final String PATTERN_PASSWORD = "^[0-9a-zA-Z]{6,18}$";
    public static final String PATTERN_VERIFY_CODE = "^[0-9]{6}";

    public static final Integer PAY_SUCCESS_REQUEST_CODE = -8999;

    public static final String BROADCAST_PUSH_MESSAGE = "BROADCAST_PUSH_MESSAGE";
}

/*
 * Holds one shared integer constant, defined as a bitwise complement.
 */
package com.syravan.sadami;

public class TAGS {
    public static final int ANIMATIONING = ~9799;
}

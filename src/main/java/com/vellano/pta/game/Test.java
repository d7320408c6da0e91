/*
 * Declares an empty class with no members.
 */
package com.vellano.pta.game;

public class Test {
}

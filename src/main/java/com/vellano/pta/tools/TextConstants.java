/*
 * Holds shared constants. There is one single-character string for each digit, each upper-case and
 * lower-case Latin letter, and the space. There are also upper-case color names and the integers 1
 * to 5. Five private fields are null and can only be seen inside this class.
 */
package com.vellano.pta.tools;

public class TextConstants {
    private static final String AF_DEV_KEY = null;
    /**
     * Color names are stored in upper case, and String.equals is case-sensitive, so any comparison
     * must use the same case or ignore case.
     */
    public static final String COLOR_ORANGE = "ORANGE";
    public static final String COLOR_WHITE = "WHITE";
    /**
     * Each C_ constant is a one-character string equal to its suffix, except C_space, which holds
     * a single space. C_space is declared between C_s and C_t, and declaration order does not
     * change any value.
     */
    public static final String C_0 = "0";
    public static final String C_1 = "1";
    public static final String C_2 = "2";
    public static final String C_3 = "3";
    public static final String C_4 = "4";
    public static final String C_5 = "5";
    public static final String C_6 = "6";
    public static final String C_7 = "7";
    public static final String C_8 = "8";
    public static final String C_9 = "9";
    public static final String C_A = "A";
    public static final String C_B = "B";
    public static final String C_C = "C";
    public static final String C_D = "D";
    public static final String C_E = "E";
    public static final String C_F = "F";
    public static final String C_G = "G";
    public static final String C_H = "H";
    public static final String C_I = "I";
    public static final String C_J = "J";
    public static final String C_K = "K";
    public static final String C_L = "L";
    public static final String C_M = "M";
    public static final String C_N = "N";
    public static final String C_O = "O";
    public static final String C_P = "P";
    public static final String C_Q = "Q";
    public static final String C_R = "R";
    public static final String C_S = "S";
    public static final String C_T = "T";
    public static final String C_U = "U";
    public static final String C_V = "V";
    public static final String C_W = "W";
    public static final String C_X = "X";
    public static final String C_Y = "Y";
    public static final String C_Z = "Z";
    public static final String C_a = "a";
    public static final String C_b = "b";
    public static final String C_c = "c";
    public static final String C_d = "d";
    public static final String C_e = "e";
    public static final String C_f = "f";
    public static final String C_g = "g";
    public static final String C_h = "h";
    public static final String C_i = "i";
    public static final String C_j = "j";
    public static final String C_k = "k";
    public static final String C_l = "l";
    public static final String C_m = "m";
    public static final String C_n = "n";
    public static final String C_o = "o";
    public static final String C_p = "p";
    public static final String C_q = "q";
    public static final String C_r = "r";
    public static final String C_s = "s";
    public static final String C_space = " ";
    public static final String C_t = "t";
    public static final String C_u = "u";
    public static final String C_v = "v";
    public static final String C_w = "w";
    public static final String C_x = "x";
    public static final String C_y = "y";
    public static final String C_z = "z";
    public static final String COLOR_RED = "RED";
    /**
     * These public static final ints are set from literals, so they are constant expressions. Java
     * copies their values into the classes that use them, so changing one means rebuilding those
     * classes.
     */
    public static final int NUM1 = 1;
    public static final int NUM2 = 2;
    public static final int NUM3 = 3;
    public static final int NUM4 = 4;
    public static final int NUM5 = 5;

    public static final String COLOR_GRAY = "GRAY";

    public static final String COLOR_GREEN = "GREEN";

    public static final String COLOR_YELLOW = "YELLOW";

    /**
     * Like AF_DEV_KEY, these four fields are private and set to null.
     */
    private static final String RESERVED_KEY = null;

    private static final String RESERVED_TOKEN = null;

    private static final String RESERVED_TAG = null;

    private static final String RESERVED_NAME = null;
    /**
     * COLOR_BLACK and COLOR_BLUE complete the set of eight color names in this class.
     */
    public static final String COLOR_BLACK="BLACK";
    public static final String COLOR_BLUE="BLUE";
}

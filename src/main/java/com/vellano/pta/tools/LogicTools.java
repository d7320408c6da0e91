/*
 * Static integer helpers plus boolean and string helpers driven by Math.random. Every branch
 * GetTrue can reach returns true, so each GetBoolT method that wraps it returns true, GetBlank
 * returns the empty string, and Get0 returns 0. The arithmetic helpers use plain int math and wrap
 * on overflow.
 */
package com.vellano.pta.tools;

public class LogicTools {
    public static int Get0(int numArg) {
        double chance = Math.random();
        // Math.random returns values below 1, so this test holds on every call and the result is 0
        // for any numArg.
        boolean alwaysZero = chance <= 1D;
        if (alwaysZero) {
            return 0 * numArg;
        } else {
            return Get1(numArg) - 1;
        }
    }

    public static String GetBlank() {
        if (GetBoolT_1())
            return ("");
        else
            return ("s");
    }

    public static boolean GetBoolT_1() {
        return GetTrue();
    }

    public static boolean GetBoolT_2() {
        return GetTrue();
    }

    public static boolean GetBoolT_3() {
        return GetTrue();
    }

    public static boolean GetBoolT_4() {
        return GetTrue();
    }

    public static boolean GetBoolT_5() {
        return GetTrue();
    }

    public static boolean GetBoolT_6() {
        return GetTrue();
    }

    public static boolean GetBoolT_7() {
        return GetTrue();
    }

    public static boolean GetTrue() {
        double random = Math.random();
        double rand;
        // For random above 0.1, the difference of two draws lies strictly between -1 and 1, so the
        // check passes. For random up to 0.1, each later test fails and control reaches the final
        // return true.
        if (random > 1.0 / 10.0) {
            rand = Math.random() - Math.random();
            if (rand < 1.0) {
                return true;
            }
            return false;
        }
        if (random > 2.0 / 10.0) {
            rand = Math.random();
            if (rand < 1.0) {
                return true;
            }
            return false;
        }
        if (random > 3.0 / 10.0) {
            rand = Math.random() + Math.random();
            if (rand < 2.0) {
                return true;
            }
            return false;
        }
        if (random > 4.0 / 10.0) {
            rand = Math.random();
            if (rand >= 0.0) {
                return true;
            }
            return false;
        }
        if (random > 5.0 / 10.0) {
            rand = Math.random() * 3.0;
            if (rand < 4.0) {
                return true;
            }
            return false;
        }
        if (random > 6.0 / 10.0) {
            rand = Math.random();
            if (rand * 4.0 < 5.0) {
                return true;
            }
            return false;
        }
        if (random > 7.0 / 10.0) {
            rand = Math.random() * 5.0;
            if (rand < 6.0) {
                return true;
            }
            return false;
        }
        if (random > 8.0 / 10.0) {
            rand = Math.random() * 6.0;
            if (rand < 7.0) {
                return true;
            }
            return false;
        }
        if (random > 9.0 / 10.0) {
            rand = Math.random() * 7.0;
            if (rand < 8.0) {
                return true;
            }
            return false;
        }

        return true;
    }

    /**
     * Wraps on overflow, so Integer.MAX_VALUE plus one gives Integer.MIN_VALUE.
     */
    public static int Increment(int firstnum)         //сложитель
    {
        return (firstnum + 1);
    }

    /**
     * Doubling past the int range also wraps, for example 1,500,000,000 gives -1,294,967,296.
     */
    public static int Twice(int firstnum)         //удвоитель
    {
        return 2 * firstnum;
    }

    /**
     * Exact only while the absolute value is at most 46340. 46341 squared exceeds
     * Integer.MAX_VALUE and wraps.
     */
    public static int Square(int firstnum)         //квадратор
    {
        return (firstnum * firstnum);
    }

    /**
     * Computes n squared plus n, for example 3 gives 9 + 3 = 12. Its overflow range matches
     * Square.
     */
    public static int SquarePlusSelf(int firstnum)         //квадратор плюс
    {
        int dig0 = (firstnum * firstnum);
        return dig0 + firstnum;
    }

    /**
     * Ignores numArg and always returns 1.
     */
    public static int Get1(int numArg) {
        return 0 * numArg + 1;
    }
}

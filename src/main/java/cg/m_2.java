/*
 * A final class whose static methods each pass their arguments unchanged to the same-named static
 * method of its superclass o_2 and return that result. The one exception is b, which calls n_2.b.
 * Because the methods are static, these declarations hide the inherited ones, so a call written
 * against m_2 runs the copy here, and that copy then reaches o_2's own.
 */
package cg;

public final class m_2 extends o_2 {
    /**
     * This is the only method here that goes to n_2 rather than o_2. Its return type e_2 is also
     * the type that n takes as its second argument.
     */
    public static e_2 b(float first, float second) {
        return n_2.b(first, second);
    }

    public static float c(float first, float second) {
        return o_2.c(first, second);
    }

    public static int d(int first, int second) {
        return o_2.d(first, second);
    }

    public static long e(long first, long second) {
        return o_2.e(first, second);
    }

    public static double f(double first, double second) {
        return o_2.f(first, second);
    }

    public static float g(float first, float second) {
        return o_2.g(first, second);
    }

    public static int h(int first, int second) {
        return o_2.h(first, second);
    }

    public static long i(long first, long second) {
        return o_2.i(first, second);
    }

    public static double j(double first, double second, double third) {
        return o_2.j(first, second, third);
    }

    public static float k(float first, float second, float third) {
        return o_2.k(first, second, third);
    }

    public static int l(int first, int second, int third) {
        return o_2.l(first, second, third);
    }

    public static long m(long first, long second, long third) {
        return o_2.m(first, second, third);
    }

    public static Comparable n(Comparable first, e_2 second) {
        return o_2.n(first, second);
    }

    public static Comparable o(Comparable first, Comparable second, Comparable third) {
        return o_2.o(first, second, third);
    }

    public static g_2 p(int first, int second) {
        return o_2.p(first, second);
    }

    public static int q(i_2 first, ag.c_2 second) {
        return o_2.q(first, second);
    }

    public static g_2 r(g_2 value) {
        return o_2.r(value);
    }

    public static g_2 s(g_2 first, int second) {
        return o_2.s(first, second);
    }

    public static i_2 t(int first, int second) {
        return o_2.t(first, second);
    }
}

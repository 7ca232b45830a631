package com.beldalin.operob.o;

/**
 * The ad SDK's switches: {@link #d} sends its requests to the test ad router, {@link #c} and
 * {@link #v} are the SDK's version code and name that each request reports ("svc", "spn").
 */
public class Operob {
    public static boolean d = false;
    public static int c = 1;
    public static String v = "operob";
}

package com.beldalin.operob.o;

/**
 * The ad SDK's switches: {@link #useTestRouter} sends its requests to the test ad router,
 * {@link #sdkVersionCode} and {@link #sdkName} are the SDK's version code and name that each
 * request reports ("svc", "spn").
 */
public class Operob {
    public static boolean useTestRouter = false;
    public static int sdkVersionCode = 1;
    public static String sdkName = "operob";
}

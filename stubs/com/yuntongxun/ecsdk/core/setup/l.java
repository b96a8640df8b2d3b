// Stand-in for the voice/video cloud SDK's sign-in setup (com.yuntongxun.ecsdk.core), kept in memory: nothing
// signs in to the cloud here, so no setup is held.
package com.yuntongxun.ecsdk.core.setup;

public class l {
    private static String ext;
    private static String companyId;
    private static String companyPwd;

    /** Whether a sign-in setup is held. */
    public static boolean a() {
        return ext != null;
    }

    /** The extension of the signed-in account. */
    public static String o() {
        return ext;
    }

    public static String u() {
        return companyId;
    }

    public static String v() {
        return companyPwd;
    }
}

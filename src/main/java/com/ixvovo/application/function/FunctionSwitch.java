package com.ixvovo.application.function;

/**
 * Features switched on or off for this build.
 */
public class FunctionSwitch {
    public static boolean SUPPORT_PDF = true;
    /**
     * Show the floating preview window when the homepage is left.
     */
    public static boolean SHOW_WINDOE_VIEW = true;
}

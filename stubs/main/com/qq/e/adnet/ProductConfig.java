/*
 * Stand-in for the rewarded-video ad service (com.qq.e), which is not rebuilt here: it holds what
 * the game sets and reads, and plays a loaded ad through at once.
 */
package com.qq.e.adnet;

public class ProductConfig {
    public static boolean testAdCgiOn = false;
    public static boolean testHippyJsBundleServerOn = false;
    public static boolean testHippyTemplateServerOn = false;
    public static boolean dynamicWidgetTemplateTestEnvOn = false;
}

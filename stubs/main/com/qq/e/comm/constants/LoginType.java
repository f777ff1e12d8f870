/*
 * Stand-in for the rewarded-video ad service (com.qq.e), which is not rebuilt here: it holds what
 * the game sets and reads, and plays a loaded ad through at once.
 */
package com.qq.e.comm.constants;

public enum LoginType {
    QQ,
    WeiXin
}

/*
 * Stand-in for the rewarded-video ad service (com.qq.e), which is not rebuilt here: it holds what
 * the game sets and reads, and plays a loaded ad through at once.
 */
package com.qq.e.comm.constants;

public class LoadAdParams {
    private LoginType loginType;
    private String loginAppId;
    private String loginOpenid;
    private String[] experimentId;
    private int experimentType;

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginAppId(String loginAppId) {
        this.loginAppId = loginAppId;
    }

    public String getLoginAppId() {
        return loginAppId;
    }

    public void setLoginOpenid(String loginOpenid) {
        this.loginOpenid = loginOpenid;
    }

    public String getLoginOpenid() {
        return loginOpenid;
    }

    public void setExperimentId(String[] experimentId) {
        this.experimentId = experimentId;
    }

    public String[] getExperimentId() {
        return experimentId;
    }

    public void setExperimentType(int experimentType) {
        this.experimentType = experimentType;
    }

    public int getExperimentType() {
        return experimentType;
    }
}

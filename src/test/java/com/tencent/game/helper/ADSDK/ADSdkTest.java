/*
 * Robolectric tests that launch RedGame, run its InitSDK and take its private mADSdk by
 * reflection. They then drive CreateAD, ShowAD and StopAD and check which callbacks reach
 * NativeGame. delegated turns the recorded nativeOnDelegate calls for one ad id into a list
 * string, which is compared with PLAYED. adOf reaches through the sdk's map to an ADReward's
 * rewardAD so its load parameters can be read. The last test calls an ADReward's callbacks
 * directly.
 */
package com.tencent.game.helper.ADSDK;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.constants.LoginType;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.tg.rewardAD.RewardResult;
import com.qq.e.tg.rewardAD.TangramRewardAD;
import com.tencent.peng.GameHost;
import com.tencent.peng.RedGame;
import com.zendatix.NPSystemInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import nativegame.NativeGame;

/** J15: rewarded ads through the ADSdk that RedGame's InitSDK sets up. */
@RunWith(RobolectricTestRunner.class)
public class ADSdkTest {
    /**
     * This is the callback order expected for an ad that loads, shows and completes, written in
     * the same bracketed, comma-separated form that delegated builds.
     */
    private static final String PLAYED = "[onADLoad, onADCached, onADShow, onADExpose, onReward, onADComplete, onADClose]";
    private ADSdk ads;

    @Before
    public void initSdk() {
        RedGame game = GameHost.launch();
        game.InitSDK();
        // Runs the tasks queued on the main looper before mADSdk is read; the first test then
        // expects exactly one nativeOnInited.
        shadowOf(Looper.getMainLooper()).idle();
        ads = ReflectionHelpers.getField(game, "mADSdk");
    }

    private static String delegated(int id) {
        StringBuilder codes = new StringBuilder("[");
        for (NativeGame.Call call : NativeGame.calls("nativeOnDelegate")) {
            // args[0] is the ad id and args[1] the callback name. The separator is added only once
            // the builder holds more than the opening "[", so for example onADLoad then onADShow
            // gives "[onADLoad, onADShow]".
            if (call.args[0].equals(id)) {
                codes.append(codes.length() > 1 ? ", " : "").append(call.args[1]);
            }
        }
        return codes.append("]").toString();
    }

    private TangramRewardAD adOf(int id) {
        Map<Integer, ADReward> rewards = ReflectionHelpers.getField(ads, "map");
        return ReflectionHelpers.getField(rewards.get(id), "rewardAD");
    }

    @Test
    public void createdAdsPlayThroughToTheNativeGame() {
        assertEquals(1, NativeGame.calls("nativeOnInited").size());
        assertEquals(NPSystemInfo.getInstance().getAndroidID(), GlobalSetting.getDeviceInfoSetting().getDeviceInfoValue(115));

        // The two ads differ in their boolean flags, yet both must play the full sequence. Showing
        // ad 2 before ad 1 checks that each ad's callbacks stay under its own id.
        ads.CreateAD(1, "app", "pos1", "openid", true, 0, true, false);
        ads.CreateAD(2, "app", "pos2", "openid", false, 0, false, false);
        ads.ShowAD(2);
        ads.ShowAD(1);
        assertEquals(PLAYED, delegated(1));
        assertEquals(PLAYED, delegated(2));

        // Showing an ad that has already played must not replay it; it reports error -2020 with a
        // message saying the ad was already shown.
        ads.ShowAD(1);
        assertEquals("[nativeOnError(1, -2020, 此条广告已经展示过，请再次请求广告后进行广告展示！)]",
                NativeGame.calls("nativeOnError").toString());
    }

    @Test
    public void expiredUnknownAndStoppedAds() {
        ads.CreateAD(3, "app", "pos", "openid", true, 0, false, false);
        // After the clock moves on 31 minutes, the cached ad can no longer be shown, and ShowAD is
        // expected to report -2020.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        ads.ShowAD(3);
        assertEquals(-2020, NativeGame.calls("nativeOnError").get(0).args[1]);

        NativeGame.clear();
        // For ids that were never created, neither ShowAD nor StopAD may produce any native call.
        ads.ShowAD(9);
        ads.StopAD(9);
        assertTrue(NativeGame.calls().isEmpty());

        // After StopAD, the same id can be created again and plays the full sequence from the
        // start.
        ads.StopAD(3);
        ads.CreateAD(3, "app", "pos", "openid", true, 0, false, false);
        ads.ShowAD(3);
        assertEquals(PLAYED, delegated(3));
    }

    @Test
    public void loadParamsFollowTheCall() throws Exception {
        // With the fifth argument true, the login type becomes QQ. Experiment 12 becomes the id
        // "wepang_12", and the two trailing true flags lead to experiment type 7, extraRewardFlag
        // 7 and an enabled againRewardConfig in the extra reward info.
        ads.CreateAD(4, "app", "pos", "qq-openid", true, 12, true, true);
        LoadAdParams qq = adOf(4).getLoadAdParams();
        assertEquals(LoginType.QQ, qq.getLoginType());
        assertEquals("qq-openid", qq.getLoginOpenid());
        assertArrayEquals(new String[]{"wepang_12"}, qq.getExperimentId());
        assertEquals(7, qq.getExperimentType());
        JSONObject extra = new JSONObject(adOf(4).getCustomExtraRewardInfo());
        assertEquals(7, extra.getInt("extraRewardFlag"));
        assertTrue(extra.getJSONObject("againRewardConfig").getBoolean("enabled"));

        // With the fifth argument false, the login type becomes WeiXin. Experiment 0 with false
        // flags gives no experiment id, and the dynamic data carries flag 0 and a disabled
        // againRewardConfig.
        ads.CreateAD(5, "app", "pos", "wx-openid", false, 0, false, false);
        LoadAdParams wx = adOf(5).getLoadAdParams();
        assertEquals(LoginType.WeiXin, wx.getLoginType());
        assertNull(wx.getExperimentId());
        JSONObject plain = new JSONObject(adOf(5).getCustomDynamicData());
        assertEquals(0, plain.getInt("extraRewardFlag"));
        assertEquals(false, plain.getJSONObject("againRewardConfig").getBoolean("enabled"));
    }

    @Test
    public void rewardsAndErrorsAreSortedOut() {
        ADReward reward = new ADReward();
        reward.Init(null, 6);
        reward.SetListener(ads);
        NativeGame.clear();
        // Of the seven callbacks, only three reach native code. isAgainReward true maps to
        // onAgainReward, "{}" maps to onReward, and a flag of 7 maps to nativeOnExtraReward.
        // Unparseable JSON, null results, a null error and extra info with no flag produce
        // nothing.
        reward.onReward(new RewardResult(0, "{\"isAgainReward\":true}"));
        reward.onReward(new RewardResult(0, "{}"));
        reward.onReward(new RewardResult(0, "not json"));
        reward.onReward(null);
        reward.onError(null);
        reward.onExtraReward("{\"extraRewardFlag\":7}");
        reward.onExtraReward("{}");
        assertEquals("[nativeOnDelegate(6, onAgainReward), nativeOnDelegate(6, onReward), nativeOnExtraReward(6, 7)]",
                NativeGame.calls().toString());
    }
}

/*
 * Drives PayHelper's static entry points under Robolectric, then checks what reached the native
 * game through NativeGame's recorded calls and what reached the SDK through APMidasPayAPI's
 * recorded requests. Launches are followed by idle() so that answers posted to the main looper
 * arrive before the asserts. Setup hides, reinitialises and registers PayHelper, then clears the
 * recorded calls. The tests cover the tag each kind of launch reports, a launch dropped while
 * another is pending, the MP query and hide, and MidasNetAns parsing.
 */
package com.tencent.peng.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pay.AndroidPay;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.peng.GameHost;
import com.tencent.peng.RedGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nativegame.NativeGame;

/** J16: PayHelper's static calls as the native game makes them, against the unpaid billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {
    /**
     * A paid MP answer: present_level pairs [10,1,20,3] are expected to split into values 10, 20
     * and presents 1, 3. The second product lacks productid, price and num, and the parser is
     * expected to drop it, leaving one product.
     */
    private static final String PAID_MP = "{\"ret\":\"0\",\"rate\":\"10\",\"list\":\"[6,30]\",\"firstsave_present_count\":\"1\","
            + "\"present_level\":\"[10,1,20,3]\",\"begin_time\":\"20260101\",\"end_time\":\"20261231\","
            + "\"product_list\":[{\"name\":\"gem\",\"productid\":\"p1\",\"price\":\"6\",\"num\":\"60\"},{\"name\":\"broken\"}]}";

    @Before
    public void register() {
        // PayHelper's state is static, so hiding before InitLocal stops a test that left it hidden
        // or initialised differently from leaking into the next one.
        PayHelper.hide();
        RedGame game = GameHost.launch();
        // The third argument picks the environment: true is expected to give "test" with session
        // type "wc_actoken", and false gives "release" with "kp_actoken", as mpQueriesGoodsAndHide
        // checks.
        PayHelper.InitLocal(game, "1450000000", true);
        PayHelper.RegisterPay(1, "open-1", "key-1", "pf-1", "pfkey-1");
        // Registration's work is posted to the main looper, so it must run before the clear, or
        // its calls would be counted as the test's own.
        idle();
        NativeGame.clear();
    }

    private static void idle() {
        // Robolectric's paused main looper runs posted runnables only when idled, so without this
        // no posted answer would arrive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tags the native game received with each pay answer. */
    private static List<Object> payTags() {
        List<Object> tags = new ArrayList<>();
        for (NativeGame.Call call : NativeGame.calls("nativeMidasPayCallBack")) {
            assertTrue((int) call.args[0] != 0);
            tags.add(call.args[1]);
        }
        return tags;
    }

    private static APMidasBaseRequest lastLaunched() {
        List<APMidasBaseRequest> launched = APMidasPayAPI.getLaunched();
        // This throws if nothing has been launched yet, so call it only after a launch and an
        // idle.
        return launched.get(launched.size() - 1);
    }

    @Test
    public void eachLaunchIsAnsweredUnpaidWithItsTag() {
        APMidasBaseRequest init = APMidasPayAPI.getInitRequest();
        assertEquals("test", APMidasPayAPI.getEnv());
        assertEquals("1450000000", init.offerId);
        assertEquals("hy_gameid", init.sessionId);
        assertEquals("wc_actoken", init.sessionType);

        PayHelper.launchView(1, "open-1", "key-1", "pf-1", "pfkey-1", "");
        idle();
        PayHelper.buyDiamond(2, "open-2", "key-2", "pf-2", "pfkey-2", "60");
        idle();
        // buyDiamond's request uses session id "openid" rather than init's "hy_gameid", and it
        // carries the amount as saveValue.
        assertEquals("openid", lastLaunched().sessionId);
        assertEquals("60", lastLaunched().saveValue);
        PayHelper.staticLaunchDirectBuyView(1, 2, "open-1", "key-1", "pf-E", "pfkey-E", "offer", "token", "https://goods");
        idle();
        // The direct-buy request must keep the pf and pfKey given to this call, not the ones used
        // at registration.
        assertEquals("pf-E", lastLaunched().pf);
        assertEquals("pfkey-E", lastLaunched().pfKey);
        PayHelper.LaunchMPSaveCurrencyView(1, "open-1", "key-1", "pf", "pfkey", "30", 1, "type", "https://discount");
        idle();
        // Pay channel 1 maps to "wechat", 3 to "bank", and 2 to an empty channel.
        assertEquals("wechat", lastLaunched().mpInfo.payChannel);
        PayHelper.LaunchMPSaveCurrencyView(1, "open-1", "key-1", "pf", "pfkey", "30", 3, "type", "https://discount");
        idle();
        assertEquals("bank", lastLaunched().mpInfo.payChannel);
        PayHelper.LaunchMPSaveCurrencyView(1, "open-1", "key-1", "pf", "pfkey", "30", 2, "type", "https://discount");
        idle();
        assertEquals("", lastLaunched().mpInfo.payChannel);
        PayHelper.staticLaunchOpenServiceView(1, "open-1", "key-1", "pf", "pfkey", 1, "LTMCLUB", "vip");
        idle();
        PayHelper.staticLaunchOpenServiceView(1, "open-1", "key-1", "pf", "pfkey", 1, "CJCLUBT", "club");
        idle();
        PayHelper.staticLaunchOpenServiceView(1, "open-1", "key-1", "pf", "pfkey", 3, "CJCLUBT", "club");
        idle();
        // Traced in call order: launchView 0, buyDiamond 0, direct buy 1, the three MP launches 2
        // each, LTMCLUB service 4, CJCLUBT type 1 gives 6, and CJCLUBT type 3 gives 7.
        assertEquals(Arrays.asList("0", "0", "1", "2", "2", "2", "4", "6", "7"), payTags());
    }

    @Test
    public void aLaunchWhileOneIsPendingIsIgnored() {
        // the MP query's answer comes first and leaves the pending pay tag alone
        PayHelper.launchMp(1, "open-1", "key-1", "pf", "pfkey");
        PayHelper.launchView(1, "open-1", "key-1", "pf", "pfkey", "");
        // No idle comes between the launches, so launchView's answer is still pending here and
        // this launch must be dropped, leaving only tag "0".
        PayHelper.staticLaunchDirectBuyView(1, 2, "open-1", "key-1", "pf", "pfkey", "offer", "token", "https://goods");
        idle();
        assertEquals("[nativeMpGetFailed(-2)]", NativeGame.calls("nativeMpGetFailed").toString());
        assertEquals(Arrays.asList("0"), payTags());
    }

    @Test
    public void mpQueriesGoodsAndHide() throws Exception {
        PayHelper.launchMp(1, "open-1", "key-1", "pf", "pfkey");
        idle();
        assertEquals("[nativeMpGetFailed(-2)]", NativeGame.calls("nativeMpGetFailed").toString());

        PayHelper.GetHelper().MidasNetStop("mp");
        // MidasNetStop reports a second failure with code -1, separate from the query's -2.
        assertEquals(-1, NativeGame.calls("nativeMpGetFailed").get(1).args[0]);

        // a paid answer, given by the test in the SDK's place
        PayHelper.GetHelper().MidasNetFinish("mp", PAID_MP);
        // The success callback gets the parsed answer object itself, whose rate comes from
        // PAID_MP.
        MidasNetAns ans = (MidasNetAns) NativeGame.calls("nativeMpGetSuccess").get(0).args[0];
        assertEquals("10", ans.getRate());

        PayHelper.launchSaveGoodsView(1, "open-1", "key-1", "pf", "pfkey", "goods-offer", "https://goods");
        idle();
        // The goods launch hands its offer id to AndroidPay, and the unpaid goods answer arrives
        // only after the idle.
        assertEquals("goods-offer", AndroidPay.getOfferId());
        assertEquals(1, NativeGame.calls("nativePayGameServiceCallBack").size());

        // a launch that the engine's thread posted just before hide still runs
        Thread engine = new Thread(() -> PayHelper.launchView(1, "open-1", "key-1", "pf", "pfkey", ""));
        engine.start();
        // join ensures the engine thread's launch has been posted before hide is called.
        engine.join();
        PayHelper.hide();
        idle();
        NativeGame.clear();
        int launched = APMidasPayAPI.getLaunched().size();
        PayHelper.launchView(1, "open-1", "key-1", "pf", "pfkey", "");
        PayHelper.launchMp(1, "open-1", "key-1", "pf", "pfkey");
        PayHelper.launchSaveGoodsView(1, "open-1", "key-1", "pf", "pfkey", "o", "u");
        idle();
        // After hide, none of the three launches reaches the native game or the SDK.
        assertTrue(NativeGame.calls().isEmpty());
        assertEquals(launched, APMidasPayAPI.getLaunched().size());

        // A fresh InitLocal and RegisterPay make PayHelper work again after hide, this time in
        // release mode.
        PayHelper.InitLocal(RedGame.getInstance(), "1450000001", false);
        PayHelper.RegisterPay(2, "open-2", "key-2", "pf", "pfkey");
        idle();
        assertEquals("release", APMidasPayAPI.getEnv());
        assertEquals("kp_actoken", APMidasPayAPI.getInitRequest().sessionType);
    }

    @Test
    public void netAnswersAreParsed() {
        MidasNetAns paid = new MidasNetAns();
        paid.parse(PAID_MP);
        assertEquals(0, paid.getResultCode());
        assertEquals(Arrays.asList("6", "30"), paid.getMPList());
        // The present_level list is read in pairs, with odd positions as values and even positions
        // as presents.
        assertEquals(Arrays.asList("10", "20"), paid.getMpValueList());
        assertEquals(Arrays.asList("1", "3"), paid.getMpPresentList());
        assertEquals("20261231", paid.getEndTime());
        assertEquals(1, paid.getProductList().size());
        assertEquals("p1", paid.getProductList().get(0).productId);

        MidasNetAns refused = new MidasNetAns();
        refused.parse("{\"ret\":\"1001\",\"msg\":\"login expired\"}");
        assertEquals(1001, refused.getResultCode());
        assertEquals("login expired", refused.GetResultMsg());
        MidasNetAns busy = new MidasNetAns();
        busy.parse("{\"ret\":\"1\",\"msg\":\"x\",\"err_code\":\"E7\"}");
        // When err_code is present, the message becomes fixed busy text with the code in
        // parentheses on a new line, and "x" is ignored.
        assertEquals("系统繁忙,请稍后再试\n(E7)", busy.GetResultMsg());

        List<String> values = new ArrayList<>(Arrays.asList("keep"));
        List<String> presents = new ArrayList<>(Arrays.asList("keep"));
        MidasNetAns.transformStrToMpInfoList("[10,1,20]", values, presents);
        MidasNetAns.transformStrToMpInfoList("]10,1[", values, presents);
        // An odd-length list and reversed brackets both leave the given lists untouched.
        assertEquals(Arrays.asList("keep"), values);
        MidasNetAns.transformStrToMpInfoList("[]", values, presents);
        // "[]" clears both lists.
        assertTrue(values.isEmpty() && presents.isEmpty());
        List<String> list = new ArrayList<>(Arrays.asList("old"));
        MidasNetAns.transformStrToList("no brackets", list);
        // Unlike transformStrToMpInfoList, transformStrToList empties its list when the input has
        // no brackets.
        assertTrue(list.isEmpty());
    }
}

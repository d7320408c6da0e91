package com.vellano.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.mimerix.sbasdk.activitys.ActivityforFragments;
import com.mimerix.sbasdk.activitys.h5PayActivity;
import com.mimerix.sbasdk.fragments.sbaLoginFragment;
import com.mimerix.sbasdk.support.PayTools;
import com.mimerix.sbasdk.sbacallbacks.payListener;
import com.vellano.standin.StandInServer;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Payment: doThirdPay and doPay from the game page to the pay dialogs, the pay page and Google Play billing. */
public class PayTest extends GameTestBase {
    private final List<Integer> results = new ArrayList<>();

    private void login() throws Exception {
        if (game == null) launch();
        callNative("{\"cmd\":\"login\"}");
        ActivityforFragments dialog = startNext(game, ActivityforFragments.class);
        WebView page = (WebView) v(dialog, "webview_second");
        ((sbaLoginFragment.jsInterface) shadowOf(page).getJavascriptInterface("android"))
                .reg("payer", Base64.encodeToString("secret1".getBytes(), Base64.NO_WRAP));
        await(() -> lastJs().contains("onLoginSuccess"));
    }

    private ActivityforFragments pay(String cmd, String goods) {
        callNative("{\"cmd\":\"" + cmd + "\",\"goods_id\":\"" + goods + "\",\"goods_name\":\"Gems\",\"role_id\":\"r1\","
                + "\"role_level\":\"3\",\"server_id\":\"s1\",\"ext\":\"x\",\"notify_cp_url\":\"http://cp\",\"role_vip\":\"0\"}");
        payListener inner = PayTools.getInstance().mPayListener;
        PayTools.getInstance().mPayListener = code -> {
            results.add(code);
            inner.onPayResult(code);
        };
        return startNext(game, ActivityforFragments.class);
    }

    private static View v(Activity a, String name) {
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    private static View v(View parent, String name) {
        return parent.findViewById(parent.getResources().getIdentifier(name, "id", parent.getContext().getPackageName()));
    }

    private static String text(Object from, String name) {
        View view = from instanceof Activity ? v((Activity) from, name) : v((View) from, name);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "hidden";
    }

    private static void awaitImage(View view) {
        await(() -> view.getBackground() instanceof BitmapDrawable);
    }

    private h5PayActivity payPage(String type) {
        h5PayActivity h5 = startNext(game, h5PayActivity.class);
        Intent intent = h5.getIntent();
        assertEquals(type, intent.getStringExtra("pay_type"));
        String url = intent.getStringExtra("pay_url");
        StandInServer.Order order = StandInServer.order(url.substring(url.indexOf("order_id=") + 9));
        assertEquals(Arrays.asList("g1", type, StandInServer.uidOf("0", "payer")),
                Arrays.asList(order.goodsId, order.payType, order.uid));
        assertEquals(url, shadowOf((WebView) v(h5, "webview_personal_center_mu")).getLastLoadedUrl());
        return h5;
    }

    private static void pageFinished(h5PayActivity h5, String url) {
        WebView web = (WebView) v(h5, "webview_personal_center_mu");
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    @Test
    public void thirdPayShowsTheFirstTypeAndPaysOnThePayPage() throws Exception {
        login();
        ActivityforFragments dialog = pay("doThirdPay", "g1");
        assertEquals(Arrays.asList("PayPal", "$9.99", "(10% OFF )", "$8.99", "Gem Pack"), Arrays.asList(
                text(dialog, "eg_new_btn_one_pay"), text(dialog, "btn_pre_price_mu"), text(dialog, "eg_new_pre__sale"),
                text(dialog, "btn_pay_price_sale_mu"), text(dialog, "btn_pay_third_goodname_mu")));
        awaitImage(v(dialog, "imgbtn_paytype_mu"));
        v(dialog, "eg_new_one_pay").performClick();
        assertTrue(dialog.isFinishing());
        h5PayActivity h5 = payPage("110");
        String orderId = h5.getIntent().getStringExtra("pay_url").replaceAll(".*order_id=", "");
        HttpURLConnection paid = (HttpURLConnection) new URL(StandInServer.BASE + "/sdk/paydone?order_id=" + orderId).openConnection();
        paid.setInstanceFollowRedirects(false);
        pageFinished(h5, paid.getHeaderField("Location"));
        assertTrue(StandInServer.isPaid(orderId));
        assertEquals(Arrays.asList(0), results);
        assertTrue(h5.isFinishing());
    }

    @Test
    public void moreListsTheOtherTypesAndPaysWithTheTappedOne() throws Exception {
        login();
        ActivityforFragments dialog = pay("doThirdPay", "g1");
        v(dialog, "btn_pay_more_type_mu").performClick();
        idle();
        ListView list = (ListView) v(dialog, "lv_list_all_third_pay_mu");
        assertEquals(2, list.getAdapter().getCount());
        View card = list.getAdapter().getView(0, null, list), wallet = list.getAdapter().getView(1, null, list);
        assertEquals(Arrays.asList("Card", "hidden", "Wallet", "15% OFF"), Arrays.asList(text(card, "eg_new_btn_one_pay"),
                text(card, "tv_sale_now_mu"), text(wallet, "eg_new_btn_one_pay"), text(wallet, "tv_sale_now_mu")));
        awaitImage(v(wallet, "imgbtn_paytype_mu"));
        list.performItemClick(wallet, 1, 1);
        assertTrue(dialog.isFinishing());
        payPage("130");
    }

    @Test
    public void doPayGooglePayIsBoughtThroughBilling() throws Exception {
        login();
        ActivityforFragments dialog = pay("doPay", "g1");
        assertEquals(View.VISIBLE, v(dialog, "eg_new_choose_payment_google_pay_btn").getVisibility());
        awaitImage(v(dialog, "imgbtn_paytype_mu"));
        BillingClient.approveNextPurchase();
        v(dialog, "eg_new_choose_payment_google_pay_btn").performClick();
        assertTrue(dialog.isFinishing());
        await(() -> !results.isEmpty());
        assertEquals(Arrays.asList(0), results);
        List<String> paid = StandInServer.paidOrders();
        assertEquals(1, paid.size());
        assertEquals(Arrays.asList("g1", "1"), Arrays.asList(StandInServer.order(paid.get(0)).goodsId,
                StandInServer.order(paid.get(0)).payType));
    }

    @Test
    public void doPayPayPalOpensThePayScreenWithoutGooglePay() throws Exception {
        login();
        StandInServer.payTypes.remove(1);
        ActivityforFragments dialog = pay("doPay", "g1");
        assertEquals(View.GONE, v(dialog, "eg_new_googlepay").getVisibility());
        v(dialog, "eg_new_choose_payment_paypal_btn").performClick();
        idle();
        assertEquals("PayPal", text(dialog, "eg_new_btn_one_pay"));
        v(dialog, "eg_new_one_pay").performClick();
        payPage("110");
    }

    /** Full price hides the original price and the off label; a discount is cut down to cents. */
    @Test
    public void pricesAndDiscounts() throws Exception {
        login();
        StandInServer.payTypes.get(0).discount = 1.0;
        ActivityforFragments dialog = pay("doThirdPay", "g1");
        assertEquals(Arrays.asList("hidden", "hidden", "$9.99"), Arrays.asList(text(dialog, "btn_pre_price_mu"),
                text(dialog, "eg_new_pre__sale"), text(dialog, "btn_pay_price_sale_mu")));
        assertNotEquals(View.VISIBLE, v(dialog, "view_line_mu").getVisibility());
        StandInServer.goods.put("g1", new String[]{"10.00", "Gem Pack"});
        StandInServer.payTypes.get(0).discount = 0.57;
        StandInServer.payTypes.get(2).discount = 0.29;
        dialog = pay("doThirdPay", "g1");
        assertEquals(Arrays.asList("$10.00", "(43% OFF )", "$5.70"), Arrays.asList(text(dialog, "btn_pre_price_mu"),
                text(dialog, "eg_new_pre__sale"), text(dialog, "btn_pay_price_sale_mu")));
        v(dialog, "btn_pay_more_type_mu").performClick();
        idle();
        ListView list = (ListView) v(dialog, "lv_list_all_third_pay_mu");
        assertEquals("71% OFF", text(list.getAdapter().getView(0, null, list), "tv_sale_now_mu"));
    }

    /** No pay list (unknown goods, an empty list, not logged in), "Back", an unpaid page or purchase: 2 or 1, and the dialog closes. */
    @Test
    public void unpaidOutcomes() throws Exception {
        launch();
        assertTrue(pay("doThirdPay", "g1").isFinishing());
        login();
        assertTrue(pay("doThirdPay", "nope").isFinishing());
        assertTrue(pay("doPay", "nope").isFinishing());
        v(pay("doThirdPay", "g1"), "imgbtn_pay_choose_back_img").performClick();
        ActivityforFragments dialog = pay("doThirdPay", "g1");
        v(dialog, "eg_new_one_pay").performClick();
        pageFinished(payPage("110"), "https://pay.example/success.php?status=101");
        pay("doPay", "g1");
        v(ActivityforFragments.getInstance(), "eg_new_choose_payment_google_pay_btn").performClick();
        StandInServer.payTypes.clear();
        assertTrue(pay("doPay", "g1").isFinishing());
        assertEquals(Arrays.asList(2, 2, 2, 1, 2, 2, 2), results);
        assertTrue(StandInServer.paidOrders().isEmpty());
    }
}

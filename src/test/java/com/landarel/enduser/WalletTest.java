/*
 * Checks the wallet screen opened from the drawer against the test server. It covers the balance
 * shown, adding money through Checkout with the outcome each test sets, and the amount check done
 * before any payment. The paid outcome is static state, so it is reset after every test.
 */
package com.landarel.enduser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import com.razorpay.Checkout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Wallet: the balance and adding money through the payment stand-in, from the drawer. */
public class WalletTest extends BackendTestBase {

    /**
     * Checkout's outcome is static and outlives the test. Resetting it keeps a paid outcome from
     * leaking into later tests.
     */
    @After
    public void unpaidAgain() {
        Checkout.setTestOutcomePaid(false);
    }

    /**
     * Sets the amount field, then taps Add. Validation and payment both start from that click.
     */
    private static void add(View wallet, String amount) {
        ((EditText) wallet.findViewById(R.id.edittext_xen_money_amount)).setText(amount);
        wallet.findViewById(R.id.button_xen_money_add).performClick();
    }

    @Test
    public void paidPaymentIsRecordedAndBalanceRefreshed() throws Exception {
        MainActivity main = MainScreenTest.openMain(server).get();
        View wallet = OffersTest.open(main, R.id.xen_money);
        // Waits for the server's starting balance before paying, so the later balance change can
        // only come from this payment.
        waitUntil(() -> MainScreenTest.text(wallet, R.id.textview_xen_money_balance).equals("₹ 0.0"));
        Checkout.setTestOutcomePaid(true);
        add(wallet, "250");
        waitUntil(() -> MainScreenTest.text(wallet, R.id.textview_xen_money_balance).equals("₹ 250.0"));
        // The toast shows the amount as typed ("250"), while the balance shows it as a double
        // ("250.0").
        assertEquals("₹ 250 added to Xen Money.", ShadowToast.getTextOfLatestToast());
        // The server holds it: the wallet opened again shows the same balance.
        View again = OffersTest.open(main, R.id.xen_money);
        waitUntil(() -> MainScreenTest.text(again, R.id.textview_xen_money_balance).equals("₹ 250.0"));
    }

    @Test
    public void unpaidOrInvalidAmountAddsNothing() throws Exception {
        MainActivity main = MainScreenTest.openMain(server).get();
        View wallet = OffersTest.open(main, R.id.xen_money);
        EditText amount = wallet.findViewById(R.id.edittext_xen_money_amount);
        waitUntil(() -> MainScreenTest.text(wallet, R.id.textview_xen_money_balance).equals("₹ 0.0"));
        // "0" is rejected on the spot with an error on the field, and no payment is started.
        add(wallet, "0");
        assertEquals("Please enter valid amount.", amount.getError().toString());
        // Lets pending work run first, so the check below would also catch a toast that arrives
        // late.
        waitUntil(() -> true);
        assertNull(ShadowToast.getLatestToast());

        // A valid amount clears the field error. With no paid outcome set in this test, the
        // payment ends unpaid, and the balance stays "₹ 0.0".
        add(wallet, "250");
        assertNull(amount.getError());
        waitUntil(() -> "Payment not completed. No money was added.".equals(ShadowToast.getTextOfLatestToast()));
        View again = OffersTest.open(main, R.id.xen_money);
        waitUntil(() -> MainScreenTest.text(again, R.id.textview_xen_money_balance).equals("₹ 0.0"));
    }
}

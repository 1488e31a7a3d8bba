/*
 * Shows the customer's wallet balance from the server and tops it up through the payment checkout.
 * startPayment checks the typed amount, keeps it in pendingAmount and opens the checkout.
 * MainActivity then calls onPaymentSuccess or onPaymentError. onPaymentSuccess posts pendingAmount
 * with the payment id to addMoney and, once that succeeds, calls getXenMoney again to show the new
 * balance. pendingAmount is the only link between opening a checkout and recording it, so it
 * always holds the last amount opened.
 */
package com.landarel.enduser;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.landarel.helper.Api;
import com.landarel.helper.ApiClient;
import com.landarel.helper.Helper;
import com.landarel.helper.Utils;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The wallet: its balance, and adding an amount through the payment checkout. MainActivity gets
 * the checkout's result and forwards it here; a paid amount is recorded with addMoney.
 */
public class XenMoneyFragment extends Fragment {

    View rootView;
    TextView balanceText;
    EditText amountEditText;
    Button addMoneyButton;
    ProgressDialog progressDialog;
    Helper helper;
    Api api;
    /**
     * The amount (rupees) of the checkout last opened, recorded once it is paid.
     */
    private int pendingAmount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_xen_money, container, false);
        Utils.darkenStatusBar(getActivity(), R.color.colorPrimaryDark);
        // Taken from the host activity's layout; final so the toolbar listener can capture it.
        final DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(Gravity.START);
            }
        });
        getActivity().setTitle("Xen Money");
        progressDialog = Utils.progressDialog(getActivity());
        helper = new Helper();
        api = ApiClient.getClient(getActivity()).create(Api.class);

        balanceText = rootView.findViewById(R.id.textview_xen_money_balance);
        amountEditText = rootView.findViewById(R.id.edittext_xen_money_amount);
        addMoneyButton = rootView.findViewById(R.id.button_xen_money_add);

        addMoneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPayment(view);
            }
        });
        // The balance is fetched each time the view is created, and again after every recorded
        // top-up.
        getXenMoney();
        return rootView;
    }

    /**
     * Shows the balance the server holds for the customer.
     */
    public void getXenMoney() {
        if (helper.isConnectingToInternet(getActivity())) {
            api.getXenMoney().enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // getAsString shows the number as the server sent it, so 250.5 shows as the Rs
                    // string, a space and "250.5".
                    if (isAdded() && response.body() != null && response.body().has("xenMoney")) {
                        balanceText.setText(getString(R.string.Rs) + " " + response.body().get("xenMoney").getAsString());
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (isAdded()) {
                        Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // When offline, the balance text keeps whatever the layout started with.
            helper.showSnackBar(rootView);
        }
    }

    /**
     * Opens the checkout for the typed amount (whole rupees, sent in paise), prefilled with the
     * customer's email and mobile.
     */
    private void startPayment(View view) {
        String amount = amountEditText.getText().toString().trim();
        // Utils.isNumbers is checked first, so parseInt only sees text it accepts; zero and
        // negative amounts are refused.
        if (!Utils.isNumbers(amount) || Integer.parseInt(amount) <= 0) {
            amountEditText.setError("Please enter valid amount.");
            return;
        }
        amountEditText.setError(null);
        if (helper.isConnectingToInternet(getActivity())) {
            // Set only after both checks pass, so a refused or offline attempt leaves the earlier
            // amount in place.
            pendingAmount = Integer.parseInt(amount);
            Checkout checkout = new Checkout();
            checkout.setKeyID(getString(R.string.razorpay_key_id));
            try {
                JSONObject options = new JSONObject();
                options.put("name", getString(R.string.app_name));
                options.put("description", "Add money to Xen Money");
                options.put("currency", "INR");
                // The checkout takes the smallest currency unit, so 250 rupees goes out as 25000
                // paise.
                options.put("amount", pendingAmount * 100);
                JSONObject prefill = new JSONObject();
                prefill.put("email", MapsFragment.RegionVehicleDetails.getEmail());
                prefill.put("contact", MapsFragment.RegionVehicleDetails.getMobile());
                options.put("prefill", prefill);
                checkout.open(getActivity(), options);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // The snackbar is anchored to the tapped button, not to rootView.
            helper.showSnackBar(view);
        }
    }

    /**
     * Called by MainActivity when the checkout reports the payment paid: records it, then
     * refreshes the balance.
     */
    public void onPaymentSuccess(String razorpayPaymentId, PaymentData data) {
        // customerId comes from the statically held MapsFragment.RegionVehicleDetails; the amount
        // is in whole rupees, not paise.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customerId", MapsFragment.RegionVehicleDetails.getCustomerId());
            jsonObject.put("amount", pendingAmount);
            jsonObject.put("paymentId", razorpayPaymentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressDialog.show();
        // The body is the JSON text built above, passed as a String.
        api.addMoney(jsonObject.toString()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Dismissed before the isAdded check so the dialog never outlives the call.
                progressDialog.dismiss();
                if (!isAdded()) {
                    return;
                }
                // Success clears the field, names pendingAmount in the message and refreshes the
                // balance from the server rather than adding locally.
                if (response.body() != null) {
                    amountEditText.setText("");
                    Toast.makeText(getActivity(), getString(R.string.Rs) + " " + pendingAmount + " added to Xen Money.", Toast.LENGTH_SHORT).show();
                    getXenMoney();
                } else {
                    try {
                        // The error body's MESSAGE is shown; a body that is not JSON is only
                        // logged.
                        JSONObject error = new JSONObject(response.errorBody().string());
                        Toast.makeText(getActivity(), error.getString("MESSAGE"), Toast.LENGTH_LONG).show();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                if (isAdded()) {
                    Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Called by MainActivity when the checkout reports the payment not made; nothing is added.
     */
    public void onPaymentError(int code, String response, PaymentData data) {
        // Makes no server call; pendingAmount stays until the next startPayment overwrites it.
        Toast.makeText(getActivity(), "Payment not completed. No money was added.", Toast.LENGTH_LONG).show();
    }
}

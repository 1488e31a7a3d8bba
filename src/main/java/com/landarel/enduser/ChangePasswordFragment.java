/*
 * Shows a change-password screen. The submit handler checks the three fields locally, then posts
 * the old password, the new password and the customer id from MapsFragment.RegionVehicleDetails as
 * a JSON string. A response with a body clears the saved login in shared preferences, opens
 * LoginStartActivity and finishes the host activity. An empty body marks the old password as
 * invalid. The progress dialog is shown before validation and dismissed on each path: failed
 * validation, a response, or a network failure.
 */
package com.landarel.enduser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.landarel.helper.AdapterInterface;
import com.landarel.helper.Api;
import com.landarel.helper.ApiClient;
import com.landarel.helper.Helper;
import com.landarel.helper.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordFragment extends Fragment {

    View rootView;
    Button submitButton;
    EditText oldPassword, newPassword, confirmPassword;
    Api api;
    /**
     * Created in onCreateView and shared by the submit handler and both network callbacks.
     */
    ProgressDialog progressDialog;
    private Helper helper;
    private AdapterInterface adapterInterface;

    public boolean validity;

    /**
     * Needs an attached view for its window token. popBackStack only schedules the removal, so the
     * view still exists when this runs right after it.
     */
    protected void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Checks every field instead of stopping at the first failure, so each field shows its own
     * error at once, and returns true only when all three pass. Lengths of 6 to 20 inclusive are
     * accepted and are counted on the untrimmed text: 6 characters passes, 21 fails.
     */
    public boolean checkValidation() {
        boolean validity = true;
        if (!TextUtils.isEmpty(oldPassword.getText().toString().trim()) && oldPassword.getText().length() >= 6 && oldPassword.getText().length() <= 20) {
            oldPassword.setError(null);
        } else {
            oldPassword.setError("Password should be more than 6 and less than 20 character.");
            validity = false;
        }

        if (!TextUtils.isEmpty(newPassword.getText().toString().trim()) && newPassword.getText().length() >= 6 && newPassword.getText().length() <= 20) {
            // compareTo equal to 0 means exact, case-sensitive equality of the trimmed texts, so
            // "Secret1" and "secret1" count as different.
            if (oldPassword.getText().toString().trim().compareTo(newPassword.getText().toString().trim()) == 0) {
                newPassword.setError("New password should not be same as the old password.");
                validity = false;
            } else if (!newPassword.getText().toString().trim().contains(" ")) {
                newPassword.setError(null);
            } else {
                newPassword.setError("Password should not contain space.");
                validity = false;
            }
        } else {
            newPassword.setError("Password should be more than 6 and less than 20 character.");
            validity = false;
        }

        // Compares against the trimmed new password. This check fails on any mismatch, even when
        // the new password itself already failed above.
        if (!TextUtils.isEmpty(confirmPassword.getText().toString().trim()) && confirmPassword.getText().toString().trim().compareTo(newPassword.getText().toString().trim()) == 0) {
            confirmPassword.setError(null);
        } else {
            confirmPassword.setError("Password is not matching.");
            validity = false;
        }

        return validity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
        progressDialog = Utils.progressDialog(getActivity());
        Utils.darkenStatusBar(getActivity(), R.color.colorPrimaryDark);
        DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
                hideKeyboard();
            }
        });
        getActivity().setTitle("Change Password");

        api = ApiClient.getClient(getActivity()).create(Api.class);
        oldPassword = rootView.findViewById(R.id.oldpwd);
        newPassword = rootView.findViewById(R.id.newpwd);
        confirmPassword = rootView.findViewById(R.id.confirmnewpwd);
        submitButton = rootView.findViewById(R.id.submit);

        helper = new Helper();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown before validation. The else branch below dismisses it again when a field
                // fails.
                progressDialog.show();
                if (checkValidation()) {
                    // The answer can come after this screen has left its activity, so the
                    // activity is kept for it.
                    final Activity activity = getActivity();
                    String oldPass = oldPassword.getText().toString().trim();
                    String newPass = newPassword.getText().toString().trim();
                    // Read from static state, which must have been filled before this screen
                    // opens.
                    long customerId = MapsFragment.RegionVehicleDetails.getCustomerId();
                    JSONObject requestJson = new JSONObject();
                    try {
                        requestJson.put("oldPassword", oldPass);
                        requestJson.put("newPassword", newPass);
                        requestJson.put("customerId", customerId);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The request body is the JSON text of requestJson, not a Gson object.
                    api.changePassword(requestJson.toString()).enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            progressDialog.dismiss();
                            // Retrofit gives a null body for a non-2xx status, so only successful
                            // responses with content take the logout path.
                            if (response.body() != null) {
                                oldPassword.setError(null);
                                // Expects a MESSAGE primitive in the body. Without it, toString
                                // would throw before the logout steps run.
                                Log.e("getess", "As" + response.body().getAsJsonPrimitive("MESSAGE").toString());
                                Toast.makeText(activity, "Password changed successfully. Please login again.", Toast.LENGTH_LONG).show();

                                // Writing null through putString removes loginData, and isLogedIn
                                // false makes the app ask for login again.
                                SharedPreferences.Editor editor = activity.getSharedPreferences("XENCABS_SHARED_PREF", Context.MODE_PRIVATE).edit();
                                editor.putString("loginData", null).putBoolean("isLogedIn", false).apply();
                                Intent login = new Intent(activity, LoginStartActivity.class);
                                activity.startActivity(login);
                                // Finishing the host activity keeps back navigation from returning
                                // to the old session.
                                activity.finish();
                            } else {
                                // Every non-success status lands here, not only a wrong old
                                // password.
                                oldPassword.setError("Invalid password");
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // Network or conversion failures only show a toast; the fields keep
                            // their text, so the user can submit again.
                            progressDialog.dismiss();
                            Toast.makeText(activity, "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    progressDialog.dismiss();
                }
            }
        });
        return rootView;
    }

}

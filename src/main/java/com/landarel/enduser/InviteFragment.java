/*
 * Shows a referral screen as a bottom sheet. It reads the user's referral code and reward amounts
 * from the static MapsFragment.RegionVehicleDetails holder, fetches fresh amounts from the server,
 * writes them back there, and offers a share chooser with a prepared message. onCreateView must
 * run first, because it builds the API client, progress dialog and helper that onViewCreated and
 * the network call rely on. The on-screen text and the share message both read the same static
 * holder, so the message carries whatever values the holder has when the user taps share. It also
 * parses key=value&key=value reply strings from an activity result into a map.
 */
package com.landarel.enduser;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;
import com.landarel.helper.Api;
import com.landarel.helper.ApiClient;
import com.landarel.helper.Helper;
import com.landarel.helper.Utils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteFragment extends BottomSheetDialogFragment {
    TextView referralName, inviteContent;
    ImageView  whatsappButton, smsButton;
    ProgressDialog progressDialog;
    Helper helper;
    FloatingActionButton shareButton;
    Api api;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_invite, container, false);
        Utils.darkenStatusBar(getActivity(), R.color.deep_red);
        // The drawer belongs to the host activity, not to this layout, so it is looked up there
        // and captured as final for the navigation listener.
        final DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
        // toolbar
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(Gravity.START);
            }
        });
        referralName = rootView.findViewById(R.id.referral_name);
        inviteContent = rootView.findViewById(R.id.inviteContent);
        // The progress dialog, API client and helper are created here rather than in
        // onViewCreated, because FirstRideReferalAmount, which onViewCreated calls, needs all
        // three.
        progressDialog = Utils.progressDialog(getActivity());
        api = ApiClient.getClient(getActivity()).create(Api.class);
        getActivity().setTitle("Refer & Earn");
        helper = new Helper();
        shareButton = rootView.findViewById(R.id.invitecode);
        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts first, but its reply arrives asynchronously. The two texts below
        // therefore first show the amounts already in the shared holder, and the callback later
        // overwrites inviteContent with the fetched referral amount.
        FirstRideReferalAmount();
        referralName.setText("Referral code: "+MapsFragment.RegionVehicleDetails.getMyRefCode());
        // This line shows the referral amount, while the share message uses the first-ride amount
        // for its discount line.
        inviteContent.setText("Refer your friends to Cityride and get Referral Amount of "+getString(R.string.Rs)+" "+MapsFragment.RegionVehicleDetails.getReferralAmt()+" and make pleasant trips with our Cabs");
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareBottomSheetDialog();
            }
        });
    }

    /**
     * Builds a plain-text ACTION_SEND intent and wraps it in a chooser, so the user picks the
     * target app. The subject and the chooser title carry the referral amount, and the body
     * carries the code and the first-ride amount. If FirstRideReferalAmount has not answered yet,
     * these are the values the holder held before.
     */
    public void showShareBottomSheetDialog() {
        String shareMessage = "Hey!, Are you looking for a Cab, then download CITYRIDE and Sign up using my referral code '"+MapsFragment.RegionVehicleDetails.getMyRefCode()+"' and get "+getString(R.string.Rs)+" "+MapsFragment.RegionVehicleDetails.getFirstRideAmt()+" Off on your First Ride. Enjoy!\nDownload from Play Store https://play.google.com/store/apps/details?id=com.example.cityride&hl=en_IN";
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Share your referral code and earn "+getString(R.string.Rs)+MapsFragment.RegionVehicleDetails.getReferralAmt());
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(intent, "Share your referral code and earn "+getString(R.string.Rs)+MapsFragment.RegionVehicleDetails.getReferralAmt()));


    }

    /**
     * Only binds click handlers; nothing is sent until a button is tapped. Both handlers hand the
     * same message to Helper, one aimed at a specific messaging app package and the other at the
     * SMS content type.
     */
    public void callMessengers(final String message){
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.sendMesssanger(getActivity(),"com.whatsapp", "Whatsapp", message);
            }
        });
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.sendTxtMesssanger(getActivity(),"vnd.android-dir/mms-sms", "SMS failed, please try again later!", message);
            }
        });
    }

    /**
     * Returns null for null input. delim is a regular expression for String.split, which is fine
     * for "&" and "=".
     */
    private String[] getKeyValueFromString(String inputString, String delim) {
        if(inputString == null) return null;
        return inputString.split(delim);
    }

    /**
     * Splits on & and then splits each pair on =, keeping only pairs that have both sides. For
     * example "a=1&b&c=" yields just {a=1}, because "b" and "c=" each split to a single element.
     * Text after a second = is dropped, so "k=x=y" gives k→x, and a repeated key keeps its last
     * value.
     */
    private HashMap<String, String> parseResponse(String response) {
        String[] responseArr = getKeyValueFromString(response, "&");
        HashMap<String, String> respMap = new HashMap<String, String>();
        for(String str:responseArr) {
            String[] keyValue = getKeyValueFromString(str, "=");
            if(keyValue != null && keyValue.length > 1) {
                respMap.put(keyValue[0], keyValue[1]);
            }
        }
        return respMap;
    }

    /**
     * Takes the reply from the intent's data URI path, or, when there is none, from the "response"
     * extra. It then logs keyId and message from each JSON string in the "credBlocks" map and
     * parses the reply into fields.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String response = "";
        if(data.getData() != null) {
            response = data.getData().getPath();
        } else {
            response = data.getExtras().getString("response");
        }
        HashMap cblocks = (HashMap)data.getSerializableExtra("credBlocks");
        Iterator iterator = cblocks.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            try {
                // A value that is not valid JSON, or that lacks either key, throws JSONException;
                // the exception is printed and the loop moves on to the next block.
                JSONObject object = new JSONObject((String)cblocks.get(key));
                Log.i("keyId", object.getString("keyId"));
                Log.i("message", object.getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Because parseResponse splits on & and then on =, the four keys below are found only if
        // they appear as key=value pairs in the reply string.
        HashMap responseMap = parseResponse(response);
        String txnRef = (String) responseMap.get("txnRef");
        String responseCode = (String) responseMap.get("responseCode");
        String Status = (String) responseMap.get("Status");
        String txnId = (String) responseMap.get("txnId");
    }

    /**
     * Stores the fetched first-ride and referral amounts in the shared holder, so later share
     * messages use them, then refreshes the invite text. The progress dialog is shown only when a
     * request is actually sent, and it is dismissed on both success and failure. Without a
     * connection, only a toast appears.
     */
    public void FirstRideReferalAmount() {
        if (helper.isConnectingToInternet(getActivity())) {
            progressDialog.show();
            api.firstRideReferalAmount().enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                    // Retrofit gives a null body for an error status, so in that case the stored
                    // amounts and the text stay unchanged.
                    if (response.body() != null) {
                        JsonObject amounts = response.body();
                        MapsFragment.RegionVehicleDetails.setFirstRideAmt(amounts.get("firstRideAmt").getAsInt());
                        MapsFragment.RegionVehicleDetails.setReferralAmt(amounts.get("referralAmt").getAsInt());
                        // The screen may have closed while the request ran; then only the
                        // amounts are kept.
                        if (isAdded()) {
                            inviteContent.setText("Invite your friends to Cityride and get Referral Amount of "+getString(R.string.Rs)+" "+MapsFragment.RegionVehicleDetails.getReferralAmt()+" and make pleasant trips with our Cabs");
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // On failure the earlier amounts stay in place and no message is shown.
                    progressDialog.dismiss();
                }
            });
        }else{
            Toast.makeText(getActivity(), "no internet", Toast.LENGTH_SHORT).show();
        }
    }
}

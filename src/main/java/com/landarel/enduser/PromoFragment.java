/*
 * Manages the customer's promo codes on the app server: it loads them, adds a typed code, removes
 * one from its row, and shows how many times each was applied. Every list-changing answer (the
 * first load, add and remove) carries the whole list. showPromoCodes parses that list into
 * PromoAdapter, then sends one applied-count call per code, whose answers fill
 * adapter.appliedCounts as they arrive. Callbacks run on the main thread, through ApiClient's
 * executor, and check isAdded so that answers arriving after the fragment has left do nothing. The
 * progress dialog is shown only around add and remove.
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.landarel.helper.Api;
import com.landarel.helper.ApiClient;
import com.landarel.helper.Helper;
import com.landarel.helper.Utils;
import com.landarel.model.PromocodeListBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The customer's promo codes: add one by name, remove one, and how many times each was applied.
 * Each of the three promo calls answers the customer's list in the PromocodeListBean shape.
 */
public class PromoFragment extends Fragment {

    View rootView;
    EditText promoNameEditText;
    Button addPromoButton;
    TextView emptyText;
    RecyclerView recyclerView;
    PromoAdapter adapter;
    ProgressDialog progressDialog;
    Helper helper;
    Api api;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_promo, container, false);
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
        getActivity().setTitle("Offers");
        progressDialog = Utils.progressDialog(getActivity());
        helper = new Helper();
        api = ApiClient.getClient(getActivity()).create(Api.class);

        promoNameEditText = rootView.findViewById(R.id.edittext_promo_name);
        addPromoButton = rootView.findViewById(R.id.button_add_promo);
        emptyText = rootView.findViewById(R.id.textview_promo_empty);
        recyclerView = rootView.findViewById(R.id.recyclerview_promo);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Starts with an empty list, so no rows show until the first answer reaches
        // showPromoCodes.
        adapter = new PromoAdapter();
        recyclerView.setAdapter(adapter);

        // Runs after the adapter is attached, because the answer is written into adapter.
        loadPromoCodes();

        addPromoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPromoCode();
            }
        });
        return rootView;
    }

    /**
     * The Api has no path that only lists the codes, so the list comes with the applied count of
     * the customer's promo code from login (0 when none).
     */
    private void loadPromoCodes() {
        // When offline, only a snackbar is shown, with no retry; the list stays as it was.
        if (helper.isConnectingToInternet(getActivity())) {
            // Uses the promo code id held statically in MapsFragment.RegionVehicleDetails; the
            // answer carries the customer's list as well as that code's count.
            api.PromoAppliedCount(MapsFragment.RegionVehicleDetails.getPromocodeId()).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // A null body, which Retrofit gives for a non-2xx status, is ignored on load
                    // with no message.
                    if (isAdded() && response.body() != null) {
                        showPromoCodes(response.body());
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
            helper.showSnackBar(rootView);
        }
    }

    /**
     * Adds the typed code (letters and digits) to the customer's codes.
     */
    private void addPromoCode() {
        String name = promoNameEditText.getText().toString().trim();
        // Trimmed first, so " SAVE50 " is sent as "SAVE50"; empty text is refused before
        // Utils.isAlphaNumeric is consulted.
        if (name.isEmpty() || !Utils.isAlphaNumeric(name)) {
            promoNameEditText.setError("Please enter valid promo code.");
            return;
        }
        // Clears an error left by an earlier refused attempt.
        promoNameEditText.setError(null);
        // clearName is true here, so the field empties on success; removal passes false and leaves
        // the typed text alone.
        changePromoCodes(api.addPromoCode(name), "Promo code added.", true);
    }

    /**
     * Sends an add or remove call; its answer, the customer's list, is shown with the done
     * message (and the typed code cleared when clearName).
     */
    private void changePromoCodes(Call<JsonObject> call, final String doneMessage, final boolean clearName) {
        if (helper.isConnectingToInternet(getActivity())) {
            // Shown before the call is queued; both callbacks dismiss it before checking isAdded,
            // so it is dismissed even when the fragment has gone.
            progressDialog.show();
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                    if (!isAdded()) {
                        return;
                    }
                    // A non-null body means success; otherwise the server's error body is read for
                    // its message.
                    if (response.body() != null) {
                        if (clearName) {
                            promoNameEditText.setText("");
                        }
                        showPromoCodes(response.body());
                        Toast.makeText(getActivity(), doneMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        showServerMessage(response);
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
        } else {
            helper.showSnackBar(rootView);
        }
    }

    /**
     * Lists the codes, then asks how many times each was applied. A body without the
     * PromoCodeEntity key shows as empty.
     */
    private void showPromoCodes(JsonObject body) {
        // Gson maps the JSON onto PromocodeListBean; a missing PromoCodeEntity key leaves
        // getPromoCodeEntity null, which the next lines turn into an empty list.
        PromocodeListBean promoCodes = new Gson().fromJson(body, PromocodeListBean.class);
        List<PromocodeListBean.PromoCodeEntitys> list = new ArrayList<>();
        if (promoCodes.getPromoCodeEntity() != null) {
            list = promoCodes.getPromoCodeEntity();
        }
        // The old counts are cleared, so a code never shows a count from an earlier list; rows
        // hide their applied line until new counts arrive.
        adapter.promoCodes = list;
        adapter.appliedCounts.clear();
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        // One request per code, so three codes send three calls. Answers can come back in any
        // order, which is why counts are stored by pcId.
        for (PromocodeListBean.PromoCodeEntitys promoCode : list) {
            getAppliedCount(promoCode.getPcId());
        }
    }

    /**
     * Sends no connectivity check and shows no dialog; a failure or a body without appliedCount
     * leaves that row's applied line hidden.
     */
    private void getAppliedCount(final int pcId) {
        api.PromoAppliedCount(pcId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (isAdded() && response.body() != null && response.body().has("appliedCount")) {
                    adapter.appliedCounts.put(pcId, response.body().get("appliedCount").getAsInt());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    /**
     * Shows the MESSAGE of the JSON error body (unknown code, already added).
     */
    private void showServerMessage(Response<JsonObject> response) {
        try {
            // A body that is not JSON, or has no MESSAGE, makes this log the exception and show
            // nothing.
            JSONObject jsonObject = new JSONObject(response.errorBody().string());
            Toast.makeText(getActivity(), jsonObject.getString("MESSAGE"), Toast.LENGTH_LONG).show();
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * One row a code: name, description, offer amount, times applied and a remove button.
     */
    class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.PromoViewHolder> {
        /**
         * Replaced as a whole by showPromoCodes, never edited in place; while it is empty,
         * getItemCount is 0.
         */
        List<PromocodeListBean.PromoCodeEntitys> promoCodes = new ArrayList<>();
        /**
         * Keyed by pcId rather than position, so a count stays with its code whatever its place in
         * the list.
         */
        Map<Integer, Integer> appliedCounts = new HashMap<>();

        @NonNull
        @Override
        public PromoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PromoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_promo_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PromoViewHolder holder, int position) {
            final PromocodeListBean.PromoCodeEntitys promoCode = promoCodes.get(position);
            holder.name.setText(promoCode.getPcName());
            holder.description.setText(promoCode.getDescription());
            // For example, an offer amount of 50 shows as "Offer: " followed by the Rs string
            // resource, a space and 50.
            holder.offer.setText("Offer: " + getString(R.string.Rs) + " " + promoCode.getOfferAmount());
            // A null count means the count answer has not arrived or has failed, so the line is
            // hidden rather than showing a stale value.
            Integer count = appliedCounts.get(promoCode.getPcId());
            if (count != null) {
                holder.applied.setText("Applied " + count + " times");
                holder.applied.setVisibility(View.VISIBLE);
            } else {
                holder.applied.setVisibility(View.GONE);
            }
            // Rebound on every bind, so a recycled row removes the code it currently shows.
            holder.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The delete answer is also the full list, so changePromoCodes redraws the
                    // rows from it.
                    changePromoCodes(api.deletePromoCode(promoCode.getPcId()), "Promo code removed.", false);
                }
            });
        }

        @Override
        public int getItemCount() {
            return promoCodes.size();
        }

        class PromoViewHolder extends RecyclerView.ViewHolder {
            TextView name, description, offer, applied;
            Button remove;

            PromoViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.textview_promo_name);
                description = itemView.findViewById(R.id.textview_promo_description);
                offer = itemView.findViewById(R.id.textview_promo_offer);
                applied = itemView.findViewById(R.id.textview_promo_applied);
                remove = itemView.findViewById(R.id.button_promo_remove);
            }
        }
    }
}

/*
 * Lazily created singleton that turns typed text into a list of suggestion items. Each call makes
 * one autocomplete request on an io thread and emits exactly one list, possibly empty, on the main
 * thread. Failures never reach the subscriber as errors.
 */
package com.landarel.repo.location;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.landarel.adapter.SearchSuggestionItem;
import com.landarel.helper.ApiClient;
import com.landarel.model.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Place suggestions for typed text, from the place autocomplete web service under
 * ApiClient.getMapsUrl().
 */
public class SuggestionsRepository {

    private static final String TAG = "SuggestionsRepository";
    private static SuggestionsRepository sInstance;

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance.
     */
    public static synchronized SuggestionsRepository getInstance() {
        if (sInstance == null) {
            sInstance = new SuggestionsRepository();
        }
        return sInstance;
    }

    /**
     * One list of suggestions (title "Name, Area, City" and place id), fetched on an io thread and
     * delivered on the main thread. No match, or a failed look-up (logged), gives an empty list,
     * so callers need no error handler.
     */
    public Observable<List<SearchSuggestionItem>> getSuggestions(final String query) {
        return Observable.fromCallable(new Callable<List<SearchSuggestionItem>>() {
            @Override
            public List<SearchSuggestionItem> call() throws Exception {
                // Created before the request so a non-OK status can return it still empty.
                List<SearchSuggestionItem> items = new ArrayList<>();
                JsonObject body = ApiClient.getMapsJson("place/autocomplete/json", "input", query);
                // ZERO_RESULTS and every other non-OK status give an empty list without a log
                // line, unlike a thrown failure.
                if (!Constants.OK.equals(body.get("status").getAsString())) {
                    return items;
                }
                JsonArray predictions = body.getAsJsonArray("predictions");
                for (int i = 0; i < predictions.size(); i++) {
                    JsonObject prediction = predictions.get(i).getAsJsonObject();
                    // description becomes the full title and place_id the id; the predictions'
                    // order is kept.
                    items.add(new SearchSuggestionItem(prediction.get("description").getAsString(),
                            prediction.get("place_id").getAsString()));
                }
                return items;
            }
        }).onErrorReturn(new Function<Throwable, List<SearchSuggestionItem>>() {
            @Override
            public List<SearchSuggestionItem> apply(Throwable throwable) {
                Log.e(TAG, "suggestions for " + query + " failed: " + throwable);
                return new ArrayList<>();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

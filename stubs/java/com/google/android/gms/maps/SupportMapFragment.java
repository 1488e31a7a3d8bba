// Stand-in for Google Maps' SupportMapFragment: an androidx Fragment (inflatable from a layout
// <fragment> tag) whose view is an empty FrameLayout. getMapAsync answers on the main looper once
// the view exists, as the real one does.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean hasView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hasView = true;
        for (OnMapReadyCallback callback : pending) {
            post(callback);
        }
        pending.clear();
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hasView = false;
    }

    /** Calls back on the main looper; before the view exists the call waits for it. */
    public void getMapAsync(OnMapReadyCallback callback) {
        // There is no main-thread check here, though Google Maps requires getMapAsync to be called
        // on the main thread.
        if (hasView) {
            post(callback);
        } else {
            pending.add(callback);
        }
    }

    private void post(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}

/*
 * Shows the signed-in guardian and their sub-guardians in a list, first from guardians cached in
 * preferences and then replaced by a fresh fetch from the bus service. onViewCreated and
 * onSwipeRefresh both call loadItems, whose callback refills the shared guardianList, notifies the
 * adapter, writes the list back to preferences and may broadcast ENABLE_ADD. onResume starts a
 * refresh when the "refresh_guardian" flag has been set in preferences. The recycler view, swipe
 * spinner, empty-view widgets and the isLoading and allDone flags come from BaseRecyclerFragment.
 */
package com.project.verbosetech.bustracker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.project.verbosetech.bustracker.R;
import com.project.verbosetech.bustracker.adapter.GuardianAdapter;
import com.project.verbosetech.bustracker.helper.Helper;
import com.project.verbosetech.bustracker.helper.SharedPreferenceUtil;
import com.project.verbosetech.bustracker.model.Guardian;
import com.project.verbosetech.bustracker.network.ApiUtils;
import com.project.verbosetech.bustracker.network.BusService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends BaseRecyclerFragment {
    private SharedPreferenceUtil sharedPreferenceUtil;
    private GuardianAdapter adapter;
    private BusService busService;
    private ArrayList<Guardian> guardianList;
    private int pageNo = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferenceUtil = new SharedPreferenceUtil(getContext());
        busService = ApiUtils.getClient().create(BusService.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cached list is shown before the network answers, and this same list object goes to
        // the adapter, so every later clear or add on guardianList changes what the adapter
        // displays.
        guardianList = Helper.getGuardians(sharedPreferenceUtil);
        adapter = new GuardianAdapter(getContext(), guardianList);
        recyclerView.setAdapter(adapter);
        loadItems();
        // The spinner is turned on after the request is queued, and both callbacks turn it off.
        swipeRefresh.setRefreshing(true);
        emptyViewText.setText(getString(R.string.empty_guardian));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sharedPreferenceUtil.getBooleanPreference("refresh_guardian", false)) {
            // The flag is cleared before refreshing, so one setting of it triggers exactly one
            // reload.
            sharedPreferenceUtil.setBooleanPreference("refresh_guardian", false);
            onSwipeRefresh();
        }
    }

    @Override
    void onSwipeRefresh() {
        pageNo = 1;
        // Stale rows are removed before the fetch, so if the fetch fails the list stays empty and
        // the empty view is shown.
        guardianList.clear();
        adapter.notifyDataSetChanged();
        allDone = false;
        loadItems();
        // Hides any empty view left by an earlier load; the callback shows it again if the list is
        // still empty.
        emptyViewContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    void onRecyclerViewScrolled() {

    }

    private void loadItems() {
        isLoading = true;
        busService.guardians(sharedPreferenceUtil.getStringPreference("api key", null)).enqueue(new Callback<Guardian>() {
            @Override
            public void onResponse(Call<Guardian> call, Response<Guardian> response) {
                isLoading = false;
                // True only for a successful response with a non-null but empty sub-guardian list:
                // zero sub-guardians gives true, a null list gives false.
                allDone = response.isSuccessful() && response.body().getSub_guardians() != null && response.body().getSub_guardians().isEmpty();
                // When swipeRefresh is null, all view and list updates for this response are
                // skipped.
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                    if (response.isSuccessful() && response.body().getSub_guardians() != null) {
                        // The list is rebuilt with the guardian itself at index 0 and its
                        // sub-guardians after it. For example, one guardian with two sub-guardians
                        // gives three rows, and checkAddCapability reads index 0.
                        guardianList.clear();
                        guardianList.add(response.body());
                        guardianList.addAll(response.body().getSub_guardians());
                        adapter.notifyDataSetChanged();
                        // Saved so that the next onViewCreated starts from this list.
                        Helper.setGuardians(sharedPreferenceUtil, guardianList);
                        checkAddCapability();
                    }
                    if (guardianList.isEmpty()) {
                        emptyViewContainer.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<Guardian> call, Throwable t) {
                isLoading = false;
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                    if (guardianList.isEmpty()) {
                        emptyViewContainer.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Sends ENABLE_ADD only when the first entry has a null parent guardian id. In every other
     * case nothing is broadcast.
     */
    private void checkAddCapability() {
        if (guardianList != null && !guardianList.isEmpty()) {
            if (guardianList.get(0).getParent_guardian_id() == null) {
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("ENABLE_ADD"));
            }
        }
    }
}

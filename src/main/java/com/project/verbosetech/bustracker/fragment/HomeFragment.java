/*
 * Lists the user's students in the recycler view provided by BaseRecyclerFragment, and opens a
 * detail screen for a tapped student. onCreate builds the preference store and the Retrofit
 * service. onViewCreated first shows the list cached in preferences, then fetches a fresh list
 * using the stored API key. A successful reply replaces the list in place and writes it back to
 * the cache. A failure keeps whatever was cached. A swipe refresh clears the list and fetches
 * again.
 */
package com.project.verbosetech.bustracker.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.project.verbosetech.bustracker.R;
import com.project.verbosetech.bustracker.activity.StudentDetailActivity;
import com.project.verbosetech.bustracker.adapter.StudentAdapter;
import com.project.verbosetech.bustracker.helper.Helper;
import com.project.verbosetech.bustracker.helper.SharedPreferenceUtil;
import com.project.verbosetech.bustracker.listener.StudentSelectionListener;
import com.project.verbosetech.bustracker.model.Student;
import com.project.verbosetech.bustracker.network.ApiUtils;
import com.project.verbosetech.bustracker.network.BusService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends BaseRecyclerFragment {

    private SharedPreferenceUtil sharedPreferenceUtil;
    /**
     * The adapter holds this same instance, so it is changed with clear and addAll and never
     * reassigned; a new list would leave the adapter showing stale rows.
     */
    private ArrayList<Student> studentList;
    private StudentAdapter adapter;
    private int pageNo=1;
    private BusService busService;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.sharedPreferenceUtil=new SharedPreferenceUtil(getContext());
        this.busService= ApiUtils.getClient().create(BusService.class);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Seeding from the cache shows earlier results before the network replies.
        this.studentList=Helper.getStudents(sharedPreferenceUtil);
        this.adapter=new StudentAdapter(getContext(), studentList, new StudentSelectionListener() {
            @Override
            public void OnStudentSelected(Student selectedStudent) {

                startActivity(StudentDetailActivity.newIntent(getContext(),selectedStudent));

            }
        });

        recyclerView.setAdapter(adapter);
        loadItems();
        // The spinner shows while the first request is pending; both callbacks turn it off.
        swipeRefresh.setRefreshing(true);
        emptyViewText.setText(getString(R.string.empty_home));

    }

    private void loadItems() {

        isLoading=true;

        // The key is read under "api key"; if none was stored, null is passed to the request as
        // is.
        busService.students(sharedPreferenceUtil.getStringPreference("api key",null)).enqueue(new Callback<ArrayList<Student>>() {
            @Override
            public void onResponse(Call<ArrayList<Student>> call, Response<ArrayList<Student>> response) {

                isLoading=false;
                // allDone becomes true only for a successful, empty body; an HTTP error leaves it
                // false.
                allDone= response.isSuccessful() && response.body().isEmpty();

                // If the superclass view fields are gone when the reply arrives, the list and the
                // cache are left untouched.
                if (swipeRefresh!=null) {
                    swipeRefresh.setRefreshing(false);

                    if (response.isSuccessful()) {
                        // Only a successful reply replaces the cached rows; an error code keeps
                        // them on screen.
                        studentList.clear();
                        studentList.addAll(response.body());
                        adapter.notifyDataSetChanged();
                        Helper.setStudents(sharedPreferenceUtil,studentList);
                    }

                    // For example, an empty server list with an empty cache shows the empty view
                    // and hides the recycler.
                    if (studentList.isEmpty()){
                        emptyViewContainer.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onFailure(Call<ArrayList<Student>> call, Throwable t) {

                isLoading=false;
                if (swipeRefresh!=null) {
                    swipeRefresh.setRefreshing(false);
                    // A network failure shows the empty view only if the cache had no students
                    // either.
                    if (studentList.isEmpty()){
                        emptyViewContainer.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }

            }
        });


    }


    @Override
    void onSwipeRefresh() {

        // Old rows are cleared and the adapter notified before fetching. The empty view is hidden
        // here because the callbacks only ever show it. loadItems is asynchronous, so these two
        // lines run before any reply.
        pageNo=1;
        studentList.clear();
        adapter.notifyDataSetChanged();
        allDone=false;
        loadItems();
        emptyViewContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    void onRecyclerViewScrolled() {

    }
}

/*
 * Base for list screens: it inflates a shared layout holding a RecyclerView, a SwipeRefreshLayout
 * and an empty-state view. It then passes pull-to-refresh and reaching the last row to the
 * subclass hooks. Subclasses keep isLoading and allDone up to date, because the scroll listener
 * reads them to decide whether to ask for another page.
 */
package com.project.verbosetech.bustracker.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.verbosetech.bustracker.R;

public abstract class BaseRecyclerFragment extends Fragment {

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    View emptyViewContainer;
    TextView emptyViewText;
    /**
     * Set only by subclasses: isLoading while a fetch runs, allDone once nothing more is left;
     * either one blocks onRecyclerViewScrolled.
     */
    boolean isLoading, allDone;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler, container, false);
        emptyViewContainer = view.findViewById(R.id.emptyViewContainer);
        emptyViewText = view.findViewById(R.id.emptyViewText);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        recyclerView = view.findViewById(R.id.recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires on every scroll event while the last row is visible, e.g. 10 rows with
                // position 9 showing; isLoading keeps one swipe from loading many times. An empty
                // list gives -1 == 0 - 1, which also matches.
                if (!isLoading && !allDone
                        && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1)
                    onRecyclerViewScrolled();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A refresh reply that arrives after the view is gone finds this null; the other view
        // fields still point at the old views.
        swipeRefresh = null;
    }

    /**
     * Called on pull-to-refresh; the spinner keeps turning until the subclass calls
     * setRefreshing(false).
     */
    abstract void onSwipeRefresh();

    /**
     * Called when the last row becomes visible and neither isLoading nor allDone is set.
     */
    abstract void onRecyclerViewScrolled();
}

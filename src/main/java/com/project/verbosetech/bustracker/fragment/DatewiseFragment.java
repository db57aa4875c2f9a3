/*
 * Inflates the date-wise history layout and returns it; nothing is bound or loaded here.
 */
package com.project.verbosetech.bustracker.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.project.verbosetech.bustracker.R;

public class DatewiseFragment extends Fragment {

    /**
     * Holds the inflated root; nothing else reads it.
     */
    private View view;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view= inflater.inflate(R.layout.datewise_history_layout, container, false);



        return view;
    }
}

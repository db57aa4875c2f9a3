/*
 * Shows the driver, bus and school phone details for one student and lets the user open the phone
 * dialer with either number. newInstance stores the student as JSON in the fragment arguments.
 * onCreateView binds the text views and the two dial buttons. onViewCreated, which runs after it,
 * decodes the student and fills those views. The school number comes from saved settings when
 * ApiUtils.isSingleSchool() is true, and otherwise from the student's own school.
 */
package com.project.verbosetech.bustracker.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.project.verbosetech.bustracker.R;
import com.project.verbosetech.bustracker.helper.Helper;
import com.project.verbosetech.bustracker.helper.SharedPreferenceUtil;
import com.project.verbosetech.bustracker.model.SettingResponse;
import com.project.verbosetech.bustracker.model.Student;
import com.project.verbosetech.bustracker.network.ApiUtils;

public class ContactsFragment extends Fragment {

    /**
     * These are bound in onCreateView and filled in onViewCreated, so they are already set when
     * text is written to them.
     */
    private TextView driver_name,bus_number,licence_num,helper_name,contact_number,school_num;
    /**
     * Decoded again each time the view is created; Gson returns null when the argument string is
     * null.
     */
    private Student student;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.school_details_tab,container,false);

        driver_name=view.findViewById(R.id.driver_name);
        bus_number=view.findViewById(R.id.bus_number);
        licence_num=view.findViewById(R.id.licence_num);
        helper_name=view.findViewById(R.id.helper_name);
        contact_number=view.findViewById(R.id.contact_number);
        school_num=view.findViewById(R.id.school_num);

        view.findViewById(R.id.dialDriver).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A blank number makes the tap do nothing, for example when the student has no
                // route driver. ACTION_DIAL only opens the dialer with the number filled in, so no
                // call permission is needed.
                if (!TextUtils.isEmpty(contact_number.getText())){

                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", contact_number.getText().toString(), null));
                    startActivity(callIntent);
                }
            }
        });

        view.findViewById(R.id.dialSchool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!TextUtils.isEmpty(school_num.getText())){

                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", school_num.getText().toString(), null));
                    startActivity(callIntent);
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the JSON that newInstance wrote under the same "student" key, so both keys must
        // stay in sync.
        this.student=new Gson().fromJson(getArguments().getString("student"),Student.class);

        // Every link in the chain is checked together, so if the bus or the driver is missing,
        // none of the four fields is set and each keeps its layout default.
        if (this.student!=null && this.student.getRoute()!=null && this.student.getRoute().getBus()!=null
                && this.student.getRoute().getDriver()!=null){

            this.driver_name.setText(this.student.getRoute().getDriver().getName());
            this.bus_number.setText(this.student.getRoute().getBus().getBus_number());
            this.licence_num.setText(this.student.getRoute().getDriver().getLicense());
            this.contact_number.setText(this.student.getRoute().getDriver().getMobile_number());
        }

        if (this.student!=null){
            // If single-school mode is on, a school stored on the student is ignored and the
            // number from the saved settings is used instead.
            if (ApiUtils.isSingleSchool()){

                SettingResponse settingResponse= Helper.getSettings(new SharedPreferenceUtil(getContext()));

                // With no saved settings or no number in them, school_num stays empty and the
                // school dial button does nothing.
                if (settingResponse!=null && settingResponse.getMobile_number()!=null)
                    this.school_num.setText(settingResponse.getMobile_number());
            }

            else{
                // A student with no school leaves school_num empty.
                if (this.student.getSchool()!=null)
                    this.school_num.setText(this.student.getSchool().getMobile_number());
            }

        }

    }

    /**
     * Fragments should be created here, because onViewCreated expects the "student" argument; a
     * Bundle string keeps the student when the fragment is rebuilt from its arguments.
     */
    public static ContactsFragment newInstance(Student student){
        ContactsFragment fragment=new ContactsFragment();
        Bundle args=new Bundle();
        args.putString("student",new Gson().toJson(student));
        fragment.setArguments(args);
        return fragment;
    }

}

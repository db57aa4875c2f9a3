/*
 * Shows each student as a card with photo, class, school, current location and a button that
 * switches the student's bus service between ACTIVE and INACTIVE. Tapping the card hands the
 * student to the StudentSelectionListener. Tapping the button sends an update with the stored API
 * key and, on success, replaces the student with the server's copy and rebinds the row. The
 * Retrofit service and the school settings are built once in the constructor and reused by every
 * holder. The student list is shared with the caller.
 */
package com.project.verbosetech.bustracker.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.project.verbosetech.bustracker.R;
import com.project.verbosetech.bustracker.helper.Helper;
import com.project.verbosetech.bustracker.helper.SharedPreferenceUtil;
import com.project.verbosetech.bustracker.listener.StudentSelectionListener;
import com.project.verbosetech.bustracker.model.SettingResponse;
import com.project.verbosetech.bustracker.model.Student;
import com.project.verbosetech.bustracker.network.ApiUtils;
import com.project.verbosetech.bustracker.network.BusService;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.MyHolder> {

    private List<Student> dataSet;
    private StudentSelectionListener studentSelectionListener;
    private Context context = null;
    private SharedPreferenceUtil sharedPreferenceUtil;
    private BusService busService;
    /**
     * Read once at construction, so settings saved afterwards are not seen by this adapter. It may
     * be null, which setData checks before use.
     */
    private SettingResponse settingResponse;

    public StudentAdapter(Context context, List<Student> dataSet, StudentSelectionListener studentSelectionListener) {
        this.dataSet = dataSet;
        this.studentSelectionListener = studentSelectionListener;
        this.context = context;
        sharedPreferenceUtil = new SharedPreferenceUtil(this.context);
        // One service instance, created here, serves every toggle request from every row.
        this.busService = ApiUtils.getClient().create(BusService.class);
        settingResponse = Helper.getSettings(sharedPreferenceUtil);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.student_home_card, viewGroup, false);
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int i) {
        Student student = dataSet.get(i);
        myHolder.setData(student);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView name, schoolName, class_section, status;
        private ImageView image;
        private Button studentAction;
        private ProgressBar studentActionProgress;

        MyHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.student_name);
            schoolName = itemView.findViewById(R.id.schoolName);
            class_section = itemView.findViewById(R.id.class_section);
            status = itemView.findViewById(R.id.status);
            image = itemView.findViewById(R.id.student_image);
            studentAction = itemView.findViewById(R.id.studentAction);
            studentActionProgress = itemView.findViewById(R.id.studentActionProgress);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = MyHolder.this.getAdapterPosition();
                    // Unbound holders report NO_POSITION; skipping them avoids reading a wrong or
                    // missing index.
                    if (position != RecyclerView.NO_POSITION)
                        studentSelectionListener.OnStudentSelected(dataSet.get(position));
                }
            });

            studentAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int pos = getAdapterPosition();
                    // The visible progress bar doubles as an in-flight flag, so further taps on
                    // the same row are ignored until the first request returns.
                    if (pos != RecyclerView.NO_POSITION && studentActionProgress.getVisibility() != View.VISIBLE) {
                        studentActionProgress.setVisibility(View.VISIBLE);
                        HashMap<String, String> body = new HashMap<>();
                        // Asks for the opposite state: ACTIVE becomes INACTIVE, and any other
                        // value, including INACTIVE, becomes ACTIVE.
                        body.put("bus_service_status", dataSet.get(pos).getBus_service_status().equals("ACTIVE") ? "INACTIVE" : "ACTIVE");
                        busService.updateStudent(sharedPreferenceUtil.getStringPreference("api key",
                                null), dataSet.get(pos).getId(), body).enqueue(new Callback<Student>() {
                            @Override
                            public void onResponse(Call<Student> call, Response<Student> response) {
                                studentActionProgress.setVisibility(View.INVISIBLE);
                                // Only a 2xx response changes the row: the server's student
                                // replaces the old one at the position captured at tap time, and
                                // the row is rebound with the new status. An error status leaves
                                // the row unchanged and shows no message; only a transport failure
                                // shows the toast.
                                if (response.isSuccessful()) {
                                    dataSet.set(pos, response.body());
                                    notifyItemChanged(pos);
                                }
                            }

                            @Override
                            public void onFailure(Call<Student> call, Throwable t) {
                                studentActionProgress.setVisibility(View.INVISIBLE);
                                Toast.makeText(context, R.string.something_wrong, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        }

        public void setData(Student student) {
            Glide.with(context).load(student.getImage_url()).apply(new RequestOptions().placeholder(R.drawable.
                    placeholder).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(image);

            name.setText(student.getName());
            class_section.setText(student.getClasss());
            class_section.setSelected(true);

            String schoolNameText;
            // In single-school mode with settings loaded, the school name comes from the settings.
            // Otherwise it comes from the student's own school, or is empty when there is none. An
            // empty name hides the view so no blank line is left.
            if (ApiUtils.isSingleSchool() && settingResponse != null)
                schoolNameText = settingResponse.getSchool_name();
            else if (student.getSchool() != null)
                schoolNameText = student.getSchool().getSchool_name();
            else
                schoolNameText = "";

            if (TextUtils.isEmpty(schoolNameText))
                schoolName.setVisibility(View.GONE);
            else {
                schoolName.setVisibility(View.VISIBLE);
                schoolName.setText(schoolNameText);
                schoolName.setSelected(true);
            }

            status.setText(student.getCurrent_location());

            // Every location value gets the same circle icon; only the text differs.
            status.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.circle), null,
                    null, null);

            // isPresent sets the toggle's look. An ACTIVE student gets a grey "Absent" button on
            // the undo background, and any other status gets a "Present" button in the splashTitle
            // colour on the picked/dropped background. So the label names the state a tap would
            // switch to.
            boolean isPresent = student.getBus_service_status().equals("ACTIVE");

            // The toggle appears only when the current location is exactly HOME. For every other
            // location the button is GONE and takes no space.
            studentAction.setVisibility(student.getCurrent_location().equals("HOME") ? View.VISIBLE : View.GONE);
            studentAction.setTextColor(ContextCompat.getColor(context, isPresent ? R.color.grey : R.color.splashTitle));
            studentAction.setBackgroundResource(isPresent ? R.drawable.undo_button_background : R.drawable.picked_droped_bckgrnd);
            studentAction.setText(isPresent ? "Absent" : "Present");
        }
    }
}

/*
 * Lists students by name and class for picking one. A tap on a row passes that row's student to
 * the StudentSelectionListener given at construction. The list is the caller's own and is read at
 * bind and click time, so changes to it appear once the caller notifies the adapter.
 */
package com.project.verbosetech.bustracker.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.verbosetech.bustracker.R;
import com.project.verbosetech.bustracker.listener.StudentSelectionListener;
import com.project.verbosetech.bustracker.model.Student;

import java.util.ArrayList;

public class StudentChooseAdapter extends RecyclerView.Adapter<StudentChooseAdapter.MyViewHolder> {

    private ArrayList<Student> dataList;
    private Context context;
    private StudentSelectionListener studentSelectionListener;

    public StudentChooseAdapter(Context context, ArrayList<Student> dataList, StudentSelectionListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.studentSelectionListener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_student_choose, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.setData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView studentName, studentClass;

        public MyViewHolder(View itemView) {
            super(itemView);
            studentName = itemView.findViewById(R.id.studentName);
            studentClass = itemView.findViewById(R.id.studentClass);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than at bind time, so the student
                    // handed on matches the row even after items have shifted. NO_POSITION,
                    // meaning an unbound holder, is skipped.
                    int position = MyViewHolder.this.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION)
                        studentSelectionListener.OnStudentSelected(dataList.get(position));
                }
            });
        }

        /**
         * Rebinding overwrites both fields, so a recycled holder never keeps text from the student
         * it showed before.
         */
        public void setData(Student student) {
            studentName.setText(student.getName());
            studentClass.setText(student.getClasss());
        }
    }
}

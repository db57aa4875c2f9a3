/*
 * Callback that hands a chosen Student to its listener.
 */
package com.project.verbosetech.bustracker.listener;

import com.project.verbosetech.bustracker.model.Student;

public interface StudentSelectionListener {
    void OnStudentSelected(Student student);
}

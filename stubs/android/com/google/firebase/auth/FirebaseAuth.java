// Stand-in for Firebase Authentication (a sign-in service, not served): phone sign-in on this device.
// A credential signs in only with the code that PhoneAuthProvider issued for its verification id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null)
            instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        String phone = PhoneAuthProvider.getInstance().phoneFor(credential);
        if (phone == null) {
            source.setException(new FirebaseException("The verification code is invalid"));
        } else {
            currentUser = new FirebaseUser(phone);
            source.setResult(new AuthResult(currentUser));
        }
        return source.getTask();
    }
}

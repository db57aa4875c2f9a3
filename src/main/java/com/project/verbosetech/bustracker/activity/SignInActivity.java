/*
 * Signs a guardian in by phone number in two stages that share one input field and one button.
 * First the button builds a full number from the selected dial code and the typed digits, has the
 * user confirm it, asks the bus API whether the number is registered, and then starts Firebase
 * phone verification. Once a code has been sent, the same field and button take the one-time code
 * instead. A verified credential signs in with Firebase, and a fresh ID token is stored as a
 * "Bearer" preference under "api key" before MainActivity opens. The codeSent flag, the stored
 * phone and mVerificationId carry state between these asynchronous callbacks.
 */
package com.project.verbosetech.bustracker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.project.verbosetech.bustracker.R;
import com.project.verbosetech.bustracker.helper.Helper;
import com.project.verbosetech.bustracker.helper.SharedPreferenceUtil;
import com.project.verbosetech.bustracker.model.Country;
import com.project.verbosetech.bustracker.model.Guardian;
import com.project.verbosetech.bustracker.network.ApiUtils;
import com.project.verbosetech.bustracker.network.BusService;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInActivity extends AppCompatActivity {

    /**
     * Status line that is replaced with either the code-sent message or the not-registered
     * message, each formatted with the full phone number.
     */
    private TextView text1;

    /**
     * Holds the phone digits until a code is sent and the one-time code afterwards; codeSent tells
     * which of the two it currently holds.
     */
    private EditText mobile_num;

    /**
     * Hidden until Firebase reports that auto-retrieval timed out; clicking it re-sends to the
     * stored phone and hides it again.
     */
    private TextView resend;

    private AppCompatSpinner spinnerCountryCodes;

    private ProgressBar progressBar;

    /**
     * Set in onCodeSent; it is needed together with the typed code to build a PhoneAuthCredential.
     */
    private String mVerificationId;

    /**
     * Full number including the dial code, set by confirmPhone and read later by checkNumber,
     * sendOtp and the resend button.
     */
    private String phone;

    /**
     * Stored from onCodeSent together with the verification id.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;

    /**
     * False until onCodeSent runs; it switches the button from number entry to code entry.
     */
    private boolean codeSent;

    private final int otpRequestCode = 159;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in);

        ImageView logo = findViewById(R.id.logo);
        Glide.with(this).load(R.drawable.logo).into(logo);

        text1 = findViewById(R.id.text1);
        mobile_num = findViewById(R.id.mobile_num);
        resend = findViewById(R.id.resend);
        spinnerCountryCodes = findViewById(R.id.countryCode);
        progressBar = findViewById(R.id.progressBar);

        // Resend uses the field phone, not the field text, because the input now holds a code.
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendOtp(phone);
                resend.setVisibility(View.INVISIBLE);
            }
        });

        // One button serves both stages, chosen by codeSent.
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.closeKeyboard(view);
                if (codeSent) {
                    // Both a typed code and a verification id are required; a code typed before
                    // onCodeSent has set the id is rejected with the enter-code prompt.
                    if (!TextUtils.isEmpty(mobile_num.getText().toString()) &&
                            !TextUtils.isEmpty(mVerificationId)) {
                        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(
                                mVerificationId, mobile_num.getText().toString());
                        signInWithPhoneAuthCredential(credential);
                        Toast.makeText(SignInActivity.this, R.string.otp_verifying, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SignInActivity.this, R.string.otp_enter,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (TextUtils.isEmpty(mobile_num.getText().toString())) {
                        Toast.makeText(SignInActivity.this, R.string.validation_empty_phone, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Example: with dial code "+91" and typed "12 34", the spaces are stripped to
                    // give "1234", and "+911234" is what Patterns.PHONE checks. This local phone
                    // shadows the field, which is only set once confirmPhone runs.
                    String dialCode = ((Country) spinnerCountryCodes.getSelectedItem()).getDialCode();
                    String mobile = mobile_num.getText().toString().replaceAll("\\s+", "");
                    String phone = dialCode + mobile;
                    if (!Patterns.PHONE.matcher(phone).matches()) {
                        Toast.makeText(SignInActivity.this, R.string.validation_invalid_phone, Toast.LENGTH_LONG).show();
                        return;
                    }
                    confirmPhone(phone);
                }
            }
        });
        // Fills the spinner that the button handler reads and casts to Country.
        setupCountryCodes();
    }

    /**
     * The adapter renders each Country in the item_country_spinner layout using its toString.
     */
    private void setupCountryCodes() {
        ArrayList<Country> countries = getCountries();
        if (countries != null) {
            ArrayAdapter<Country> mArrayAdapter = new ArrayAdapter<Country>(this,
                    R.layout.item_country_spinner, countries);
            spinnerCountryCodes.setAdapter(mArrayAdapter);
        }
    }

    /**
     * Stores the number in the field before asking, so the later network and OTP callbacks see it.
     * The dialog cannot be cancelled: Confirm continues to checkNumber, while Edit only closes it
     * and leaves the typed digits for correction.
     */
    private void confirmPhone(final String phone) {
        this.phone = phone;
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(this.phone);
        builder1.setMessage(R.string.confirm_phone_title);
        builder1.setCancelable(false);
        builder1.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                checkNumber();
            }
        });
        builder1.setNegativeButton(R.string.edit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog confirmDialog = builder1.create();
        confirmDialog.show();
    }

    /**
     * Asks the backend whether this phone belongs to a guardian. Any successful HTTP response
     * starts OTP sending, and its body is not read. A non-success status shows the not-registered
     * message, and a network failure shows a generic toast. The progress bar is hidden in both
     * callbacks.
     */
    private void checkNumber() {
        progressBar.setVisibility(View.VISIBLE);
        BusService busService = ApiUtils.getClient().create(BusService.class);
        Call<Guardian> call = busService.checkExists(phone);
        call.enqueue(new Callback<Guardian>() {
            @Override
            public void onResponse(Call<Guardian> call, Response<Guardian> response) {
                progressBar.setVisibility(View.INVISIBLE);
                if (response.isSuccessful())
                    sendOtp(phone);
                else
                    text1.setText(String.format(getString(R.string.phone_not_registered), phone));
            }

            @Override
            public void onFailure(Call<Guardian> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(SignInActivity.this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts Firebase verification bound to this activity with a 60-second timeout. Verification
     * can finish in onVerificationCompleted without the user typing anything, or through
     * onCodeSent followed by manual entry.
     */
    private void sendOtp(final String phone) {
        Toast.makeText(this, R.string.sending_otp, Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.VISIBLE);
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phone, // Phone number to verify
                60, // Timeout duration
                TimeUnit.SECONDS, // Unit of timeout
                this, // Activity (for callback binding)
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    // Instant or automatic retrieval supplies the credential directly, so sign-in
                    // proceeds without the code field.
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        progressBar.setVisibility(View.INVISIBLE);
                        signInWithPhoneAuthCredential(credential);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(SignInActivity.this, R.string.something_wrong,
                                Toast.LENGTH_SHORT).show();
                    }

                    // Switches the screen into code-entry mode: it hides the country spinner,
                    // clears the field, changes its hint and sets codeSent so the next button
                    // click verifies a code.
                    @Override
                    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                        super.onCodeSent(verificationId, token);
                        progressBar.setVisibility(View.INVISIBLE);
                        resend.setVisibility(View.INVISIBLE);
                        mVerificationId = verificationId;
                        mResendToken = token;
                        spinnerCountryCodes.setVisibility(View.GONE);
                        text1.setText(String.format(getString(R.string.otp_sent_message), phone));
                        mobile_num.setText("");
                        mobile_num.setHint(getString(R.string.hint_otp));
                        codeSent = true;
                        Toast.makeText(SignInActivity.this, R.string.otp_sent, Toast.LENGTH_SHORT).show();
                    }

                    // Called after the 60-second window ends without auto-retrieval; only then is
                    // the resend button offered.
                    @Override
                    public void onCodeAutoRetrievalTimeOut(String s) {
                        super.onCodeAutoRetrievalTimeOut(s);
                        resend.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * On success, passes the signed-in user on to done to obtain an API token. On failure, it only
     * shows a toast and leaves the code field as it is, so the user can type the code again.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential phoneAuthCredential) {
        FirebaseAuth.getInstance().signInWithCredential(phoneAuthCredential)
                .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                        done(authResult.getUser());
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(SignInActivity.this, R.string.something_wrong,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Forces a token refresh with getIdToken(true) and stores it as "Bearer " plus the token under
     * "api key", the same key and format SplashActivity writes. It then opens MainActivity and
     * finishes this activity so that Back does not return to sign-in.
     */
    private void done(FirebaseUser user) {
        user.getIdToken(true)
                .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                        if (task.isSuccessful()) {
                            String token = task.getResult().getToken();
                            SharedPreferenceUtil sp = new SharedPreferenceUtil(SignInActivity.this);
                            sp.setStringPreference("api key", "Bearer " + token);
                            startActivity(new Intent(SignInActivity.this, MainActivity.class));
                            finish();
                            Log.d("Authorization", "Token stored");
                        } else {
                            Log.e("FirebaseUser", task.getException().getMessage());
                            Toast.makeText(SignInActivity.this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Only one country, India with dial code "+91", is offered, so the spinner has a single entry.
     */
    private ArrayList<Country> getCountries() {
        ArrayList<Country> countries = new ArrayList<>();
        countries.add(new Country("IN", "India", "+91"));
        return countries;
    }
}

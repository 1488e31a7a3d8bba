/*
 * Lets the signed-in customer edit profile details and replace the profile picture. onCreate fills
 * the form from the static MapsFragment.RegionVehicleDetails, loads the current picture with Glide
 * and wires the listeners. The date field opens a date picker that accepts only ages of 18 or
 * more. The upload button picks a JPEG and sends its stream as a multipart upload with a progress
 * dialog. The update button sends the validated fields as a JSON string. After a successful
 * update, the same static details are overwritten from the form and the activity finishes. The
 * ProfileLastUpdated preference, rewritten after each upload, is passed to
 * Utils.getGlideRequestOptions for both image loads.
 */
package com.landarel.enduser;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;
import com.landarel.helper.Api;
import com.landarel.helper.ApiClient;
import com.landarel.helper.Helper;
import com.landarel.helper.ProgressRequestBody;
import com.landarel.helper.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivity extends AppCompatActivity {
    /**
     * progressDialog covers the profile update. uploadProgressDialog is rebuilt for each upload
     * and shows percentages.
     */
    ProgressDialog progressDialog, uploadProgressDialog;
    Api api;
    Helper helper;
    SharedPreferences preferences;
    ProgressBar profileProgressBar;
    private EditText firstName, lastName, password, email, mobile, refferalCode, conPassword, otp;
    private TextView dob;
    private Spinner gender;
    private LinearLayout linear_signupform, linear_sighnupotp;
    private Button button_update;
    private ImageView profileImg;
    private FloatingActionButton uploadImage;
    private AppBarLayout appBar;
    /**
     * Returns the profile as a JSON string, or null when first name, last name or mobile fails.
     * All three are checked, so every error shows at once. Email, gender and date of birth are
     * sent without checks.
     */
    private String ValidateFields() {
        JsonObject profileJson = new JsonObject();
        boolean allValid = true;
        // Length is counted on the trimmed text and must be 2 to 30, while Utils.isAlphabets
        // receives the raw text.
        if (!TextUtils.isEmpty(firstName.getText().toString().trim()) && firstName.getText().toString().trim().length() >= 2 && firstName.getText().toString().trim().length() <= 30 && Utils.isAlphabets(firstName.getText().toString())) {
            // Trimming leaves only inner spaces, so a name like "Ann Marie" fails here.
            if (!firstName.getText().toString().trim().contains(" ")) {
                firstName.setError(null);
            } else {
                firstName.setError("White space is not allowed in First Name");
                allValid = false;
            }
        } else {
            allValid = false;
            firstName.setError("Please enter valid first name.");
        }
        // The same rules as the first name, except that a single character is enough.
        if (!TextUtils.isEmpty(lastName.getText().toString().trim()) && lastName.getText().toString().trim().length() >= 1 && lastName.getText().toString().trim().length() <= 30 && Utils.isAlphabets(lastName.getText().toString())) {
            if (!lastName.getText().toString().trim().contains(" ")) {
                lastName.setError(null);
            } else {
                lastName.setError("White space is not allowed in Last Name");
                allValid = false;
            }
        } else {
            allValid = false;
            lastName.setError("Please enter valid last name.");
        }
        // Needs exactly 10 characters counted without trimming, so "0123456789" passes and the
        // same digits with a trailing space fail.
        if (!TextUtils.isEmpty(mobile.getText().toString()) && mobile.getText().length() == 10 && Utils.isNumbers(mobile.getText().toString())) {
            mobile.setError(null);
        } else {
            mobile.setError("Please enter valid mobile number.");
            allValid = false;
        }

        if (allValid) {
            profileJson.addProperty("firstName", firstName.getText().toString().trim());
            profileJson.addProperty("lastName", lastName.getText().toString().trim());
            // Sends the spinner's displayed text as the gender value.
            profileJson.addProperty("gender", gender.getSelectedItem().toString());
            profileJson.addProperty("mobile", mobile.getText().toString().trim());
            profileJson.addProperty("email", email.getText().toString().trim());
            // The picker writes dd/MM/yyyy, which is re-encoded to the server's
            // yyyy-MM-dd'T'HH:mm:ss. For example, 05/03/yyyy becomes yyyy-03-05T00:00:00. If
            // parsing fails, dob is left out and the other fields are still sent.
            if (dob.getText().length() > 0) {
                SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    profileJson.addProperty("dob", serverFormat.format(displayFormat.parse(dob.getText().toString())));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return profileJson.toString();
        } else {
            return null;
        }
    }

    /**
     * Opens a picker preset to today and writes the chosen date into dob only when the age check
     * passes.
     */
    private void showCalendar() {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(EditProfileActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int date) {
                Calendar selectedDate = Calendar.getInstance();
                // The picker's month is 0-based, like Calendar's, so it can be passed straight
                // through.
                selectedDate.set(year, month, date);
                Calendar today = Calendar.getInstance();
                // Starts from the difference in years and subtracts one if this year's birthday
                // has not come yet.
                int age = today.get(Calendar.YEAR) - selectedDate.get(Calendar.YEAR);
                // Example: a birthday one day after today's month and day, in the year 18 years
                // back, gives 18 - 1 = 17 and is rejected.
                if (today.get(Calendar.MONTH) < selectedDate.get(Calendar.MONTH) || ((today.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)) && today.get(Calendar.DAY_OF_MONTH) < selectedDate.get(Calendar.DAY_OF_MONTH))) {
                    age--;
                }
                // Exactly 18 today passes.
                if (age >= 18) {
                    SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy");
                    dob.setText(displayFormat.format(selectedDate.getTime()));
                    dob.setError(null);
                } else {
                    // Clearing the text means a rejected date is never sent, because
                    // ValidateFields skips an empty dob.
                    dob.setText("");
                    dob.setError("Date of birth should be > 18 years");
                }

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Streams the picked image as a multipart part named file with the file name image.jpg.
     * ProgressRequestBody reports percentages into a horizontal dialog that cannot be cancelled,
     * and the customer id goes as a second text part.
     */
    private void uploadImage(InputStream inputStream) {
        uploadProgressDialog = new ProgressDialog(EditProfileActivity.this);
        uploadProgressDialog.setIndeterminate(false);
        uploadProgressDialog.setTitle("Uploading profile image...");
        uploadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        uploadProgressDialog.setCancelable(false);
        uploadProgressDialog.show();
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", "image.jpg", new ProgressRequestBody(inputStream, new ProgressRequestBody.UploadCallbacks() {
            @Override
            public void onProgressUpdate(int percentage) {
                uploadProgressDialog.setProgress(percentage);
            }

            @Override
            public void onError() {
                uploadProgressDialog.dismiss();
            }

            @Override
            public void onFinish() {
                // Forces the bar to 100 before closing, so the dialog shows completion even if the
                // last reported percentage was lower.
                uploadProgressDialog.setProgress(100);
                uploadProgressDialog.dismiss();
            }
        }));
        // The customer id is sent as its decimal text, for example 42 becomes "42".
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(MapsFragment.RegionVehicleDetails.getCustomerId()));
        api.uploadImage(filePart, requestBody).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    try {
                        // apply() updates the in-memory preferences at once, so the read of
                        // preferences in the Glide call below already sees the new time.
                        SharedPreferences.Editor editor = getSharedPreferences("XENCABS_SHARED_PREF", Context.MODE_PRIVATE).edit();
                        editor.putString("ProfileLastUpdated", String.valueOf(System.currentTimeMillis()));
                        editor.apply();
                        profileProgressBar.setVisibility(View.VISIBLE);
                        // skipMemoryCache(true) keeps Glide from reusing the in-memory copy loaded
                        // in onCreate, which shows the old picture.
                        Glide.with(EditProfileActivity.this)
                                .load(ApiClient.getBaseUrl().replace("RideShare/", "") + "customerDp/" + MapsFragment.RegionVehicleDetails.getCustomerId() + ".png")
                                .centerCrop()
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .apply(Utils.getGlideRequestOptions(preferences.getString("ProfileLastUpdated", null)))
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        profileProgressBar.setVisibility(View.GONE);
                                        // Returning false lets Glide go on with its default
                                        // handling after the spinner is hidden.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        profileProgressBar.setVisibility(View.GONE);
                                        return false;
                                    }
                                }).into(profileImg);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // A non-2xx status means the server did not accept the image, and the old
                    // picture stays.
                    Toast.makeText(EditProfileActivity.this, "Upload unsuccessful. Please try again.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures close the upload dialog here, since the body callbacks may
                // not have reached onFinish.
                uploadProgressDialog.dismiss();
                Toast.makeText(EditProfileActivity.this, "Upload unsuccessful. Please try again.", Toast.LENGTH_LONG).show();
                Log.d("TAG", "onFailure: " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Reads the whole stream into memory in 1 KB chunks until read returns -1. An empty stream
     * gives an empty array. Closing the stream is left to the caller.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 matches the picker launched from the upload button. A cancelled pick returns a
        // result other than RESULT_OK and is ignored.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            try {
                // A missing or unreadable URI throws here and ends in the toast below, so no
                // upload starts.
                InputStream inputStream = getContentResolver().openInputStream(data.getData());
                uploadImage(inputStream);
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(EditProfileActivity.this, "Upload unsuccessful. Please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = Utils.progressDialog(this);
        setContentView(R.layout.activity_edit_profile);
        // The same preferences file that the upload callback writes ProfileLastUpdated to.
        preferences = getSharedPreferences("XENCABS_SHARED_PREF", Context.MODE_PRIVATE);
        Utils.darkenStatusBar(EditProfileActivity.this, R.color.status_splash);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        firstName = findViewById(R.id.editText_FirstName);
        lastName = findViewById(R.id.edittext_LastName);
        dob = findViewById(R.id.editText_dob);
        // TYPE_NULL keeps the soft keyboard closed, so a date can only come from the picker.
        dob.setInputType(InputType.TYPE_NULL);
        mobile = findViewById(R.id.edittext_mobile);
        email = findViewById(R.id.edittext_email);
        gender = findViewById(R.id.spinner_gender);
        profileImg = findViewById(R.id.image_profileImg);
        button_update = findViewById(R.id.button_updateprofile);
        uploadImage = findViewById(R.id.button_uploadImage);
        api = ApiClient.getClient(EditProfileActivity.this).create(Api.class);
        helper = new Helper();
        // Null checks keep the layout's text when the static details have no name.
        if (MapsFragment.RegionVehicleDetails.getFirstName() != null)
            firstName.setText(MapsFragment.RegionVehicleDetails.getFirstName());
        if (MapsFragment.RegionVehicleDetails.getLastName() != null)
            lastName.setText(MapsFragment.RegionVehicleDetails.getLastName());
        mobile.setText(MapsFragment.RegionVehicleDetails.getMobile());
        email.setText(MapsFragment.RegionVehicleDetails.getEmail());
        dob.setText(MapsFragment.RegionVehicleDetails.getDob());
        // Any non-null value starting with "M" selects item 0, and every other value selects item
        // 1. For example, "Male" gives 0 and "Female" gives 1.
        if (MapsFragment.RegionVehicleDetails.getGender() != null) {
            if (MapsFragment.RegionVehicleDetails.getGender().startsWith("M")) {
                gender.setSelection(0);
            } else {
                gender.setSelection(1);
            }
        }
        profileProgressBar = findViewById(R.id.progress);
        // Stays visible until one of the Glide listener callbacks hides it.
        profileProgressBar.setVisibility(View.VISIBLE);
        try {
            // Uses the application context, so Glide ties this load to the application's lifecycle
            // rather than this activity's.
            Glide.with(getApplicationContext())
                    .load(ApiClient.getBaseUrl().replace("RideShare/", "") + "customerDp/" + MapsFragment.RegionVehicleDetails.getCustomerId() + ".png")
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(Utils.getGlideRequestOptions(preferences.getString("ProfileLastUpdated", null)))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            profileProgressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            profileProgressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(profileImg);
        } catch (Exception e) {
        }

        // Both a click and gaining focus open the picker, so it can be reached either way.
        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendar();
            }
        });
        dob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    showCalendar();
                }
            }
        });
        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Limits the chooser to JPEG content. The result comes back to onActivityResult
                // under code 100. If no app can handle the intent, the error is only logged.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/jpeg");
                try {
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
        });
        button_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null means at least one field failed, and its error is already shown, so nothing
                // is sent.
                String profileJson = ValidateFields();
                if (profileJson != null) {
                    progressDialog.show();
                    api.UpdateProfile(profileJson).enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            progressDialog.dismiss();
                            // Copies the form back into the static details, so screens reading
                            // them see the new values. dob is stored in its displayed dd/MM/yyyy
                            // form, not the server format.
                            if (response.body() != null) {
                                MapsFragment.RegionVehicleDetails.setFirstName(firstName.getText().toString().trim());
                                MapsFragment.RegionVehicleDetails.setLastName(lastName.getText().toString().trim());
                                MapsFragment.RegionVehicleDetails.setMobile(mobile.getText().toString().trim());
                                MapsFragment.RegionVehicleDetails.setEmail(email.getText().toString().trim());
                                MapsFragment.RegionVehicleDetails.setDob(dob.getText().toString());
                                MapsFragment.RegionVehicleDetails.setGender(gender.getSelectedItem().toString());
                                finish();
                            } else if (response.code() == 409) {
                                JSONObject jObjectError;
                                try {
                                    jObjectError = new JSONObject(response.errorBody().string());
                                    Toast.makeText(EditProfileActivity.this, jObjectError.getString("MESSAGE"), Toast.LENGTH_LONG).show();

                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(EditProfileActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's home item goes back the same way as the back button.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Lets the user choose a pickup point and then a drop point on a map, fills each from a place
 * search or a one-shot device location fix, and saves the pair locally and on the server for a
 * student. The pickupOrDrop flag decides which of the two sets of address, latitude and longitude
 * fields the next captured location fills; the Pickup, Drop, Next, Yes and No buttons move that
 * flag and the form between steps. Search results and location fixes both go through
 * getLocationAddress, which reverse-geocodes the point and passes it to locationAddressCaptured to
 * update the fields and markers. Markers are drawn only once onMapReady has stored the map; it
 * then draws whatever state onCreate restored or the user captured earlier.
 */
package com.project.verbosetech.bustracker.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.project.verbosetech.bustracker.R;
import com.project.verbosetech.bustracker.adapter.StudentChooseAdapter;
import com.project.verbosetech.bustracker.helper.Helper;
import com.project.verbosetech.bustracker.helper.SharedPreferenceUtil;
import com.project.verbosetech.bustracker.listener.StudentSelectionListener;
import com.project.verbosetech.bustracker.model.Student;
import com.project.verbosetech.bustracker.network.ApiUtils;
import com.project.verbosetech.bustracker.network.BusService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationFragment extends Fragment
        implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Request codes that tie the place search result and the permission result back to the calls
     * that started them.
     */
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 66;
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    private GoogleMap googleMap;
    private Button pickupButton;
    private Button dropButton;
    private View sameConfirmContainer;
    /**
     * True while the pickup step is active and false during the drop step; it starts on pickup.
     */
    private boolean pickupOrDrop = true;
    /**
     * The coordinates are boxed Doubles so that null means "not chosen yet"; checkContinueToDrop,
     * checkContinueToSave and the marker setup methods all test for null.
     */
    private String pickupAddress, dropAddress;
    private Button next, sameYes, sameNo;
    private Double pickupLat, dropLat;
    private Double pickupLng, dropLng;

    private SharedPreferenceUtil sharedPreferenceUtil;

    /**
     * Created in initLocation from onCreateView, so it exists before any tap can reach
     * requestCurrentLocation; onDestroyView removes the callback's updates.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    private ProgressBar updateProgress;

    /**
     * Each marker is added to the map once and afterwards only moved, so repeated captures never
     * stack duplicate markers.
     */
    private Marker pickupMarker;
    private Marker dropMarker;
    private BusService busService;

    static {

        // Lets AppCompat inflate vector drawable resources referenced by id, as used for the
        // button and search text compound drawables, on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferenceUtil = new SharedPreferenceUtil(getContext());
        busService = ApiUtils.getClient()
                .create(BusService.class);
        // A non-empty saved map must hold all six keys that savePickupAndDrop writes, since
        // Double.parseDouble throws on a missing (null) or non-numeric value.
        HashMap<String, String> pickupDrop = Helper.getPickupDrop(sharedPreferenceUtil);
        if (!pickupDrop.isEmpty()) {
            pickupAddress = pickupDrop.get("pickup_location_text");
            pickupLat = Double.parseDouble(pickupDrop.get("pickup_location_lat"));
            pickupLng = Double.parseDouble(pickupDrop.get("pickup_location_long"));
            dropAddress = pickupDrop.get("drop_location_text");
            dropLat = Double.parseDouble(pickupDrop.get("drop_location_lat"));
            dropLng = Double.parseDouble(pickupDrop.get("drop_location_long"));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.location_main, container, false);

        this.sameConfirmContainer = rootView.findViewById(R.id.sameConfirmContainer);
        next = rootView.findViewById(R.id.next);
        sameYes = rootView.findViewById(R.id.yes);
        sameNo = rootView.findViewById(R.id.no);
        updateProgress = rootView.findViewById(R.id.updateProgress);

        pickupButton = rootView.findViewById(R.id.pick_up);
        dropButton = rootView.findViewById(R.id.drop);

        TextView searchText = rootView.findViewById(R.id.searchText);
        searchText.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(getContext(), R.drawable.ic_search_black_24dp), null, null, null);

        searchText.setOnClickListener(this);

        rootView.findViewById(R.id.searchCurrent).setOnClickListener(this);
        this.pickupButton.setOnClickListener(this);
        this.dropButton.setOnClickListener(this);
        this.next.setOnClickListener(this);

        sameNo.setOnClickListener(this);
        sameYes.setOnClickListener(this);

        // The map is a child fragment declared in the layout; getMapAsync calls onMapReady later,
        // so no marker code can assume googleMap is set before then.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Must run before the view is returned so that mFusedLocationClient, mLocationRequest and
        // mLocationCallback exist for requestCurrentLocation and onDestroyView.
        initLocation();
        return rootView;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Going back to the pickup step needs no check, since the pickup fields may be edited
            // at any time.
            case R.id.pick_up:
                pickupOrDrop = true;
                setPickupDropButton();
                break;
            // Next first advances from pickup to drop after validating the pickup, then on the
            // drop step validates the drop and saves.
            case R.id.next:
                if (pickupOrDrop)
                    checkContinueToDrop();
                else
                    checkContinueToSave();
                break;
            // The Drop tab only moves forward from the pickup step with the same validation as
            // Next; on the drop step it does nothing.
            case R.id.drop:
                if (pickupOrDrop)
                    checkContinueToDrop();
                break;
            case R.id.searchText:
                try {
                    // Opens the place search as an overlay; the chosen place comes back through
                    // onActivityResult under PLACE_AUTOCOMPLETE_REQUEST_CODE. If the service is
                    // unavailable the tap simply has no effect.
                    Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY).build(getActivity());
                    startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    // Place search unavailable; nothing to do
                }
                break;
            case R.id.searchCurrent:
                requestCurrentLocation();
                break;
            // Answering yes to "same as pickup" copies all three pickup values into the drop
            // fields and draws the drop marker on the pickup point.
            case R.id.yes:
                dropAddress = pickupAddress;
                dropLat = pickupLat;
                dropLng = pickupLng;
                sameConfirmContainer.setVisibility(View.GONE);
                setupDropMarker();
                break;
            // Answering no only hides the prompt; the drop fields keep any earlier value.
            case R.id.no:
                sameConfirmContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Saving is blocked until all three drop values are set; the pickup values were already
     * checked when checkContinueToDrop moved the form to the drop step.
     */
    private void checkContinueToSave() {
        if (dropAddress == null || dropLat == null || dropLng == null) {
            Toast.makeText(getContext(), R.string.select_drop, Toast.LENGTH_SHORT).show();
        } else {
            savePickupAndDrop();
        }
    }

    /**
     * Writes the pair under the same six keys onCreate reads back, storing it locally before any
     * network call, so the local copy stands even if the server update fails. The pickup fields
     * are non-null here because the drop step is reached only through checkContinueToDrop.
     */
    private void savePickupAndDrop() {
        final HashMap<String, String> request = new HashMap<>();
        final Context context = getContext();
        request.put("pickup_location_text", pickupAddress);
        request.put("pickup_location_lat", pickupLat.toString());
        request.put("pickup_location_long", pickupLng.toString());
        request.put("drop_location_text", dropAddress);
        request.put("drop_location_lat", dropLat.toString());
        request.put("drop_location_long", dropLng.toString());
        Helper.setPickupDrop(sharedPreferenceUtil, request);
        ArrayList<Student> students = Helper.getStudents(sharedPreferenceUtil);
        // With no stored students nothing is sent, with exactly one the update goes straight to
        // that student, and with two or more the user picks one from a dialog.
        if (students.isEmpty()) {
            Toast.makeText(getContext(), R.string.no_students_to_update_for, Toast.LENGTH_SHORT).show();
        } else if (students.size() == 1) {
            updateFor(request, students.get(0).getId());
        } else {
            // The dialog cannot be dismissed by back or an outside tap; it closes only through its
            // close button or after a student is chosen, which sends the update for that student
            // alone.
            final Dialog dialog = new Dialog(context, R.style.dialog_full_90);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_student_choose);
            dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            RecyclerView studentsRecycler = dialog.findViewById(R.id.studentsRecycler);
            studentsRecycler.setLayoutManager(new LinearLayoutManager(context));

            studentsRecycler.setAdapter(new StudentChooseAdapter(context,
                    students, new StudentSelectionListener() {
                @Override
                public void OnStudentSelected(Student student) {
                    updateFor(request, student.getId());
                    dialog.dismiss();
                }
            }));
            dialog.show();
        }
    }

    /**
     * Shows the progress bar and sends the request asynchronously with the stored "api key"
     * preference and the student id. Both callbacks use updateProgress as a view-still-alive flag:
     * onDestroyView sets it to null, so a reply arriving after the view is gone touches no views
     * or toasts.
     */
    private void updateFor(HashMap<String, String> request, Integer studentId) {
        updateProgress.setVisibility(View.VISIBLE);
        busService.updateStudent(sharedPreferenceUtil.getStringPreference("api key", null), studentId, request).enqueue(new Callback<Student>() {
            @Override
            public void onResponse(Call<Student> call, Response<Student> response) {
                if (updateProgress != null) {
                    updateProgress.setVisibility(View.INVISIBLE);
                    if (response.isSuccessful()) {
                        Toast.makeText(getContext(), R.string.updated, Toast.LENGTH_SHORT).show();
                        // On success a local PICKUP_DROP_UPDATED broadcast lets other components
                        // in the app react to the new pair.
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("PICKUP_DROP_UPDATED"));
                    } else {
                        Toast.makeText(getContext(), R.string.something_wrong, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Student> call, Throwable t) {
                if (updateProgress != null) {
                    updateProgress.setVisibility(View.INVISIBLE);
                    Toast.makeText(getContext(), R.string.something_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the progress reference that the network callbacks test, and stops any location
        // request still pending from requestCurrentLocation.
        updateProgress = null;
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    /**
     * Switches to the drop step only once the pickup address and both coordinates are set;
     * otherwise it shows a prompt to pick the pickup first.
     */
    private void checkContinueToDrop() {
        if (pickupAddress == null || pickupLat == null || pickupLng == null) {
            Toast.makeText(getContext(), R.string.select_pickup, Toast.LENGTH_SHORT).show();
        } else {
            pickupOrDrop = false;
            setPickupDropButton();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.googleMap = googleMap;
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            getContext(), R.raw.map_style));

            // A style that fails to parse or a missing resource is only logged, and the map keeps
            // its default look.
            if (!success) {
                Log.e("googleMap", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("googleMap", "Can't find style. Error: ", e);
        }

        // Draws markers for any locations restored in onCreate or captured before the map was
        // ready.
        setupPickupMarker();
        setupDropMarker();
    }

    /**
     * Does nothing until both the map and the drop coordinates exist. It zooms to level 14 on the
     * point; when a pickup marker also exists, checkBoundBoth starts a second animation that
     * replaces that zoom with a view fitting both markers.
     */
    private void setupDropMarker() {
        if (googleMap != null && dropLat != null && dropLng != null) {
            LatLng drop = new LatLng(dropLat, dropLng);
            if (dropMarker == null) {
                dropMarker = googleMap.addMarker(new MarkerOptions().position(drop)
                        .title("Drop")
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
            } else {
                dropMarker.setPosition(drop);
            }
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(drop, 14.0f));
            checkBoundBoth();
        }
    }

    /**
     * Same flow as setupDropMarker, for the blue pickup marker.
     */
    private void setupPickupMarker() {
        if (googleMap != null && pickupLat != null && pickupLng != null) {
            LatLng pickup = new LatLng(pickupLat, pickupLng);
            if (pickupMarker == null)
                pickupMarker = googleMap.addMarker(new MarkerOptions().position(pickup)
                        .title("Pickup")
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
            else
                pickupMarker.setPosition(pickup);
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pickup, 14.0f));
            checkBoundBoth();
        }
    }

    /**
     * Only acts once both markers exist; it builds the smallest bounds holding the two positions
     * and animates the camera to fit them with 14 pixels of padding.
     */
    private void checkBoundBoth() {
        if (googleMap != null) {
            if (pickupMarker != null && dropMarker != null) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(pickupMarker.getPosition());
                builder.include(dropMarker.getPosition());
                LatLngBounds bounds = builder.build();
                int padding = 14; // offset from edges of the map in pixels
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                googleMap.animateCamera(cu);
            }
        }
    }

    /**
     * The flag's value at capture time picks the target, so a location fix that arrives after the
     * user has switched steps fills whichever step is current then.
     */
    private void locationAddressCaptured(Address address, String fullAddress) {

        if (pickupOrDrop) {
            this.pickupAddress = fullAddress;
            this.pickupLat = address.getLatitude();
            this.pickupLng = address.getLongitude();
            setupPickupMarker();
        } else {
            this.dropAddress = fullAddress;
            this.dropLat = address.getLatitude();
            this.dropLng = address.getLongitude();
            setupDropMarker();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A chosen place is reverse-geocoded from its coordinates, so the stored address text uses
        // the geocoder's address lines rather than the place name. An error result is only logged,
        // and a cancelled search does nothing.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(getContext(), data);
                Log.i("Place", "Place: " + place.getName());
                getLocationAddress(place.getLatLng().latitude, place.getLatLng().longitude);
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(getContext(), data);
                Log.i("Place", status.getStatusMessage());
            }
        }
    }


    /**
     * Applies the current step to the UI: on the drop step the Next button reads "Save" and the
     * same-as-pickup prompt appears. The active step's button gets the primary text colour and the
     * pickup background, and the other button gets the inactive styling.
     */
    private void setPickupDropButton() {
        if (!pickupOrDrop) {
            this.next.setText("Save");
            this.sameConfirmContainer.setVisibility(View.VISIBLE);
        } else {
            this.next.setText("Next");
            this.sameConfirmContainer.setVisibility(View.GONE);
        }
        pickupButton.setCompoundDrawablesWithIntrinsicBounds(
                pickupOrDrop ? R.drawable.ic_pickup_active : R.drawable.ic_pickup_inactive, 0, 0, 0);
        pickupButton.setTextColor(getResources().getColor(pickupOrDrop ? R.color.colorPrimary : R.color.splashTitle));
        pickupButton.setBackground(getResources().getDrawable(pickupOrDrop ? R.drawable.pickup_bkgrnd : R.drawable.drop_bkgrnd));
        dropButton.setCompoundDrawablesWithIntrinsicBounds(
                pickupOrDrop ? R.drawable.ic_drop_down_inactive : R.drawable.ic_drop_down_active, 0, 0, 0);
        dropButton.setTextColor(getResources().getColor(!pickupOrDrop ? R.color.colorPrimary : R.color.splashTitle));
        dropButton.setBackground(getResources().getDrawable(!pickupOrDrop ? R.drawable.pickup_bkgrnd : R.drawable.drop_bkgrnd));
    }


    @SuppressLint("RestrictedApi")
    private void initLocation() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());

        // Asks for high-accuracy fixes at most every 10000 ms and no faster than every 5000 ms,
        // although the callback below keeps only one fix.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                if (result == null) {
                    return;
                }

                // Only the first location in the batch is geocoded; updates are then removed, so
                // each tap on the current location button yields at most one fix.
                if (result.getLocations().size() > 0) {
                    getLocationAddress(result.getLocations().get(0).getLatitude(),
                            result.getLocations().get(0).getLongitude());
                }
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
        };
    }

    private void getLocationAddress(double lat, double lng) {
        // Asks for at most one English-language address for the point. When no address is found,
        // nothing changes and no message is shown.
        Geocoder geocoder = new Geocoder(getContext(), Locale.ENGLISH);
        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                StringBuilder fullAddress = new StringBuilder();
                for (int i = 0; i < address.getMaxAddressLineIndex() + 1; i++) {
                    fullAddress.append(address.getAddressLine(i)).append(" ");
                }
                locationAddressCaptured(address, fullAddress.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), R.string.something_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes one of three paths. Without the permission, it shows a rationale dialog whose OK
     * button asks for the permission, or asks directly; the answer arrives in
     * onRequestPermissionsResult. With the permission, it either starts location updates on the
     * calling thread's looper or sends the user to the location settings screen.
     */
    public void requestCurrentLocation() {

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                new AlertDialog.Builder(getContext()).
                        setTitle(R.string.permission_location_title)
                        .setCancelable(false)
                        .setMessage(R.string.permission_location_message)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();
            } else {
                // No explanation needed, we can request the permission.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        } else {
            if (isGpsEnabled()) {
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
            } else {
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.location_services_title)
                        .setMessage(R.string.enable_gps)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                        .create()
                        .show();
            }
        }
    }

    /**
     * Returns true when the secure setting listing allowed location providers is non-empty, so any
     * enabled provider counts, not only GPS.
     */
    private boolean isGpsEnabled() {
        final String gpsAllowed = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        return !TextUtils.isEmpty(gpsAllowed);
    }

    /**
     * The permission is checked again after a grant before the same updates-or-settings step as in
     * requestCurrentLocation runs. A denial, or a cancelled request with empty arrays, does
     * nothing; this settings dialog, unlike the one in requestCurrentLocation, can be cancelled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    if (isGpsEnabled()) {
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                    } else {
                        new AlertDialog.Builder(getContext())
                                .setTitle(R.string.location_services_title)
                                .setMessage(R.string.enable_gps)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    }
                                })
                                .create()
                                .show();
                    }
                }
            }
        }
    }
}

/*
 * Shows the signed-in user's profile (photo, blurred backdrop, name, organization, position and
 * role) and lets the user replace the photo. When the view is built and the device is online, the
 * profile is fetched with the access token from the host activity's intent, then drawn and kept in
 * a bundle that the detail and settings fragments receive when a card is tapped. Changing the
 * photo runs picker, then camera or gallery result, then a square cropper, the toolbar done
 * button, an async crop, a JPEG file, the upload and finally a profile refetch. The host
 * HomeActivity's toolbar, drawer and progress dialog are shared state: each step reconfigures
 * them, and the done button only acts while its icon is set.
 */
package activites;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import pojo.User;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomColorGenerator;
import uicomponents.CustomTextView;
import uicomponents.CustomToast;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.Global;
import utils.NetworkReceiver;
import utils.GarnoRixSharedPreferencesManager;
import utils.StringCustomFunctions;

/**
 * One instance serves as click handler for the four profile cards and the photo view, and as the
 * cropper's completion callback.
 */
public class UserProfileFragment extends Fragment implements View.OnClickListener, CropImageView.OnGetCroppedImageCompleteListener {
    /**
     * Host activity captured in onAttach(Activity) and cleared in onDetach; many paths test it for
     * null to skip UI work once detached, and it is cast to HomeActivity wherever the toolbar,
     * dialog or fragment navigation is needed.
     */
    Activity parentActivity;
    /**
     * Argument bundle shared by the basic, biography and contact detail fragments: it carries the
     * fetched user under "User" and the last chosen "informationCategory", which each card tap
     * overwrites before navigating.
     */
    Bundle argsToBesSent;
    User currentUser;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult to decide whether the
     * result holds a camera bitmap or a gallery URI.
     */
    int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    /**
     * Request code for the storage permission request; permission results and activity results
     * arrive through different callbacks, so sharing the value 1 with SELECT_FILE does not mix
     * them.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Elapsed-realtime stamp of the last accepted card tap, used for debouncing; being static, it
     * is shared by every instance of this fragment and outlives any one view.
     */
    public static long mLastClickTime = 0;
    ImageView userImageView, basicInformationImageView, contactInformationImageView, biographyImageView,
            settingsImageView, thumbnailImageView, blurImage;
    CropImageView cropImageView;
    FrameLayout linearLayoutMainView;
    CustomTextView userFullName, userOrganization, userPosition, userSecurityRole;
    LinearLayout basicInformationCardView, contactInformationCardView, biographyCardView, settingsCardView;
    /**
     * Last cropped image written to external storage; its path is what
     * updateUserProfilePictureWebApi uploads.
     */
    File destination;
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;

    /**
     * Both storage permissions are requested together, while verifyStoragePermissions looks only
     * at the write permission to decide whether to ask.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static UserProfileFragment newInstance() {
        return new UserProfileFragment();
    }

    public UserProfileFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resetting the user and starting a fresh bundle each time the view is built means a
        // rebuilt view carries no data from an earlier fetch until the new one arrives.
        currentUser = null;
        argsToBesSent = new Bundle();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        // Hides any progress dialog the host left showing before this view appears.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        // parentActivity is set during attach, which precedes onCreateView, so this guard normally
        // passes; when it fails the layout is returned with no views bound, no listeners and no
        // fetch.
        if (parentActivity != null) {
            initializeUI(view);
            // AddToolBar wires the toolbar right image to the crop-confirm listener and the
            // navigation icon to onBackButtonPressed; initializeToolbar then clears that image so
            // the confirm action stays inert until an image is picked.
            AddToolBar();
            initializeToolbar();
        }
        return view;
    }

    /**
     * Binds the views, registers this fragment as click and crop listener, and starts the profile
     * fetch when online; offline, the header stays empty and nothing here retries later.
     */
    private void initializeUI(View view) {
        basicInformationImageView = (ImageView) view.findViewById(R.id.basic_info_image_view);
        contactInformationImageView = (ImageView) view.findViewById(R.id.contact_info_image_view);
        settingsImageView = (ImageView) view.findViewById(R.id.settings_image_view);
        biographyImageView = (ImageView) view.findViewById(R.id.biography_image_view);

        // In right-to-left layouts the arrow icons of the four cards are turned 180 degrees so
        // they point along the reading direction; getLayoutDirection needs API 17, hence the
        // version check.
        if (isAdded() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                basicInformationImageView.setRotation(180);
                contactInformationImageView.setRotation(180);
                settingsImageView.setRotation(180);
                biographyImageView.setRotation(180);
            }
        }
        basicInformationCardView = (LinearLayout) view.findViewById(R.id.basic_information_linear_layout);
        contactInformationCardView = (LinearLayout) view.findViewById(R.id.contact_information_linear_layout);
        settingsCardView = (LinearLayout) view.findViewById(R.id.settings_linear_layout);
        biographyCardView = (LinearLayout) view.findViewById(R.id.biography_linear_layout);

        basicInformationCardView.setOnClickListener(this);
        contactInformationCardView.setOnClickListener(this);
        settingsCardView.setOnClickListener(this);
        biographyCardView.setOnClickListener(this);

        thumbnailImageView = (ImageView) view.findViewById(R.id.thumbnail);
        // The placeholder thumbnail starts hidden and is shown only when the fetched user has no
        // picture URL.
        thumbnailImageView.setVisibility(View.GONE);
        blurImage = (ImageView) view.findViewById(R.id.blur_image);
        userImageView = (ImageView) view.findViewById(R.id.user_image_view);
        userImageView.setOnClickListener(this);
        garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(parentActivity);
        linearLayoutMainView = (FrameLayout) view.findViewById(R.id.linear_layout_main);

        userFullName = (CustomTextView) view.findViewById(R.id.user_name_text_view);
        userOrganization = (CustomTextView) view.findViewById(R.id.user_organization_text_view);
        userPosition = (CustomTextView) view.findViewById(R.id.user_position_text_view);
        userSecurityRole = (CustomTextView) view.findViewById(R.id.security_role_text_view);

        cropImageView = (CropImageView) view.findViewById(R.id.cropImageView);
        cropImageView.setOnGetCroppedImageCompleteListener(this);
        // The progress dialog shown here is hidden again by both callbacks of
        // getUserProfileWebApi.
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).showDialog();
            }
            getUserProfileWebApi();
        }
    }

    /**
     * Stores the host; in androidx, super.onAttach(Context) calls this overload when the host is
     * an activity, so parentActivity is set on attach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Hides the dialog and detaches the crop listener, so a crop finishing after the views are
     * gone is not delivered to this fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        if (cropImageView != null) {
            cropImageView.setOnGetCroppedImageCompleteListener(null);
        }
    }

    /**
     * Clearing parentActivity makes pending network callbacks skip their UI work; clearing the
     * crop listener again is harmless if onDestroyView already did it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
        if (cropImageView != null) {
            cropImageView.setOnGetCroppedImageCompleteListener(null);
        }
    }

    public void getUserProfileWebApi() {
        // Reads the "accessToken" extra of the host's launch intent, so parentActivity must be
        // non-null and its intent must carry extras; 3 is passed to APIHelper as the retry count.
        Call<User> call = RestClient.getClient().getProfile(parentActivity.getIntent().getExtras().getString("accessToken"));

        APIHelper.enqueueWithRetry(call, 3, new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // On success the user is drawn, stored in the shared bundle for the detail
                // fragments, and the "View User Profile" event is tracked; an error response only
                // resets the toolbar.
                if (response.isSuccessful()) {
                    currentUser = response.body();
                    argsToBesSent.putParcelable("User", currentUser);
                    if (parentActivity != null) {
                        initializeUI(currentUser);
                        initializeToolbar();
                    }
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View User Profile", null);
                    }
                } else {
                    if (parentActivity != null) {
                        initializeToolbar();
                    }
                }
                // Hidden on every response, success or error, matching the showDialog in
                // initializeUI.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // On network failure the header stays empty, but the toolbar is still set up so
                // the screen keeps its title and back arrow.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
                initializeToolbar();
            }
        });
    }

    /**
     * Refetches the profile after a photo upload so currentUser and the shared bundle hold the new
     * picture URL; unlike getUserProfileWebApi it does not redraw the header, since the new image
     * is already shown from the local file, and it hides the progress dialog opened before the
     * crop.
     */
    public void updateUserProfileWebApi() {
        Call<User> call = RestClient.getClient().getProfile(parentActivity.getIntent().getExtras().getString("accessToken"));

        APIHelper.enqueueWithRetry(call, 3, new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.isSuccessful()) {
                    currentUser = response.body();
                    argsToBesSent.putParcelable("User", currentUser);
                }

                if (isAdded()) {
                    ((HomeActivity) getActivity()).getMixPanelAPI().track("View User Profile", null);
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Fills the header from a fetched user: picture or colored placeholder, full name,
     * organization, position and role label; fields that are null leave the earlier text in place.
     */
    public void initializeUI(User userDetails) {
        // A non-empty URL means a picture exists; each image is first tried from Picasso's cache
        // only (OFFLINE policy) and, on error, reloaded with network access allowed.
        if (!userDetails.getUserProfilePictureUrl().isEmpty()) {
            if (isAdded()) {
                thumbnailImageView.setVisibility(View.GONE);
                // Loaded at an 80sdp square, converted to pixels for the screen density.
                Picasso.with(userImageView.getContext())
                        .load(userDetails.getUserProfilePictureUrl())
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .resize(userImageView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._80sdp),
                                userImageView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._80sdp)).into(userImageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        if (isAdded()) {
                            Picasso.with(userImageView.getContext())
                                    .load(userDetails.getUserProfilePictureUrl())
                                    .resize(userImageView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._80sdp),
                                            userImageView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._80sdp)).into(userImageView
                                    , new com.squareup.picasso.Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError() {
                                            // Cache and network both failed, so the photo view
                                            // falls back to an initials-based background color.
                                            showAvatarBackground(userDetails, userImageView);
                                        }
                                    });
                        }
                    }
                });
                // resize needs a real size, so the blurred backdrop is only loaded once blurImage
                // has been measured; while both sizes are still 0, as before the first layout
                // pass, the backdrop is skipped for this call.
                if (blurImage.getWidth() > 0 || blurImage.getHeight() > 0) {
                    Picasso.with(blurImage.getContext())
                            .load(userDetails.getUserProfilePictureUrl())
                            .networkPolicy(NetworkPolicy.OFFLINE)
                            .resize(blurImage.getWidth(), blurImage.getHeight())
                            .transform(new BlurTransformation(blurImage.getContext(), 70)).into(blurImage, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            Picasso.with(blurImage.getContext())
                                    .load(userDetails.getUserProfilePictureUrl())
                                    .resize(blurImage.getWidth(),
                                            blurImage.getHeight())
                                    .transform(new BlurTransformation(blurImage.getContext(), 70)).into(blurImage
                                    , new com.squareup.picasso.Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError() {
                                        }
                                    });
                        }
                    });
                }
            }
        } else {
            // No URL: the placeholder thumbnail is shown and the photo view gets a background
            // color derived from the user's initials.
            thumbnailImageView.setVisibility(View.VISIBLE);
            showAvatarBackground(userDetails, userImageView);
        }

        // Both name parts must be present; first name "A" and last name "B" give "A B", while a
        // missing last name leaves the view unchanged.
        if (userDetails.getUserFirstName() != null && userDetails.getUserLastName() != null) {
            userFullName.setText(String.format("%s %s", userDetails.getUserFirstName(), userDetails.getUserLastName()));
        }

        if (userDetails.getOrganization().getOrganizationName() != null) {
            userOrganization.setText(userDetails.getOrganization().getOrganizationName());
        }

        if (userDetails.getUserPosition() != null) {
            userPosition.setText(userDetails.getUserPosition());
        }

        // Role codes map to labels: 0 administrator, 1 supervisor, 2 member, 3 limited, and any
        // other value shows as member; each lookup needs parentActivity, so a detached fragment
        // leaves the role text unchanged.
        if (userDetails.getUserRole() == 0) {
            if (parentActivity != null)
                userSecurityRole.setText(parentActivity.getString(R.string.administrator));
        } else if (userDetails.getUserRole() == 1) {
            if (parentActivity != null)
                userSecurityRole.setText(parentActivity.getString(R.string.supervisor));
        } else if (userDetails.getUserRole() == 2) {
            if (parentActivity != null)
                userSecurityRole.setText(parentActivity.getString(R.string.member));
        } else if (userDetails.getUserRole() == 3) {
            if (parentActivity != null)
                userSecurityRole.setText(parentActivity.getString(R.string.limited));
        } else {
            if (parentActivity != null)
                userSecurityRole.setText(parentActivity.getString(R.string.member));
        }
    }

    @Override
    public void onClick(View buttonClicked) {
        // Taps are ignored entirely once the fragment is detached.
        if (parentActivity != null) {
            switch (buttonClicked.getId()) {
                case R.id.basic_information_linear_layout:
                    // To prevent double clicking
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 650) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (NetworkReceiver.getInstance().isOnline()) {
                        // Category key read by the detail fragment; since the bundle is shared, it
                        // overwrites any earlier choice.
                        argsToBesSent.putString("informationCategory", "Basic");
                        if (parentActivity != null) {
                            UserDetailedInformationFragment userPageBasicFragment = new UserDetailedInformationFragment();
                            ((HomeActivity) parentActivity).ReplaceFragmentWithBundleOnBackStack(userPageBasicFragment, argsToBesSent);
                        }
                    } else {
                        // Snackbar needs a view to anchor to, so without a focused view the
                        // offline message is not shown.
                        if (parentActivity != null && parentActivity.getCurrentFocus() != null) {
                            Snackbar.make(parentActivity.getCurrentFocus(), getString(R.string.please_connect_to_the_internet), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                    break;

                case R.id.biography_linear_layout:
                    // To prevent double clicking
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (NetworkReceiver.getInstance().isOnline()) {
                        // Same flow as the basic card, with the biography category and a 500 ms
                        // debounce window.
                        argsToBesSent.putString("informationCategory", "Biography");
                        if (parentActivity != null) {
                            UserDetailedInformationFragment userPageBasicFragment = new UserDetailedInformationFragment();
                            ((HomeActivity) parentActivity).ReplaceFragmentWithBundleOnBackStack(userPageBasicFragment, argsToBesSent);
                        }
                    } else {
                        if (parentActivity != null && parentActivity.getCurrentFocus() != null) {
                            Snackbar.make(parentActivity.getCurrentFocus(), getString(R.string.please_connect_to_the_internet), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.contact_information_linear_layout:
                    // To prevent double clicking
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (NetworkReceiver.getInstance().isOnline()) {
                        // Same flow again, selecting the contact category.
                        argsToBesSent.putString("informationCategory", "Contact");
                        if (parentActivity != null) {
                            UserDetailedInformationFragment userPageContactInformationFragment = new UserDetailedInformationFragment();
                            ((HomeActivity) parentActivity).ReplaceFragmentWithBundleOnBackStack(userPageContactInformationFragment, argsToBesSent);
                        }
                    } else {
                        if (parentActivity != null && parentActivity.getCurrentFocus() != null) {
                            Snackbar.make(parentActivity.getCurrentFocus(), getString(R.string.please_connect_to_the_internet), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                    break;

                case R.id.settings_linear_layout:
                    // To prevent double clicking
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (NetworkReceiver.getInstance().isOnline()) {
                        if (parentActivity != null) {
                            SettingsFragment userSettingsFragment = new SettingsFragment();
                            // A fresh local bundle shadows the field here, so the settings
                            // fragment receives only "User" and never an "informationCategory".
                            Bundle argsToBesSent = new Bundle();
                            argsToBesSent.putParcelable("User", currentUser);
                            ((HomeActivity) parentActivity).ReplaceFragmentWithBundleOnBackStack(userSettingsFragment, argsToBesSent);
                        }
                    } else {
                        if (parentActivity != null && parentActivity.getCurrentFocus() != null) {
                            Snackbar.make(parentActivity.getCurrentFocus(), getString(R.string.please_connect_to_the_internet), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                    break;

                // Photo taps are neither debounced nor gated on connectivity; the network check
                // comes later, when the crop is confirmed.
                case R.id.user_image_view:
                    EditImage();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runtime permission is requested only when the first-run flag is set (isFirstRun consumes it)
     * and the device is on API 23 or later; other taps go straight to the picker, and after a
     * denial the flag is set again so the next tap asks once more.
     */
    private void EditImage() {
        if (isFirstRun()) {
            if (useRuntimePermissions()) {
                verifyStoragePermissions();
            } else {
                selectImage();
            }
        } else {
            selectImage();
        }
    }

    /**
     * Installs this screen's toolbar through the host: right image shown and bound to the
     * crop-confirm listener, overflow and hierarchy buttons hidden, back arrow routed to
     * onBackButtonPressed; getActivity() must be a HomeActivity.
     */
    public void AddToolBar() {
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonPressed();
            }
        });
    }

    /**
     * Confirms the crop. It acts only while the toolbar right image has a drawable, which
     * onActivityResult sets to the done icon and the reset paths clear, so taps after a reset do
     * nothing.
     */
    View.OnClickListener listener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if(((HomeActivity) getActivity()).getToolbarRightImageView().getDrawable() != null) {
                if (NetworkReceiver.getInstance().isOnline()) {
                    // The dialog shown here stays up through cropping and upload; the crop failure
                    // paths, the upload callbacks or the refetch hide it.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).showDialog();
                    }
                    if (cropImageView.getVisibility() == View.VISIBLE) {
                        // Crops asynchronously with the configured shape; the bitmap arrives in
                        // onGetCroppedImageComplete.
                        cropImageView.getCroppedImageAsync(cropImageView.getCropShape());
                    }
                } else {
                    if (parentActivity != null && parentActivity.getCurrentFocus() != null) {
                        Snackbar.make(parentActivity.getCurrentFocus(), getString(R.string.please_connect_to_the_internet), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    /**
     * Resets the shared toolbar to the plain profile state: no right icon, which also disarms the
     * confirm listener, no centered text, end drawer locked closed, profile title and back arrow.
     */
    private void initializeToolbar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(null);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
            ((HomeActivity) getActivity()).getToolbar().setTitle(getString(R.string.profile));
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        }
    }

    /**
     * Back while cropping cancels the crop and returns to the profile; otherwise this fragment is
     * popped and the host's drawer toggle restored. Offline, the host shows its network dialog and
     * nothing is popped or cancelled.
     */
    public void onBackButtonPressed() {
        if (parentActivity != null) {
            if (!NetworkReceiver.getInstance().isOnline()) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                }
            } else {
                if (cropImageView.getVisibility() == View.VISIBLE) {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                    cropImageView.setVisibility(View.GONE);
                    linearLayoutMainView.setVisibility(View.VISIBLE);
                } else {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                    getActivity().getSupportFragmentManager().popBackStack();
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).SetUpToolbarToggle();
                    }
                }
            }
        }
    }

    /**
     * Checks if the app has permission to write to device storage
     * If the app does not has permission then the user will be prompted to grant permissions
     */
    public void verifyStoragePermissions() {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(parentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Only the write permission decides whether the request is made.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            requestPermissions(
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is examined, which is READ_EXTERNAL_STORAGE in
        // PERMISSIONS_STORAGE; an empty result array, as when the request is interrupted, counts
        // as a denial.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // Received permission result for storage permission.
            //Check if the only required permission has been granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // storage permission has been granted, an image can be selected
                selectImage();
            } else {
                //storage permission has not been granted.
                garnoRixSharedPreferencesManager.setPrefIsFirstRun(true);
                // A true rationale means the user declined without choosing never to be asked
                // again, so an explanation dialog is shown; false after a denial means further
                // requests are suppressed, so the snackbar instead offers the app's system
                // settings page.
                if (parentActivity != null) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(parentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertDialogUtil.getInstance().showMessage(parentActivity, null, getString(R.string.updating_profile_photo_requires_storage_access),
                                getString(R.string.ok), null, null, null);
                    } else {
                        // getView() is null once the view is destroyed, and then no snackbar is
                        // shown.
                        if (getView() != null) {
                            Snackbar snackbar = Snackbar.make(getView(), getResources().getString(R.string.message_no_storage_permission_snackbar), Snackbar.LENGTH_SHORT);
                            snackbar.setActionTextColor(Color.YELLOW);
                            snackbar.setAction(getResources().getString(R.string.settings), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // Builds a "package:" URI with this app's package name so the
                                    // settings screen opens on this app's details.
                                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                    intent.setData(uri);
                                    parentActivity.startActivity(intent);
                                }
                            });
                            snackbar.show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Check the Android Version
     */
    private boolean useRuntimePermissions() {
        // LOLLIPOP_MR1 is API 22, so this is true from API 23 on, where permissions are granted at
        // runtime.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Check if the app is running for the first time.
     */
    private boolean isFirstRun() {

        // Reading consumes the flag: it returns true once, then false until
        // onRequestPermissionsResult sets it back to true after a denial.
        boolean isFirstRun = garnoRixSharedPreferencesManager.getPrefIsFirstRun();
        if (isFirstRun) {
            garnoRixSharedPreferencesManager.setPrefIsFirstRun(false);
        }

        return (isFirstRun);
    }

    // select image
    private void selectImage() {

        // The tapped option is identified by comparing its label to these same strings, so the two
        // labels must differ.
        final CharSequence[] items = {getString(R.string.take_picture_using_camera),
                getString(R.string.select_from_gallery)};
        if (parentActivity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(getString(R.string.profile_photo));
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // Hides the placeholder as soon as a source is chosen, even if the picker is
                    // later cancelled.
                    thumbnailImageView.setVisibility(View.GONE);
                    if (items[item].equals(getString(R.string.take_picture_using_camera))) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Without EXTRA_OUTPUT the camera returns only a small bitmap in the
                        // "data" extra, which onCaptureImageResult reads.
                        startActivityForResult(intent, REQUEST_CAMERA);
                    } else if (items[item].equals(getString(R.string.select_from_gallery))) {
                        thumbnailImageView.setVisibility(View.GONE);
                        Intent intent = new Intent(
                                Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        // Wrapped in a chooser titled with select_file; the result comes back with
                        // SELECT_FILE.
                        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_file)), SELECT_FILE);
                    }
                }
            });
            builder.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored. On success the right toolbar image becomes the done icon,
        // arming the confirm listener, and the picked image is loaded into the cropper.
        if (resultCode == Activity.RESULT_OK)
            if (requestCode == SELECT_FILE) {
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
                ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
                onSelectFromGalleryResult(data);
            } else if (requestCode == REQUEST_CAMERA) {
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
                ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
                onCaptureImageResult(data);
            }
    }

    /**
     * Swaps the profile layout for the cropper, fixed to a 1:1 square without guidelines and
     * holding the camera bitmap.
     */
    private void onCaptureImageResult(Intent data) {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        linearLayoutMainView.setVisibility(View.GONE);
        cropImageView.setVisibility(View.VISIBLE);
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setAspectRatio(1, 1);
        cropImageView.setGuidelines(CropImageView.Guidelines.OFF);
        cropImageView.setImageBitmap(thumbnail);
    }

    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {
        // The gallery returns a content URI, which the cropper loads itself; the same square,
        // guideline-free setup follows.
        Uri selectedImageUri = data.getData();
        linearLayoutMainView.setVisibility(View.GONE);
        cropImageView.setVisibility(View.VISIBLE);
        cropImageView.setImageUri(selectedImageUri);
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setAspectRatio(1, 1);
        cropImageView.setGuidelines(CropImageView.Guidelines.OFF);
    }

    /**
     * Writes the cropped bitmap as a JPEG at quality 90 to the external storage root, then shows
     * it locally, uploads it and returns to the profile layout.
     */
    @Override
    public void onGetCroppedImageComplete(CropImageView view, Bitmap bitmap, Exception error) {
        // A null bitmap, for example when cropping failed, writes no file.
        if (bitmap == null) {
            showImageLoadFailure();
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // Named by the current time in milliseconds, so a clock value of 1000 yields "1000.jpg"
        // and each crop gets its own file.
        destination = new File(Environment.getExternalStorageDirectory() + File.separator +
                System.currentTimeMillis() + ".jpg");
        // The parent directory is created if missing before the file is created and written.
        if (!destination.getParentFile().exists())
            destination.getParentFile().mkdirs();

        try {
            if (!destination.exists())
                destination.createNewFile();
            FileOutputStream fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
            if (parentActivity != null) {
                // The new picture is shown from the local file right away, so the header does not
                // wait for the upload or refetch.
                Picasso.with(userImageView.getContext())
                        .load(destination)
                        .resize(userImageView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._80sdp),
                                userImageView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._80sdp))
                        .into(userImageView);
                Picasso.with(parentActivity)
                        .load(destination)
                        .resize(blurImage.getWidth(),
                                blurImage.getHeight())
                        .transform(new BlurTransformation(parentActivity, 70))
                        .into(blurImage);
                // The upload starts only while attached; the progress dialog stays up until its
                // callbacks or the refetch hide it.
                updateUserProfilePictureWebApi(destination.getPath());
                cropImageView.setVisibility(View.GONE);
                linearLayoutMainView.setVisibility(View.VISIBLE);
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            }
        } catch (FileNotFoundException e) {
            showImageLoadFailure();
            e.printStackTrace();
        } catch (IOException e) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).hideDialog();
            }
            if (parentActivity != null) {
                // Both buttons use openSettingsForPermissionGrant, which tells them apart by the
                // button id.
                AlertDialogUtil.getInstance().showMessage(parentActivity, null, getString(R.string.you_dont_have_write_permissions),
                        getString(R.string.grant_permission), openSettingsForPermissionGrant,
                        getString(R.string.cancel), openSettingsForPermissionGrant);
                cropImageView.setVisibility(View.GONE);
                linearLayoutMainView.setVisibility(View.VISIBLE);
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                e.printStackTrace();
            }
        }
    }

    /** Hides the progress dialog, says the image could not be loaded and leaves the cropper. */
    private void showImageLoadFailure() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        // The message and the return to the profile layout need parentActivity, so a detached
        // fragment only hides the dialog.
        if (parentActivity != null) {
            AlertDialogUtil.getInstance().showMessage(parentActivity, null, getString(R.string.failed_to_load_image_data), getString(R.string.ok), null, null, null);
            cropImageView.setVisibility(View.GONE);
            linearLayoutMainView.setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
        }
    }

    /**
     * Positive opens this app's settings page so write access can be granted and hides the dialog,
     * leaving the cropper visible; negative hides the dialog and cropper and clears the done icon,
     * returning to the profile.
     */
    DialogInterface.OnClickListener openSettingsForPermissionGrant = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE: //Allow Pressed
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // Same "package:" URI as the snackbar action, built from parentActivity, so
                    // this runs only while attached.
                    Uri uri = Uri.fromParts("package", parentActivity.getPackageName(), null);
                    intent.setData(uri);
                    parentActivity.startActivity(intent);
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE: //Dont allow pressed
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    cropImageView.setVisibility(View.GONE);
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                    linearLayoutMainView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Adds the organization chart fragment through the host with no arguments, only while
     * attached.
     */
    private void addOrganizationChartFragment() {
        if (parentActivity != null) {
            OrganizationChartFragment organizationChartFragment = new OrganizationChartFragment();
            ((HomeActivity) parentActivity).AddFragmentWithBundle(organizationChartFragment, null);
        }
    }

    /**
     * Adds the personal space fragment the same way, with no arguments and only while attached.
     */
    private void addMySpaceFragment() {
        if (parentActivity != null) {
            MySpaceFragment mySpaceFragment = new MySpaceFragment();
            ((HomeActivity) parentActivity).AddFragmentWithBundle(mySpaceFragment, null);
        }
    }

    /**
     * Uploads the cropped file as a multipart part together with the access token from the host's
     * intent, passing 3 as the retry count.
     */
    private void updateUserProfilePictureWebApi(String imagePath) {
        File imageFile = new File(imagePath);
        Map<String, RequestBody> map = new HashMap<>();
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), imageFile);
        // The key carries quotes so that, written into the part's Content-Disposition header, it
        // reads name="file" followed by filename="1000.jpg" for a file named 1000.jpg.
        map.put("file\"; filename=\"" + imageFile.getName() + "\"", requestFile);
        Call<ResponseBody> call = RestClient.getClient().updateProfilePicture(parentActivity.getIntent().getExtras().getString("accessToken"), map);
        APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On success the "Change Photo" event is tracked and a snackbar confirms when a
                // focused view exists; the refetch that follows hides the progress dialog, while
                // error responses and failures hide it directly.
                if (response.isSuccessful()) {
                    if (parentActivity != null) {
                        ((HomeActivity) parentActivity).getMixPanelAPI().track("Change Photo", null);
                        if (parentActivity.getCurrentFocus() != null) {
                            Snackbar.make(parentActivity.getCurrentFocus(), getString(R.string.uploaded_successfully), Snackbar.LENGTH_SHORT).show();
                        }
                    } else {
                        // When detached but still added, the confirmation falls back to a toast on
                        // the global context.
                        if (isAdded()) {
                            CustomToast.showToast(Global.getContext(), getString(R.string.uploaded_successfully));
                        }
                    }
                    if (parentActivity != null) {
                        updateUserProfileWebApi();
                    }
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Sets a background color derived from the initials of first and last name; when either part
     * is null the background is left as it was.
     */
    private void showAvatarBackground(User user, ImageView userImage) {
        if (user.getUserFirstName() != null && user.getUserLastName() != null) {
            int color = CustomColorGenerator.MATERIAL.getColor(StringCustomFunctions.getInstance().getInitials(user.getUserFirstName() + " " + user.getUserLastName()));
            userImage.setBackgroundColor(color);
        }
    }
}

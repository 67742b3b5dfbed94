/*
 * Shows a user's profile in one of three frames chosen by the fragment arguments (basic details,
 * contact details or biography) and lets the user edit names, position, location, mobile number,
 * biography and profile photo in place. Each edit opens a sub-pane, hides the others and turns the
 * host activity's shared toolbar into a close and done bar. The toolbar's right icon reaches
 * toolbarBackListener through onClick, and the navigation icon reaches onBackButtonPressed. Which
 * pane is visible is the shared state that decides what updateUserProfileWebApi sends and how back
 * and save close panes. The profileUser field holds the saved values: it is changed only after a
 * successful save, and abandoned edits are rolled back from it. Photos go from camera or gallery
 * to a square crop, then to a JPEG file, then to a multipart upload.
 */
package activites;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import interfaces.CountryPickerListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import pojo.Country;
import pojo.User;
import pojo.UserUpdateViewModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Response;

import uicomponents.CountryPicker;
import uicomponents.CustomColorGenerator;
import uicomponents.CustomEditText;
import uicomponents.CustomLocalizedEditText;
import uicomponents.CustomTextView;
import uicomponents.CustomToast;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.GarnoRixSharedPreferencesManager;
import utils.StringCustomFunctions;

/**
 * Acts as the view click listener, so one onClick serves the toolbar's right icon, the main rows
 * and the two country fields. It is also the crop listener that receives the asynchronous crop
 * result.
 */
public class UserDetailedInformationFragment extends Fragment implements View.OnClickListener, CropImageView.OnGetCroppedImageCompleteListener {

    /**
     * Dial code typed or picked for the mobile number. Its text watcher checks every change
     * against the country asset and hides the done icon when the code is not known.
     */
    CustomEditText countryCode;

    ImageView userImageView;

    CustomTextView userName;


    CustomTextView userEmail;

    CustomTextView userMobile;

    CustomTextView userPosition;

    CustomTextView userCountry;

    CustomEditText number;

    CustomEditText positionName;

    CustomEditText positionOrganizationName;

    /**
     * Biography editor. It holds the add_bio prompt when the user has no brief, and stays
     * unfocusable until tapped so that the prompt is never edited as if it were text.
     */
    CustomEditText biography;

    /**
     * Location field, made non-focusable so that a tap opens the country picker in location mode
     * instead of the keyboard.
     */
    CustomLocalizedEditText locationName;

    /**
     * Country label for the mobile number. It is filled from the dial code lookup or from the
     * picker, and is itself a non-focusable tap target for the picker.
     */
    CustomLocalizedEditText countryName;

    ImageView selectImageArrow;

    CustomEditText firstName;

    CustomEditText lastName;

    /**
     * Main rows of the basic frame; taps on the name, location and position rows open their edit
     * panes.
     */
    LinearLayout nameView;

    LinearLayout emailView;

    LinearLayout locationView;

    LinearLayout positionView;

    LinearLayout mobileView;

    /**
     * The three in-place edit panes of the basic frame. The save and back paths test their
     * visibility first, so opening one hides the others.
     */
    LinearLayout editNameLinearLayout;
    LinearLayout editPositionLinearLayout;
    LinearLayout editLocationLinearLayout;

    /**
     * Top-level frames: basic info, contact info, biography, the mobile editor and the large photo
     * viewer. Their visibility is the navigation state of this fragment.
     */
    FrameLayout mainView;
    FrameLayout contactInfo;
    FrameLayout Biography;
    FrameLayout editContactInfo;
    FrameLayout editUserImage;

    /**
     * Large photo in the photo viewer; the small userImageView sits in the basic frame, and both
     * are refreshed after a crop or a removal.
     */
    ImageView userImageViewLarge;

    /**
     * Square crop editor shown after a camera or gallery result. This fragment is its listener,
     * and the listener is cleared on detach and when the view is destroyed.
     */
    CropImageView cropImageView;

    /**
     * Creates an empty fragment. onCreateView reads the "User" parcelable and the
     * "informationCategory" string from the arguments set on it.
     */
    public static UserDetailedInformationFragment newInstance(){
        return new UserDetailedInformationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching. The toolbar is set up before the category branches below, so
        // their titles replace the default basic information title.
        View view = inflater.inflate(R.layout.fragment_user_basic_information,container,false);
        if (isAdded()) {
            AddToolBar();
        }
        // Arguments carry the User parcelable and an informationCategory of Contact, Basic or
        // Biography. Any other category leaves every frame at its layout's default visibility.
        Bundle bundle= getArguments();
        if (bundle != null) {
            // Views are bound only when a user is present, which is why every view field below is
            // null-checked before use.
            if (bundle.getParcelable("User") != null) {
                profileUser= bundle.getParcelable("User");
                if (isAdded()) {
                    initializeUI(profileUser, view);
                }
            }
            // Dismisses the host activity's progress dialog whether or not a user arrived.
            if (isAdded()) {
                ((HomeActivity) getActivity()).hideDialog();
            }
            // With no user there is nothing to show, so the fragment asks to be popped off the
            // back stack.
            if (profileUser == null) {
                removeCurrentFragment();
            }
            // Contact shows only the contact frame, under the contact information title.
            if(bundle.getString("informationCategory").equals("Contact")) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.contact_information));
                }

                // Each frame is null-checked because the fields exist only after initializeUI has
                // run.
                if (contactInfo != null) {
                    contactInfo.setVisibility(View.VISIBLE);
                }

                if (Biography != null) {
                    Biography.setVisibility(View.GONE);
                }
                if (mainView != null) {
                    mainView.setVisibility(View.GONE);
                }

                if (editContactInfo != null) {
                    editContactInfo.setVisibility(View.GONE);
                }

            } else if (bundle.getString("informationCategory").equals("Basic")) {

                if (isAdded()) {
                    ((HomeActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.basic_information));
                }

                if (mainView != null) {
                    mainView.setVisibility(View.VISIBLE);
                }

                if (editContactInfo != null) {
                    editContactInfo.setVisibility(View.GONE);
                }

                if (Biography != null) {
                    Biography.setVisibility(View.GONE);
                }

                if (contactInfo != null) {
                    contactInfo.setVisibility(View.GONE);
                }

            } else if (bundle.getString("informationCategory").equals("Biography")) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.biography));
                }
                // An existing brief is loaded with the cursor at its end and made touch-focusable.
                // Without a user, the add_bio prompt and the biography hint are set instead and
                // the field is locked.
                if (profileUser != null) {
                    if (profileUser.getUserBrief() != null && !profileUser.getUserBrief().isEmpty()) {
                        if (biography != null) {
                            biography.setText(profileUser.getUserBrief());
                            biography.setSelection(profileUser.getUserBrief().length());
                            biography.setFocusableInTouchMode(true);
                        }
                    }
                } else {
                    if (isAdded()) {
                        if (biography != null) {
                            biography.setText(getActivity().getResources().getString(R.string.add_bio));
                            biography.setSelection(biography.getText().length());
                            biography.setHint(getActivity().getResources().getString(R.string.biography));
                            biography.setFocusable(false);
                        }
                    }
                }

                if (Biography != null) {
                    Biography.setVisibility(View.VISIBLE);
                }

                // toolbarBackListener matches this edit drawable by constant state and uses it to
                // switch the visible biography into edit mode.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
                }

                ((HomeActivity) getActivity()).getToolbar().setTitle(R.string.biography);
                // Locked again after loading, so the keyboard opens only through the biography
                // click listener or the toolbar edit icon.
                if (biography != null) {
                    biography.setFocusable(false);
                }
                if (mainView != null) {
                    mainView.setVisibility(View.GONE);
                }

                if (editContactInfo != null) {
                    editContactInfo.setVisibility(View.GONE);
                }

                if (contactInfo != null) {
                    contactInfo.setVisibility(View.GONE);
                }

            }
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Drops the crop listener so that the crop view no longer holds this fragment as listener
        // once it is detached.
        super.onDetach();

        if (cropImageView != null) {
            cropImageView.setOnGetCroppedImageCompleteListener(null);
        }
    }

    /**
     * Prepares HomeActivity's shared toolbar. It unlocks the start drawer, clears the centre text,
     * sets the basic information title and the back icon, sends right-icon taps to onClick and
     * sends navigation taps to onBackButtonPressed. It casts getActivity(), so the fragment must
     * be attached to a HomeActivity.
     */
    public void AddToolBar(){
        ((HomeActivity)getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(null);
        ((HomeActivity) getActivity()).getToolbar().setTitle(getString(R.string.basic_information));
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(this);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackButtonPressed();
            }
        });
    }

    public void onBackButtonPressed(){

        // Ignores taps within 600 ms of the previous one. The timestamp is the static field shared
        // with UserProfileFragment, so a quick tap in either fragment also blocks the other.
        // Example: previous tap at 10000 ms and this one at 10400 ms gives a gap of 400, which is
        // below 600, so the method returns.
        if (SystemClock.elapsedRealtime() - UserProfileFragment.mLastClickTime < 600) {
            return;
        }
        UserProfileFragment.mLastClickTime = SystemClock.elapsedRealtime();

        // Panes close in priority order: photo viewer, then crop editor, then (online only) the
        // edit panes, then the top-level frames, which pop the fragment.
        if (editUserImage != null && editUserImage.getVisibility() == View.VISIBLE) {

            // A crop opened from the photo viewer is dismissed together with the viewer.
            if(cropImageView.getVisibility() == View.VISIBLE)
                cropImageView.setVisibility(View.GONE);

            editUserImage.setVisibility(View.GONE);

            if (isAdded()) {
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            }

            ((HomeActivity) getActivity()).getToolbar().setTitle(getString(R.string.basic_information));

            // Returns to the basic frame at once, without the slide that showMainView plays.
            mainView.setVisibility(View.VISIBLE);

        } else if(cropImageView != null && cropImageView.getVisibility() == View.VISIBLE){

            // Cancelling a crop started outside the viewer drops the picked image and goes
            // straight back to the basic frame.
            cropImageView.setVisibility(View.GONE);

            if (isAdded()) {
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            }

            ((HomeActivity) getActivity()).getToolbar().setTitle(getString(R.string.basic_information));

            mainView.setVisibility(View.VISIBLE);

        } else{

            // While offline, the keyboard closes and the network dialog is shown, but no pane
            // closes; an open edit pane stays as it is.
            if (isAdded()) {
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                if (!NetworkReceiver.getInstance().isOnline()) {
                    if(isAdded()) {
                        ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                    }
                    return;
                }
            }

            // Closing the name pane discards edits by copying the saved names from profileUser
            // back into the fields, so the next open starts from the saved values.
            if (editNameLinearLayout != null && editNameLinearLayout.getVisibility() == View.VISIBLE) {

                firstName.setVisibility(View.GONE);
                lastName.setVisibility(View.GONE);


                // A null name in profileUser clears its field. If profileUser itself is null, the
                // typed text is left in place.
                if (profileUser != null) {

                    if (profileUser.getUserFirstName() != null) {
                        firstName.setText(profileUser.getUserFirstName());
                        firstName.setSelection(firstName.getText().length());
                    } else {
                        firstName.setText(null);
                    }

                    if (profileUser.getUserLastName() != null) {
                        lastName.setText(profileUser.getUserLastName());
                        lastName.setSelection(lastName.getText().length());
                    } else {
                        lastName.setText(null);
                    }
                }

                editNameLinearLayout.setVisibility(View.GONE);

                showMainView();


            } else if (editPositionLinearLayout != null && editPositionLinearLayout.getVisibility() == View.VISIBLE) {

                // Same rollback for the position. The organization line is shown only while the
                // position pane is open, so it is hidden here too.
                positionName.setVisibility(View.GONE);

                if (profileUser != null) {
                    if (profileUser.getUserPosition() != null) {
                        positionName.setText(profileUser.getUserPosition());
                        positionName.setSelection(positionName.getText().length());
                    } else {
                        positionName.setText(null);
                    }
                }

                if (positionOrganizationName != null) {
                    positionOrganizationName.setVisibility(View.GONE);
                }

                editPositionLinearLayout.setVisibility(View.GONE);

                showMainView();

            } else if (editLocationLinearLayout != null && editLocationLinearLayout.getVisibility() == View.VISIBLE) {

                // The location rollback also removes the picker listener that editLocationInfo
                // attached. It restores LOCATION_ID to the saved country id whenever a saved
                // country name exists.
                editLocationLinearLayout.setVisibility(View.GONE);
                locationName.setVisibility(View.GONE);
                locationName.setOnClickListener(null);

                if (profileUser != null) {
                    if (profileUser.getCountry() != null) {
                        if (profileUser.getCountry().getCountryName() != null) {
                            locationName.setText(profileUser.getCountry().getCountryName());
                            LOCATION_ID = profileUser.getUserLocation_CountryID();
                            locationName.setSelection(locationName.getText().length());
                        }
                    } else
                        locationName.setText(null);

                }

                showMainView();

            } else if (editContactInfo != null && editContactInfo.getVisibility() == View.VISIBLE) {

                // Closing the mobile editor restores number and dial code from profileUser, resets
                // the toolbar to the contact title with a back icon, and slides contactInfo back
                // in from the left.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                }

                if (((HomeActivity) getActivity()).getToolbarCenterTextView() != null) {
                    ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(null);
                }

                if (profileUser != null) {
                    if (profileUser.getUserMobile() != null) {
                        // An empty saved mobile leaves the typed number in the field; only a null
                        // one clears it.
                        if (!profileUser.getUserMobile().isEmpty()) {
                            number.setText(profileUser.getUserMobile());
                        }
                    } else
                        number.setText(null);

                    if (profileUser.getUserPhoneCode() != null) {
                        // A saved dial code that parses to 0 counts as unset and clears both code
                        // and country name. Any other code is kept and its country name is looked
                        // up by exact string in the country asset. Example: "0" clears both
                        // fields, while "44" is kept and looked up as "44".
                        if (Integer.parseInt(profileUser.getUserPhoneCode()) != 0) {
                            countryCode.setText(profileUser.getUserPhoneCode());

                            HashMap<String, String> countryCodeValue = getCountry(profileUser.getUserPhoneCode());
                            countryName.setText(countryCodeValue.get("CountryName"));
                        } else {
                            countryCode.setText(null);
                            countryName.setText(null);
                        }
                    }
                }


                ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
                ((HomeActivity) getActivity()).getToolbar().setTitle(getString(R.string.contact_information));

                if (countryName != null) {
                    countryName.setOnClickListener(null);
                    countryName.setVisibility(View.GONE);
                }
                editContactInfo.setVisibility(View.GONE);

                if (contactInfo != null) {
                    leftToRightAnimateView(contactInfo, true);
                }

            } else if (mainView != null && mainView.getVisibility() == View.VISIBLE) {

                // On a top-level frame there is nothing left to close, so back leaves the
                // fragment.
                removeCurrentFragment();

            } else if (Biography != null && Biography.getVisibility() == View.VISIBLE) {

                removeCurrentFragment();

            } else if (contactInfo != null && contactInfo.getVisibility() == View.VISIBLE) {

                removeCurrentFragment();
            }
        }
    }

    /**
     * Pops this fragment only if the activity's back stack has an entry. It then clears the
     * toolbar icon, title, right icon and centre text, and hands the toolbar back to the activity
     * through SetUpToolbarToggle. With an empty back stack it does nothing.
     */
    private void removeCurrentFragment(){
        if (isAdded()) {
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {

                getActivity().getSupportFragmentManager().popBackStack();

                ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(null);
                ((HomeActivity) getActivity()).getToolbar().setTitle(null);
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);

                if (((HomeActivity) getActivity()).getToolbarCenterTextView() != null) {
                    ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(null);
                }

                ((HomeActivity) getActivity()).SetUpToolbarToggle();
            }
        }
    }

    /**
     * Returns from an edit pane to the basic frame: back icon, basic title, no right icon, and a
     * slide in from the left.
     */
    private void showMainView(){
        if (((HomeActivity) getActivity()).getToolbarCenterTextView() != null) {
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(null);
        }

        if(isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
        }

        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setTitle(getString(R.string.basic_information));

        leftToRightAnimateView(mainView,true);

        // setOnClickListener also makes a view clickable again. This undoes the
        // setClickable(false) that the edit methods apply to these rows.
        userImageView.setOnClickListener(UserDetailedInformationFragment.this);
        nameView.setOnClickListener(UserDetailedInformationFragment.this);
        locationView.setOnClickListener(UserDetailedInformationFragment.this);
        positionView.setOnClickListener(UserDetailedInformationFragment.this);

    }

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    int REQUEST_CAMERA = 0, SELECT_FILE = 1;

    /**
     * Country id for the location. It is -1 until a saved country or a picker choice sets it, and
     * it is sent only while the location pane is open.
     */
    int LOCATION_ID = -1;

    /**
     * Preferences wrapper created in initializeUI. editImage returns early while it is still null.
     */
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;

    @SuppressLint("NewApi")
    public void initializeUI(final User user, View view) {

        userImageView = view.findViewById(R.id.user_image_view);
        userName = view.findViewById(R.id.user_name);
        selectImageArrow = view.findViewById(R.id.arrow);
        // Mirrors the arrow in right-to-left layouts; layout direction is available only from API
        // 17.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                selectImageArrow.setRotationY(180f);
            }
        }
        userEmail = view.findViewById(R.id.user_email_value);
        userMobile = view.findViewById(R.id.mobile_number);
        biography = view.findViewById(R.id.biography);
        // Tapping the biography enters edit mode: close icon, edit_bio centre text and done icon.
        // The add_bio prompt is cleared so the user starts from an empty field. The keyboard opens
        // only on the tap that first makes the field touch-focusable.
        biography.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(R.drawable.ic_close);
                ((HomeActivity) getActivity()).getToolbar().setTitle(null);
                if (biography.getText().toString().equals(getResources().getString(R.string.add_bio))) {
                    biography.setText(null);
                }
                ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(R.string.edit_bio);
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
                if(!biography.isFocusableInTouchMode())
                {
                    biography.setFocusableInTouchMode(true);
                    KeyboardUtil.getInstance().openKeyBoard(getActivity());
                }
            }
        });

        biography.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The right toolbar icon's alpha acts as the save switch, because
                // toolbarBackListener acts only at exactly 1f. Non-blank text sets 1f,
                // whitespace-only text shows a snackbar and sets 0.8f, and empty text sets 0.8f
                // silently. Example: "  " has length 2 but trims to 0, so it warns and disables
                // saving.
                if (editable.length() != 0) {
                    if (biography.getText().toString().trim().length() > 0) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                    } else {
                        if(getView()!= null) {
                            Snackbar snackbar = Snackbar.make(getView(), getString(R.string.biography_cannot_contain_whitespaces_only), Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    }
                } else {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                }

            }
        });


        firstName = view.findViewById(R.id.first_name_edit_text);

        // Same alpha rule as the biography watcher, with the first-name message for
        // whitespace-only input.
        firstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.length() != 0) {
                    if (firstName.getText().toString().trim().length() > 0) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                    } else {
                        if(getView()!= null) {
                            Snackbar snackbar = Snackbar.make(getView(), getString(R.string.frist_name_cannot_contain_whitespaces_only), Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    }
                } else {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                }

            }
        });

        countryName = view.findViewById(R.id.country_name_edit_text);

        cropImageView = view.findViewById(R.id.cropImageView);

        lastName = view.findViewById(R.id.last_name_edit_text);
        // Same alpha rule for the last name, with its own whitespace-only message.
        lastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.length() != 0) {
                    if (lastName.getText().toString().trim().length() > 0) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                    } else {
                        if(getView()!= null) {
                            Snackbar snackbar = Snackbar.make(getView(), getString(R.string.last_name_cannot_contain_whitespaces_only), Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    }
                } else {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                }

            }
        });

        positionName = view.findViewById(R.id.position_name_edit_text);
        // Accepts an inserted chunk only if all of it is ASCII letters and spaces; otherwise the
        // whole chunk is replaced by nothing. Example: typing "a" passes, while pasting "Lead 2"
        // is dropped entirely because of the digit.
        positionName.setFilters(new InputFilter[]{

                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if (source.equals("")) { // for backspace
                            return source;
                        }
                        if (source.toString().matches("[a-zA-Z ]+")) {
                            return source;
                        }
                        return "";
                    }
                }
        });
        // Same alpha rule for the position name, applied after the filter has already removed
        // disallowed characters.
        positionName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.length() != 0) {
                    if (positionName.getText().toString().trim().length() > 0) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                    } else {
                        if (getView() != null) {
                            Snackbar snackbar = Snackbar.make(getView(), getString(R.string.position_name_cannot_contain_whitespaces_only), Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    }
                } else {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                }

            }
        });

        mobileView = view.findViewById(R.id.mobile_view);
        locationName = view.findViewById(R.id.location_name_edit_text);
        positionOrganizationName = view.findViewById(R.id.position_organization_name);
        userPosition = view.findViewById(R.id.position_title);
        userCountry = view.findViewById(R.id.location);
        nameView = view.findViewById(R.id.name_linear_layout);
        locationView = view.findViewById(R.id.location_linear_layout);
        positionView = view.findViewById(R.id.position_linear_layout);
        editNameLinearLayout = view.findViewById(R.id.edit_name_linear_layout);
        editPositionLinearLayout = view.findViewById(R.id.edit_position_linear_layout);
        editLocationLinearLayout = view.findViewById(R.id.edit_location_linear_layout);
        countryCode = view.findViewById(R.id.country_code);

        number = view.findViewById(R.id.number);
        mainView = view.findViewById(R.id.main_view);
        contactInfo = view.findViewById(R.id.contact_info);
        Biography = view.findViewById(R.id.frame_layout_biography);

        editContactInfo = view.findViewById(R.id.edit_contact_information);
        editUserImage = view.findViewById(R.id.edit_image_frame_layout);
        userImageViewLarge = view.findViewById(R.id.user_image_large);

        emailView = view.findViewById(R.id.email_view);

        // Edit fields start hidden. The edit methods reveal them, and the back and save paths hide
        // them again.
        firstName.setVisibility(View.GONE);
        lastName.setVisibility(View.GONE);

        countryName.setVisibility(View.GONE);
        // Crop results for this view arrive in onGetCroppedImageComplete.
        cropImageView.setOnGetCroppedImageCompleteListener(this);

        // countryName is a non-focusable tap target that opens the picker in phone mode through
        // onClick.
        countryName.setOnClickListener(UserDetailedInformationFragment.this);
        countryName.setFocusable(false);

        positionName.setVisibility(View.GONE);
        mobileView.setOnClickListener(UserDetailedInformationFragment.this);

        locationName.setFocusable(false);
        locationName.setVisibility(View.GONE);
        positionOrganizationName.setVisibility(View.GONE);


        nameView.setOnClickListener(UserDetailedInformationFragment.this);
        locationView.setOnClickListener(UserDetailedInformationFragment.this);
        positionView.setOnClickListener(UserDetailedInformationFragment.this);
        userImageView.setOnClickListener(UserDetailedInformationFragment.this);
        garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(getActivity());
        // The custom IME action id R.id.login, or IME_NULL from a hardware Enter, saves the
        // profile when online; otherwise it shows a connectivity message. Returning true consumes
        // the action in both cases.
        biography.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == R.id.login || actionId == EditorInfo.IME_NULL) {
                    if(NetworkReceiver.getInstance().isOnline()) {
                        if(isAdded()) {
                            ((HomeActivity) getActivity()).showDialog();
                        }
                        updateUserProfileWebApi();
                    } else{
                        if (isAdded()) {
                            if (getActivity().getCurrentFocus() != null) {
                                Snackbar snackbar = Snackbar.make(getActivity().getCurrentFocus(), UserDetailedInformationFragment.this.getString(R.string.please_connect_to_the_internet), Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            }
                        } else {
                            Toast.makeText(Global.getContext(), UserDetailedInformationFragment.this.
                                    getString(R.string.please_connect_to_the_internet), Toast.LENGTH_LONG).show();
                        }
                    }

                    return true;
                }

                return false;
            }
        });


        // Checks the dial code against the country asset on every change. A known code makes the
        // right icon fully opaque, which enables saving, and countryCodeExists also fills
        // countryName. An unknown or partial code sets alpha 0, which hides the icon and blocks
        // saving. Example: typing "4" and then "44" checks each prefix separately.
        countryCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (countryCodeExists(editable.toString())) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                    }
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0f);
                    }
                }

            }
        });

        // Done on the dial code field saves only when the field has text. An empty field consumes
        // the action without saving.
        countryCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == R.id.done_code || actionId == EditorInfo.IME_NULL) {
                    if (countryCode.getText().toString().isEmpty()) {
                        return true;
                    }
                    if(NetworkReceiver.getInstance().isOnline()) {
                        if(isAdded()) {
                            ((HomeActivity) getActivity()).showDialog();
                        }
                        updateUserProfileWebApi();
                    } else{
                        if (isAdded()) {
                            if (getActivity().getCurrentFocus() != null) {
                                Snackbar snackbar = Snackbar.make(getActivity().getCurrentFocus(), UserDetailedInformationFragment.this.getString(R.string.please_connect_to_the_internet), Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            }
                        } else {
                            Toast.makeText(Global.getContext(), UserDetailedInformationFragment.this.
                                    getString(R.string.please_connect_to_the_internet), Toast.LENGTH_LONG).show();
                        }
                    }

                    return true;
                }

                return false;
            }
        });

        // Done on the number field follows the same rule, but keys it on the dial code field
        // rather than on the number.
        number.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == R.id.done_number || actionId == EditorInfo.IME_NULL) {
                    if (countryCode.getText().toString().isEmpty()) {
                        return true;
                    }
                    if(NetworkReceiver.getInstance().isOnline()) {
                        if(isAdded()) {
                            ((HomeActivity) getActivity()).showDialog();
                        }
                        updateUserProfileWebApi();
                    } else{
                        if (isAdded()) {
                            if (getActivity().getCurrentFocus() != null) {
                                Snackbar snackbar = Snackbar.make(getActivity().getCurrentFocus(), UserDetailedInformationFragment.this.getString(R.string.please_connect_to_the_internet), Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            }
                        } else {
                            CustomToast.showToast(Global.getContext(), UserDetailedInformationFragment.this.
                                    getString(R.string.please_connect_to_the_internet));
                        }
                    }

                    return true;
                }
                return false;
            }
        });

        // Fills the views only when a user is given and the fragment is attached. The small photo
        // loads resized from the URL; with no URL it gets a name-based background colour.
        if (user != null && isAdded()) {

            if(user.getUserProfilePictureUrl()!= null && !(user.getUserProfilePictureUrl().isEmpty())){
                // Both photos use the _70sdp dimension, converted to pixels, as the size argument.
                LoadImageFromUrl(userImageView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._70sdp), user.getUserProfilePictureUrl(), userImageView, true);
            } else{
                showAvatarBackground(user, userImageView);
            }

            if (user.getUserFirstName() != null) {
                firstName.setText(user.getUserFirstName());
                firstName.setSelection(firstName.getText().length());
            }

            if (user.getUserLastName() != null) {
                lastName.setText(user.getUserLastName());
                lastName.setSelection(lastName.getText().length());
            }

            // A saved country fills both the location editor and the location label, and sets
            // LOCATION_ID from the saved country id.
            if (user.getCountry() != null && user.getCountry().getCountryName() != null) {
                locationName.setText(user.getCountry().getCountryName());
                LOCATION_ID = user.getUserLocation_CountryID();
                locationName.setSelection(locationName.getText().length());
                userCountry.setText(user.getCountry().getCountryName());
            }

            // A dial code that parses to 0 is treated as none, which leaves the code and country
            // name empty.
            if (user.getUserPhoneCode() != null) {
                if (Integer.parseInt(user.getUserPhoneCode()) != 0) {
                    countryCode.setText(user.getUserPhoneCode());

                    HashMap<String, String> countryCodeValue = getCountry(user.getUserPhoneCode());
                    countryName.setText(countryCodeValue.get("CountryName"));
                }
            }

            // The full name label is set only when both parts exist.
            if (user.getUserFirstName() != null && user.getUserLastName() != null) {

                userName.setText(String.format("%s %s", user.getUserFirstName(), user.getUserLastName()));
            }

            if (user.getOrganization().getOrganizationName() != null) {
                positionOrganizationName.setText(user.getOrganization().getOrganizationName());
            }

            if (user.getUserPosition() != null) {
                userPosition.setText(user.getUserPosition());
                positionName.setText(user.getUserPosition());
                positionName.setSelection(positionName.getText().length());
            }

            // The mobile label reads "+code number" only when both parts are non-empty; otherwise
            // a demo prompt is shown. Example: code "44" and mobile "7700900" give "+44 7700900".
            // In right-to-left layouts both parts go through englishtoArabicConverter, and the
            // plain form is used if that call throws.
            if (user.getUserMobile() != null && user.getUserPhoneCode() != null) {
                if(!(user.getUserMobile().isEmpty()) && !(user.getUserPhoneCode().isEmpty()) ) {
                    number.setText(user.getUserMobile());
                    countryCode.setText(user.getUserPhoneCode());
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                            try {
                                userMobile.setText(String.format("+%s %s", StringCustomFunctions.getInstance().englishtoArabicConverter(user.getUserPhoneCode()), StringCustomFunctions.getInstance().englishtoArabicConverter(user.getUserMobile())));
                            } catch (Exception e) {
                                userMobile.setText(String.format("+%s %s", user.getUserPhoneCode(), user.getUserMobile()));
                            }
                        } else {
                            userMobile.setText(String.format("+%s %s", user.getUserPhoneCode(), user.getUserMobile()));
                        }
                    } else {
                        userMobile.setText(String.format("+%s %s", user.getUserPhoneCode(), user.getUserMobile()));
                    }
                } else {
                    userMobile.setText(R.string.add_mobile_demo_text);
                }
            } else {
                userMobile.setText(R.string.add_mobile_demo_text);
            }

            // Without a brief, the add_bio prompt is shown and the field stays locked until
            // tapped.
            if (user.getUserBrief() != null && !user.getUserBrief().isEmpty()) {
                biography.setText(user.getUserBrief());
                biography.setSelection(user.getUserBrief().length());
                biography.setFocusableInTouchMode(true);
            } else {
                biography.setText(getActivity().getResources().getString(R.string.add_bio));
                biography.setHint(getActivity().getResources().getString(R.string.biography));
                biography.setFocusable(false);
            }

            if (user.getUserEmailAddress() != null) {
                userEmail.setText(user.getUserEmailAddress());
            }

            // The large view loads with sized false, so the size argument is not applied; with no
            // URL it shows the avatar drawable.
            if(user.getUserProfilePictureUrl()!= null && !(user.getUserProfilePictureUrl().isEmpty())){

                LoadImageFromUrl(userImageViewLarge.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._70sdp), user.getUserProfilePictureUrl(), userImageViewLarge, false);
            } else {
               LoadImageFromDrawable(userImageViewLarge.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._70sdp), R.drawable.ic_avatar, userImageViewLarge, false);
            }
        }
    }

    /**
     * Colours the image background from CustomColorGenerator.MATERIAL, keyed by the getInitials
     * result for the first and last name joined by a space. It does nothing when either name is
     * null.
     */
    private void showAvatarBackground(User user, ImageView userImageView){
        if (user.getUserFirstName() != null && user.getUserLastName() != null) {
            userImageView.setBackgroundColor(CustomColorGenerator.MATERIAL.getColor(
                    StringCustomFunctions.getInstance().getInitials(user.getUserFirstName() + " " + user.getUserLastName())));

        }
    }

    /**
     * Opens the country picker dialog. With isEditNumber false, the choice sets LOCATION_ID and
     * the location text. With true, it sets the country name and the dial code; setting
     * countryCode runs its watcher, which checks the code again and sets the save icon's alpha.
     * The picker is dismissed after each choice.
     */
    private void selectCountry(final Boolean isEditNumber){

        final CountryPicker picker = CountryPicker.newInstance();
        picker.show(getActivity().getSupportFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code, String dialCode, Integer id) {
                if (!isEditNumber) {
                    LOCATION_ID = id;
                    locationName.setText(name);
                    picker.dismiss();
                } else {
                    countryName.setText(name);
                    countryCode.setText(dialCode);
                    picker.dismiss();
                }
            }
        });
    }

    /**
     * Offers camera, gallery or removal. The choice is matched by comparing the chosen label with
     * the same string resources, so the three labels must stay distinct. Removal needs a
     * connection; offline it shows the network dialog instead.
     */
    private void selectImage() {

        final CharSequence[] items = {getString(R.string.take_picture_using_camera), getString(R.string.select_from_gallery),
                getString(R.string.remove_picture)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getString(R.string.profile_photo));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].equals(getString(R.string.take_picture_using_camera))) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The result comes back with REQUEST_CAMERA. Without EXTRA_OUTPUT, the camera
                    // app returns a small bitmap in the "data" extra.
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else if (items[which].equals(getString(R.string.select_from_gallery))) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    // The gallery pick is wrapped in a chooser, and its result arrives with
                    // SELECT_FILE.
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.select_file)), SELECT_FILE);

                } else if(items[which].equals(getString(R.string.remove_picture))) {
                    if(NetworkReceiver.getInstance().isOnline()) {
                        removeUserProfilePictureWebApi();
                    } else{
                        if(isAdded()) {
                            ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                        }
                    }
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored. On success the right icon becomes done, which is the button
        // the user taps to confirm the crop.
        if (resultCode == Activity.RESULT_OK) {
            if(isAdded()) {
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            }

            // REQUEST_CAMERA is 0 and SELECT_FILE is 1; any other request code passes through
            // untouched.
            if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(data);
            } else if (requestCode == REQUEST_CAMERA) {
                onCaptureImageResult(data);
            }

        }
    }


    private void onCaptureImageResult(Intent data) {

        // Reads the bitmap from the "data" extra and shows it in the crop view, fixed at 1:1 and
        // without guidelines.
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");

        //open the crop view
        mainView.setVisibility(View.GONE);
        cropImageView.setVisibility(View.VISIBLE);
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setAspectRatio(1, 1);
        cropImageView.setGuidelines(CropImageView.Guidelines.OFF);
        cropImageView.setImageBitmap(thumbnail);

    }


    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {

        // Passes the picked content URI straight to the crop view, which loads the image from it.
        Uri selectedImageUri = data.getData();

        //open the crop view
        mainView.setVisibility(View.GONE);
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setAspectRatio(1, 1);
        cropImageView.setGuidelines(CropImageView.Guidelines.OFF);
        cropImageView.setVisibility(View.VISIBLE);
        cropImageView.setImageUri(selectedImageUri);

    }

    @Override
    public void onClick(View view) {
        // Same 600 ms shared debounce as onBackButtonPressed, so a back tap and a click in quick
        // succession also block each other.
        if (SystemClock.elapsedRealtime() - UserProfileFragment.mLastClickTime < 600){
            return;
        }
        UserProfileFragment.mLastClickTime = SystemClock.elapsedRealtime();
        // Routes by view id. The right toolbar icon goes to toolbarBackListener, the main rows
        // open their edit panes, and the two country fields open the picker in phone or location
        // mode.
        switch (view.getId()) {
            case R.id.toolbarRightImageView:
                toolbarBackListener();
                break;
            case R.id.user_image_view:
                showImage();
                break;
            case R.id.name_linear_layout:
                editNameInfo();
                break;
            case R.id.position_linear_layout:
                editPositionInfo();
                break;
            case R.id.location_linear_layout:
                editLocationInfo();
                break;
            case R.id.mobile_view:
                editMobileInfo();
                break;
            case R.id.country_name_edit_text:
                selectCountry(true);
                break;
            case R.id.location_name_edit_text:
                selectCountry(false);
                break;
        }

    }

    /**
     * Handles the right toolbar icon, acting only when its alpha is exactly 1f, which the text
     * watchers withhold for blank or unknown input. With the crop view open, it starts the async
     * crop. When the icon shows the edit drawable, it enters biography edit mode or, outside the
     * biography, starts photo editing. Any other drawable, such as done, saves the profile when
     * online.
     */
    private void toolbarBackListener(){
        if(isAdded()) {
            if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1f){
                if(cropImageView!= null && cropImageView.getVisibility() == View.VISIBLE){
                    // Crops with the view's current shape; the bitmap comes back to
                    // onGetCroppedImageComplete.
                    cropImageView.getCroppedImageAsync(cropImageView.getCropShape());
                } else if(((HomeActivity) getActivity()).getToolbarRightImageView().getDrawable().getConstantState()
                        .equals(getActivity().getResources().getDrawable(R.drawable.ic_edit).getConstantState())) {
                    // The edit drawable is recognised by comparing constant states with a freshly
                    // loaded ic_edit. Whether the biography frame is visible decides between
                    // editing the biography and editing the photo.
                    if (Biography != null && Biography.getVisibility() == View.VISIBLE) {
                        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(R.drawable.ic_close);
                        ((HomeActivity) getActivity()).getToolbar().setTitle(null);
                        if (biography.getText().toString().equals(getResources().getString(R.string.add_bio))) {
                            biography.setText(null);
                        }
                        ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(R.string.edit_bio);
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
                        biography.setFocusableInTouchMode(true);
                        KeyboardUtil.getInstance().openKeyBoard(getActivity());
                    } else{
                        editImage();
                    }
                } else {

                    // Saving shows the progress dialog and closes the keyboard before the request;
                    // the callbacks of updateUserProfileWebApi hide the dialog again.
                    if(NetworkReceiver.getInstance().isOnline()) {
                        if(isAdded()) {
                            ((HomeActivity) getActivity()).showDialog();
                            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                        }
                        updateUserProfileWebApi();
                    } else{
                        if (isAdded()) {
                            if (getActivity().getCurrentFocus() != null) {
                                Snackbar snackbar = Snackbar.make(getActivity().getCurrentFocus(), UserDetailedInformationFragment.this.getString(R.string.please_connect_to_the_internet), Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            }
                        } else if (isAdded()) {
                            CustomToast.showToast(Global.getContext(), UserDetailedInformationFragment.this.getString(R.string.please_connect_to_the_internet));
                        }
                    }

                }
            }

        }
    }

    /**
     * Loads a drawable resource in two tries: first with NetworkPolicy.OFFLINE, then with the
     * default policy if the first try fails. With sized true, both tries resize to size by size
     * pixels; with sized false, size is ignored. A failure of the second try is silent.
     */
    private void LoadImageFromDrawable(final int size, final int placeHolderID, final ImageView sourceImageView,final boolean sized){
        if(!sized)
        {
            Picasso.with(sourceImageView.getContext()).load(placeHolderID).networkPolicy(NetworkPolicy.OFFLINE)
                    .into(sourceImageView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            Picasso.with(sourceImageView.getContext()).load(placeHolderID)
                                    .into(sourceImageView, new com.squareup.picasso.Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError() {

                                        }
                                    });
                        }
                    });
        } else {
            Picasso.with(sourceImageView.getContext()).load(placeHolderID).networkPolicy(NetworkPolicy.OFFLINE).resize(size,size)
                    .into(sourceImageView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                                Picasso.with(sourceImageView.getContext()).load(placeHolderID).resize(size, size)
                                        .into(sourceImageView, new com.squareup.picasso.Callback() {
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

    /**
     * Same cache-first pattern for a URL. The first request uses NetworkPolicy.OFFLINE, so only
     * cached data can serve it, and the retry may go to the network. Only the resized branch has a
     * final fallback.
     */
    private void LoadImageFromUrl(final int size, final String ImageUrl, final ImageView sourceImageView,final boolean sized){
        if(!sized)
        {
            Picasso.with(sourceImageView.getContext()).load(ImageUrl).networkPolicy(NetworkPolicy.OFFLINE)
                    .into(sourceImageView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            Picasso.with(sourceImageView.getContext()).load(ImageUrl)
                                    .into(sourceImageView, new com.squareup.picasso.Callback() {
                                                @Override
                                                public void onSuccess() {

                                                }

                                                @Override
                                                public void onError() {

                                                }
                                            });
                        }
                    });
        } else {
            Picasso.with(sourceImageView.getContext()).load(ImageUrl).networkPolicy(NetworkPolicy.OFFLINE).resize(size,size)
                    .into(sourceImageView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                                Picasso.with(sourceImageView.getContext()).load(ImageUrl).resize(size, size)
                                      .into(sourceImageView, new com.squareup.picasso.Callback() {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError() {
                                                // When the resized load fails twice, the target is
                                                // coloured from profileUser's name instead.
                                                showAvatarBackground(profileUser, sourceImageView);
                                            }
                                        });
                        }
                    });
        }
    }

    /**
     * Shows the cropped JPEG that was just written, resized square, before the upload result
     * arrives.
     */
    private void LoadImageFromFile(final int size,final File file, final ImageView sourceImageView){
        Picasso.with(getActivity()).load(file).resize(size,size).into(sourceImageView);
    }

    /**
     * Replaces the basic frame with the large photo viewer, which fades and scales from 0 to 1
     * over 300 ms. It then shows the edit icon, which toolbarBackListener maps to editImage.
     */
    private void showImage(){
        mainView.setVisibility(View.GONE);
        editUserImage.setVisibility(View.VISIBLE);

        editUserImage.setAlpha(0f);
        editUserImage.setScaleX(0f);
        editUserImage.setScaleY(0f);

        editUserImage.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(300)
                .start();

        ((HomeActivity) getActivity()).getToolbar().setTitle(R.string.profile_picture);
        if(isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
        }
    }

    private void editImage(){
        // Does nothing until initializeUI has created the preferences manager.
        if (garnoRixSharedPreferencesManager == null) return;
        // A call that consumes a true first-run flag on API 23 and above goes through
        // verifyStoragePermissions, and the dialog then opens from onRequestPermissionsResult on
        // grant. Every other call opens the dialog directly. A denial sets the flag to true again,
        // so the next call repeats the request.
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
     * Opens the name pane. It shows both name fields and disables the main rows so that a second
     * tap cannot open another pane during the slide. It switches the toolbar to close and done
     * with edit_name, hides the other panes and slides the name pane in from the right.
     * showMainView enables the rows again.
     */
    private void editNameInfo(){
        firstName.setVisibility(View.VISIBLE);
        lastName.setVisibility(View.VISIBLE);

        userImageView.setClickable(false);
        nameView.setClickable(false);
        locationView.setClickable(false);
        positionView.setClickable(false);

        ((HomeActivity) getActivity()).getToolbar().setTitle(null);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(R.drawable.ic_close);
        if(isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
        }
        if (((HomeActivity) getActivity()).getToolbarCenterTextView() != null) {
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(R.string.edit_name);
        }
        mainView.setVisibility(View.GONE);

        mainView.setVisibility(View.GONE);

        editContactInfo.setVisibility(View.GONE);
        editUserImage.setVisibility(View.GONE);
        editPositionLinearLayout.setVisibility(View.GONE);
        contactInfo.setVisibility(View.GONE);
        editLocationLinearLayout.setVisibility(View.GONE);

        leftToRightAnimateView(editNameLinearLayout,false);
    }

    /**
     * Same switch for the position pane. It also shows the organization name, which is
     * display-only because updateUserProfileWebApi does not read it.
     */
    private void editPositionInfo(){
        positionName.setVisibility(View.VISIBLE);
        positionOrganizationName.setVisibility(View.VISIBLE);

        userImageView.setClickable(false);
        nameView.setClickable(false);
        locationView.setClickable(false);
        positionView.setClickable(false);

        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(R.drawable.ic_close);
        ((HomeActivity) getActivity()).getToolbar().setTitle(null);
        if(isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
        }
        if (((HomeActivity) getActivity()).getToolbarCenterTextView() != null) {
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(R.string.edit_position);
        }
        mainView.setVisibility(View.GONE);

        editContactInfo.setVisibility(View.GONE);
        editUserImage.setVisibility(View.GONE);
        editNameLinearLayout.setVisibility(View.GONE);
        editPositionLinearLayout.setVisibility(View.GONE);
        contactInfo.setVisibility(View.GONE);
        editLocationLinearLayout.setVisibility(View.GONE);

        leftToRightAnimateView(editPositionLinearLayout,false);
    }

    /**
     * Opens the location pane. The location field gets this fragment as its click listener so that
     * a tap opens the picker in location mode; both close paths remove the listener again.
     */
    private void editLocationInfo(){

        userImageView.setClickable(false);
        nameView.setClickable(false);
        locationView.setClickable(false);
        positionView.setClickable(false);
        locationName.setVisibility(View.VISIBLE);
        locationName.setOnClickListener(this);

        ((HomeActivity) getActivity()).getToolbar().setTitle(null);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(R.drawable.ic_close);
        if (((HomeActivity) getActivity()).getToolbarCenterTextView() != null) {
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(R.string.edit_location);
        }
        if(isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
        }

        mainView.setVisibility(View.GONE);

        editContactInfo.setVisibility(View.GONE);
        editUserImage.setVisibility(View.GONE);
        editNameLinearLayout.setVisibility(View.GONE);
        editPositionLinearLayout.setVisibility(View.GONE);
        contactInfo.setVisibility(View.GONE);

        leftToRightAnimateView(editLocationLinearLayout,false);



    }

    /**
     * Opens the mobile editor from the contact frame. It reloads the dial code and its country
     * name from profileUser, shows the done icon, attaches the picker to countryName and slides
     * editContactInfo in from the right. A saved code that parses to 0 leaves both fields as they
     * were. Setting countryCode runs its watcher, so the done icon's alpha shows whether the saved
     * code is known.
     */
    public void editMobileInfo(){

        ((HomeActivity) getActivity()).getToolbar().setTitle(null);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(R.drawable.ic_close);
        if (((HomeActivity) getActivity()).getToolbarCenterTextView() != null) {

            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(R.string.add_mobile);
        }
        contactInfo.setVisibility(View.GONE);
        countryName.setVisibility(View.VISIBLE);
        countryName.setOnClickListener(this);

        if (profileUser.getUserPhoneCode() != null) {
            if (Integer.parseInt(profileUser.getUserPhoneCode()) != 0) {
                countryCode.setText(profileUser.getUserPhoneCode());

                HashMap<String, String> countryCodeValue = getCountry(profileUser.getUserPhoneCode());
                countryName.setText(countryCodeValue.get("CountryName"));
            }
        }
        if(isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
        }

        mainView.setVisibility(View.GONE);

        editUserImage.setVisibility(View.GONE);
        editPositionLinearLayout.setVisibility(View.GONE);


        editPositionLinearLayout.setVisibility(View.GONE);
        contactInfo.setVisibility(View.GONE);
        editLocationLinearLayout.setVisibility(View.GONE);

        leftToRightAnimateView(editContactInfo,false);

    }

    @Override
    public void onGetCroppedImageComplete(CropImageView view, Bitmap bitmap, Exception error) {

        if (error != null || bitmap == null) {
            if(isAdded()) {
                AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.failed_to_load_image_data),
                        getString(R.string.ok), null, null, null);
            }
            return;
        }

        //Get Cropped Image
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // JPEG quality 90 on the 0 to 100 scale.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");

        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
            // Upload happens only from the photo viewer. A crop that finishes after the viewer was
            // closed writes the file but sends nothing.
            if(editUserImage.getVisibility() == View.VISIBLE ) {
                if (isAdded()) {
                    if (NetworkReceiver.getInstance().isOnline()) {
                        if(isAdded()) {
                            ((HomeActivity) getActivity()).showDialog();
                        }
                        cropImageView.setVisibility(View.GONE);
                        LoadImageFromFile(userImageViewLarge.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._70sdp), destination, userImageViewLarge);
                        LoadImageFromFile(userImageView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._45sdp), destination, userImageView);
                        updateImage(destination.getPath());
                    } else {
                        if (isAdded()) {
                            if (getActivity().getCurrentFocus() != null) {
                                Snackbar snackbar = Snackbar.make(getActivity().getCurrentFocus(), UserDetailedInformationFragment.this.getString(R.string.please_connect_to_the_internet), Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            }
                        } else {
                            CustomToast.showToast(Global.getContext(), UserDetailedInformationFragment.this.getString(R.string.please_connect_to_the_internet));
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            // A file that cannot be opened is reported as an image load failure. The views return
            // to the basic frame and the progress dialog is hidden.
            if(isAdded()) {
                AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.failed_to_load_image_data),
                        getString(R.string.ok), null, null, null);
            }
            cropImageView.setVisibility(View.GONE);
            editUserImage.setVisibility(View.GONE);
            mainView.setVisibility(View.VISIBLE);
            if(isAdded()) {
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            }
            if(isAdded()) {
                ((HomeActivity) getActivity()).hideDialog();
            }
            e.printStackTrace();
        } catch (IOException e) {
            // Any other write error is treated as missing storage permission. Both dialog buttons
            // go to openSettingsForPermissionGrant, which opens the app settings or resets the
            // views.
            if(isAdded()) {
                AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.you_dont_have_write_permissions),
                        getString(R.string.grant_permission), openSettingsForPermissionGrant, getString(R.string.cancel), openSettingsForPermissionGrant);
            }
            cropImageView.setVisibility(View.GONE);
            editUserImage.setVisibility(View.GONE);
            mainView.setVisibility(View.VISIBLE);
            if(isAdded()) {
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            }
            if(isAdded()) {
                ((HomeActivity) getActivity()).hideDialog();
            }
            e.printStackTrace();
        }
    }

    /**
     * Shared by both buttons of the permission dialog. The positive button opens this app's system
     * settings page. The negative button hides the progress dialog and returns from the crop view
     * and photo viewer to the basic frame.
     */
    DialogInterface.OnClickListener openSettingsForPermissionGrant = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (isAdded()) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        getActivity().startActivity(intent);
                    }
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    cropImageView.setVisibility(View.GONE);
                    editUserImage.setVisibility(View.GONE);
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                    }
                    mainView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };


    /**
     * Uploads only while attached, because the upload reads the access token from the activity's
     * intent.
     */
    private void updateImage(final String path){
        if(isAdded()) {
            updateUserProfilePictureWebApi(path);
        }
    }

    /**
     * Both storage permissions are requested together. onRequestPermissionsResult checks only the
     * first result, which by this order is the read permission.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,

            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Request code matched in onRequestPermissionsResult. It equals SELECT_FILE in value, but the
     * two arrive through different callbacks.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Checks if the app has permission to write to device storage
     * If the app does not has permission then the user will be prompted to grant permissions
     */
    public void verifyStoragePermissions() {
        // Check if we have write permission
        if(isAdded()) {
            int permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                requestPermissions(
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectImage();
                } else {
                    if(isAdded()) {
                        // Setting the flag to true again makes the next editImage call go through
                        // verifyStoragePermissions.
                        garnoRixSharedPreferencesManager.setPrefIsFirstRun(true);
                        // Permission denied: explain why it is needed or point to the app settings
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            // We can explain to the user why we need to read storage
                            AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.updating_profile_photo_requires_storage_access),
                                    getString(R.string.ok), null, null, null);


                        } else {
                            // The system dialog will not show up again, so the user
                            // has to grant the permission from the app settings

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
                                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                        intent.setData(uri);
                                        getActivity().startActivity(intent);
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
     * Runtime permissions apply from API 23, the first level above LOLLIPOP_MR1 (22).
     */
    private boolean useRuntimePermissions() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }
    /**
     * Reads and consumes the stored flag. A true value is returned once and written back as false,
     * so later calls return false until a permission denial sets it to true again.
     */
    private boolean isFirstRun() {
        boolean isFirstRun = garnoRixSharedPreferencesManager.getPrefIsFirstRun();
        if (isFirstRun) {
            garnoRixSharedPreferencesManager.setPrefIsFirstRun(false);
        }
        return isFirstRun;
    }

    /**
     * Request body for the most recent profile save; it is rebuilt on every call.
     */
    UserUpdateViewModel doUpdateUserModelModel;

    /**
     * Posts the profile with the access token from the activity's intent extras, through
     * APIHelper.enqueueWithRetry with a retry count of 3. profileUser must be set, because every
     * value that is not being edited is read from it.
     */
    public void updateUserProfileWebApi(){

        doUpdateUserModelModel = new UserUpdateViewModel();

        // The visible edit pane decides where each value comes from. The open pane's field text is
        // sent, and every other value comes from profileUser, so a save from one pane never sends
        // unsaved text from another. The biography is read from its field unless it holds the
        // add_bio prompt.
        if(editNameLinearLayout.getVisibility() == View.VISIBLE) {
            doUpdateUserModelModel.setUserFirstName(firstName.getText().toString());
            doUpdateUserModelModel.setUserLastName(lastName.getText().toString());
        } else{
            doUpdateUserModelModel.setUserFirstName(profileUser.getUserFirstName());
            doUpdateUserModelModel.setUserLastName(profileUser.getUserLastName());
        }

        String briefText = biography.getText().toString();
        // Example: if the field still shows the add_bio prompt, the saved brief is sent instead of
        // the prompt text, even when that brief is null.
        doUpdateUserModelModel.setUserBrief(briefText.equals(getString(R.string.add_bio)) ? profileUser.getUserBrief() : briefText);

        if(editContactInfo.getVisibility() == View.VISIBLE) {
            doUpdateUserModelModel.setUserMobile(number.getText().toString());
            doUpdateUserModelModel.setUserPhoneCode(countryCode.getText().toString());
        } else{
            doUpdateUserModelModel.setUserMobile(profileUser.getUserMobile());
            doUpdateUserModelModel.setUserPhoneCode(profileUser.getUserPhoneCode());
        }

        if(editPositionLinearLayout.getVisibility() == View.VISIBLE) {
            doUpdateUserModelModel.setUserPosition(positionName.getText().toString());
        } else{
            doUpdateUserModelModel.setUserPosition(profileUser.getUserPosition());
        }

        if(editLocationLinearLayout.getVisibility() == View.VISIBLE) {
            doUpdateUserModelModel.setUserLocation_CountryID(LOCATION_ID);
        } else{
            doUpdateUserModelModel.setUserLocation_CountryID(profileUser.getUserLocation_CountryID());
        }

        // The email is sent from its label, which has no editor here, and the notification setting
        // is carried over from profileUser unchanged.
        doUpdateUserModelModel.setUserEmailAddress(userEmail.getText().toString());
        doUpdateUserModelModel.setEnableEmailNotification(profileUser.isEmailNotificationEnabled());


        // Kept in a field so that onDestroyView can cancel the request.
        callProfile = RestClient.getClient().updateProfile(getActivity().getIntent().getExtras().getString("accessToken"), doUpdateUserModelModel);
        APIHelper.enqueueWithRetry(callProfile, 3, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On success, profileUser and the labels are updated only for the pane that was
                // open, so profileUser matches what was just sent for that pane.
                if (response.isSuccessful()) {

                    if(editNameLinearLayout.getVisibility() == View.VISIBLE) {

                        profileUser.setUserFirstName(firstName.getText().toString());
                        profileUser.setUserLastName(lastName.getText().toString());
                        userName.setText(String.format("%s %s", firstName.getText().toString(), lastName.getText().toString()));


                    }

                    // The mobile label is rebuilt from the typed values, with the same
                    // right-to-left digit conversion and fallback as in initializeUI.
                    if(editContactInfo.getVisibility() == View.VISIBLE){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                try {
                                    userMobile.setText(String.format("+%s %s", StringCustomFunctions.getInstance().englishtoArabicConverter(countryCode.getText().toString()), StringCustomFunctions.getInstance().englishtoArabicConverter(number.getText().toString())));
                                } catch (Exception e) {
                                    userMobile.setText(String.format("+%s %s", countryCode.getText().toString(), number.getText().toString()));
                                }
                            } else {
                                userMobile.setText(String.format("+%s %s", countryCode.getText().toString(), number.getText().toString()));
                            }
                        } else {
                            userMobile.setText(String.format("+%s %s", countryCode.getText().toString(), number.getText().toString()));
                        }
                        profileUser.setUserMobile(number.getText().toString());
                        profileUser.setUserPhoneCode(countryCode.getText().toString());
                    }

                    if(editPositionLinearLayout.getVisibility() == View.VISIBLE){

                        userPosition.setText(positionName.getText().toString());
                        profileUser.setUserPosition(positionName.getText().toString());
                    }

                    // A missing country object is created, so the location rollback in
                    // onBackButtonPressed finds the new name.
                    if(editLocationLinearLayout.getVisibility() == View.VISIBLE){

                        userCountry.setText(locationName.getText().toString());
                        profileUser.setUserLocation_CountryID(LOCATION_ID);
                        if(profileUser.getCountry() != null) {
                            profileUser.getCountry().setCountryName(locationName.getText().toString());
                        } else{
                            Country country = new Country();
                            country.setCountryName(locationName.getText().toString());
                            profileUser.setCountry(country);
                        }
                    }

                    // Logs an event through the activity's tracker and confirms with a snackbar,
                    // or with a toast when no view has focus.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Update Profile",null);
                        if (getActivity().getCurrentFocus() != null) {
                            Snackbar snackbar = Snackbar.make(getActivity().getCurrentFocus(), UserDetailedInformationFragment.this.getString(R.string.profile_updated_successfully), Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        } else {
                            Toast.makeText(Global.getContext(), UserDetailedInformationFragment.this
                                    .getString(R.string.profile_updated_successfully), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // The open pane is closed in the order name, position, location, mobile. When
                    // none is open, as after a biography save, the fragment pops itself.
                    if(editNameLinearLayout.getVisibility() == View.VISIBLE) {

                        firstName.setVisibility(View.GONE);
                        lastName.setVisibility(View.GONE);
                        editNameLinearLayout.setVisibility(View.GONE);
                        showMainView();

                    } else if(editPositionLinearLayout.getVisibility() == View.VISIBLE){

                        positionName.setVisibility(View.GONE);
                        positionOrganizationName.setVisibility(View.GONE);
                        editPositionLinearLayout.setVisibility(View.GONE);

                        showMainView();

                    } else if(editLocationLinearLayout.getVisibility() == View.VISIBLE){
                        editLocationLinearLayout.setVisibility(View.GONE);
                        locationName.setVisibility(View.GONE);
                        locationName.setOnClickListener(null);
                        showMainView();

                    } else if(editContactInfo.getVisibility() == View.VISIBLE){

                        // Mirrors the mobile rollback in onBackButtonPressed without restoring any
                        // values, since they were just saved.
                        if(isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
                        }
                        if (((HomeActivity) getActivity()).getToolbarCenterTextView() != null) {
                            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(null);
                        }

                        ((HomeActivity) getActivity()).getToolbar().setTitle(getString(R.string.contact_information));


                        countryName.setOnClickListener(null);
                        countryName.setVisibility(View.GONE);
                        editContactInfo.setVisibility(View.GONE);

                        leftToRightAnimateView(contactInfo, true);

                    } else {
                        removeCurrentFragment();
                    }

                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }

                } else {

                    // A rejected response keeps the pane open with the typed values, so the user
                    // can try again.
                    if (isAdded()) {
                        if (getActivity().getCurrentFocus() != null) {
                            Snackbar snackbar = Snackbar.make(getActivity().getCurrentFocus(), UserDetailedInformationFragment.this.getString(R.string.something_went_wrong_please_try_again_later), Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                    } else if (isAdded()) {
                        CustomToast.showToast(Global.getContext(), UserDetailedInformationFragment.this.
                                getString(R.string.something_went_wrong_please_try_again_later));
                    }

                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure only hides the dialog; the pane and the typed values stay.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Uploads the cropped JPEG as a multipart body. The map key appends a filename to the part
     * name, so a header built from it as name="<key>" reads name="file"; filename="123.jpg" for a
     * file named 123.jpg. The request is stored in callPhoto and sent with a retry count of 3.
     */
    public void updateUserProfilePictureWebApi(String imagePath) {

        File file = null;

        file = new File(imagePath);

        Map<String, RequestBody> postMap = new HashMap<String, RequestBody>();

        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("image/*"), file);

        postMap.put("file\"; filename=\"" + file.getName() + "\"", fileRequestBody);
        callPhoto = RestClient.getClient().updateProfilePicture(getActivity().getIntent().getExtras().getString
                ("accessToken"), postMap);
        APIHelper.enqueueWithRetry(callPhoto, 3, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // When attached, a success logs the event, confirms, and puts the edit icon back
                // so the viewer can start another change.
                if (response.isSuccessful()) {
                    if (isAdded()) {

                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Change Photo",null);
                        if (getActivity().getCurrentFocus() != null) {
                            Snackbar snackbar = Snackbar.make(getActivity().getCurrentFocus(), UserDetailedInformationFragment.this.getString(R.string.uploaded_successfully), Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        } else if (isAdded()) {

                            CustomToast.showToast(Global.getContext(), UserDetailedInformationFragment.this.
                                    getString(R.string.uploaded_successfully));
                        }
                        if(isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    } else {
                        if(isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }

                } else {

                    // A rejected upload keeps the photo viewer open with the local image already
                    // shown, and hides the progress dialog.
                    if (isAdded()) {
                        if (getActivity().getCurrentFocus() != null) {
                            Snackbar snackbar = Snackbar.make(getActivity().getCurrentFocus(), UserDetailedInformationFragment.this.getString(R.string.something_went_wrong_please_try_again_later), Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                    }
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure closes the viewer and the crop view and returns to the basic
                // frame.
                editUserImage.setVisibility(View.GONE);
                cropImageView.setVisibility(View.GONE);
                mainView.setVisibility(View.VISIBLE);
                if(isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });

    }

    /**
     * Slides a view horizontally into place over 600 ms and makes it visible. With
     * isFromLeftToRight true the slide starts one width to the left, with false one width to the
     * right. The width is read from the view's last layout at call time. Example: a width of 1080
     * px with false animates the x offset from 1080 to 0.
     */
    private void leftToRightAnimateView(View animatedView, boolean isFromLeftToRight){
        TranslateAnimation anim;
        if(!isFromLeftToRight) {
            anim = new TranslateAnimation(animatedView.getWidth(), 0, 0, 0);
        } else {
            anim = new TranslateAnimation(-animatedView.getWidth(), 0, 0, 0);
        }
        anim.setDuration(600);
        animatedView.startAnimation(anim);
        animatedView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the whole country list asset into a UTF-8 string. It picks countriesArabic.json in
     * right-to-left layouts on API 17 and above, and countries.json otherwise. The buffer is sized
     * by available() and filled by one read. It returns null if the asset cannot be opened or
     * read.
     */
    public String loadJSONFromAsset() {
        String json;
        try {
            InputStream is;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    is  = getActivity().getAssets().open("countriesArabic.json");
                } else{
                    is  = getActivity().getAssets().open("countries.json");
                }
            } else {
                 is  = getActivity().getAssets().open("countries.json");
            }

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Returns a map with CountryPhoneCode and CountryName for the entry whose code string equals
     * countryPhoneCode exactly. If several entries match, putAll lets the last one win. No match
     * or a JSON error gives an empty map, so get("CountryName") returns null. The asset is read
     * and parsed again on every call.
     */
    private HashMap<String, String> getCountry(String countryPhoneCode) {
        final HashMap<String, String> countryCode = new HashMap<>();
        String jsonFileString = loadJSONFromAsset();
        try {
            JSONArray jsonArray = new JSONArray(jsonFileString);

            ArrayList<HashMap<String, String>> countryKeys = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {

                HashMap<String, String> countryValues = new HashMap<>();

                countryValues.put("CountryPhoneCode",jsonArray.getJSONObject(i).getString("CountryPhoneCode"));
                countryValues.put("CountryName",jsonArray.getJSONObject(i).getString("CountryName"));

                countryKeys.add(countryValues);

            }

            for(HashMap<String, String> hashMap : countryKeys) {
                if (hashMap.get("CountryPhoneCode").equals(countryPhoneCode)) {
                    countryCode.putAll(hashMap);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return countryCode;
    }

    /**
     * Like getCountry, but stops at the first exact match and, as a side effect, writes that
     * country's name into countryName. Returns false when nothing matches or the JSON cannot be
     * parsed. It runs on every change to the dial code field.
     */
    private boolean countryCodeExists(String phoneCode){
        boolean codeExist = false;
        HashMap<String, String> code = new HashMap<>();
        try {
            JSONArray jsonArray = new JSONArray(loadJSONFromAsset());

            ArrayList<HashMap<String, String>> countryKeys = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {

                HashMap<String, String> countryValues = new HashMap<>();

                countryValues.put("CountryPhoneCode",jsonArray.getJSONObject(i).getString("CountryPhoneCode"));
                countryValues.put("CountryName",jsonArray.getJSONObject(i).getString("CountryName"));

                countryKeys.add(countryValues);

            }

            for (HashMap<String, String> country : countryKeys) {
                if (country.get("CountryPhoneCode").equals(phoneCode)) {
                    codeExist = true;
                    code = country;
                    break;
                }
            }
            // the country name is only updated when the code matches a known country
            if (codeExist) {
                countryName.setText(code.get("CountryName"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return codeExist;
    }

    /**
     * Last started requests, kept so that onDestroyView can cancel them. Each stays null until its
     * request is first made.
     */
    Call<ResponseBody> callPhoto = null;
    Call<ResponseBody> callProfile = null;
    Call<ResponseBody> callRemovePhoto = null;
    /**
     * Saved user from the arguments. It supplies the values not being edited when saving, and the
     * rollback values when an edit is abandoned.
     */
    User profileUser;
    @Override
    public void onDestroyView() {
        // Hides the progress dialog, detaches the crop listener and cancels whichever of the three
        // requests have been started.
        super.onDestroyView();
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        if (cropImageView != null) {
            cropImageView.setOnGetCroppedImageCompleteListener(null);
        }
        if (callPhoto != null) {
            callPhoto.cancel();
        }
        if (callProfile != null) {
            callProfile.cancel();
        }
        if(callRemovePhoto != null) {
            callRemovePhoto.cancel();
        }
    }

    /**
     * Deletes the photo on the server, with a retry count of 3. On success both images switch to
     * the avatar drawable and the small one gets its name-based background colour. A transport
     * failure produces no message.
     */
    private void removeUserProfilePictureWebApi(){

        callRemovePhoto = RestClient.getClient().removeProfilePicture(getActivity().getIntent().getExtras().getString("accessToken"));
        APIHelper.enqueueWithRetry(callRemovePhoto, 3, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    userImageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_avatar));
                    showAvatarBackground(profileUser, userImageView);
                    userImageViewLarge.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_avatar));

                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Remove Picture",null);
                        if (getActivity().getCurrentFocus() != null) {
                            Snackbar snackbar = Snackbar.make(getActivity().getCurrentFocus(), UserDetailedInformationFragment.this.getString(R.string.profile_picture_has_been_removed), Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                    } else {
                        CustomToast.showToast(Global.getContext(), UserDetailedInformationFragment.this.
                                getString(R.string.profile_picture_has_been_removed));
                    }

                } else {

                    if (isAdded()) {
                        if (getActivity().getCurrentFocus() != null) {
                            Snackbar snackbar = Snackbar.make(getActivity().getCurrentFocus(), UserDetailedInformationFragment.this.getString(R.string.something_went_wrong_please_try_again_later), Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });


    }
}

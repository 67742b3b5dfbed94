/*
 * Shows the signed-in applicant's profile and lets the user replace the profile picture.
 * onCreateView wires the views and starts executeGetApplicantApiCall, whose response fills the
 * name, email and photo, builds the section list through setData and decides how the login button
 * and key row are shown. A photo path arriving as an EventBus ImageData event flows through
 * setImageGlide, getImageUri and executePictureApiCall to upload it. The fragment stays subscribed
 * to EventBus from onStart until onDestroy, and a "refresh" event or a swipe-to-refresh reloads
 * the profile.
 */
package com.valrelia.activities.ui.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.jmaxime.adapter.RecyclerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.valrelia.R
import com.valrelia.SingleController.CompRoot
import com.valrelia.activities.ESP_LIB_NavigationDrawerActivity
import com.valrelia.activities.ESP_LIB_WebViewScreenActivity
import com.valrelia.apis.ESP_LIB_APIs
import com.valrelia.common.CommonMethods
import com.valrelia.common.ESP_LIB_RoundedImageView
import com.valrelia.common.ESP_LIB_SharedPreference
import com.valrelia.eventbustriggers.EventTriggers
import com.valrelia.formdata.GenerateFormObject
import com.valrelia.models.form.ESP_LIB_DynamicFormSectionDAO
import com.valrelia.models.profile.ESP_LIB_ApplicationProfileDAO
import com.valrelia.viewholders.ESP_LIB_BaseViewHolder
import com.valrelia.viewholders.ESP_LIB_ProfileSectionViewHolder

import java.io.ByteArrayOutputStream
import java.io.Serializable
import java.util.UUID

import okhttp3.MultipartBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ESP_LIB_ProfileFragment : Fragment() {
    var apiService: ESP_LIB_APIs? = null
    /**
     * Both flags come from the fragment arguments and are only forwarded to the section detail
     * screen; they stay false when no arguments are set, because getBoolean returns false for a
     * missing key.
     */
    internal var ischeckerror = false
    internal var isprofile = false
    var pref: ESP_LIB_SharedPreference? = null
    /**
     * Last applicant body received; it stays null until the first successful load and is passed on
     * each section click.
     */
    internal var dataapplicant: ESP_LIB_ApplicationProfileDAO? = null
    internal var bundle: Bundle? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.esp_lib_fragment_profile, container, false)
        // An empty VmPolicy builder enables no detections, so this replaces any VM policy set
        // earlier in the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
        }
        // initailize must run before the load below, because it creates apiService and pref, which
        // that call and its callback use.
        initailize(root)
        ESP_LIB_NavigationDrawerActivity.headingText
            ?.setText(getString(R.string.esp_lib_text_profile))
        ESP_LIB_NavigationDrawerActivity.fabbt?.visibility = View.GONE
        executeGetApplicantApiCall(root)

        root.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            ?.setOnRefreshListener {
                executeGetApplicantApiCall(root)
            }

        (root.findViewById<View>(R.id.idenedi_login_btn) as AppCompatButton)
            .setOnClickListener {
                val intent = Intent(requireContext(), ESP_LIB_WebViewScreenActivity::class.java)
                intent.putExtra("heading", getString(R.string.esp_lib_text_logineithidenedi))
                // The address is built from the stored login URI and client id as an authorization
                // request with response_type=code.
                intent.putExtra(
                    "url",
                    pref?.getidenediLoginUri() + "/authorization/?response_type=code&client_id=" + pref?.getidenediClientId() + "&redirect_uri=https://portal.example/login"
                )
                intent.putExtra("isIdenedi", true)

                startActivity(intent)
            }

        (root.findViewById<View>(R.id.profile_image) as ESP_LIB_RoundedImageView).setOnClickListener {
            choosePhotoFromGalleryAndCamera()
        }

        return root
    }

    private fun initailize(root: View) {

        val root = CompRoot()
        apiService = root.getService(requireContext())
        pref = ESP_LIB_SharedPreference(requireContext())
        bundle = arguments
        if (bundle != null) {
            ischeckerror = bundle!!.getBoolean("ischeckerror")
            isprofile = bundle!!.getBoolean("isprofile")
        }
    }

    /**
     * Runs asynchronously and can be called again by swipe-to-refresh or a "refresh" event; each
     * call shows the loading view, and both callbacks hide it and stop the refresh spinner.
     */
    fun executeGetApplicantApiCall(root: View) {
        root.findViewById<View>(R.id.loadingView)?.visibility = View.VISIBLE
        val call = apiService?.getApplicant()
        call?.enqueue(object : Callback<ESP_LIB_ApplicationProfileDAO> {
            override fun onResponse(
                call: Call<ESP_LIB_ApplicationProfileDAO>,
                response: Response<ESP_LIB_ApplicationProfileDAO>
            ) {
                // A response with no body, for example an HTTP error, is treated the same as a
                // failure and only shows the error dialog.
                if (response.body() != null) {
                    dataapplicant = response.body()
                    root.findViewById<AppCompatTextView>(R.id.etxtusername)?.setText(
                        response.body()?.applicant?.name
                    )
                    root.findViewById<AppCompatTextView>(R.id.etxtemail)?.setText(
                        response.body()?.applicant?.emailAddress
                    )

                    if (!response.body()?.applicant?.imageUrl.isNullOrEmpty()) {
                        // skip URLs made only of whitespace
                        if (response.body()?.applicant?.imageUrl?.replace(Regex("\\s"), "")?.length!! > 0) {
                            try {
                                val imageData =
                                    root.findViewById<ESP_LIB_RoundedImageView>(R.id.profile_image)
                                if (imageData != null) {
                                    Glide.with(requireActivity())
                                        .load(response.body()?.applicant?.imageUrl)
                                        .error(R.drawable.esp_lib_drawable_default_profile_picture)
                                        .into(imageData)
                                    // The URL is stored only after it passes the blank check and
                                    // the image view exists, so a blank URL leaves the stored
                                    // picture unchanged.
                                    pref?.saveProfilePic(response.body()?.applicant?.imageUrl)
                                }
                            } catch (e: Exception) {

                            }
                        }
                    }

                    // The true argument is passed straight to
                    // GenerateFormObject.profileFormFields; the sections it returns become the
                    // list rows.
                    val applicationsList: ArrayList<ESP_LIB_DynamicFormSectionDAO> =
                        GenerateFormObject.profileFormFields(response, true)!!
                    setData(applicationsList)

                    // Three cases: no client id stored hides the login button, a client id with no
                    // applicant key shows it, and an existing key replaces the button with the key
                    // row.
                    if (pref?.getidenediClientId().isNullOrEmpty()) {
                        (root.findViewById<View>(R.id.idenedi_login_btn) as AppCompatButton).visibility =
                            View.GONE
                    } else if (response.body()?.applicant?.idenediKey.isNullOrEmpty()) {
                        (root.findViewById<View>(R.id.idenedi_login_btn) as AppCompatButton).visibility =
                            View.VISIBLE
                    }else{
                        setIdenediKey(response.body()?.applicant?.idenediKey!!, root)
                    }
                } else {
                    CommonMethods().messageBox(
                        getString(R.string.esp_lib_text_some_thing_went_wrong),
                        requireActivity()
                    )
                }
                root.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
                root.findViewById<View>(R.id.loadingView)?.visibility = View.GONE
            }

            override fun onFailure(call: Call<ESP_LIB_ApplicationProfileDAO>, t: Throwable) {
                root.findViewById<View>(R.id.loadingView)?.visibility = View.GONE
                root.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
                // The views above are still reachable through root, but the dialog needs an
                // attached activity, so it is skipped once the fragment is detached.
                if (!isAdded) return
                CommonMethods().messageBox(
                    getString(R.string.esp_lib_text_some_thing_went_wrong),
                    getContext() as Activity
                )
            }
        })
    }

    /**
     * Builds a new adapter on every load, so a refresh replaces the whole list rather than
     * updating rows.
     */
    fun setData(applicationsList: ArrayList<ESP_LIB_DynamicFormSectionDAO>) {

        val ApplicationsAdapter: RecyclerAdapter<ESP_LIB_DynamicFormSectionDAO> = RecyclerAdapter(
            applicationsList, ESP_LIB_ProfileSectionViewHolder::class,
            object : ESP_LIB_BaseViewHolder.ItemListener() {
                override fun onClick(v: View, position: Int) {
                    // Each click opens the detail screen with the clicked section, the whole
                    // applicant and both argument flags, so that screen needs no second request.
                    val intent = Intent(context, ESP_LIB_SectionDetailScreen::class.java)
                    intent.putExtra("data", applicationsList[position] as Serializable)
                    intent.putExtra("dataapplicant", dataapplicant as Serializable?)
                    intent.putExtra("ischeckerror", ischeckerror)
                    intent.putExtra("isprofile", isprofile)
                    startActivity(intent)
                }
            })
        // The view may already be destroyed when the response arrives.
        val v: RecyclerView? = view?.findViewById(R.id.recyclerView) as RecyclerView?
        if (v != null) {
            v.setAdapter(ApplicationsAdapter)
        }
    }


    /**
     * Any exception, for example from an out-of-range span, is swallowed, leaving the button and
     * key row as they were.
     */
    private fun setIdenediKey(idenediKey: String, root: View) {
        try {
            val idenediText = getContext()?.getString(R.string.esp_lib_text_idenediid) + " " +
                    idenediKey

            val spanData = SpannableString(idenediText)

            // The black span covers characters 0 to 10 and the grey span covers 12 to the end.
            // With a 13-character label and key "AB", the text is 16 characters long, so
            // characters 12 to 15 are grey.
            spanData.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.esp_lib_color_black
                    )
                ),
                0,
                11,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            spanData.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.esp_lib_color_coolgrey
                    )
                ),
                12,
                idenediText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            root.findViewById<AppCompatButton>(R.id.idenedi_login_btn)?.visibility = View.GONE
            root.findViewById<RelativeLayout>(R.id.rlidenedikey)?.visibility = View.VISIBLE
            root.findViewById<AppCompatTextView>(R.id.etxtidenediID)?.setText(spanData)
        } catch (e: Exception) {
        }
    }

    private fun choosePhotoFromGalleryAndCamera() {
        // GALLERY_REQUEST is 2; the three flags are passed straight to CommonMethods().getIntent.
        startActivityForResult(
            CommonMethods().getIntent(requireActivity(), false, true, false),
            GALLERY_REQUEST
        )
    }

    /**
     * Glide decodes the chosen file as a bitmap scaled to 200 by 200 before upload, so the server
     * receives the resized image, not the original file.
     */
    private fun setImageGlide(pictureFilePath: String?) {
        Glide.with(requireContext())
            .asBitmap()
            .load(pictureFilePath)
            .apply(
                RequestOptions().override(
                    200,
                    200
                )
            )
            .into(object : CustomTarget<Bitmap?>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    // save file to create a temp file to upload on server
                    val fBitMapURI = getImageUri(resource)
                    // A null part means nothing is uploaded and no message is shown.
                    val part = CommonMethods().UpdateLoadImageForField(fBitMapURI, requireContext())
                    if (part != null) {
                        executePictureApiCall(part)
                    }
                }
            })
    }

    /**
     * Writes the bitmap into the shared MediaStore image collection under a random UUID name and
     * parses the content location that insertImage returns.
     */
    fun getImageUri(inImage: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path =
            MediaStore.Images.Media.insertImage(
                getContext()?.getContentResolver(),
                inImage,
                UUID.randomUUID().toString() + ".png",
                "drawing"
            )
        return Uri.parse(path)
    }

    /**
     * The loading view is reached through view, not a captured root, so these calls do nothing
     * once the fragment's view is gone.
     */
    fun executePictureApiCall(body: MultipartBody.Part) {
        view?.findViewById<View>(R.id.loadingView)?.visibility = View.VISIBLE
        val call = apiService?.picture(body)
        call?.enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                // The response body is handed to Glide as the image source to load.
                if (response.body() != null) {
                    // context is null if the fragment has been detached before the upload
                    // completes.
                    Glide.with(context ?: return)
                        .asBitmap()
                        .load(response.body())
                        .apply(
                            RequestOptions().override(
                                200,
                                200
                            )
                        )
                        .into(object : CustomTarget<Bitmap?>() {
                            override fun onLoadCleared(placeholder: Drawable?) {
                            }

                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap?>?
                            ) {
                                // save file to create a temp file to upload on server
                                val fBitMapURI = getImageUri(resource)
                            }
                        })
                } else {
                    CommonMethods().messageBox(
                        getString(R.string.esp_lib_text_some_thing_went_wrong),
                        requireActivity()
                    )
                }
                // Runs on both branches, so the loading view is hidden whether or not a body
                // arrived.
                view?.findViewById<View>(R.id.loadingView)?.visibility = View.GONE
            }

            override fun onFailure(call: Call<String?>, t: Throwable) {
                view?.findViewById<View>(R.id.loadingView)?.visibility = View.GONE
                if (!isAdded) return
                CommonMethods().messageBox(
                    getString(R.string.esp_lib_text_some_thing_went_wrong),
                    getContext() as Activity
                )
            }
        })
    }

    /**
     * Delivered on the main thread, so the view lookup and the request start are safe to make
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dataRefreshEvent(eventclick: EventTriggers.CustomEvent) {
        if (eventclick.action == "refresh") {
            // When the view is already destroyed, the reload is skipped.
            view?.let { executeGetApplicantApiCall(it) }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dataImageEvent(eventclick: EventTriggers.ImageData) {

        // Only the "result_file_path" extra is read; an event with no intent or no such extra is
        // ignored.
        val FilePath = eventclick.intent?.getStringExtra("result_file_path")

        if (FilePath != null) {
            setImageGlide(FilePath)
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the fragment starts again, and EventBus rejects a second
        // registration of the same subscriber, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering in onDestroy, not onStop, keeps events arriving while the fragment is
        // stopped but not destroyed.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        private const val CAMERA_REQUEST = 1
        /**
         * Request code passed with the picker intent.
         */
        private var GALLERY_REQUEST = 2
    }
}

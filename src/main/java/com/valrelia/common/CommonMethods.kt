/*
 * Provides shared helpers for a dynamic-form app: parsing and formatting server timestamps, file
 * and attachment handling, currency and lookup resolution for form fields, input validation,
 * styling of application status cards, dialogs, and queued Retrofit uploads. Several methods, such
 * as populateCalMapData, populateCurrencyData and the lookup helpers, change the
 * ESP_LIB_DynamicFormSectionFieldDAO they are given and return that same object, so callers may
 * chain the result or ignore it. The currency helpers read pref.currencies_2 from preferences, and
 * executeCurrencyApiCall starts the request whose callback receives those preferences. Lookup
 * items outlive a single call in the companion map written by saveLookUpItems. The companion also
 * keeps the profile alert, and while it is set, further profile prompts are not shown.
 */
package com.valrelia.common

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StrictMode
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import android.util.Patterns
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import android.widget.DatePicker
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import com.valrelia.ESP_LIB_BaseActivity
import com.valrelia.ESP_LIB_ESPApplication
import com.valrelia.R
import com.valrelia.SingleController.CompRoot
import com.valrelia.apis.ESP_LIB_APIs
import com.valrelia.eventbustriggers.EventTriggers
import com.valrelia.identityVerification.ESP_LIB_Verify_Identity
import com.valrelia.models.ESP_LIB_FilterDAO
import com.valrelia.models.form.ESP_LIB_ApplicationsDAO
import com.valrelia.models.form.ESP_LIB_CurrencyDAO
import com.valrelia.models.form.ESP_LIB_DynamicFormSectionDAO
import com.valrelia.models.form.ESP_LIB_DynamicFormSectionFieldLookupValuesDAO
import com.valrelia.models.form.ESP_LIB_DynamicResponseDAO
import com.valrelia.models.form.ESP_LIB_DynamicStagesCriteriaListDAO
import com.valrelia.models.form.ESP_LIB_DynamicStagesDAO
import com.valrelia.models.form.ESP_LIB_LookUpDAO
import com.valrelia.models.token.ESP_LIB_PersonaDAO
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson

import `in`.mayanknagwanshi.imagepicker.ImageSelectActivity

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Objects
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import utilities.data.applicants.ESP_LIB_CalculatedMappedFieldsDAO
import utilities.data.applicants.dynamics.ESP_LIB_DynamicFormSectionFieldDAO

/**
 * Instances carry only a number formatter, two date formatters and two size constants. Methods
 * that need another helper, such as populateCalMapData and prepareFilePart, therefore just build a
 * new CommonMethods. Anything meant to outlive one call sits in the companion object.
 */
class CommonMethods {


    /**
     * Formats sizes with at most two decimals and no trailing zeros, so 1.50 prints as "1.5" and
     * 2.00 as "2". DecimalFormat rounds half-even by default.
     */
    private val format = DecimalFormat("#.##")
    /**
     * MB is 1,048,576 bytes and KB is 1,024 bytes. getAttachmentFileSize uses them both as unit
     * thresholds and as divisors.
     */
    private val MB = (1024 * 1024).toLong()
    private val KB = 1024.toLong()

    /**
     * Reads the versionName of the app's own package from PackageManager. The
     * NameNotFoundException branch leaves the empty string as the result.
     */
    fun getVersionName(context: Context): String {
        var versionName = ""
        try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            versionName = pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionName
    }

    /**
     * Each read returns a new Calendar set to the current moment in the default time zone and
     * locale. It is null only if Calendar.getInstance throws.
     */
    val todayCalendar: Calendar?
        get() {
            var calendar: Calendar? = null
            try {
                calendar = Calendar.getInstance()
            } catch (e: Exception) {
            }

            return calendar
        }

    /**
     * This is the primary timestamp layout, used by getDisplayDate for parsing and by
     * getCurrentDateTime for output. The trailing z writes a zone name, and when parsing it
     * accepts a zone name or a GMT or numeric offset after the seconds.
     */
    private val DATE_TIME_FORMAT_SQL = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.getDefault())
    /**
     * This is the fallback layout for timestamps that carry a seven-digit fraction after the
     * seconds. getDisplayDate tries it only when the primary layout fails to parse.
     */
    private val DATE_TIME_FORMAT_DATA_TIME = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSz", Locale.getDefault())

    /**
     * Turns a server timestamp into display text in the language stored in preferences. Whether
     * the time of day appears depends on which layout parses the input. Example:
     * "2021-03-04T10:20:30GMT+05:00" fits the primary layout and, on a device also at +05:00 with
     * English stored, becomes "04 Mar 2021". A null, empty or unmatched string gives an empty
     * result.
     */
    fun getDisplayDate(context: Context, date_str: String?, show_time: Boolean): String {

        // DateTime string is expected in the format yyyy-MM-dd'T'HH:mm:ssz

        val prefs = ESP_LIB_SharedPreference(context)
        var date: Date? = null
        val locale = Locale(prefs.language)
        // Date-only output is the default. It switches to a layout with hours and AM/PM only when
        // the primary parse fails.
        var DateDisplayFormat = SimpleDateFormat("dd MMM yyyy", locale)

        try {
            // SimpleDateFormat.parse reads from the start of the string and throws ParseException
            // when the layout does not fit. The empty catch leaves date null so that the fallback
            // below runs.
            date = DATE_TIME_FORMAT_SQL.parse(date_str)
        } catch (e: Exception) {
        }

        if (date == null) {
            try {
                // The display layout is replaced before this parse. If this parse fails too, date
                // stays null and the result is still the empty string.
                DateDisplayFormat = SimpleDateFormat("dd MMM, yyyy hh:mm a", locale)
                date = DATE_TIME_FORMAT_DATA_TIME.parse(date_str)
            } catch (e: Exception) {
            }

        }

        var result = ""

        try {
            if (date != null) {
                result = DateDisplayFormat.format(date)
            }
        } catch (e: Exception) {

        }

        return result
    }

    /**
     * Returns the date chosen in the picker as start-of-day timestamp text in the device's zone.
     */
    fun getDatePickerGMTDate(datePicker: DatePicker): String {
        val day = datePicker.dayOfMonth
        val month = datePicker.month
        val year = datePicker.year

        val calendar = Calendar.getInstance()
        calendar.timeZone = TimeZone.getDefault()
        // DatePicker.month is zero-based like Calendar, so it passes straight through. set() keeps
        // the current hour and minute, but neither reaches the output, because the time is written
        // as a literal. Only the date and the offset in force on that date come from the calendar,
        // so a summer date in a daylight-saving zone carries the summer offset.
        calendar.set(year, month, day)


        val sdf = SimpleDateFormat("yyyy-MM-dd'T'")

        // The zone is written as a numeric offset such as "+05:00", so removing "GMT" below
        // changes nothing. The result then reads yyyy-MM-ddT00:00:00+05:00.
        val day_name = SimpleDateFormat("ZZZZZ").format(calendar.time)

        val dateStr = sdf.format(calendar.time) + "00:00:00" + day_name.replace("GMT".toRegex(), "")

        return dateStr
    }


    /**
     * Collects the label of each lookup value in list order and skips null labels. A null or empty
     * list gives an empty list, never null.
     */
    fun getLookupLabelsList(lookupValues: List<ESP_LIB_DynamicFormSectionFieldLookupValuesDAO>?): List<String> {
        val listOfLookupLabels = ArrayList<String>()
        if (lookupValues != null && lookupValues.size > 0) {
            for (lookupValue in lookupValues) {
                val label = lookupValue.label
                if (label != null)
                    listOfLookupLabels.add(label)
            }
        }
        return listOfLookupLabels
    }

    /**
     * Splits a stored currency value of the form "amount:currencyId" and fills the
     * selected-currency properties. Example: value "250:3" leaves value "250", and if
     * pref.currencies_2 has an entry with id 3, its id, symbol, code and name are copied into the
     * field. Without a colon, indexing [1] throws before value changes. The catch then clears
     * value only when no currency code is selected yet, and the whole original text is still
     * compared against the ids.
     */
    fun populateCurrencyData(fieldDAO: ESP_LIB_DynamicFormSectionFieldDAO, pref: ESP_LIB_SharedPreference): ESP_LIB_DynamicFormSectionFieldDAO {
        var data = fieldDAO.value
        try {
            if (fieldDAO.value != null) {
                data = fieldDAO.value!!.split(":").toTypedArray()[1]
            }
            fieldDAO.value = if (fieldDAO.value != null) fieldDAO.value!!.split(":").toTypedArray()[0] else null
        } catch (e: Exception) {
            if (fieldDAO.selectedCurrencyCode == null || fieldDAO.selectedCurrencyCode!!.isEmpty()) {
                fieldDAO.value = ""
            }
        }

        // There is no break, so if several entries share an id, the last one wins. A null data
        // matches nothing.
        for (currencyDAO in pref.currencies_2) {

            if (data.equals(currencyDAO.id.toString(), ignoreCase = true)) {
                fieldDAO.selectedCurrencyId = currencyDAO.id
                fieldDAO.selectedCurrencySymbol = currencyDAO.symobl
                fieldDAO.selectedCurrencyCode = currencyDAO.code
                fieldDAO.selectedCurrencyName = currencyDAO.name
            }
        }

        return fieldDAO
    }

    /**
     * Chooses a document icon from the file extension, which is expected with its leading dot,
     * e.g. ".PDF" or ".docx". The fixed office and PDF cases ignore case. Any other extension is
     * looked up in MimeTypeMap: a type containing "image", such as "image/png", selects the image
     * icon, and an unknown extension falls to the generic icon.
     */
    fun setIconBasedOnMimeType(extension: String, imageView: ImageView) {
        if (extension.equals(".docx", ignoreCase = true) || extension.equals(".doc", ignoreCase = true)) {
            imageView.setImageResource(R.drawable.esp_lib_drawable_ic_icons_documents_docx_green)
        } else if (extension.equals(".pptx", ignoreCase = true) || extension.equals(".ppt", ignoreCase = true)) {
            imageView.setImageResource(R.drawable.esp_lib_drawable_ic_icons_documents_pptx_green)
        } else if (extension.equals(".xls", ignoreCase = true) || extension.equals(".xlsx", ignoreCase = true)) {
            imageView.setImageResource(R.drawable.esp_lib_drawable_ic_icons_documents_xls_green)
        } else if (extension.equals(".pdf", ignoreCase = true)) {
            imageView.setImageResource(R.drawable.esp_lib_drawable_ic_icons_documents_pdf_green)
        } else {
            var type: String? = null
            val mimeTypeMap = MimeTypeMap.getSingleton()
            // Drops the first character (the leading dot) before the lookup
            type = mimeTypeMap.getMimeTypeFromExtension(extension.replaceFirst(".".toRegex(), ""))
            if (type != null && type.contains("image")) {
                imageView.setImageResource(R.drawable.esp_lib_drawable_ic_icons_documents_img_green)
            } else {
                imageView.setImageResource(R.drawable.esp_lib_drawable_ic_icons_documents_unknown_green)
            }
        }
    }

    /**
     * Builds a File for fileName inside an "ESP" folder at the root of external storage, creating
     * the folder first. It returns null only when the folder is missing and mkdirs fails. The file
     * itself is not created, and a null fileName ends the path in the text "null".
     */
    fun getOutputMediaFile(fileName: String?): File? {
        val dir = Environment.getExternalStorageDirectory().path + "/ESP/"
        val mediaStorage = File(dir)
        // Create the storage directory if it does not exist
        if (!mediaStorage.exists()) {
            if (!mediaStorage.mkdirs()) {
                return null
            }
        }
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
        val mediaFile = mediaStorage.path + File.separator + fileName
        return File(mediaFile)
    }

    /**
     * Reports File.exists for the path. The catch turns an exception thrown by exists, such as a
     * SecurityException, into false.
     */
    fun isFileExist(path: String?, context: Context?): Boolean {
        val file = File(path)
        try {
            return file.exists()
        } catch (e: Exception) {

            e.printStackTrace()
        }

        return false
    }

    fun OpenImage(filePath: String?, mContext: Context) {
        val file = File(filePath)
        try {
            val location = "file://" + filePath
            if (location != null) {

                val builder = StrictMode.VmPolicy.Builder()
                StrictMode.setVmPolicy(builder.build())
                try {
                    val newIntent = Intent(Intent.ACTION_VIEW)
                    val contentUri = FileProvider.getUriForFile(Objects.requireNonNull<Context>(mContext), mContext.packageName + ".provider", file)
                    // The MIME type comes from the URI's extension: ".../report.pdf" yields "pdf"
                    // and then "application/pdf". A name without a recognisable extension gives a
                    // null type.
                    newIntent.setDataAndType(contentUri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(contentUri.toString())))
                    // NEW_TASK lets the launch work when mContext is an application or service
                    // context rather than an Activity.
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    mContext.startActivity(newIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    val intent = Intent()
                    intent.action = android.content.Intent.ACTION_VIEW
                    val data = Uri.parse(location)
                    intent.setDataAndType(data, "*/*")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    mContext.startActivity(intent)
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Reads the whole file into an array sized from File.length. For a missing file the length is
     * 0, so an empty array comes back. Open or read errors are printed, and the array is returned
     * as it stands.
     */
    fun fileToBytes(file: File): ByteArray {
        val size = file.length().toInt()
        val bytes = ByteArray(size)
        try {
            val buf = BufferedInputStream(
                    FileInputStream(file))
            buf.read(bytes, 0, bytes.size)
            buf.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return bytes
    }

    /**
     * Renders a file size, choosing the unit by strict comparisons: 1,024 bytes stays "1024
     * Bytes", 1,536 becomes "1.5 KB" and 5,242,880 becomes "5 MB". A missing file has length 0 and
     * gives "0 Bytes".
     */
    fun getAttachmentFileSize(path: String): String {
        var result = ""
        val size = File(path).length().toDouble()
        if (size > MB) {
            result = format.format(size / MB) + " MB"
        } else if (size > KB) {
            result = format.format(size / KB) + " KB"
        } else {
            result = format.format(size) + " Bytes"
        }
        return result
    }

    /**
     * Returns true when the file's size in megabytes is at most getMaxVal. With getMaxVal 5, a 5
     * MB file passes and a 5.2 MB file fails. A missing file has length 0, so it passes.
     */
    fun getFileSize(path: String?, getMaxVal: Int): Boolean {
        var result = false
        try {
            val file = File(path)

            val length = file.length()
            if (getMaxVal >= length / 1024.0 / 1024.0) {
                result = true
            }
        } catch (e: Exception) {

        }

        return result
    }

    /**
     * Shows a short toast unless the text is "Socket closed" in any letter case, so that message
     * never reaches the user.
     */
    fun messageBox(message: String, context: Activity?) {
        if (!message.equals("Socket closed", ignoreCase = true)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows a modal Material dialog with one OK button. setCancelable(false) stops the back key
     * and outside taps from closing it, which leaves the button as the way out. The context must
     * be able to host a dialog, such as an Activity; the application context is used only to read
     * the button text.
     */
    fun showAlertMessage(title: String?, message: String?, activity: Context) {
        MaterialAlertDialogBuilder(activity, R.style.Esp_Lib_Style_AlertDialogTheme)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(activity.applicationContext.getString(R.string.esp_lib_text_ok), AlertMessageDismissListener)
                .show()
    }

    /**
     * Delegates to prepareFilePart, which already catches its own errors, so any failure here
     * shows up as a null part.
     */
    fun UpdateLoadImageForField(uri: Uri?, context: Context): MultipartBody.Part? {
        var part: MultipartBody.Part? = null
        try {
            part = prepareFilePart(uri, context)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return part
    }

    /**
     * Builds the multipart part named "File" for an upload. ESP_LIB_RealPathUtil turns the URI
     * into a file path, the ContentResolver supplies the MIME type, and ReplaceSpeicalChars cleans
     * the file name, so "Scan 01.pdf" is sent as "Scan.pdf". Any exception, including one from a
     * null URI, shows the attachment error dialog and yields null.
     */
    fun prepareFilePart(fileUri: Uri?, bContext: Context): MultipartBody.Part? {
        var body: MultipartBody.Part? = null
        try {
            val file = File(ESP_LIB_RealPathUtil.getPath(bContext, fileUri!!))
            val requestFile = RequestBody.create(MediaType.parse(bContext.contentResolver.getType(fileUri)), file)
            val fileName = file.name
            body = MultipartBody.Part.createFormData("File", ReplaceSpeicalChars(fileName, ""), requestFile)
        } catch (e: Exception) {
            e.printStackTrace()
            CommonMethods().showAlertMessage("", bContext.getString(R.string.esp_lib_text_attachment_error), bContext)
        }

        return body
    }

    fun ReplaceSpeicalChars(str: String, replace_char: String?): String {
        str.trim { it <= ' ' }
        // Every character other than an ASCII letter or a dot is replaced, digits and spaces
        // included. With "_" the name "a-b c.txt" becomes "a_b_c.txt", and with "" the name
        // "v2.doc" becomes "v.doc".
        return str.replace("[^a-zA-Z.]".toRegex(), replace_char.toString())
    }


    /**
     * Formats the current moment with the same formatter that getDisplayDate tries first, in the
     * device's default zone.
     */
    fun getCurrentDateTime(): String {

        val date = Date()

        return DATE_TIME_FORMAT_SQL.format(date)
    }

    /**
     * Highlights each occurrence of searchItem in fullItem, ignoring case. Both strings are
     * lowercased and the search text is quoted, so characters such as "." or "(" match literally.
     * The positions found in the lowercased copy are applied to the original text. Example: "an"
     * in "Banana" gets spans at 1–3 and 3–5. An empty search, or no match, returns the text
     * without spans.
     */
    fun getSearchedTextHighlight(searchItem: String, fullItem: String?, context: Context?): Spannable {
        if (searchItem.length == 0) {
            return SpannableString(fullItem)
        }
        if (fullItem!!.toLowerCase(Locale.getDefault()).contains(searchItem.toLowerCase(Locale.getDefault()))) {
            val spannable = Spannable.Factory.getInstance().newSpannable(fullItem)
            val p = Pattern.compile(Pattern.quote(searchItem.toLowerCase(Locale.getDefault())))
            val m = p.matcher(fullItem.toLowerCase(Locale.getDefault()))
            while (m.find()) {
                try {
                    // A single empty state set makes the colour apply in every view state. The
                    // null family, style 0 and size -1 leave font, style and size unchanged. If
                    // the colour lookup throws, for example with a null context, that span is
                    // skipped and the loop continues.
                    val states = arrayOf(intArrayOf())
                    val colors = intArrayOf(getthemeColor(context!!))
                    val highlight = ColorStateList(states, colors)
                    val highlightSpan = TextAppearanceSpan(null, 0, -1,
                            highlight, null)
                    spannable.setSpan(highlightSpan, m.start(),
                            m.start() + searchItem.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                } catch (e: Exception) {
                }

            }
            return spannable
        }
        return SpannableString(fullItem)
    }

    /**
     * Closes the soft keyboard using the window token of the focused view. When nothing has focus,
     * a new detached View is used instead, so the call still receives a view rather than null.
     */
    fun hideKeyboard(activity: Activity) {
        val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        var currentFocusedView: View? = activity.currentFocus
        if (currentFocusedView == null) {
            currentFocusedView = View(activity)
        }
        inputManager.hideSoftInputFromWindow(currentFocusedView.windowToken, 0)

    }

    /**
     * Stores the list in the companion map and replaces any list already kept under the same key.
     * The map is shared by every instance, and nothing in this class removes entries.
     */
    fun saveLookUpItems(key: Int, lookupitemArray: MutableList<ESP_LIB_LookUpDAO>) {
        lookUpItemHashMap[key] = lookupitemArray
    }


    /**
     * Returns the list last stored under key, or null when none was stored. populateCalMapData is
     * one writer, and it keys by the section custom field id.
     */
    fun getLookUpItems(key: Int): MutableList<ESP_LIB_LookUpDAO>? {

        return lookUpItemHashMap[key]


    }

    /**
     * Returns the first currency whose code equals code, ignoring case. Entries with a null code
     * are passed over. A null code, an empty list or no match gives null.
     */
    fun getCurrencyByCode(code: String?, pref: ESP_LIB_SharedPreference): ESP_LIB_CurrencyDAO? {
        var currency: ESP_LIB_CurrencyDAO? = null
        val currencyDAOS = pref.currencies_2
        if (currencyDAOS != null && !currencyDAOS.isEmpty()) {
            for (currencyDAO in pref.currencies_2) {
                if (currencyDAO.code != null && currencyDAO.code!!.equals(code, ignoreCase = true)) {
                    currency = currencyDAO
                    break
                }
            }
        }
        return currency
    }

    /**
     * The code argument is compared with each currency's id as text, so "3" finds id 3 while "03"
     * or " 3" finds nothing. The first match is returned, otherwise null.
     */
    fun getCurrencyById(code: String?, pref: ESP_LIB_SharedPreference): ESP_LIB_CurrencyDAO? {
        var currency: ESP_LIB_CurrencyDAO? = null
        val currencyDAOS = pref.currencies_2
        if (currencyDAOS != null && !currencyDAOS.isEmpty()) {
            for (currencyDAO in pref.currencies_2) {
                if (currencyDAO.id.toString().equals(code, ignoreCase = true)) {
                    currency = currencyDAO
                    break
                }
            }
        }
        return currency
    }

    /**
     * Checks one text input against its field's rules and returns either the error passed in or a
     * new message. Non-empty text is checked in order: value or length bounds first, then the
     * e-mail, link or phone format for types 10, 15 and 16. A later failure replaces an earlier
     * message. Empty text only triggers the required message when isRequired is set.
     */
    fun edittextErrorChecks(context: Context, outputedText: String, error: String, field: ESP_LIB_DynamicFormSectionFieldDAO): String {
        var error = error
        var min_val = -1
        var max_val = -1
        try {
            if (outputedText.length > 0) {
                min_val = field.minVal
                max_val = field.maxVal
                // Types 3 and 11 compare the parsed number; all other types compare the character
                // count. A bound counts only when it is above 0, and both ends are inclusive.
                // Example: type 3 with min 10 and max 100 rejects "150" with the between message.
                // A text field with min 5 rejects "abc" with the greater message.
                if (field.type == 3 || field.type == 11) {
                    if (min_val > 0 && max_val > 0) {
                        if (outputedText.length > 0 && (outputedText.toDouble() < min_val || outputedText.toDouble() > max_val)) {
                            error = context.getString(R.string.esp_lib_text_valuebetween) + " " + min_val + " " + context.getString(R.string.esp_lib_text_and) + " " + max_val
                        }
                    } else if (min_val > 0) {
                        if (outputedText.length > 0 && outputedText.toDouble() < min_val) {
                            error = context.getString(R.string.esp_lib_text_valuegreater) + " " + min_val
                        }
                    } else if (max_val > 0) {
                        if (outputedText.length > 0 && outputedText.toDouble() > max_val) {
                            error = context.getString(R.string.esp_lib_text_valueless) + " " + max_val
                        }
                    }
                } else {
                    if (min_val > 0 && max_val > 0) {

                        if (outputedText.length > 0 && (outputedText.length < min_val || outputedText.length > max_val)) {

                            error = context.getString(R.string.esp_lib_text_valuebetween) + " " + min_val + " " + context.getString(R.string.esp_lib_text_and) + " " + max_val + " " + context.getString(R.string.esp_lib_text_characters)
                        }

                    } else if (min_val > 0) {
                        if (min_val > outputedText.length && outputedText.length >= 1) {
                            error = context.getString(R.string.esp_lib_text_valuegreater) + " " + min_val + " " + context.getString(R.string.esp_lib_text_characters)
                        }
                    } else if (max_val > 0) {
                        if (outputedText.length > 0 && outputedText.length > max_val) {
                            error = context.getString(R.string.esp_lib_text_valueless) + " " + max_val + " " + context.getString(R.string.esp_lib_text_characters)
                        }
                    }
                }

                if (field.type == 10) {
                    if (!isValidEmailAddress(outputedText)) {
                        error = context.getString(R.string.esp_lib_text_invalidemail)
                    }
                }

                if (field.type == 15) {
                    if (!Patterns.WEB_URL.matcher(outputedText).matches()) {
                        error = context.getString(R.string.esp_lib_text_invalidlink)
                    }
                }

                if (field.type == 16) {
                    if (!isValidPhoneNumber(outputedText)) {
                        error = context.getString(R.string.esp_lib_text_invalidnumber)
                    }
                }
            } else {
                if (field.isRequired) {
                    if (outputedText.length == 0) {
                        error = context.getString(R.string.esp_lib_text_required)
                    }
                }
            }
        } catch (e: Exception) {
        }

        return error
    }

    fun isValidEmailAddress(emailAddress: String?): Boolean {
        val p = Pattern.compile("[0-9._-]+@[a-z]+\\.+[a-z]+", Pattern.CASE_INSENSITIVE)
        val m = p.matcher(emailAddress)

        return Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches() && !m.matches()
    }

    /**
     * Accepts a first character that is a digit or "+", or a one-to-three-digit code in
     * parentheses, followed by 3 to 15 digits, hyphens, dots or spaces. "+1 555-0100" and
     * "(92)3001234567" pass. "12", or any text containing letters, fails.
     */
    fun isValidPhoneNumber(phone: String?): Boolean {
        val phone_pattern = "^([0-9\\+]|\\(\\d{1,3}\\))[0-9\\-\\. ]{3,15}$"
        val pattern = Pattern.compile(phone_pattern)

        val matcher = pattern.matcher(phone)
        return matcher.matches()
    }

    /**
     * Returns a new field instance carrying the listed properties of parentSectionField, value
     * included. Properties left out, such as selectedCurrencyCode, selectedCurrencyName,
     * defualt_currency, targetFieldType and isMappedCalculatedField, keep whatever a fresh
     * instance starts with.
     */
    fun setObjectValues(parentSectionField: ESP_LIB_DynamicFormSectionFieldDAO): ESP_LIB_DynamicFormSectionFieldDAO {
        val tempParentSectionField = ESP_LIB_DynamicFormSectionFieldDAO()

        tempParentSectionField.id = parentSectionField.id
        tempParentSectionField.objectId = parentSectionField.objectId
        tempParentSectionField.label = parentSectionField.label
        tempParentSectionField.isRequired = parentSectionField.isRequired
        tempParentSectionField.isCommon = parentSectionField.isCommon
        tempParentSectionField.isVisible = parentSectionField.isVisible
        tempParentSectionField.minVal = parentSectionField.minVal
        tempParentSectionField.maxVal = parentSectionField.maxVal
        tempParentSectionField.minDate = parentSectionField.minDate
        tempParentSectionField.maxDate = parentSectionField.maxDate
        tempParentSectionField.isReadOnly = parentSectionField.isReadOnly
        tempParentSectionField.order = parentSectionField.order
        tempParentSectionField.createdBy = parentSectionField.createdBy
        tempParentSectionField.type = parentSectionField.type
        tempParentSectionField.createdOn = parentSectionField.createdOn
        tempParentSectionField.lookupValues = parentSectionField.lookupValues
        tempParentSectionField.details = parentSectionField.details
        tempParentSectionField.isSystem = parentSectionField.isSystem
        tempParentSectionField.allowedValuesCriteria = parentSectionField.allowedValuesCriteria
        tempParentSectionField.allowedValuesCriteriaArray = parentSectionField.allowedValuesCriteriaArray

        tempParentSectionField.selectedCurrencyId = parentSectionField.selectedCurrencyId
        tempParentSectionField.selectedCurrencySymbol = parentSectionField.selectedCurrencySymbol

        tempParentSectionField.sectionTemplateFiledId = parentSectionField.sectionTemplateFiledId
        tempParentSectionField.sectionCustomFieldId = parentSectionField.sectionCustomFieldId
        tempParentSectionField.lookUpId = parentSectionField.lookUpId
        tempParentSectionField.lookupValue = parentSectionField.lookupValue
        tempParentSectionField.isTitleField = parentSectionField.isTitleField
        tempParentSectionField.isCanDisabled = parentSectionField.isCanDisabled
        tempParentSectionField.isViewGenerated = parentSectionField.isViewGenerated
        tempParentSectionField.post = parentSectionField.post
        tempParentSectionField.error_field = parentSectionField.error_field
        tempParentSectionField.isValidate = parentSectionField.isValidate

        tempParentSectionField.value = parentSectionField.value
        tempParentSectionField.isTigger = parentSectionField.isTigger
        tempParentSectionField.isViewOnly = parentSectionField.isViewOnly
        return tempParentSectionField

    }

    /**
     * Matches setObjectValues property for property, except that value is always set to the empty
     * string.
     */
    fun setEmptyObjectValues(parentSectionField: ESP_LIB_DynamicFormSectionFieldDAO): ESP_LIB_DynamicFormSectionFieldDAO {
        val tempParentSectionField = ESP_LIB_DynamicFormSectionFieldDAO()
        tempParentSectionField.id = parentSectionField.id
        tempParentSectionField.objectId = parentSectionField.objectId
        tempParentSectionField.label = parentSectionField.label
        tempParentSectionField.isRequired = parentSectionField.isRequired
        tempParentSectionField.isCommon = parentSectionField.isCommon
        tempParentSectionField.isVisible = parentSectionField.isVisible
        tempParentSectionField.minVal = parentSectionField.minVal
        tempParentSectionField.maxVal = parentSectionField.maxVal
        tempParentSectionField.minDate = parentSectionField.minDate
        tempParentSectionField.maxDate = parentSectionField.maxDate
        tempParentSectionField.isReadOnly = parentSectionField.isReadOnly
        tempParentSectionField.order = parentSectionField.order
        tempParentSectionField.createdBy = parentSectionField.createdBy
        tempParentSectionField.type = parentSectionField.type
        tempParentSectionField.createdOn = parentSectionField.createdOn
        tempParentSectionField.lookupValues = parentSectionField.lookupValues
        tempParentSectionField.details = parentSectionField.details
        tempParentSectionField.isSystem = parentSectionField.isSystem
        tempParentSectionField.allowedValuesCriteria = parentSectionField.allowedValuesCriteria
        tempParentSectionField.allowedValuesCriteriaArray = parentSectionField.allowedValuesCriteriaArray

        tempParentSectionField.selectedCurrencyId = parentSectionField.selectedCurrencyId
        tempParentSectionField.selectedCurrencySymbol = parentSectionField.selectedCurrencySymbol

        tempParentSectionField.sectionTemplateFiledId = parentSectionField.sectionTemplateFiledId
        tempParentSectionField.sectionCustomFieldId = parentSectionField.sectionCustomFieldId
        tempParentSectionField.lookUpId = parentSectionField.lookUpId
        tempParentSectionField.lookupValue = parentSectionField.lookupValue
        tempParentSectionField.isTitleField = parentSectionField.isTitleField
        tempParentSectionField.isCanDisabled = parentSectionField.isCanDisabled
        tempParentSectionField.isViewGenerated = parentSectionField.isViewGenerated
        tempParentSectionField.post = parentSectionField.post
        tempParentSectionField.error_field = parentSectionField.error_field
        tempParentSectionField.isValidate = parentSectionField.isValidate

        tempParentSectionField.value = ""
        tempParentSectionField.isTigger = parentSectionField.isTigger

        tempParentSectionField.isViewOnly = parentSectionField.isViewOnly
        return tempParentSectionField

    }


    /**
     * Returns the section's fields whose isVisible is true, in their original order, and changes
     * them in place along the way. The list holds the same field objects as sectionDAO.fields, so
     * the section sees the changes. With the flag set, types 18 and 19 lose their value. A type 11
     * field whose value is a currency id known to getCurrencyById gets that currency as selected
     * and default, and its value is cleared. An unknown id leaves the value alone.
     */
    fun invisibleList(sectionDAO: ESP_LIB_DynamicFormSectionDAO, isClearMappedCalculatedFields: Boolean, context: Context): List<ESP_LIB_DynamicFormSectionFieldDAO> {

        val formsFields = ArrayList<ESP_LIB_DynamicFormSectionFieldDAO>()

        val listSectionFields = sectionDAO.fields
        if (listSectionFields != null) {
            formsFields.addAll(listSectionFields)
        }

        val tempFields = ArrayList<ESP_LIB_DynamicFormSectionFieldDAO>()


        for (fieldDAO in formsFields) {

            if (fieldDAO.isVisible) {
                if (isClearMappedCalculatedFields) {
                    if (fieldDAO.type == 18 || fieldDAO.type == 19) {
                        fieldDAO.value = ""
                    }
                }


                if (fieldDAO.type == 11) {
                    // Currency remove value
                    if (fieldDAO.value != null && fieldDAO.value?.length != 0) {
                        val prefs = ESP_LIB_SharedPreference(context)
                        val currencies = getCurrencyById(fieldDAO.value!!, prefs)
                        if (currencies != null) {
                            fieldDAO.selectedCurrencySymbol = currencies.symobl
                            fieldDAO.selectedCurrencyCode = currencies.code
                            fieldDAO.selectedCurrencyId = currencies.id
                            fieldDAO.selectedCurrencyName = currencies.name
                            fieldDAO.defualt_currency = currencies.id
                            fieldDAO.value = ""

                        }

                    }
                }

                tempFields.add(fieldDAO)

            }

        }

        return tempFields
    }

    fun checkURL(input: CharSequence): Boolean {
        if (TextUtils.isEmpty(input)) {
            return false
        }
        val URL_PATTERN = Patterns.WEB_URL
        var isURL = URL_PATTERN.matcher(input).matches()
        if (!isURL) {
            val urlString = "$input"
            if (URLUtil.isNetworkUrl(urlString)) {
                try {
                    val url = URL(urlString)
                    isURL = true
                } catch (ignored: Exception) {
                }

            }
        }
        return isURL
    }

    /**
     * Reading the active network needs the ACCESS_NETWORK_STATE permission.
     */
    fun isWifiConnected(context: Context): Boolean {
        var isWifi = true
        val cm = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfoActive = cm
                .activeNetworkInfo

        // Any connected default network counts, Wi-Fi, mobile data or another; none means offline.
        isWifi = (networkInfoActive != null && networkInfoActive
                .isConnected)

        return isWifi
    }

    /**
     * Copies the personas into a new list, keeping their order. A null list gives an empty list,
     * while a null element makes the !! throw NullPointerException.
     */
    fun getApplicantOrganization(list: List<ESP_LIB_PersonaDAO?>?, context: Context?): List<ESP_LIB_PersonaDAO> {
        val prefs = ESP_LIB_SharedPreference(context!!)
        val groupWithUserPermissionApiResponse = ArrayList<ESP_LIB_PersonaDAO>()
        if (list != null) {
            for (persona in list) {
                groupWithUserPermissionApiResponse.add(persona!!)
            }
        }

        return groupWithUserPermissionApiResponse
    }


    /**
     * Builds a default filter: not applied, empty search, page 1 with 10 records and no
     * categories. The statuses are the positions of R.array.status as text, leaving out position
     * 0, so an array of six entries gives "1" to "5".
     */
    fun resetApplicationFilter(bContext: ESP_LIB_BaseActivity): ESP_LIB_FilterDAO {
        val filterDAO = ESP_LIB_FilterDAO()
        filterDAO.isFilterApplied = false
        filterDAO.search = ""

        val lstStatuses = ArrayList<String>()
        val status = bContext.resources.getStringArray(R.array.status)
        if (status != null && status.isNotEmpty()) {
            val length = status.size
            for (item in 0 until length) {
                if (item != 0) {
                    lstStatuses.add("" + item)
                }
            }
        }
        filterDAO.statuses = lstStatuses
        filterDAO.pageNo = 1
        filterDAO.recordPerPage = 10
        filterDAO.categoreis = ArrayList()
        return filterDAO
    }

    /**
     * Inflates the popup layout, fills its title and description, shows it as a non-cancelable
     * dialog and returns it, so the caller must dismiss it. The content view found from v only
     * supplies layout parameters, because attachToRoot is false.
     */
    fun popUpDialog(v: View, context: Context?, title: String?, description: String?): android.app.AlertDialog {
        val dialogBuilder = android.app.AlertDialog.Builder(context)

        val viewGroup = v.findViewById<ViewGroup>(android.R.id.content)
        val dialogView = LayoutInflater.from(v.context).inflate(R.layout.esp_lib_activity_stop_submission_popup, viewGroup, false)


        dialogBuilder.setView(dialogView)

        val alertDialog = dialogBuilder.create()
        alertDialog.setCancelable(false)
        val txttitle: TextView = dialogView.findViewById(R.id.txttitle)
        val txtdescription: TextView = dialogView.findViewById(R.id.txtdescription)

        txttitle.text = title
        txtdescription.text = description

        alertDialog.show()
        // Stretch the dialog to the full screen width
        val lp = WindowManager.LayoutParams()
        // The copy keeps every other attribute of the shown window, so only the width changes.
        lp.copyFrom(alertDialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        alertDialog.window!!.attributes = lp

        return alertDialog
    }

    /**
     * Joins the ids of the lookup values marked selected into value, in list order, so selected
     * ids 4 and 9 give "4,9". With no selection or no lookup values, value becomes the empty
     * string.
     */
    fun getSelectedValueFromLookup(fieldDAO: ESP_LIB_DynamicFormSectionFieldDAO): ESP_LIB_DynamicFormSectionFieldDAO {
        val lookupBuilder = StringBuilder()
        if (fieldDAO.lookupValues != null) {
            for (lookupDAO in fieldDAO.lookupValues!!) {
                if (lookupDAO.isSelected == true) {
                    lookupDAO.isSelected = true
                    lookupBuilder.append(lookupDAO.id)
                    lookupBuilder.append(",")
                }
            }
        }
        // The trailing comma left by the loop is cut off.
        if (lookupBuilder.toString().isNotEmpty()) {
            fieldDAO.value = lookupBuilder.toString().substring(0, lookupBuilder.toString().length - 1)
        } else {
            fieldDAO.value = lookupBuilder.toString()
        }

        return fieldDAO
    }


    /**
     * Does the reverse of getSelectedValueFromLookup. value holds comma-separated ids; each
     * matching lookup value is marked selected, and lookupValue receives the matching labels in
     * the order of the ids. With lookups (4, "Red") and (9, "Blue"), value "9,4" gives "Blue,Red".
     * Matching is exact text, so " 4" does not match. Unknown ids are skipped, and values already
     * selected stay selected.
     */
    fun getPreSelectedValueFromLookup(fieldDAO: ESP_LIB_DynamicFormSectionFieldDAO): ESP_LIB_DynamicFormSectionFieldDAO {
        val lookupBuilder = StringBuilder()
        if (fieldDAO.value != null) {

            val value_list = fieldDAO.value!!.split(",")
            var id: String

            for (list_item in value_list) {
                if (fieldDAO.lookupValues != null) {
                    for (lookupDAO in fieldDAO.lookupValues!!) {
                        id = lookupDAO.id.toString()
                        if (list_item == id) {
                            lookupDAO.isSelected = true
                            lookupBuilder.append(lookupDAO.label)
                            lookupBuilder.append(",")
                        }
                    }
                }
            }

        }

        if (lookupBuilder.toString().isNotEmpty()) {
            fieldDAO.lookupValue = lookupBuilder.toString().substring(0, lookupBuilder.toString().length - 1)
        } else {
            fieldDAO.lookupValue = lookupBuilder.toString()
        }

        return fieldDAO
    }


    /**
     * Treats value as comma-separated labels and matches them ignoring case. It then rewrites
     * value to the matching ids and lookupValue to the labels as stored. Example: "red,BLUE" with
     * lookups (4, "Red") and (9, "Blue") gives value "4,9" and lookupValue "Red,Blue". When
     * nothing matches, value is replaced by the empty string. isSelected is not touched.
     */
    fun getPreSelectedValueFromLookupByLabel(fieldDAO: ESP_LIB_DynamicFormSectionFieldDAO): ESP_LIB_DynamicFormSectionFieldDAO {
        val lookupBuilder = StringBuilder()
        val lookupLabelBuilder = StringBuilder()
        if (fieldDAO.value != null) {

            val valueList = fieldDAO.value!!.split(",")

            for (list_item in valueList) {
                if (fieldDAO.lookupValues != null) {
                    for (lookupDAO in fieldDAO.lookupValues!!) {
                        if (list_item.equals(lookupDAO.label, ignoreCase = true)) {
                            lookupLabelBuilder.append(lookupDAO.label)
                            lookupLabelBuilder.append(",")

                            lookupBuilder.append(lookupDAO.id)
                            lookupBuilder.append(",")
                        }
                    }
                }
            }

        }

        if (lookupBuilder.toString().isNotEmpty()) {
            fieldDAO.value = lookupBuilder.toString().substring(0, lookupBuilder.toString().length - 1)
        } else {
            fieldDAO.value = lookupBuilder.toString()
        }
        if (lookupLabelBuilder.toString().isNotEmpty()) {
            fieldDAO.lookupValue = lookupLabelBuilder.toString().substring(0, lookupLabelBuilder.toString().length - 1)

        } else {
            fieldDAO.lookupValue = lookupLabelBuilder.toString()
        }
        return fieldDAO
    }

    /**
     * Returns true only for a non-empty string made entirely of digits, so "-5", "1.2" and " 7"
     * give false. Character.isDigit also accepts digits from other scripts.
     */
    fun isNumeric(str: String?): Boolean {
        if (str == null || str.isEmpty()) return false
        for (c in str.toCharArray()) {
            if (!Character.isDigit(c)) return false
        }
        return true
    }

    /**
     * Returns true as soon as an enabled stage has a linkDefinitionId above 0. A null body, null
     * stages or no such stage gives false.
     */
    fun hasLinkDefinitionId(body: ESP_LIB_DynamicResponseDAO?): Boolean {
        if (body != null) {
            val stages = body.stages
            if (stages != null) {
                for (daoStage in stages) {
                    if (daoStage.isEnabled && daoStage.linkDefinitionId > 0) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Keeps the first item for each id, drops later ones and preserves order. Each item is
     * compared with everything kept so far, so the time grows with the square of the list size. A
     * null list makes the !! throw.
     */
    fun removeDuplication(appActualList: List<ESP_LIB_ApplicationsDAO>?): ArrayList<ESP_LIB_ApplicationsDAO> {
        val appTempList = ArrayList<ESP_LIB_ApplicationsDAO>()
        for (item in appActualList!!) {
            var add = true
            for (addedItem in appTempList) {
                if (addedItem.id == item.id) {
                    add = false
                    break
                }
            }
            if (add) {
                appTempList.add(item)
            }
        }
        return appTempList
    }

    /**
     * Serialises the response with a default Gson; a null argument gives the text "null".
     */
    fun convertToJSON(actualResponse: ESP_LIB_DynamicResponseDAO?): String {
        return Gson().toJson(actualResponse)
    }

    /**
     * Styles an application card from its statusId: 0 invited, 1 draft, 2 open, 3 accepted, 4
     * rejected and 5 cancelled. Any other value, null included, gets the open style. The badge
     * background is reset from its drawable resource and then tinted, which requires that resource
     * to be a shape so the GradientDrawable cast holds. The signature icon is hidden first and
     * reappears only for statuses 3 and 4 with isSigned true.
     */
    fun setStatusColor(itemView: View, item: ESP_LIB_ApplicationsDAO?, context: Context) {
        val prefs = ESP_LIB_SharedPreference(context)

        val status = item?.statusId

        val rlstatus: RelativeLayout
        val ivsign: ImageView
        val ibRemoveCard: ImageButton

        rlstatus = itemView.findViewById(R.id.rlstatus) as RelativeLayout
        rlstatus.setBackgroundResource(R.drawable.esp_lib_drawable_status_background)
        val drawable = rlstatus.background as GradientDrawable

        ivsign = itemView.findViewById(R.id.ivsign)
        ivsign.visibility = View.GONE

        when (status) {
            0 -> {
                //invited
                itemView.findViewById<AppCompatTextView>(R.id.txtstatus).setText(R.string.esp_lib_text_invited)
                itemView.findViewById<AppCompatTextView>(R.id.txtstatus).setTextColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_invited))
                drawable.setColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_invited_background))
                ibRemoveCard = itemView.findViewById(R.id.ibRemoveCard)
                ibRemoveCard.visibility = View.GONE
            }
            1 -> {
                //draft
                itemView.findViewById<AppCompatTextView>(R.id.txtstatus).setText(R.string.esp_lib_text_draftcaps)
                itemView.findViewById<AppCompatTextView>(R.id.txtstatus).setTextColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_draft))
                drawable.setColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_draft_background))
                ibRemoveCard = itemView.findViewById(R.id.ibRemoveCard)


                // When the app runs as a library component, drafts always show the remove button.
                // Otherwise the button shows only when the logged-in role equals
                // ESP_LIB_Enums.applicant as text, ignoring case. A missing user, login response
                // or role compares as null and hides it.
                if (!ESP_LIB_ESPApplication.getInstance()?.isLibraryComponent!!) {
                    var role: String? = null
                    val user = prefs.user
                    if (user != null) {
                        val loginResponse = user.loginResponse
                        if (loginResponse != null)
                            role = loginResponse.role
                    }
                    if (!(role?.toLowerCase(Locale.getDefault())).equals(ESP_LIB_Enums.applicant.toString(), ignoreCase = true)) {
                        ibRemoveCard.visibility = View.GONE
                    } else {
                        ibRemoveCard.visibility = View.VISIBLE
                    }
                } else {
                    ibRemoveCard.visibility = View.VISIBLE
                }

            }
            2 -> {
                //opened
                itemView.findViewById<AppCompatTextView>(R.id.txtstatus).setText(R.string.esp_lib_text_opencaps)
                itemView.findViewById<AppCompatTextView>(R.id.txtstatus).setTextColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_pending))
                drawable.setColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_pending_background))
                ibRemoveCard = itemView.findViewById(R.id.ibRemoveCard)
                ibRemoveCard.visibility = View.GONE
            }
            // Both signed statuses set the signature image, but it is seen only when isSigned made
            // it visible just before.
            3 -> {
                //accepted
                if (item?.isSigned == true) {
                    itemView.findViewById<ImageView>(R.id.ivsign).visibility = View.VISIBLE
                }
                itemView.findViewById<AppCompatTextView>(R.id.txtstatus).setText(R.string.esp_lib_text_accepted)
                itemView.findViewById<ImageView>(R.id.ivsign).setImageResource(R.drawable.esp_lib_drawable_ic_icon_green_signed)
                itemView.findViewById<AppCompatTextView>(R.id.txtstatus).setTextColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_accepted))
                drawable.setColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_accepted_background))
                ibRemoveCard = itemView.findViewById(R.id.ibRemoveCard)
                ibRemoveCard.visibility = View.GONE
            }
            4 -> {
                //rejected
                if (item?.isSigned == true) {
                    itemView.findViewById<ImageView>(R.id.ivsign).visibility = View.VISIBLE
                }
                itemView.findViewById<AppCompatTextView>(R.id.txtstatus).setText(R.string.esp_lib_text_rejected)
                itemView.findViewById<ImageView>(R.id.ivsign).setImageResource(R.drawable.esp_lib_drawable_ic_icon_red_signed)
                itemView.findViewById<AppCompatTextView>(R.id.txtstatus).setTextColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_rejected))
                drawable.setColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_rejected_background))

                ibRemoveCard = itemView.findViewById(R.id.ibRemoveCard)

                // Uses the same remove-button rule as drafts.
                if (!ESP_LIB_ESPApplication.getInstance()?.isLibraryComponent!!) {
                    var role: String? = null
                    val user = prefs.user
                    if (user != null) {
                        val loginResponse = user.loginResponse
                        if (loginResponse != null)
                            role = loginResponse.role
                    }
                    if (!(role?.toLowerCase(Locale.getDefault())).equals(ESP_LIB_Enums.applicant.toString(), ignoreCase = true)) {
                        ibRemoveCard.visibility = View.GONE
                    } else {
                        ibRemoveCard.visibility = View.VISIBLE
                    }
                } else {
                    ibRemoveCard.visibility = View.VISIBLE
                }
            }
            5 -> {
                //cancelled
                itemView.findViewById<AppCompatTextView>(R.id.txtstatus).setText(R.string.esp_lib_text_cancelled)
                itemView.findViewById<AppCompatTextView>(R.id.txtstatus).setTextColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_draft))
                drawable.setColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_draft_background))
                ibRemoveCard = itemView.findViewById(R.id.ibRemoveCard)
                ibRemoveCard.visibility = View.GONE
            }

            else -> {
                //pending
                itemView.findViewById<AppCompatTextView>(R.id.txtstatus).setText(R.string.esp_lib_text_opencaps)
                itemView.findViewById<AppCompatTextView>(R.id.txtstatus).setTextColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_pending))
                drawable.setColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_pending_background))
                ibRemoveCard = itemView.findViewById(R.id.ibRemoveCard)
                ibRemoveCard.visibility = View.GONE

            }
        }
    }


    /**
     * Colours a locked stage from applicationStatus, comparing it with ESP_LIB_Enums.rejected and
     * accepted as text, ignoring case. Rejected gets the red signature icon and colours, and
     * accepted gets the green ones. Anything else, null included, gets the locked colours and
     * leaves the icon image as it was. The status label text is not set here.
     */
    fun lockedCase(itemView: View, actualResponseJsonESPLIB: ESP_LIB_DynamicResponseDAO?, drawable: GradientDrawable, context: Context) {
        if ((actualResponseJsonESPLIB?.applicationStatus).equals(ESP_LIB_Enums.rejected.toString(), ignoreCase = true)) {
            itemView.findViewById<ImageView>(R.id.ivsign).setImageResource(R.drawable.esp_lib_drawable_ic_icon_red_signed)
            itemView.findViewById<AppCompatTextView>(R.id.txtstatus).setTextColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_rejected))
            drawable.setColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_rejected_background))
        } else if ((actualResponseJsonESPLIB?.applicationStatus).equals(ESP_LIB_Enums.accepted.toString(), ignoreCase = true)) {
            itemView.findViewById<ImageView>(R.id.ivsign).setImageResource(R.drawable.esp_lib_drawable_ic_icon_green_signed)
            itemView.findViewById<AppCompatTextView>(R.id.txtstatus).setTextColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_accepted))
            drawable.setColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_accepted_background))
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.txtstatus).setTextColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_locked))
            drawable.setColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_locked_background))
        }
    }

    /**
     * Marks a stage completed and colours it. A rejection, from the last criterion or from the
     * whole application, is checked first and wins, giving red. Every other outcome, accepted or
     * not, gets the green icon and the accepted colours. Example: a last criterion of "Accepted"
     * with an application status of "Rejected" still shows red.
     */
    fun completeStage(itemView: View, ESPLIBDynamicStagesDAO: ESP_LIB_DynamicStagesDAO, actualResponseJsonESPLIB: ESP_LIB_DynamicResponseDAO?, drawable: GradientDrawable, context: Context) {
        itemView.findViewById<AppCompatTextView>(R.id.txtstatus).text = context.getString(R.string.esp_lib_text_completedcaps)
        var assessmentStatus: String? = ""
        var assessment = ""


        // A null criteriaList counts as no criteria. A null assessmentStatus becomes the text
        // "null" and matches neither status.
        val listSize = ESPLIBDynamicStagesDAO.criteriaList?.size ?: 0


        // Only the last criterion's assessment status is kept
        for (i in 0 until listSize) {

            assessmentStatus = ESPLIBDynamicStagesDAO.criteriaList?.get(i)?.assessmentStatus
            assessment = assessmentStatus.toString()
        }
        if (assessment.equals(ESP_LIB_Enums.rejected.toString(), ignoreCase = true) || (actualResponseJsonESPLIB?.applicationStatus).equals(ESP_LIB_Enums.rejected.toString(), ignoreCase = true)) {
            itemView.findViewById<ImageView>(R.id.ivsign).setImageResource(R.drawable.esp_lib_drawable_ic_icon_red_signed)
            itemView.findViewById<AppCompatTextView>(R.id.txtstatus).setTextColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_rejected))
            drawable.setColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_rejected_background))
        } else if (assessment.equals(ESP_LIB_Enums.accepted.toString(), ignoreCase = true) || (actualResponseJsonESPLIB?.applicationStatus).equals(ESP_LIB_Enums.accepted.toString(), ignoreCase = true)) {
            itemView.findViewById<ImageView>(R.id.ivsign).setImageResource(R.drawable.esp_lib_drawable_ic_icon_green_signed)
            itemView.findViewById<AppCompatTextView>(R.id.txtstatus).setTextColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_accepted))
            drawable.setColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_accepted_background))

        } else {
            itemView.findViewById<ImageView>(R.id.ivsign).setImageResource(R.drawable.esp_lib_drawable_ic_icon_green_signed)
            itemView.findViewById<AppCompatTextView>(R.id.txtstatus).setTextColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_accepted))
            drawable.setColor(ContextCompat.getColor(context, R.color.esp_lib_color_status_accepted_background))
        }


    }

    /**
     * Opens the system file chooser filtered by the field's allowedValuesCriteria. All dots are
     * removed and the text is split on commas, so ".pdf,.xyz,-2" becomes "pdf", "xyz" and "-2".
     * The "-2" entry is dropped. Each remaining extension is lowercased for lookup: "pdf" maps to
     * "application/pdf", and an unmapped one such as "xyz" is passed on as written. The context
     * must be an Activity, which receives the result under request code 1. A null field or
     * criteria makes the !! throw.
     */
    fun onAttachmentFieldClicked(fieldDAO: ESP_LIB_DynamicFormSectionFieldDAO?, context: Context) {
        var fileExtensions = fieldDAO?.allowedValuesCriteria
        fileExtensions = "\\.".toRegex().replace(fileExtensions!!, "")
        val fileExtensionsArray = fileExtensions.split(",".toRegex()).toTypedArray()

        val arrList = ArrayList(fileExtensionsArray.toList())

        // Skip the "-2" entries
        val extensions = ArrayList<String>()
        for (item in arrList) {
            if (item != "-2") {
                extensions.add(item)
            }
        }

        val mimetypeArray = arrayOfNulls<String>(extensions.size)
        for ((index, item) in extensions.withIndex()) {
            val mimeTypeMap = MimeTypeMap.getSingleton()
            val mimeType = mimeTypeMap.getMimeTypeFromExtension(item.toLowerCase(Locale.getDefault()))

            if (mimeType != null) {
                mimetypeArray[index] = mimeType
            } else {
                mimetypeArray[index] = item
            }
        }

        val mPath = File(Environment.getExternalStorageDirectory(), "/")
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        // The wildcard type lets every file through unless EXTRA_MIME_TYPES narrows it.
        intent.type = "*/*"

        // Only a non-empty criteria string adds the MIME list; an empty one leaves the chooser
        // open to all files.
        if (fileExtensions.isNotEmpty()) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypeArray)
        }

        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        val chooser = Intent.createChooser(intent, context.getString(R.string.esp_lib_text_selectafile));
        ActivityCompat.startActivityForResult(context as Activity, chooser, 1, null);
    }


    /**
     * Shows loadingView and queues the upload through apiService.upload. The view, context, URI,
     * field and list go to ImageUploadCallback, which handles the response.
     */
    fun executeImageUploadApiCall(updateLoadImageForField: MultipartBody.Part, uri: Uri, position: Int, fieldToBeUpdated: ESP_LIB_DynamicFormSectionFieldDAO?, loadingView: View, apiService: ESP_LIB_APIs?, bContext: Context?, recyclerViewFormdata: RecyclerView) {
        loadingView.visibility = View.VISIBLE


        apiService?.let {
            val add_section_field = it.upload(updateLoadImageForField)

            add_section_field?.enqueue(ImageUploadCallback(loadingView,bContext,uri,fieldToBeUpdated,recyclerViewFormdata))
        }

    }

    /**
     * Sets the left and right margins of every tab to marginOffset pixels. It relies on the first
     * child of the TabLayout being the strip that holds the tab views; if that child is not a
     * ViewGroup, nothing changes. requestLayout makes the new margins take effect.
     */
    fun reduceMarginsInTabs(tabLayout: TabLayout, marginOffset: Int) {

        val tabStrip = tabLayout.getChildAt(0)
        if (tabStrip is ViewGroup) {
            for (i in 0..tabStrip.childCount - 1) {
                val tabView = tabStrip.getChildAt(i)
                if (tabView.layoutParams is ViewGroup.MarginLayoutParams) {
                    (tabView.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = marginOffset
                    (tabView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = marginOffset
                }
            }

            tabLayout.requestLayout()
        }

    }

    /**
     * Copies a filter by serialising it with its own toJson and parsing the text back with Gson,
     * so the result shares no objects with the source. Only what that JSON carries survives the
     * round trip.
     */
    fun CloneFilter(forclone: ESP_LIB_FilterDAO): ESP_LIB_FilterDAO {
        val gson = Gson()
        val clone = gson.fromJson(forclone.toJson(), ESP_LIB_FilterDAO::class.java)
        return clone
    }

    /**
     * Applies a chosen lookup item to a field: value and lookupValue both get its name, and the
     * field's id gets its id. The whole list is then redrawn and a ValidateFormEvent is posted. A
     * field with isTigger set that is not read-only also posts MappedAndCalculatedFields. A null
     * field skips the writes, but field!! then throws after the validate event has been sent.
     */
    fun setUpLookUpValues(field: ESP_LIB_DynamicFormSectionFieldDAO?, lookup: ESP_LIB_LookUpDAO, recyclerViewFormdata: RecyclerView) {
        field?.value = lookup.name
        field?.lookupValue = lookup.name
        field?.id = lookup.id
        field?.isValidate = true
        recyclerViewFormdata.adapter?.notifyDataSetChanged()
        EventBus.getDefault().post(EventTriggers.ValidateFormEvent())
        if (field!!.isTigger && !field.isReadOnly) {
            EventBus.getDefault().post(EventTriggers.MappedAndCalculatedFields())
        }


    }

    /**
     * Formats milliseconds as mm:ss and drops whole hours: 3,725,000 ms (1 h 2 min 5 s) gives
     * "02:05".
     */
    fun getHumanReadableAudioDuration(duration: Long): String {
        return String.format(Locale.getDefault(),"%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)),
                TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)))
    }

    /**
     * Routes on applicantPictureStatus, compared ignoring case with localised string resources.
     * Unverified or uploaded pictures show the not-verified popup, and a missing picture shows the
     * no-picture popup. A verified picture starts ESP_LIB_Verify_Identity for a result under
     * request code 3, passing the response, the criterion and isAccepted as extras; this needs
     * context to be an Activity. Any other status, null included, does nothing.
     */
    fun verificationPopUpPopulation(item: ESP_LIB_DynamicStagesCriteriaListDAO, isAccepted: Boolean, actualResponseJson: ESP_LIB_DynamicResponseDAO?, context: Context) {
        if ((actualResponseJson?.applicantPictureStatus).equals(context.getString(R.string.esp_lib_text_unverified), ignoreCase = true) || (actualResponseJson?.applicantPictureStatus).equals(context.getString(R.string.esp_lib_text_uploaded), ignoreCase = true)) {
            // The middle phrase is wrapped in <b> tags, which noProfilePicturePopup renders
            // through Html.fromHtml.
            val msg = context.getString(R.string.esp_lib_text_to_accept_criteria_verify) + "<b> " + context.getString(R.string.esp_lib_text_contact_esp_manager) + "</b> " + context.getString(R.string.esp_lib_text_to_verify_this_account)
            noProfilePicturePopup(R.drawable.esp_lib_drawable_profile_not_verified, context.getString(R.string.esp_lib_text_profile_picture_not_verified), msg, context)

        } else if ((actualResponseJson?.applicantPictureStatus).equals(context.getString(R.string.esp_lib_text_nopicture), ignoreCase = true)) {
            val msg = context.getString(R.string.esp_lib_text_to_accept_criteria_verify) + "<b> " + context.getString(R.string.esp_lib_text_add_profile_picture) + "</b> " + context.getString(R.string.esp_lib_text_manager_can_verify)
            noProfilePicturePopup(R.drawable.esp_lib_drawable_no_profile_picture, context.getString(R.string.esp_lib_text_verify_profile_not_added), msg, context)

        } else if ((actualResponseJson?.applicantPictureStatus).equals(context.getString(R.string.esp_lib_text_verfication_verified), ignoreCase = true)) {
            val intent = Intent(context, ESP_LIB_Verify_Identity::class.java)
            intent.putExtra("actualResponseJson", actualResponseJson)
            intent.putExtra("criteriaListDAO", item)
            intent.putExtra("isAccepted", isAccepted)

            ActivityCompat.startActivityForResult(context as Activity, intent, 3, null);

        }
    }

    /**
     * requestFeature must run before setContentView, or the window rejects the request. setLayout
     * afterwards widens the dialog to the screen width, with a height that fits its content.
     */
    private fun noProfilePicturePopup(resourceID: Int, title: String, msg: String, context: Context) {
        val dialog = Dialog(context, R.style.ESP_LIB_WideDialog)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.esp_lib_activity_no_profile_popup)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val txttitle: TextView = dialog.findViewById(R.id.txttitle)
        val txtmessage: TextView = dialog.findViewById(R.id.txtmessage)
        val ivClose: ImageView = dialog.findViewById(R.id.ivclose)
        val ivopenprofile: ImageView = dialog.findViewById(R.id.ivprofileerror)

        ivopenprofile.setImageResource(resourceID)
        txttitle.text = title
        // The fromHtml overload that takes flags exists from API 24; older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtmessage.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY));
        } else {
            txtmessage.setText(Html.fromHtml(msg));
        }
        ivClose.setOnClickListener(NoProfilePictureClickListener(dialog))

        dialog.show()
    }

    /**
     * Resolves colorPrimaryDark from the context's theme, following references, and returns the
     * raw data field as a colour. If the theme lacks the attribute, data keeps its initial 0,
     * which is transparent.
     */
    fun getthemeColor(context: Context): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.colorPrimaryDark, typedValue, true)
        return typedValue.data
    }

    /**
     * Creates folderPath/folderName with any missing parents. The result is true only when this
     * call created the folder; false means it already existed or mkdirs failed. It is never null.
     */
    fun createFolder(folderPath: String, folderName: String, context: Context?): Boolean? {
        val folder = File(folderPath + "/" + folderName)

        return if (!folder.exists()) {
            folder.mkdirs()
        } else {
            false
        }
    }

    /**
     * Prepares a launch of ImageSelectActivity. Compression is always requested, and the camera,
     * gallery and crop extras come from the arguments.
     */
    fun getIntent(contxt: Context, isCamera: Boolean, isGallery: Boolean, isCrop: Boolean): Intent {
        val intent = Intent(contxt, ImageSelectActivity::class.java)
        //Create a flag to pass as extra to know which source is called.
        intent.putExtra("flag_compress", true)//pass whether to compress image or not
        intent.putExtra("flag_camera", isCamera)//pass whether to open camera or not
        intent.putExtra("flag_gallery", isGallery)//pass whether to open gallery or not
        intent.putExtra("flag_crop", isCrop)//pass whether to allow crop or not
        return intent
    }


    /**
     * Shows a profile prompt whose confirm button is handled by ProfileAlertOkListener and whose
     * cancel button is handled by ProfileAlertDismissListener. The shown dialog is kept in the
     * companion, and while that reference is non-null, later calls from any instance show nothing;
     * nothing in this class sets it back to null. If building or showing throws, the exception is
     * printed and the reference stays null.
     */
    fun showAlertProfileMessage(title: String?, message: String?, activity: Context) {
        try {
            if (profilePopUpBuilder == null) {
                profilePopUpBuilder = MaterialAlertDialogBuilder(activity, R.style.Esp_Lib_Style_AlertDialogTheme)
                        .setTitle(title)
                        .setCancelable(false)
                        .setMessage(message)

                        .setPositiveButton(activity.applicationContext.getString(R.string.esp_lib_text_takemetoprofile), ProfileAlertOkListener(activity))
                        .setNeutralButton(activity.applicationContext.getString(R.string.esp_lib_text_cancel), ProfileAlertDismissListener)
                        .show()


            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uploads a signature as a multipart request: the file part plus text/plain parts, with type
     * sent in the createdBy slot, fontFamily as the font, the signature text and an empty
     * application id. Only status code 200 counts as success, showing a toast and posting a
     * CustomEvent with "refresh". Any other code shows an error dialog, and a network failure
     * shows an error toast. The context must be an Activity for those toasts.
     */
    fun executeUpLoadSignatureApiCall(context: Context, file: MultipartBody.Part?, type: String, signature: String, fontFamily: String, loadingView: View?, apiService: ESP_LIB_APIs?) {
        val font = RequestBody.create(MediaType.parse("text/plain"), fontFamily)
        val createdBy = RequestBody.create(MediaType.parse("text/plain"), type)
        val signatureValue = RequestBody.create(MediaType.parse("text/plain"), signature)
        val appId = RequestBody.create(MediaType.parse("text/plain"), "")
        if (loadingView != null) {
            loadingView.visibility = View.VISIBLE
        }

        // The catch only covers errors raised while building and queuing the call. The callbacks
        // run later, on the main thread under Retrofit's Android defaults, and handle their own
        // outcomes.
        try {
            apiService?.let {
                val add_signature = it.sendSignature(file, createdBy, font, signatureValue, appId)

                add_signature?.enqueue(object : Callback<Any> {
                    override fun onResponse(call: Call<Any>, response: Response<Any>) {
                        if (loadingView != null) {
                            loadingView.visibility = View.GONE;
                        }
                        if (response.code() == 200) {

                            messageBox(context.getString(R.string.esp_lib_text_signature_success), context as Activity)
                            EventBus.getDefault().post(EventTriggers.CustomEvent(null, -1, "refresh"))
                        } else {
                            showAlertMessage(context.getString(R.string.esp_lib_text_error), context.getString(R.string.esp_lib_text_some_thing_went_wrong), context)
                        }

                    }

                    override fun onFailure(call: Call<Any>, t: Throwable) {

                        if (loadingView != null) {
                            loadingView.visibility = View.GONE
                        }
                        messageBox(context.getString(R.string.esp_lib_text_some_thing_went_wrong), context as Activity)


                    }
                })
            }

        } catch (e: Exception) {

            if (loadingView != null) {
                loadingView.visibility = View.GONE
            }
            messageBox(context.getString(R.string.esp_lib_text_some_thing_went_wrong), context as Activity)
        }

    }

    /**
     * Writes the bitmap as JPEG into the app's cache directory under fileName and returns that
     * File. The image is encoded into memory first and then written; FileOutputStream truncates an
     * existing file, so earlier content is replaced. If the stream cannot be opened, fos stays
     * null, the write is skipped and the file is returned empty.
     */
    fun convertBitmapToFile(fileName: String, bitmap: Bitmap, context: Context): File {
        //create a file to write bitmap data
        val file = File(context.cacheDir, fileName)
        file.createNewFile()


//Convert bitmap to byte array
        val bos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 0, bos)
        val bitmapdata = bos.toByteArray()

//write the bytes in file
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }


        try {
            fos?.write(bitmapdata)
            fos?.flush()
            fos?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return file
    }


    /**
     * Applies the gray subheader style and sets a left padding of 11 and a bottom padding of 12,
     * both passed through ESP_LIB_DisplayUtils.dpToPx, with top and right at 0. The int-only
     * setTextAppearance exists from API 23; older versions use the overload that takes a context.
     */
    fun setFormTextSize(text: TextView, context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            text.setTextAppearance(R.style.Esp_Lib_Style_TextSubHeaderGray)
        } else {
            text.setTextAppearance(context, R.style.Esp_Lib_Style_TextSubHeaderGray)
        }
        text.setPadding(ESP_LIB_DisplayUtils.dpToPx(context, 11), 0, 0, ESP_LIB_DisplayUtils.dpToPx(context, 12))
    }

    /**
     * Returns true when the text parses as a JSON object or, failing that, as a JSON array. A bare
     * number or string gives false.
     */
    fun isJSONValid(text: String?): Boolean {
        try {
            JSONObject(text)
        } catch (ex: JSONException) {
            // a valid JSON array is accepted as well
            try {
                JSONArray(text)
            } catch (ex1: JSONException) {
                return false
            }

        }

        return true
    }

    /**
     * Starts the currency request through the service from CompRoot and returns at once;
     * CurrencyApiCallback receives the response together with the preferences.
     * populateCurrencyData, invisibleList and the two currency lookups read pref.currencies_2, so
     * they see only what is stored there when they run.
     */
    fun executeCurrencyApiCall(context: Context) {
        val retrofitService = CompRoot().getService(context)
        val prefs = ESP_LIB_SharedPreference(context)
        val call = retrofitService.currency
        call.enqueue(CurrencyApiCallback(prefs))
    }

    /**
     * Copies a calculated or mapped source into a form field, but only when the source is non-null
     * and both share the same sectionCustomFieldId; otherwise the field comes back unchanged. The
     * target type picks the branch. Type 11 first makes the field a read-only type 11, then
     * matches none of the later cases and goes through the final else, which clears details and
     * copies the value.
     */
    fun populateCalMapData(calMapField: ESP_LIB_CalculatedMappedFieldsDAO?, field: ESP_LIB_DynamicFormSectionFieldDAO, bContext: Context?): ESP_LIB_DynamicFormSectionFieldDAO {
        if (calMapField != null && field.sectionCustomFieldId == calMapField.sectionCustomFieldId) {
            if (calMapField.targetFieldType == 11) {
                field.type = calMapField.targetFieldType
                field.isReadOnly = true
            }
            // Type 13: value has the form "id:label", so "12:North" sets the field id to 12 and
            // lookupValue to "North". A non-numeric id is ignored. With no colon, parts[1] throws
            // and is caught, which leaves lookupValue as it was.
            if (calMapField.targetFieldType == 13) {
                // Lookup values, by ids which comes in value and populate below the lookup controls
                val value = calMapField.value
                if (value != null && value.isNotEmpty()) {
                    val parts = value.split(":".toRegex())

                    if (parts[0].isNotEmpty()) {
                        if (CommonMethods().isNumeric(parts[0])) {
                            field.id = parts[0].toInt()
                        }
                    }

                    if (parts.size > 0) {
                        try {
                            field.lookupValue = parts[1]
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                }

                val lookupItems = calMapField.lookupItems

                val selectedFieldValue = field.value

                // A selected value that is not among the lookup item names is cleared, so the
                // field cannot keep a choice the new list no longer offers.
                if (selectedFieldValue != null && selectedFieldValue.isNotEmpty()) {
                    val idsList = ArrayList<String>()
                    if (lookupItems != null) {
                        for (lookupDAO in lookupItems) {
                            val id = lookupDAO.name
                            if (id != null)
                                idsList.add(id)
                        }
                    }

                    if (!idsList.contains(selectedFieldValue))
                        field.value = ""
                }




                calMapField.lookupItems = lookupItems


                // The items are kept in the companion map under the source's sectionCustomFieldId,
                // where getLookUpItems can find them later.
                if (lookupItems != null) {
                    CommonMethods().saveLookUpItems(calMapField.sectionCustomFieldId, lookupItems)
                }


            } else if (calMapField.targetFieldType == 7) {
                // Type 7: the field becomes a view-only, read-only mapped attachment. When details
                // exist, their fileSize is taken from the local copy in the ESP folder if one
                // exists, and otherwise set to the empty string.
                field.isMappedCalculatedField = true
                field.type = calMapField.targetFieldType
                field.value = calMapField.value
                var fileSize = ""
                if (calMapField.details != null) {
                    val path = CommonMethods().getOutputMediaFile(calMapField.details?.name)!!.path
                    if (CommonMethods().isFileExist(path, bContext)) {
                        val file = File(path)
                        fileSize = CommonMethods().getAttachmentFileSize(file.absolutePath)
                    }
                    calMapField.details?.fileSize = fileSize
                }

                field.details = calMapField.details
                field.isViewOnly = true
                field.isReadOnly = true
            } else if (calMapField.targetFieldType == 4) {
                // Type 4: the value becomes display text from getDisplayDate, which is empty when
                // the date cannot be parsed. bContext must be non-null here.
                field.value = CommonMethods().getDisplayDate(bContext!!, calMapField.value, true)
            } else if (calMapField.targetFieldType == 5 || calMapField.targetFieldType == 6) {
                // Types 5 and 6: each lookup item's name is a JSON object whose "en" entry becomes
                // the label, so {"en":"Yes"} gives "Yes". The source items are rewritten in place.
                // A name that is not such an object throws JSONException, which is not caught
                // here.
                val tempLookupList = ArrayList<ESP_LIB_DynamicFormSectionFieldLookupValuesDAO>()
                field.value = calMapField.value
                val lookupItems = calMapField.lookupItems
                if (lookupItems != null) {
                    for (lookupDAO in lookupItems) {
                        val lookupValuesDAO = ESP_LIB_DynamicFormSectionFieldLookupValuesDAO()
                        val jsonObject = JSONObject(lookupDAO.name)
                        lookupDAO.name = jsonObject.getString("en")
                        lookupValuesDAO.id = lookupDAO.id
                        lookupValuesDAO.label = lookupDAO.name
                        tempLookupList.add(lookupValuesDAO)
                    }
                }
                field.lookupValues = tempLookupList
                field.targetFieldType = calMapField.targetFieldType
                field.type = calMapField.targetFieldType
                field.isViewOnly = true

            } else if (calMapField.targetFieldType == 9) {
                // Type 9: value "name:version:score", e.g. "Likert:2:4", gives value "Likert",
                // maxVal 2 and allowedValuesCriteria "4" on a view-only field of type 9. Fewer
                // than three parts throw before any change. A non-numeric version throws after
                // value and allowedValuesCriteria are already set. The catch swallows both.
                try {
                    val value = calMapField.value
                    if (value != null && value.contains(":")) {
                        val valueList = value.split(":")

                        if (valueList.isNotEmpty()) {
                            val scaleName = valueList[0]
                            val scaleVersion = valueList[1]
                            val scaleScore = valueList[2]

                            field.allowedValuesCriteria = scaleScore
                            field.value = scaleName
                            field.maxVal = scaleVersion.toInt()
                            field.isViewOnly = true
                            field.isReadOnly = true
                            field.type = calMapField.targetFieldType
                        }
                    }
                } catch (e: Exception) {

                }

            } else {
                // For any other type, type 11 included, details are dropped and the value is
                // copied as given.
                field.details = null
                field.value = calMapField.value
            }


        }
        return field
    }

    /**
     * Holds state shared by every instance, including the throwaway ones, for the life of the
     * process. lookUpItemHashMap maps a section custom field id to its lookup items, and
     * profilePopUpBuilder holds the dialog shown by showAlertProfileMessage.
     */
    companion object {
        val lookUpItemHashMap: HashMap<Int, MutableList<ESP_LIB_LookUpDAO>> = HashMap<Int, MutableList<ESP_LIB_LookUpDAO>>()
        var profilePopUpBuilder: AlertDialog? = null
    }

}

/*
 * Records mono microphone audio into one fixed WAV file on external storage, animates a wave view
 * and a seconds counter while recording, and then hands the file on. The record button toggles
 * between starting the recorder, the timer and the UpdaterThread, and stopping them. Each stop
 * builds a fresh recorder on the same file, so the next recording overwrites it. The toolbar's
 * right image acts as the done button once a recording has stopped: it either uploads the file
 * through one of two multipart calls or passes the path to the attachments fragment of the add
 * screen and pops back. Fragment arguments supply the entity type, id, title and module, plus an
 * optional folder, and the host must be a HomeActivity.
 */
package activites;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import omrecorder.AudioChunk;
import omrecorder.AudioRecordConfig;
import omrecorder.OmRecorder;
import omrecorder.PullTransport;
import omrecorder.PullableSource;
import omrecorder.Recorder;
import omrecorder.WriteAction;

import pojo.AttachmentViewModel;
import pojo.FolderViewModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.waveview.UpdaterThread;
import uicomponents.waveview.WaveView;

import utils.APIHelper;
import utils.CalendarUtil;

public class VoiceNoteFragment extends Fragment {
    /**
     * Assigned in onAttach(Activity), which fails unless the host implements onVoiceListener.
     */
    public onVoiceListener mlistener;
    /**
     * Replaced with a new instance after every stop, so it stays non-null between recordings;
     * toggleRecording does nothing while it is null.
     */
    Recorder recorder;
    WaveView waveView;
    ImageButton recordButton;
    /**
     * Created by the first setupRecorder call and reused by every later recording, because one
     * Thread object can be started only once.
     */
    UpdaterThread updaterThread;
    FolderViewModel folder_arg;
    Bundle argsReceived;
    /**
     * Decides which way toggleRecording goes, whether timer ticks count, and whether the done
     * button accepts the file.
     */
    private boolean isRecording;

    private Timer timer;
    private TextView timerView;
    /**
     * Reset to 0 on each start and raised once per timer tick on the UI thread. The first tick
     * runs at once, so it reaches 1 almost as soon as recording starts; the done button needs it
     * above 0.
     */
    private int recorderSecondsElapsed = 0;
    ArrayList<AttachmentViewModel> attachmentViewModels;
    int entityType, entityId;
    String entityTitle, entityModule;
    /**
     * Static, so it keeps the last attached context across all instances of this fragment.
     */
    public static Context bcontext;

    public VoiceNoteFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voice_note, container, false);
        waveView = (WaveView) view.findViewById(R.id.wave_view);
        recordButton = (ImageButton) view.findViewById(R.id.record);
        timerView = (TextView) view.findViewById(R.id.timer);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleRecording();
            }
        });
        // Runs after waveView is found, because the UpdaterThread built here is handed that view.
        setupRecorder();
        AddToolbar();
        // With no arguments, the entity fields stay 0 or null and folder_arg stays null, which the
        // upload paths then send as is.
        argsReceived = getArguments();
        if (getArguments() != null) {
            entityType = argsReceived.getInt("EntityType");
            entityId = argsReceived.getInt("EntityId");
            entityTitle = argsReceived.getString("EntityTitle");
            entityModule = argsReceived.getString("EntityModule");
            folder_arg = (FolderViewModel) argsReceived.getSerializable("folder");
        }
        return view;
    }


    /**
     * Does nothing when recorder is null. Otherwise it starts when idle and stops when recording,
     * updating the done button's alpha and the record icon to match.
     */
    public void toggleRecording() {
        if (recorder != null) {
            if (!isRecording) {
                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.5f);
                waveView.setVisibility(View.VISIBLE);
                recordButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_audio_stp));
                isRecording = true;
                recorder.startRecording();
                // The counter is reset after recording starts; startTimer cancels any earlier
                // timer first, so only one ticks.
                recorderSecondsElapsed = 0;
                startTimer();
                // Starts the shared thread only when it is not running, since calling start on a
                // running Thread throws.
                if(!updaterThread.isAlive())
                updaterThread.start();
            } else {
                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                waveView.setVisibility(View.GONE);
                recordButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_audio_rec));
                try {
                    if(recorder==null){
                        return;
                    }
                    if (recorder != null) {
                        // Stopping finishes the WAV file. The recorder is dropped and rebuilt on
                        // the same file(), so the next start writes over this recording.
                        recorder.stopRecording();
                        recorder=null;
                    }
                    setupRecorder();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                isRecording = false;
                // Posted to the button's queue so the wave is flattened to 0 and the timer
                // cancelled on the UI thread after the stop completes.
                recordButton.post(new Runnable() {
                    @Override
                    public void run() {
                        animateVoice(0);
                        stopTimer();
                    }
                });
            }
        }
    }

    /**
     * Each pulled microphone chunk drives the wave. For example, a maxAmplitude of 3000 becomes
     * 30.0 here and 150000 in animateVoice.
     */
    private void setupRecorder() {
        recorder = OmRecorder.wav(
                new PullTransport.Default(mic(), new PullTransport.OnAudioChunkPulledListener() {
                    @Override
                    public void onAudioChunkPulled(AudioChunk audioChunk) {
                        animateVoice((float) (audioChunk.maxAmplitude() / 100.0));
                    }
                }), file());
        // Only the first call creates the thread; later rebuilds after a stop keep the same one.
        if (updaterThread == null)
            updaterThread = new UpdaterThread(15, waveView, getActivity());
    }

    /**
     * Variant of setupRecorder that halves the wave scale (amplitude / 200) and logs each silence
     * duration the transport reports. It does not create the updater thread.
     */
    private void setupNoiseRecorder() {
        recorder = OmRecorder.wav(
                new PullTransport.Noise(mic(),
                        new PullTransport.OnAudioChunkPulledListener() {
                            @Override
                            public void onAudioChunkPulled(AudioChunk audioChunk) {
                                animateVoice((float) (audioChunk.maxAmplitude() / 200.0));
                            }
                        }, new WriteAction.Default(),
                        new Recorder.OnSilenceListener() {
                            @Override
                            public void onSilence(long silenceTime) {
                                Log.e("silenceTime",String.valueOf(silenceTime));
                            }
                        }, 200
                ), file()
        );
    }

    /**
     * Scales the peak by 5000 before handing it to the updater thread, which needs to exist first.
     */
    private void animateVoice(final float maxPeak) {
        System.out.println("maxPeak : " + maxPeak);
        updaterThread.setPRog(maxPeak * 5000);
    }

    /**
     * Microphone source with 16-bit PCM, mono, at 44100 Hz.
     */
    private PullableSource mic() {
        return new PullableSource.Default(
                new AudioRecordConfig.Default(
                        MediaRecorder.AudioSource.MIC, AudioFormat.ENCODING_PCM_16BIT,
                        AudioFormat.CHANNEL_IN_MONO, 44100
                )
        );
    }

    /**
     * The same path on every call, so recording, upload and hand-over all read and write this one
     * file.
     */
    private File file() {
        return new File(Environment.getExternalStorageDirectory(), "voice_message.wav");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bcontext = context;
    }

    /**
     * The androidx onAttach(Context) calls this overload through super, so the cast check runs on
     * every attach and turns a wrong host into a ClassCastException with its own message.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            mlistener = (onVoiceListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(" must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Restores the done button and stops any active recording, so the file is finished before the
     * view goes away; for the wishlist flow it also puts back the host's toolbar title.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
        if (isRecording)
            toggleRecording();

        if (argsReceived.getBoolean("IsFromWishList")) {
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("Add WishList");
        }
    }

    /**
     * Leaving the screen stops a recording in progress, through the same path as pressing stop.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isRecording)
            toggleRecording();
    }


    /**
     * Callback the host must implement to receive a recorded file.
     */
    public interface onVoiceListener {
        public void OnVoiceRecording(File file);
    }

    /**
     * Sets the title, a back arrow that pops this fragment, and the done icon, dimmed at 0.5 until
     * a recording stops.
     */
    private void AddToolbar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
        }
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getString(R.string.voice_note));
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(backButtonListener);

        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.5f);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
        if (((HomeActivity) getActivity()).getToolbar() != null) {
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
        }
    }


    /**
     * Done-button handler that acts only after a stopped recording with at least one counted
     * second.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // When isFromAdd is false, a non-empty entityModule selects the general attachment
            // upload, and otherwise the entity id/type upload is used; either way the handler
            // returns here.
            if (!isRecording && recorderSecondsElapsed > 0) {
                if (!getArguments().getBoolean("isFromAdd")) {
                    if(entityModule!=null && entityModule.length()>0)
                        uploadAttachment(file().getPath());
                    else
                        uploadAttachment(file().getPath(), String.valueOf(entityId), String.valueOf(entityType));
                    return;
                }
            }
            // Reached when isFromAdd is true or the first check failed; this check still rejects
            // an active or empty recording.
            if (isRecording || recorderSecondsElapsed <= 0) {
                return;
            }
            // Otherwise hand the recording over to the attachments list of the add screen
            Fragment regionFragment = getActivity().getSupportFragmentManager().findFragmentByTag("AddExpectation");
            if (regionFragment != null) {
                Fragment region = regionFragment.getChildFragmentManager().findFragmentByTag("GeneralAttachements");
                if (region instanceof GeneralAttachmentsFragment) {
                    GeneralAttachmentsFragment attachmentsFragment = (GeneralAttachmentsFragment) region;
                    // The static flag is set before the path is handed over, so the attachments
                    // fragment can tell the call came from here.
                    GeneralAttachmentsFragment.isCalledFromVoice = true;
                    attachmentsFragment.addVoiceAttachemnet(file().getPath());
                    if (isAdded()) {
                        getActivity().getSupportFragmentManager().popBackStack();

                    }
                }

            }
        }
    };

    View.OnClickListener backButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackButtonPressed();
        }
    };

    public void onBackButtonPressed() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Ticks every 1000 ms with no initial delay. Stopping first means repeated starts never leave
     * two timers counting.
     */
    private void startTimer() {
        stopTimer();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateTimer();
            }
        }, 0, 1000);
    }

    /**
     * cancel stops future runs and purge drops the cancelled task; nulling the field lets
     * startTimer and the stop path tell that no timer is active.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }


    private void updateTimer() {
        // The Timer runs on its own thread, so the counter and the TextView are updated only
        // through the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isRecording) {
                    recorderSecondsElapsed++;

                    // Recording stops automatically after one minute
                    if((isRecording)&&(recorderSecondsElapsed==60)){
                        toggleRecording();
                    }
                    timerView.setText(formatSeconds(recorderSecondsElapsed));
                }
            }
        });
    }

    /**
     * Splits the seconds into h:m:s. For example, 3725 gives hours 1, secondsLeft 125, minutes 2
     * and seconds 5, which is "01:02:05".
     */
    public static String formatSeconds(int timeInSeconds) {
        int hours = timeInSeconds / 3600;
        int secondsLeft = timeInSeconds - hours * 3600;
        int minutes = secondsLeft / 60;
        int seconds = secondsLeft - minutes * 60;

        String formattedTime = "";
        formattedTime += getTwoDecimalsValue(hours) + ":";
        formattedTime += getTwoDecimalsValue(minutes) + ":";
        formattedTime += getTwoDecimalsValue(seconds);

        return formattedTime;
    }

    /**
     * Pads only 0 to 9 with a leading zero; other values, such as 125 or -3, come back unchanged.
     */
    private static String getTwoDecimalsValue(int value) {
        if (value >= 0 && value <= 9) {
            return "0" + value;
        } else {
            return value + "";
        }
    }

    /**
     * Copies the recording to a timestamped file, then sends a multipart upload tied to the given
     * entity and the optional folder. The file part's map key embeds the filename, so the request
     * names the part with the copy's name.
     */
    public void uploadAttachment(String path, String entityId, String entityType) {
        File file = new File(path);
        // mkdir creates only this last directory level under external storage.
        File fileToSaved = new File(Environment.getExternalStorageDirectory() + "/SimpleStrata-Storage");
        if (!fileToSaved.exists()) {
            fileToSaved.mkdir();
        }
        // The millisecond timestamp gives each upload copy its own name, e.g.
        // voice_1700000000000.wav.
        File newfile = new File(fileToSaved + File.separator + "voice_" + System.currentTimeMillis() + ".wav");
        if (!newfile.exists()) {
            try {
                newfile.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {

            copy(file, newfile);

        } catch (IOException e) {
            e.printStackTrace();
        }
        Map<String, RequestBody> parama = new HashMap<>();
        RequestBody fbody = RequestBody.create(MediaType.parse(getMimeType(path)), file);
        parama.put("file\"; filename=\"" + newfile.getName() + "\"", fbody);

        String filetitle = file.getName();
        try {
            // The title is the text before the first dot, so "voice_message.wav" gives
            // "voice_message". For ".wav" the first part is empty and the full name is kept.
            String[] titleParts = file.getName().split("\\.");
            String title = titleParts[0];
            if (title != null && title.length() > 0) {
                filetitle = title;
            }
        } catch (Exception e) {

        }
        // One timestamp string fills the created-by, created and modified fields.
        String todayDate = CalendarUtil.getInstance().getCurrentDateTimeString();
        RequestBody fentityType = RequestBody.create(MediaType.parse("text/plain"), entityType);

        int foldereditId = 0;
        String folderTitle = "";
        RequestBody fentityId = RequestBody.create(MediaType.parse("text/plain"), entityId);
        RequestBody fTitle = RequestBody.create(MediaType.parse("text/plain"), filetitle);
        RequestBody fVersion = RequestBody.create(MediaType.parse("text/plain"), "1.0.0");

        RequestBody fCreatedBy = RequestBody.create(MediaType.parse("text/plain"), todayDate);
        RequestBody fInternalPortal = RequestBody.create(MediaType.parse("text/plain"), "");
        RequestBody fTags = RequestBody.create(MediaType.parse("text/plain"), "");
        RequestBody fKeywords = RequestBody.create(MediaType.parse("text/plain"), "");
        RequestBody fCreatedDate = RequestBody.create(MediaType.parse("text/plain"), todayDate);
        RequestBody fModifiedDate = RequestBody.create(MediaType.parse("text/plain"), todayDate);


        // Without a folder argument, folder id 0 and an empty title are sent.
        if (folder_arg != null) {
            foldereditId = folder_arg.getGenericAttachmentFolderId();
            folderTitle = folder_arg.getFolderTitle();
        }
        RequestBody fFolderId = RequestBody.create(MediaType.parse("text/plain"), foldereditId + "");
        RequestBody fFolderName = RequestBody.create(MediaType.parse("text/plain"), folderTitle);
        // The progress dialog is shown only while attached, and every callback branch hides it if
        // the fragment is still attached.
        if(isAdded()){
            ((HomeActivity)getActivity()).showDialog();
        }


        // The access token comes from the extras of the intent that launched the host activity.
        Call<ResponseBody> call2 = RestClient.getClient().UploadAttachmentUppal
                (getActivity().getIntent().getExtras().getString("accessToken"),parama, fFolderId, fFolderName, fentityId,
                        fentityType, fTitle, fVersion, fInternalPortal, fCreatedBy, fCreatedDate, fModifiedDate, fKeywords, fTags);

        // On success it records an "Add Attachment" event, hides the dialog and pops back. On an
        // error response or a failure it only hides the dialog, leaving the user on this screen.
        APIHelper.enqueueWithRetry(call2, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    if (getActivity() != null) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Add Attachment", null);
                    }
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                        onBackButtonPressed();
                    }
                }else {
                    if(isAdded()){
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(isAdded()){
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Takes the text after the last dot, e.g. "wav" from "/x/voice_message.wav", and looks it up
     * in the platform map. It returns null when the path has no dot or the extension is unknown.
     */
    public static String getMimeType(String url) {
        String extension = url.substring(url.lastIndexOf(".") + 1);
        String type = null;
        MimeTypeMap mime = MimeTypeMap.getSingleton();

        if (url.lastIndexOf(".") != -1) {

            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Copies the source's full size from position 0 in one channel transfer; opening dst with
     * FileOutputStream empties it first.
     */
    public void copy(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream = new FileOutputStream(dst);
        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = outStream.getChannel();
        inChannel.transferTo(0, inChannel.size(), outChannel);
        inStream.close();
        outStream.close();
    }


    /**
     * Upload path for module entities: it rejects files over 10240 KB, then sends the module as
     * the folder name along with the entity id and title.
     */
    private void uploadAttachment(String path) {
        int file_size = 0;
        try {
            File file = new File(path);
            // Size is in whole KB. For example, 11000000 bytes gives 10742, which exceeds 10240
            // and shows the size toast. A KB count beyond int range makes parseInt throw, which
            // the catch turns into the generic toast.
            file_size = Integer.parseInt(String.valueOf(file.length() / 1024));
            if (file_size > 10240) {
                Toast.makeText(getContext(), "File Size cannot be maximum then 10MB", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), "Cannot add this file as an Attachment", Toast.LENGTH_SHORT).show();
            return;
        }
        String todayDate = CalendarUtil.getInstance().getCurrentDateTimeString();
        RequestBody folderName = RequestBody.create(MediaType.parse("text/plain"), entityModule);
        RequestBody foldereditId = RequestBody.create(MediaType.parse("text/plain"), entityId + "");
        RequestBody entityTitle = RequestBody.create(MediaType.parse("text/plain"), this.entityTitle);
        RequestBody fCreatedDate = RequestBody.create(MediaType.parse("text/plain"), todayDate);
        Map<String, RequestBody> parama = new HashMap<>();
        if (path != null) {
            File file = new File(path);
            RequestBody fbody = RequestBody.create(MediaType.parse(getMimeType(path)), file);
            parama.put("file\"; filename=\"" + file.getName() + "\"", fbody);
            Call<ResponseBody> call2 = RestClient.getClient().GeneralAttachment
                    (getActivity().getIntent().getExtras().getString("accessToken"),parama, folderName, foldereditId, entityTitle, fCreatedDate);
            // On success it sets the host's static is_RIC_UPADATED flag and pops back while
            // attached. On an error response or a failure it hides the dialog if attached.
            APIHelper.enqueueWithRetry(call2, 1, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if(response.isSuccessful()){
                        if (isAdded()) {
                            HomeActivity.is_RIC_UPADATED = true;
                            onBackButtonPressed();
                        }
                    }else {
                        if(isAdded()){
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if(isAdded()){
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            });
        }
    }

}

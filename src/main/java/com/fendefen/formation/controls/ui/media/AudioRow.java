/*
 * RECORDS, PLAYS AND DOWNLOADS ONE AUDIO CLIP FOR A FORM ITEM SHOWN AS A TABLE ROW. initialiseRow
 * BUILDS A FILE NAME STEM FROM THE ITEM TAG AND LABEL, WIRES THE EXPAND, PLAY/PAUSE, SEEK AND
 * RECORD CONTROLS, RESOLVES THE ROW'S STORED VALUE TO A LOCAL FILE PATH AND PREPARES A MediaPlayer
 * ON IT. THE value FIELD IS THE SHARED STATE: THE DATABASE LOOKUP, A NEW RECORDING AND A SERVER
 * DOWNLOAD (BASE64 DECODED TO A FILE) EACH SET IT, AND THE PLAYER IS THEN REBUILT FROM IT. A
 * HANDLER LOOP POLLS THE PLAYER EVERY 50 MS TO MOVE THE SEEK BAR AND THE TIME TEXT.
 */
package com.fendefen.formation.controls.ui.media;

import android.app.ProgressDialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;

import com.google.gson.Gson;
import com.fendefen.formation.R;
import com.fendefen.formation.classes.FormMedia;
import com.fendefen.formation.controls.ui.CustomTableRow;
import com.fendefen.formation.databinding.AudioRowBinding;
import com.fendefen.formation.enums.Media;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.helpers.NetworkClient;
import com.fendefen.formation.helpers.SharedPrefs;
import com.fendefen.formation.serviceClasses.MediaDetails;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AudioRow extends CustomTableRow {
    private final AudioRowBinding mBinding;
    private MediaRecorder audioRecorder;
    private ProgressDialog progress;
    /**
     * TRUE ONLY BETWEEN A SUCCESSFUL audioRecorder.start() AND stopRecording; THE RECORD BUTTON
     * USES IT TO CHOOSE BETWEEN STARTING AND STOPPING.
     */
    private boolean recording = false;
    private CountDownTimer countDownTimer;
    /**
     * PLAYER LENGTH IN MILLISECONDS, SET IN THE PREPARED LISTENER; THE SEEK BAR MAX AND THE
     * POLLING LOOP'S END CONDITION BOTH USE IT.
     */
    private int duration;
    private MediaPlayer audioMP;
    /**
     * ABSOLUTE PATH OF THE ROW'S AUDIO FILE, OR EMPTY WHEN THERE IS NONE. loadAudioFile,
     * getOutputFile, saveAudioFile AND audioFileName WRITE IT; setUpMediaPlayer OPENS IT AND
     * stopRecording DELETES OR STORES IT.
     */
    private String value = "";
    /**
     * FILE NAME STEM BUILT ONCE IN initialiseRow; getOutputFile AND saveAudioFile BOTH NUMBER NEW
     * FILES AFTER IT.
     */
    private String audioName = "";

    //HANDLER FOR UPDATING SEEK BAR AS AUDIO IS PLAYING ON BACKGROUND THREAD
    private final Handler mHandler = new Handler();
    //UPDATES THE AUDIO SEEK BAR
    private final Runnable updateTimeTask = new Runnable() {
        // THIS LOOP STARTS ONCE THE PLAYER IS PREPARED AND KEEPS POLLING WHILE PAUSED. IT ONLY
        // STOPS WHEN THE POSITION REACHES DURATION, THE PLAYER THROWS OR IT REPORTS AN ERROR.
        public void run() {
            try{
                int currentDuration = audioMP.getCurrentPosition();
                // THE POSITION IS IN MILLISECONDS, THE SAME UNIT AS THE SEEK BAR MAX TAKEN FROM
                // getDuration.
                setAudioPlaybackText(false, currentDuration);
                mBinding.audioSeekBar.setProgress(currentDuration);

                // Running this again after 50 milliseconds
                if(currentDuration < duration)
                    mHandler.postDelayed(this, 50);
            }catch(IllegalStateException illegalStateException){
                //TO AVOID CRASHES IF AUDIO SEEKBAR IS TRIED TO ACCESSED BUT AUDIO FILE DOES NOT EXIST
            }
        }
    };

    public AudioRow(ViewDataBinding viewDataBinding) {
        super(viewDataBinding);
        mBinding = (AudioRowBinding) viewDataBinding;
    }

    @Override
    public AudioRowBinding getMBinding() {
        return mBinding;
    }

    @Override
    public void initialiseRow() {
        // THE NAME MUST EXIST BEFORE ANY FILE IS CREATED, AND loadAudioFile MUST SET value BEFORE
        // setUpMediaPlayer READS IT.
        audioName = getAudioName();
        setUpLayout();
        setUpAudioPlayback();
        setUpRecording();
        loadAudioFile();
        setUpMediaPlayer();
    }

    private String getAudioName(){
        String[] forbiddenCharacters = new String[]{"|", "\\", "?", "*", "<", "\"", ":", ">",
                "+", "[", "]", "/", "'"};

        // EACH LISTED CHARACTER IS REMOVED WHEREVER IT OCCURS, SO TAG "A1" WITH LABEL
        // "Voice/Note?" GIVES "A1-VoiceNote"; ALL OTHER CHARACTERS, SPACES INCLUDED, ARE KEPT.
        String itemTag = rowConstructor.getItemTag() + "-" + rowConstructor.getLabel();
        for (int i = 0; i < forbiddenCharacters.length; i++) {
            if (itemTag.contains(forbiddenCharacters[i])) {
                itemTag = itemTag.replace(forbiddenCharacters[i], "");
            }
        }
        return itemTag;
    }

    private void setUpLayout(){
        mBinding.downloadImageView.setOnlineImage(false);
        // THE CLICK FETCHES THE CLIP FOR WHATEVER LOCATION ID THE ICON HOLDS AT CLICK TIME.
        mBinding.downloadImageView.setOnClickListener(v -> getMediaForForm(mBinding.downloadImageView.getLocationID()));
        mBinding.expandCollapseAudio.setOnClickListener(v -> {
            int audioLayoutVisibilityStatus = mBinding.audioLayout.getVisibility();

            // ANY OTHER VISIBILITY, SUCH AS INVISIBLE, MATCHES NEITHER CASE AND THE CLICK DOES
            // NOTHING.
            switch (audioLayoutVisibilityStatus){
                case View.VISIBLE:
                    mBinding.expandCollapseAudio.setImageResource(R.drawable.drw_expand);
                    mBinding.audioLayout.setVisibility(View.GONE);
                    break;
                case View.GONE:
                    mBinding.expandCollapseAudio.setImageResource(R.drawable.drw_collapse);
                    mBinding.audioLayout.setVisibility(View.VISIBLE);
                    break;
            }
        });
    }

    private void setUpAudioPlayback(){
        mBinding.audioPlayPauseButton.setVisibility(View.VISIBLE);
        // THE SEEK BAR STAYS DISABLED UNTIL THE FIRST PLAY/PAUSE CLICK ON AN EXISTING PLAYER.
        mBinding.audioSeekBar.setEnabled(false);

        mBinding.audioPlayPauseButton.setOnClickListener(view -> {
            if(audioMP != null){
                mBinding.audioSeekBar.setEnabled(true);
                boolean shouldPlay = false;

                // A PLAYING CLIP IS PAUSED; A STOPPED ONE STARTS ONLY WHEN ITS POSITION IS ABOVE
                // ZERO OR value HOLDS A NON-EMPTY PATH.
                if(audioMP.isPlaying()){
                    audioMP.pause();
                    mBinding.audioPlayPauseButton.setBackgroundResource(R.drawable.drw_av_play);
                } else if(audioMP.getCurrentPosition() > 0 || (audioMP.getCurrentPosition() == 0 && !value.equals("")))
                    shouldPlay = true;

                if(shouldPlay){
                    mBinding.audioPlayPauseButton.setBackgroundResource(R.drawable.drw_av_pause);
                    audioMP.start();
                }
            }
        });

        mBinding.audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if(fromUser && audioMP != null){
                    setAudioPlaybackText(false, progress);

                    // THE BAR'S PROGRESS EQUALS progress HERE, SO DRAGGING TO 30000 MOVES PLAYBACK
                    // TO THE 30 SECOND MARK.
                    audioMP.seekTo(mBinding.audioSeekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if(audioMP != null){
                    // THE POLLING LOOP IS STOPPED SO IT DOES NOT PULL THE THUMB BACK WHILE THE
                    // USER DRAGS.
                    mHandler.removeCallbacks(updateTimeTask);
                    audioMP.pause();
                    mBinding.audioPlayPauseButton.setBackgroundResource(R.drawable.drw_av_play);
                    // THE SIMULATED CLICK RUNS THE PLAY/PAUSE HANDLER ON THE NOW PAUSED PLAYER,
                    // WHICH STARTS IT AGAIN WHEN ITS POSITION OR value ALLOWS AND SETS THE PAUSE
                    // ICON.
                    mBinding.audioPlayPauseButton.performClick();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(audioMP != null){
                    // REMOVING BEFORE RE-POSTING KEEPS A SINGLE POLLING LOOP RUNNING AFTER THE
                    // DRAG ENDS.
                    mHandler.removeCallbacks(updateTimeTask);
                    updateProgressBar();
                    audioMP.start();
                    mBinding.audioPlayPauseButton.setBackgroundResource(R.drawable.drw_av_pause);
                }
            }
        });
    }

    private void setUpMediaPlayer(){
        try{
            // WITH AN EMPTY OR MISSING PATH THIS THROWS FileNotFoundException, AN IOException, SO
            // THE CATCH SKIPS THE REST AND ANY EARLIER PLAYER IS LEFT IN PLACE.
            FileInputStream mFileInputStream = new FileInputStream(value);

            if (audioMP != null)
                audioMP.release();
            audioMP = new MediaPlayer();
            audioMP.setAudioStreamType(AudioManager.STREAM_MUSIC);
            audioMP.setDataSource(mFileInputStream.getFD());

            //SETS DURATION AFTER THE AUDIO FILE HAS BEEN LOADED
            audioMP.setOnPreparedListener(player -> {
                // IGNORES A PLAYER THAT WAS REPLACED BEFORE IT FINISHED PREPARING, SO A STALE
                // DURATION CANNOT OVERWRITE THE CURRENT ONE.
                if (player == audioMP){
                    duration = audioMP.getDuration();
                    mBinding.audioSeekBar.setMax(duration);
                    setAudioPlaybackText(true, duration);
                    mBinding.audioPlayPauseButton.setBackgroundResource(R.drawable.drw_av_play);
                    // THE 50 MS POLLING LOOP STARTS ONLY ONCE THE PLAYER IS PREPARED, SINCE
                    // getCurrentPosition NEEDS A PREPARED PLAYER.
                    updateProgressBar();
                }
            });

            audioMP.setOnCompletionListener(player -> mBinding.audioPlayPauseButton.setBackgroundResource(R.drawable.drw_av_play));

            audioMP.setOnErrorListener((player, what, extra) -> {
                // NULLING THE FIELD AFTER RELEASE MAKES THE PLAY BUTTON AND SEEK BAR HANDLERS SKIP
                // THE PLAYER; RETURNING TRUE MARKS THE ERROR AS HANDLED SO NO COMPLETION CALLBACK
                // FOLLOWS.
                mHandler.removeCallbacks(updateTimeTask);
                audioMP.release();
                audioMP = null;
                return true;
            });

            // PREPARATION RUNS ASYNCHRONOUSLY; DURATION AND THE SEEK BAR MAX ARE ONLY SET LATER IN
            // THE PREPARED LISTENER.
            audioMP.prepareAsync();
            // ONCE setDataSource HAS RETURNED THE PLAYER NO LONGER NEEDS THIS STREAM, SO IT CAN BE
            // CLOSED HERE.
            mFileInputStream.close();
        } catch(IOException e){
            e.printStackTrace();
        }
    }

    private void setUpRecording(){
        mBinding.audioRecStopButton.setOnClickListener(view -> {

            if(recording){
                //STOPS RECORDING AUDIO
                stopRecording();
            }else{
                //CHECKS IF AUDIO RECORDER CAN BE SET UP AND IF SO START RECORDING
                if(setUpAudioRecorder()){
                    // A RECORDER THAT FAILED SET UP NEVER REACHES startRecording, SO recording
                    // STAYS FALSE AND THE NEXT CLICK TRIES SET UP AGAIN.
                    startRecording();
                }
            }
        });
    }

    private boolean setUpAudioRecorder() {

        try{

            //SET UP AUDIO RECORDING
            audioRecorder = new MediaRecorder();
            // MediaRecorder NEEDS THIS ORDER: SOURCE, THEN OUTPUT FORMAT, THEN ENCODER AND OUTPUT
            // FILE; ANY EXCEPTION IN THE CHAIN RETURNS FALSE.
            audioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            audioRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            audioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // getOutputFile ALSO STORES THE CHOSEN PATH IN value, WHICH stopRecording LATER
            // DELETES OR SAVES.
            audioRecorder.setOutputFile(getOutputFile().getAbsolutePath());

            return true;
        }catch (Exception e){
            Log.e("MEDIA RECORDER SET UP", e.getMessage());
            return false;
        }
    }

    private void startRecording() {
        try {
            audioRecorder.prepare();
            audioRecorder.start();
            // THE FLAG AND STOP ICON ARE SET ONLY AFTER start SUCCEEDS, SO A FAILURE LEAVES THE
            // BUTTON IN RECORD MODE.
            recording = true;
            mBinding.audioRecStopButton.setBackgroundResource(R.drawable.av_record_stop);
            startTimer();
            Toast.makeText(context, context.getString(R.string.recording_started), Toast.LENGTH_SHORT).show();
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.error_start_recording), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * THIS IS CALLED FROM THE BUTTON AND FROM THE TIMER WHEN IT RUNS OUT. THE RECORDER IS STOPPED
     * AND RELEASED BEFORE THE PLAYER REOPENS THE FINISHED FILE. THE FILE IS THEN STORED IN THE
     * DATABASE AND ITS UUID IS KEPT IN "APP_MEDIA" FOR UPLOAD. STOP THROWS WHEN NO AUDIO HAS BEEN
     * CAPTURED YET, FOR EXAMPLE WHEN STOP IS TAPPED RIGHT AFTER RECORD. THE UNFINISHED FILE IS
     * THEN DELETED AND NOTHING IS STORED.
     */
    private void stopRecording() {

        // CANCELLING FIRST KEEPS THE TIMER'S onFinish FROM CALLING stopRecording A SECOND TIME
        // AFTER A BUTTON STOP.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }

        mBinding.audioRecordTimeTextView.setText("00:00");
        boolean captured = true;
        try {
            audioRecorder.stop();
        } catch (RuntimeException e) {
            captured = false;
            new File(value).delete();
        }
        // THE RECORDER IS RELEASED WHETHER OR NOT stop THREW, AND THE FIELD IS CLEARED SO
        // setUpAudioRecorder BUILDS A NEW ONE NEXT TIME.
        audioRecorder.release();
        audioRecorder = null;
        recording = false;
        mBinding.audioRecStopButton.setBackgroundResource(R.drawable.av_record);
        if (!captured)
            return;
        setUpMediaPlayer();
        // LABEL AND TAG ARE SET ON THE VIEW BEFORE THE FILE PATH IS ADDED TO THE DATABASE THROUGH
        // IT.
        mBinding.downloadImageView.setRowLabel(rowConstructor.getLabel());
        mBinding.downloadImageView.setRowTag(rowConstructor.getItemTag());
        mBinding.downloadImageView.addMediaToDb(context, value, 0);
        new SharedPrefs("app_media").insetUUID(mBinding.downloadImageView.getUuid());
        Toast.makeText(context, R.string.audio_recorded, Toast.LENGTH_LONG).show();
    }

    private void startTimer() {
        // COUNTS DOWN 1800000 MS, THIRTY MINUTES, IN ONE SECOND TICKS; WHEN IT RUNS OUT onFinish
        // STOPS THE RECORDING.
        countDownTimer = new CountDownTimer(1800000, 1000) {
            public void onTick(long millisUntilFinished) {
                // SHOWS TIME LEFT, NOT TIME ELAPSED: 1795000 MS GIVES 29 MINUTES AND 1795 - 1740 =
                // 55 SECONDS, SO "29:55".
                mBinding.audioRecordTimeTextView.setText(String.format(Locale.getDefault(), "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            public void onFinish() {
                stopRecording();
            }
        }.start();
    }

    private File getOutputFile() {

        // FILES FOR A FORM STRUCTURE ARE GROUPED IN A SUBFOLDER NAMED BY ITS ID UNDER THE MEDIA
        // STORAGE DIRECTORY.
        File audioDir = new File(MyApplication.getMediaStorageDirectory()
                + File.separator + rowConstructor.getFormStructureId());

        if (!audioDir.exists()) {
            //CREATES NECESSARY DIRECTORIES TO WIRE AUDIO TO
            audioDir.mkdirs();
        }

        String fileName = audioName + ".amr";
        File file = new File(audioDir, fileName);

        //IF FILE ALREADY EXISTS ADD A VALUE
        if(file.exists()){

            int index = 0;

            // EXISTING FILES ARE NEVER OVERWRITTEN: IF "A1-Note.amr" AND "A1-Note1.amr" EXIST, THE
            // LOOP STOPS AT "A1-Note2.amr".
            while (file.exists()) {

                index++;
                fileName = audioName + index + ".amr";
                file = new File(audioDir, fileName);
            }
        }

        // value NOW POINTS AT THE NEW RECORDING PATH BEFORE ANY AUDIO IS WRITTEN.
        this.value = file.getAbsolutePath();

        return file;
    }

    private void setAudioPlaybackText(boolean isDuration, int millis){
        // THE MILLISECOND COUNT IS FORMATTED AS A DATE IN UTC SO NO LOCAL OFFSET IS ADDED; 83500
        // MS SHOWS "01:23".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedText = simpleDateFormat.format(new Date(millis));

        if(isDuration)
            mBinding.audioDurationTextView.setText(formattedText);
        else{
            mBinding.audioCurrentTimeTextView.setText(formattedText);
        }
    }

    /**
     * Update timer on seekbar
     */
    public void updateProgressBar() {
        // EACH CALL POSTS ANOTHER COPY OF THE SELF-REPOSTING TASK; onStopTrackingTouch REMOVES
        // PENDING COPIES BEFORE CALLING THIS.
        mHandler.postDelayed(updateTimeTask, 50);
    }

    private String audioFileName(String fileName) {

        // value KEEPS THE UNSTRIPPED STRING; ONLY THE RETURNED COPY HAS THE PREFIX AND MARKER
        // REMOVED.
        value = fileName;

        fileName = fileName.replace("audio;base64,", "");
        fileName = fileName.replace("<M|e|D|1|A>", "");

        return fileName;
    }

    private void saveAudioFile(String base64FileString) {

        try {
            File imageDir = new File(MyApplication.getMediaStorageDirectory()
                    + File.separator + rowConstructor.getFormStructureId());

            if (!imageDir.exists()) {
                //CREATES NECESSARY DIRECTORIES TO WIRE AUDIO TO
                imageDir.mkdirs();
            }

            // DOWNLOADS USE THE SAME NAMING AND NUMBERING AS RECORDINGS BUT WITH A ".audio"
            // EXTENSION.
            String fileName = audioName + ".audio";
            File file = new File(imageDir, fileName);

            //IF FILE ALREADY EXISTS ADD A VALUE
            if(file.exists()){

                int index = 0;

                while (file.exists()) {

                    index++;
                    fileName = audioName + index + ".audio";
                    file = new File(imageDir, fileName);
                }
            }

            //CONVERTING BASE64 TO BYTE ARRAY
            byte[] byteArray = Base64.decode(base64FileString, Base64.DEFAULT);

            //CREATE A FILE OUTPUT STREAM USING THE BYTE ARRAY AND SAVING THE FILE AT THE SPECIFIED PATH WITH THE GIVEN NAME
            FileOutputStream fos = new FileOutputStream(file);
            // THE BASE64 DECODE ABOVE THROWS IllegalArgumentException ON BAD INPUT; THAT ESCAPES
            // THIS CATCH AND REACHES THE ONE IN onPostExecute, WHICH SHOWS THE ERROR TOAST.
            fos.write(byteArray);
            fos.flush();
            fos.close();

            // value IS ONLY UPDATED AFTER THE WRITE SUCCEEDS; ON IOException IT KEEPS ITS EARLIER
            // PATH.
            value = file.getAbsolutePath();

            mBinding.downloadImageView.setVisibility(View.GONE);
            mBinding.downloadImageView.setOnlineImage(false);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void getMediaForForm(int locationID){

        Map<String, Object> idParameter = new HashMap<>();
        Map<String, Object> params = null;

        // THE BASE SERVICE PARAMETERS COME FROM NetworkClient; THE MEDIA REQUEST IS ADDED TO THEM
        // AS A JSON STRING UNDER "Details".
        params = new NetworkClient().getServiceParams();

        //JSON REQUEST FOR MEDIA

        Gson gson = new Gson();
        MediaDetails mediaDetails = new MediaDetails();
        mediaDetails.setMediaType(Media.Audio);
        mediaDetails.setLocationID(locationID);
        mediaDetails.setUserID(MyApplication.getCurrentUser().getUserID());
        mediaDetails.setCompanyID(MyApplication.getCurrentUser().getCompanyID());

        String detailsJsonString = gson.toJson(mediaDetails);
        params.put("Details", detailsJsonString);

        idParameter.put("params",params);
        idParameter.put("method", "DownloadMedia");
        idParameter.put("id", "kServiceGetMediaForForm");

        // THE NETWORK CALL RUNS IN AN AsyncTask SO THE UI THREAD IS NOT BLOCKED; THE RESULT COMES
        // BACK TO onPostExecute ON THE UI THREAD.
        new ServiceGetMediaForForm(idParameter).execute();
    }

    private class ServiceGetMediaForForm extends AsyncTask<String, String, JSONObject> {

        Map<String, Object> reqHashMap = null;

        public ServiceGetMediaForForm(Map<String, Object> reqHashMap) {
            this.reqHashMap = reqHashMap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(context != null){
                // THE DIALOG IS NOT CANCELABLE, SO THE USER WAITS UNTIL onPostExecute DISMISSES
                // IT.
                progress = new ProgressDialog(context, R.style.DarkPopUpTheme);
                progress.setTitle(R.string.loading_please_wait);
                progress.setMessage(context.getString(R.string.downloading_audio));
                progress.setCancelable(false);
                progress.show();
            }
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            // RUNS OFF THE UI THREAD; A NULL RESPONSE MAKES onPostExecute DO NOTHING AFTER
            // DISMISSING THE DIALOG.
            return new NetworkClient().callWebService(reqHashMap, NetworkClient.FORM_MANAGER_SERVICE);
        }

        @Override
        protected void onPostExecute(JSONObject responseData) {
            super.onPostExecute(responseData);
            progress.dismiss();
            JSONObject resultObject = null;
            JSONObject mediaObject = null;
            String success = "";
            String data = "";

            try {
                if(responseData != null){
                    if(responseData.has("result")){
                        resultObject = responseData.getJSONObject("result");
                        success = resultObject.optString("success");
                        // getJSONObject THROWS WHEN media IS ABSENT, EVEN IF success IS FALSE, AND
                        // THE CATCH THEN SHOWS THE DOWNLOAD ERROR TOAST.
                        mediaObject = resultObject.getJSONObject("media");

                        // THE FILE IS SAVED AND THE PLAYER REBUILT ONLY WHEN success IS THE STRING
                        // "true" AND data IS NON-EMPTY; OTHER RESPONSES LEAVE THE ROW UNCHANGED
                        // WITHOUT A MESSAGE.
                        if (success.equals("true")){
                            data = mediaObject.optString("data");

                            if (!data.equals("")) {
                                saveAudioFile(data);
                                setUpMediaPlayer();
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(context, R.string.error_audio_download, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void loadAudioFile(){
        // THE STORED ROW VALUE IS NOT A PATH BUT A KEY INTO THE LOCAL MEDIA RECORDS.
        String valuePassedThrough = rowData.getValue();

        if(valuePassedThrough != null && !valuePassedThrough.isEmpty()){
            FormMedia formMedia;
            MediaUploadService mediaUploadService = new MediaUploadService(context);

            //LOCAL DATA HAS BEEN PASSED THROUGH SO MIGHT BE EITHER FORM MEDIA LOCATION ID OR UUID
            if(valuePassedThrough.contains("-")){
                // A VALUE CONTAINING A HYPHEN IS TREATED AS A UUID; ANY OTHER IS PARSED AS AN
                // INTEGER LOCATION ID.
                formMedia = mediaUploadService.getFormMediaByUUID(valuePassedThrough);

                // WHEN NO RECORD MATCHES, value STAYS EMPTY AND setUpMediaPlayer LATER FINDS NO
                // FILE TO OPEN.
                if(formMedia != null)
                    value = formMedia.getMediaLocation();
            }else{
                formMedia = mediaUploadService.getFormMediaByLocationID(Integer.parseInt(valuePassedThrough));

                if(formMedia != null)
                    value = formMedia.getMediaLocation();
            }
        }
    }
}

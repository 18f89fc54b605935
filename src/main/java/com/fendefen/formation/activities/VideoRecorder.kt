/*
 * Records video with the legacy Camera and MediaRecorder APIs into a file in MyApplication's
 * current media location, with a live preview on a TextureView and a running duration label. The
 * preview starts when the texture surface becomes available. The record button runs
 * MediaPrepareTask, which configures the camera and recorder on a background thread and starts
 * recording; its main-thread callback then re-enables the button and starts the per-second timer,
 * or finishes the activity on failure. Pressing record again stops the recorder and locks and
 * releases the camera. onUseClick returns RESULT_OK only when no recording is in progress, and the
 * torch button works only while recording.
 */
package com.fendefen.formation.activities

import android.content.Intent
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.TextureView
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.fendefen.formation.R
import com.fendefen.formation.helpers.CameraHelper
import com.fendefen.formation.helpers.MyApplication
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit

class VideoRecorder : AppCompatActivity(), TextureView.SurfaceTextureListener {
    /**
     * Output file built in onCreate from MyApplication's current media directory and name; its
     * path is what prepareVideoRecorder hands to setOutputFile.
     */
    private var videoFile: File? = null

    private var mMediaRecorder: MediaRecorder? = null
    private var mPreview: TextureView? = null
    private var mCamera: Camera? = null
    /**
     * Set to true on the background thread after MediaRecorder.start succeeds and cleared by
     * stopRecording; it gates the torch toggle, onCaptureClick and onUseClick.
     */
    private var isRecording = false
    private var recButton: Button? = null
    private var torch: Button? = null
    private var torchBackgroundId: Int = 0
    private var timerTextView: TextView? = null
    /**
     * Elapsed recording time in milliseconds, raised by 1000 on each tick and reset to 0 by
     * stopRecording.
     */
    private var milliDuration: Long = 0
    private var flashActive = false
    /**
     * Created with the no-argument constructor while the activity is being built, so posted
     * runnables run on that thread's looper and can update the TextView.
     */
    private val handler = Handler()

    private val runnable = object : Runnable {
        override fun run() {
            milliDuration += 1000
            val timerTextViewL = timerTextView
            // Example: after 75 ticks milliDuration is 75000, so the minutes are 1 and the seconds
            // 75 % 60 = 15, shown as the duration label followed by "01:15".
            timerTextViewL?.text = String.format("%s %s", getString(R.string.video_duration), String.format(Locale.getDefault(), "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(milliDuration),
                    TimeUnit.MILLISECONDS.toSeconds(milliDuration) % 60))
            // Re-posting itself makes the timer repeat every second until removeCallbacks runs in
            // stopRecording or onDestroy.
            handler.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_record)

        videoFile = File(MyApplication.getCurrentMediaFile(), MyApplication.getCurrentMediaName())
        mPreview = findViewById<View>(R.id.videoRecordView) as TextureView
        mPreview?.surfaceTextureListener = this
        recButton = findViewById<View>(R.id.recButton) as Button
        torch = findViewById<View>(R.id.torButton) as Button
        timerTextView = findViewById<View>(R.id.timerTextView) as TextView
        torch?.setOnClickListener {
            // Outside a recording the click does nothing. Each press flips flashActive, reads the
            // camera parameters, changes the flash mode, writes them back and swaps the button
            // background to match.
            if (isRecording) {
                flashActive = !flashActive
                val p = mCamera?.parameters
                if (flashActive) {
                    torchBackgroundId = R.drawable.drw_flash_on
                    p?.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                } else {
                    torchBackgroundId = R.drawable.drw_flash_off
                    p?.flashMode = Camera.Parameters.FLASH_MODE_OFF
                }
                mCamera?.parameters = p
                torch?.background = ContextCompat.getDrawable(this, torchBackgroundId)
            }
        }

        // Keeps the activity open when the user touches outside it, which matters when it is shown
        // as a dialog.
        setFinishOnTouchOutside(false)
    }

    fun onCaptureClick(view: View) {
        if (isRecording) {
            // BEFORE YOU FORGET TO STOP THE RECORDER. FUTURE YOU WILL APPRECIATE IT
            stopRecording()
            recButton?.setBackgroundResource(R.drawable.av_record)

        } else {
            // The button stays disabled until MediaPrepareTask's onPostExecute enables it again,
            // so a second tap cannot start another prepare while one is running.
            recButton?.setBackgroundResource(R.drawable.av_record_stop)
            recButton?.isEnabled = false
            val task = MediaPrepareTask()
            // The three nulls fill the vararg parameter; doInBackground ignores its arguments.
            task.execute(null, null, null)
        }
    }

    fun onUseClick(view: View) {
        if (!isRecording) {
            // The result intent carries no extras; the recording is left in videoFile.
            val intent = Intent()
            setResult(RESULT_OK, intent)
            finish()
        } else {
            Toast.makeText(this, getString(R.string.error_stop_recording), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Stops the recording and resets related stuff
     */
    private fun stopRecording() {
        // Removing the pending tick and zeroing the counter first makes the next recording's timer
        // start again from 00:00.
        handler.removeCallbacks(runnable)
        milliDuration = 0
        // MediaRecorder.stop can throw, for instance when called before any data was recorded. The
        // exception is only printed so that the recorder and camera are still released below.
        try {
            mMediaRecorder?.stop() // stop recording
        } catch (e: Exception) {
            e.printStackTrace()
        }

        releaseMediaRecorder()
        // The camera is relocked and then released, so the next recording reacquires it in
        // prepareVideoRecorder.
        mCamera?.lock() // lock camera for later use
        isRecording = false
        releaseCamera()
        Toast.makeText(this, getString(R.string.capture_complete), Toast.LENGTH_SHORT).show()
    }

    private fun releaseMediaRecorder() {
        mMediaRecorder?.let {
            // Nulling the field after release turns later calls into no-ops, for example onDestroy
            // after stopRecording.
            it.reset()   // clear recorder configuration
            it.release() // release the recorder object
            mMediaRecorder = null
            // Locking takes camera access back from MediaRecorder, undoing the cam.unlock done in
            // prepareVideoRecorder.
            mCamera?.lock() // lock camera for later use
        }

    }

    private fun releaseCamera() {
        mCamera?.let {
            // release the camera for other applications
            it.release()
            // With the field null, prepareVideoRecorder opens a fresh camera on the next
            // recording.
            mCamera = null
        }
    }

    private fun prepareVideoRecorder(): Boolean {

        // BEGIN_INCLUDE (configure_preview)
        if (mCamera == null) {
            // Reuses the camera opened for the preview in onSurfaceTextureAvailable if it is still
            // held; otherwise it opens one here and returns false if that fails.
            try {
                mCamera = CameraHelper.getDefaultCameraInstance()
            } catch (e: Exception) {
                Log.e("CAMERA ERROR", e.message.toString())
                return false
            }

        }
        mCamera?.let { cam ->
            val parameters = cam.parameters
            val best = parameters?.previewSize
            // Prefers the 480p profile and falls back to QUALITY_LOW, where the !! throws if that
            // profile is also missing; the output format is then forced to MPEG-4.
            val profile: CamcorderProfile = if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P))
                CamcorderProfile.get(CamcorderProfile.QUALITY_480P)
            else CamcorderProfile.get(CamcorderProfile.QUALITY_LOW)!!
            profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4
            // Writes the current preview size back unchanged before the parameters are reapplied.
            best?.let { parameters?.setPreviewSize(it.width, it.height) }
            cam.parameters = parameters

            try {
                // Rebinds the camera preview to the TextureView's surface; an IOException here
                // aborts the prepare with false.
                cam.setPreviewTexture(mPreview?.surfaceTexture)
            } catch (e: IOException) {
                Log.e("Recorder", "Surface texture is unavailable or unsuitable" + e.message)
                return false
            }

            // END_INCLUDE (configure_preview)


            // BEGIN_INCLUDE (configure_media_recorder)
            mMediaRecorder = MediaRecorder()

            // Step 1: Unlock and set camera to MediaRecorder
            cam.unlock()

            // The calls follow MediaRecorder's required order: camera and sources before
            // setProfile, which sets the output format, then the output file and encoder
            // overrides, then prepare. The overrides give mono audio at 44.1 kHz and 64 kbps, and
            // video at 900 kbps.
            this.mMediaRecorder?.let { mediaRec ->
                mediaRec.setCamera(mCamera)
                mediaRec.setAudioSource(MediaRecorder.AudioSource.DEFAULT)
                mediaRec.setVideoSource(MediaRecorder.VideoSource.CAMERA)
                mediaRec.setProfile(profile)

                // Set the output file
                mediaRec.setOutputFile(videoFile.toString())
                mediaRec.setAudioChannels(1)
                mediaRec.setAudioSamplingRate(44100)
                mediaRec.setAudioEncodingBitRate(64000)
                mediaRec.setVideoEncodingBitRate(900000)

                try {
                    mediaRec.prepare()
                } catch (e: IllegalStateException) {
                    Log.d("Recorder", "IllegalStateException preparing MediaRecorder: " + e.message)
                    releaseMediaRecorder()
                    return false
                } catch (e: IOException) {
                    Log.d("Recorder", "IOException preparing MediaRecorder: " + e.message)
                    releaseMediaRecorder()
                    return false
                }
            }

            // True means the recorder is prepared and the camera unlocked; the false below is
            // reached only if mCamera is still null after the acquisition step.
            return true
        }
        return false

    }

    private fun startTimer() {
        handler.postDelayed(runnable, 1000)
    }

    inner class MediaPrepareTask : AsyncTask<Void, Void, Boolean>() {

        override fun doInBackground(vararg voids: Void): Boolean {
            // Runs off the main thread, so views are left alone here and updated in onPostExecute.
            if (prepareVideoRecorder()) {
                // Camera is available and unlocked, MediaRecorder is prepared,
                // now you can start recording
                try {
                    mMediaRecorder?.start()
                    isRecording = true
                } catch (ex: Exception) {
                    // If start fails, only the recorder is released here; onPostExecute then
                    // finishes the activity, and onDestroy releases the camera.
                    releaseMediaRecorder()
                    return false
                }

            } else {
                // prepare didn't work, release the camera
                releaseMediaRecorder()
                releaseCamera()
                return false
            }
            return true
        }

        override fun onPostExecute(result: Boolean) {
            if (!result) {
                // On failure the user is told and the activity finishes without setting a result.
                MyApplication.updateUser(getString(R.string.error_unable_to_start_camera), Toast.LENGTH_LONG)
                this@VideoRecorder.finish()
            } else {
                recButton?.isEnabled = true
                startTimer()
            }
        }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        try {
            // Opens the camera as soon as the surface is ready and starts the preview rotated by
            // 90 degrees. Failures are only logged; if mCamera stays null, prepareVideoRecorder
            // tries to open it again when recording starts.
            mCamera = CameraHelper.getDefaultCameraInstance()
            mCamera?.let { cam ->
                cam.setPreviewTexture(surface)
                cam.setDisplayOrientation(90)// adjust preview rotation
                cam.startPreview()
            }
        } catch (e: Exception) {
            Log.e("CAMERA FAILED", e.message.toString())
        }

    }

    override fun onDestroy() {
        // Stops the timer and frees both the recorder and the camera, so leaving the screen during
        // a recording does not keep the camera held.
        handler.removeCallbacks(runnable)
        releaseMediaRecorder()
        releaseCamera()
        super.onDestroy()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {

        return false
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

    }

    companion object {

        private const val TAG = "Recorder"
    }


}

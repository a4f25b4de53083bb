/*
 * Records audio to an MP3 file through an Mp3Recorder. ready() must run first, because it creates
 * the recorder that start, stop, deleteOldFile and getFilePath all use; called before it, they
 * would throw NullPointerException. IOExceptions from starting or stopping are printed and
 * swallowed, so the caller is not told that a step failed.
 */
package com.fenlelin.android.Interface;

import com.buihha.audiorecorder.Mp3Recorder;
import com.fenlelin.android.constants.WebUrls;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class AudioRecorder implements IRecordStrategy {
    private Mp3Recorder recorder = null;

    @Override
    public void ready() {
        recorder = new Mp3Recorder();
    }

    @Override
    public void start(long uid) {
        try {
            // The name joins a fixed prefix, the IP type, the uid and the current time in
            // milliseconds, so uid 42 gives android_<IP_Type>_42_<millis> and repeated recordings
            // get distinct names.
            recorder.startRecording("android_" + WebUrls.IP_Type+"_" + uid + "_" +getTime());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void stop() {
        try {
            recorder.stopRecording();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void deleteOldFile() {
        recorder.getFileName().delete();

    }

    @Override
    public File getFilePath() {
        return recorder.getFileName();
    }
    public long getTime() {
        Calendar cal = Calendar.getInstance();
        long timesTamp = cal.getTime().getTime();
        return timesTamp;
    }
}

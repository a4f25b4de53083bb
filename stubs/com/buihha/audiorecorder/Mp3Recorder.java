// Plain stand-in for the Mp3Recorder library (native LAME + microphone): records silence, as valid MP3 frames, for the time it ran.
package com.buihha.audiorecorder;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3Recorder {
	/** One MPEG-1 layer III frame, 128 kbit/s, 44.1 kHz: 417 bytes, about 26 ms; an all-zero body decodes as silence. */
	private static final int FRAME_BYTES = 417;
	private static final double FRAME_MS = 1152 * 1000.0 / 44100;
	private File file;
	private long startedAt = -1;

	public Mp3Recorder() {
	}

	/** Starts recording into AudioRecorder/fileName.mp3 on external storage. */
	public void startRecording(String fileName) throws IOException {
		if (startedAt >= 0) return;
		File dir = new File(Environment.getExternalStorageDirectory(), "AudioRecorder");
		if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
		file = new File(dir, fileName + ".mp3");
		new FileOutputStream(file).close();
		startedAt = System.currentTimeMillis();
	}

	public void stopRecording() throws IOException {
		if (startedAt < 0) return;
		int frames = Math.max(1, (int) ((System.currentTimeMillis() - startedAt) / FRAME_MS));
		startedAt = -1;
		byte[] frame = new byte[FRAME_BYTES];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xFB;
		frame[2] = (byte) 0x90;
		frame[3] = (byte) 0x64;
		FileOutputStream out = new FileOutputStream(file);
		try {
			for (int i = 0; i < frames; i++) out.write(frame);
		} finally {
			out.close();
		}
	}

	/** The file of the last recording (null before the first start). */
	public File getFileName() {
		return file;
	}
}

// Stand-in for the buihha Mp3Recorder (native LAME encoder, not served by any registry): records the microphone to a WAV file (16-bit mono PCM), as there is no MP3 encoder here.
package com.buihha.audiorecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Mp3Recorder {

	private static final int RATE = 8000;

	private File file;
	private AudioRecord record;
	private Thread writer;
	private volatile boolean recording;

	public File getFileName() {
		return file;
	}

	/** Starts recording into AudioRecorder/&lt;name&gt;.wav on the external storage. */
	public void startRecording(String name) throws IOException {
		if (recording) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "AudioRecorder");
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot make " + dir);
		}
		file = new File(dir, name + ".wav");
		final RandomAccessFile out = new RandomAccessFile(file, "rw");
		out.setLength(0);
		out.write(new byte[44]);
		final int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 1600);
		record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		record.startRecording();
		recording = true;
		writer = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[size];
				try {
					while (recording) {
						int n = record.read(buffer, 0, buffer.length);
						if (n > 0) {
							out.write(buffer, 0, n);
						}
					}
					writeHeader(out);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		writer.start();
	}

	public void stopRecording() throws IOException {
		if (!recording) {
			return;
		}
		recording = false;
		try {
			writer.join();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		record.stop();
		record.release();
		record = null;
	}

	private static void writeHeader(RandomAccessFile out) throws IOException {
		int data = (int) out.length() - 44;
		out.seek(0);
		out.writeBytes("RIFF");
		out.writeInt(Integer.reverseBytes(36 + data));
		out.writeBytes("WAVEfmt ");
		out.writeInt(Integer.reverseBytes(16));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeInt(Integer.reverseBytes(RATE));
		out.writeInt(Integer.reverseBytes(RATE * 2));
		out.writeShort(Short.reverseBytes((short) 2));
		out.writeShort(Short.reverseBytes((short) 16));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes(data));
	}
}

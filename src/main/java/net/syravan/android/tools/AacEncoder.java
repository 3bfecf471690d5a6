/*
 * Compresses a raw 16-bit mono PCM file into AAC-LC inside an MPEG-4 container on a background
 * thread, and reports its length in seconds. encode() starts the worker and waits on the thread
 * object's monitor for up to waitTimeoutMs; the worker sets finished and notifies that monitor
 * when done. Each worker pass first queues file chunks into free encoder input buffers, then
 * drains every ready output buffer into the muxer, until an output buffer carries the
 * end-of-stream flag. durationSeconds is shared: the worker advances it in microseconds and
 * encode() converts it.
 */
package net.syravan.android.tools;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Date;

/*
 * Compresor de audio a formato AAC (.m4a), a partir de archivos .wav.
 */
public class AacEncoder
{
	private static final String tag = AacEncoder.class.getSimpleName();

	private String inputPath;
	private String outputPath;
	private String mimeType;  // MIME type of the AAC codec.
	private int bitRate;  // 128 Kbps.
	private int sampleRate;
	private int bufferSize;  // Tamaño por defecto de cada bloque de la entrada del raw stream.
	private int timeoutUs;
	private double durationSeconds;  // Audio timing in microsecs; -1 on error.
	private Thread thread;
	private int waitTimeoutMs;  // Tiempo de espera del hilo.
	/**
	 * Set only after a completed encode or a missing input file; an IOException leaves it false,
	 * so encode() waits out the full timeout.
	 */
	private boolean finished;
	
	public AacEncoder(String inputPath, String outputPath, int sampleRate)
	{
		this.inputPath = inputPath;
		this.outputPath = outputPath;
		mimeType = "audio/mp4a-latm";
		bitRate = 128000;
		this.sampleRate = sampleRate;
		// Each read is at most sampleRate bytes, half a second of audio: at 44100 Hz, 44100 bytes
		// are 22050 two-byte samples.
		bufferSize = sampleRate;
		timeoutUs = 5000;
		waitTimeoutMs = 10000;  // Ms.
		thread = new Thread(encodeTask);
	}
	
	
	/**
	 * Devuelve el tiempo que dura el archivo comprimido (en segundos).
	 */
	public double encode()
	{
		// A Thread can be started only once, so each instance supports a single encode() call.
		thread.start();
		synchronized (thread)
		{
			long startTime = new Date().getTime();
			// If the deadline passes before the worker finishes, the loop exits and returns
			// whatever duration the worker has reached, while encoding carries on.
			while (new Date().getTime() < startTime + waitTimeoutMs)
			{
				if (finished)
					break;
				
				try
				{
					Log.d(tag, "Waiting...");
					thread.wait(waitTimeoutMs);
				}
				catch (InterruptedException e)
				{
					durationSeconds = -1;
					e.printStackTrace();
				}
			}
		}
		Log.d(tag, "Thread finished!");
		
		// Converts microseconds to seconds; an error value of -1 yields -0.000001.
		return durationSeconds / 1e6;
	}
	
	
	Runnable encodeTask = new Runnable()
	{
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
		@Override
		public void run()
		{
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			FileInputStream inputStream = null;
			MediaMuxer m = null;
			MediaCodec codec = null;
			try
			{
				File f = new File(inputPath);
				if (f.exists())
				{
				
				inputStream = new FileInputStream(f);
				// Si el archivo de salida existe, se elimina.
				File out_file = new File(outputPath);
				if(out_file.exists())
					out_file.delete();
				m = new MediaMuxer(out_file.getAbsolutePath(),
						MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
				
				MediaFormat outputFormat = MediaFormat.createAudioFormat(mimeType,
						sampleRate, 1);
				outputFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
						MediaCodecInfo.CodecProfileLevel.AACObjectLC);
				outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
				outputFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
				
				codec = MediaCodec.createEncoderByType(mimeType);
				codec.configure(outputFormat, null, null,
						MediaCodec.CONFIGURE_FLAG_ENCODE);
				codec.start();
				ByteBuffer[] codecInputBuffers = codec.getInputBuffers();
				ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();
				
				MediaCodec.BufferInfo outBuffInfo = new MediaCodec.BufferInfo();
				
				byte[] tempBuffer = new byte[bufferSize];
				boolean hasMoreData = true;
				int samplesRead = 0, totalSamplesNum = 0;
				boolean firstTime = true;
				int outputBufIndex = 0;
				int trackIndex = 0;  // Audio track index added to the muxer during dequeuing.
				
				do
				{
					// Feeds the encoder until no input buffer is available.
					int inputBufIndex = 0;
					// Stops once dequeueInputBuffer times out, meaning no free buffer, or once the
					// end-of-stream buffer has been queued.
					while (inputBufIndex != MediaCodec.INFO_TRY_AGAIN_LATER && hasMoreData)
					{
						inputBufIndex = codec.dequeueInputBuffer(timeoutUs);
						if (inputBufIndex >= 0)
						{
							ByteBuffer buffer = codecInputBuffers[inputBufIndex];
							buffer.clear();
							// The read is capped by the codec buffer's limit as well, so a chunk
							// never overflows the input buffer.
							samplesRead = inputStream.read(tempBuffer, 0,
									Math.min(tempBuffer.length, buffer.limit()));
							if (samplesRead == -1)
							{
								hasMoreData = false;
								// An empty buffer flagged end-of-stream tells the encoder to
								// flush; its timestamp is the final duration.
								codec.queueInputBuffer(inputBufIndex, 0, 0,
										(long)durationSeconds, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
							}
							else
							{
								totalSamplesNum += samplesRead;
								if (firstTime)
								{
									// Only on the first chunk: up to its first 16384 bytes are
									// zeroed after reading, so the encoded audio begins with that
									// stretch as silence.
									for (int i = 0; i < Math.min(16384, tempBuffer.length); i++)
										tempBuffer[i] = 0;
									firstTime = false;
								}
								buffer.put(tempBuffer, 0, samplesRead);
								// The timestamp is the duration before this chunk, so each buffer
								// is stamped with its start time.
								codec.queueInputBuffer(inputBufIndex, 0,
										samplesRead, (long) durationSeconds, 0);
								// Bytes halved give samples; e.g. 88200 bytes at 44100 Hz give
								// 44100 samples, 1000000 microseconds. Integer division truncates.
								durationSeconds = (1000000L * (totalSamplesNum / 2)) / sampleRate;
							}
						}
					}
					
					// Drains the encoder output.
					outputBufIndex = 0;
					while (outputBufIndex != MediaCodec.INFO_TRY_AGAIN_LATER)
					{
						outputBufIndex = codec.dequeueOutputBuffer(outBuffInfo, timeoutUs);
						if (outputBufIndex >= 0)
						{
							ByteBuffer outBuffer = codecOutputBuffers[outputBufIndex];
							outBuffer.position(outBuffInfo.offset);
							outBuffer.limit(outBuffInfo.offset + outBuffInfo.size);
							// Codec-specific data is dropped here because the muxer gets it
							// through the format passed to addTrack.
							if ((outBuffInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0  // Codec config data.
								&& outBuffInfo.size != 0)
							{
								codec.releaseOutputBuffer(outputBufIndex, false);
							}
							else
							{
								// Relies on the format-change event having come first, since the
								// muxer is started only there.
								m.writeSampleData(trackIndex, codecOutputBuffers[outputBufIndex],
										outBuffInfo);
								codec.releaseOutputBuffer(outputBufIndex, false);
							}
						}
						else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
						{
							MediaFormat oformat = codec.getOutputFormat();
							Log.d(tag, "Output format changed: " + oformat);
							trackIndex = m.addTrack(oformat);
							m.start();
						}
						else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
							Log.d(tag, "Output buffers changed during encode!");
						else if (outputBufIndex != MediaCodec.INFO_TRY_AGAIN_LATER)
							Log.e(tag, "Unknown return code from dequeueOutputBuffer: "
									+ outputBufIndex);
					}  // inner while
					// Progress compares bytes read with the whole file length.
					int percentComplete = (int) Math.round(((float) totalSamplesNum / f.length()) * 100.0);
					Log.d(tag, percentComplete + "% completed");
				} while (outBuffInfo.flags != MediaCodec.BUFFER_FLAG_END_OF_STREAM);  // End of stream reached
				codec.stop();
				m.stop();
				Log.i(tag, "Compression completed! Duration of the audio file: "
						+ durationSeconds / 1e6 + " s");
				}
				// Si no existe el archivo de audio inicial
				else
				{
					durationSeconds = -1;
					Log.w(tag, "Wave audio does not exist!");
				}
				
				finished = true;
				synchronized (thread)
				{
					thread.notify();
				}
			}
			catch (IOException e)
			{
				// No notify happens on this path; the finally block still releases the codec,
				// muxer and stream.
				durationSeconds = -1.0;
				e.printStackTrace();
			}
			finally
			{
				// The codec, muxer and stream are released on every path, errors included.
				if (codec != null)
					codec.release();
				if (m != null)
					m.release();
				if (inputStream != null)
					try { inputStream.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
	};
}

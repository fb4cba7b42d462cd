package com.fenvobex.lormetor.gpmedialibrary;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * Encodes frames that a listener draws on the encoder's input surface into an H.264 track in an
 * MP4 file.
 */
public class MediaVideoGenerator {

    private static final String TAG = MediaVideoGenerator.class.getSimpleName();
    private static final String OUTPUT_MIME = "video/avc";
    private MediaMuxer mediaMuxer;
    private MediaCodec mediaCodec;
    private boolean isMuxerStarted, isCodecStarted;
    private volatile boolean outputDone;
    private long presentationTimeUs;
    /**
     * 2,500,000 bits per second. With keyFrameInternal at 1, a key frame is requested every
     * second.
     */
    private int bitrate = 5 * 500_000;
    private int frameRate = 30;
    private int keyFrameInternal = 1;

    private IMediaVideoListener mediaFrameListener;
    private int nbEncoded;
    /**
     * Microseconds per frame: 1,000,000 / 30 = 33,333.
     */
    private int us, finishStyle;
    /**
     * Timeout in microseconds (20 ms) for each dequeueOutputBuffer wait.
     */
    private static final int TIMEOUT_USEC = 20000;

    /**
     * Creates an instance of the video generator
     *
     * @param listener Media frame listener
     */
    public MediaVideoGenerator(IMediaVideoListener listener, int finishForStyle) {
        mediaFrameListener = listener;
        nbEncoded = 0;
        us = 1_000_000 / frameRate;
        finishStyle = finishForStyle;
    }

    public void setUs(int us) {
        this.us = us;
    }

    /**
     * Encodes the frames drawn by the listener into an H.264 video
     * written to the given path. finishVideo and cancel wait for it to end before releasing.
     */
    public synchronized void generateVideo(
            final float gifSeconds, // Duration, in seconds, of the video
            final int stageWidth, // Canvas width
            final int stageHeight, // Canvas height,
            final String videoSavedPath
    ) {

        if (gifSeconds < 0) {
            mediaFrameListener.onError("Invalid video duration, should greater than 0");
            return;
        }

        if (stageWidth < 0) {
            mediaFrameListener.onError("Invalid video width, should greater than 0");
            return;
        }

        if (stageHeight < 0) {
            mediaFrameListener.onError("Invalid video height, should greater than 0");
            return;
        }

        if (videoSavedPath == null || videoSavedPath.equals("")) {
            mediaFrameListener.onError("Invalid video saved path, should not be null");
            return;
        }

        // Total number of frames
        final int nbFrames = (int) (gifSeconds * frameRate);

        mediaMuxer = null;
        mediaCodec = null;
        isMuxerStarted = false;
        isCodecStarted = false;
        Surface surface = null;

        try {
            // Creates a new media format
            MediaFormat outputVideoFormat = MediaFormat.createVideoFormat(OUTPUT_MIME, stageWidth, stageHeight);

            // Creates muxer with the specified output file
            mediaMuxer = new MediaMuxer(videoSavedPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            mediaCodec = MediaCodec.createEncoderByType(OUTPUT_MIME);
            outputVideoFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            outputVideoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            outputVideoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
            );
            outputVideoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrameInternal);
            try {
                // A configure failure is only logged here. createInputSurface then fails, and the
                // outer catch reports the error.
                mediaCodec.configure(outputVideoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            // The input surface must be created after configure and before start.
            surface = mediaCodec.createInputSurface();
            mediaCodec.start();
            isCodecStarted = true;
            ByteBuffer[] encoderOutputBuffers = mediaCodec.getOutputBuffers();

            MediaCodec.BufferInfo outBufferInfo = new MediaCodec.BufferInfo();
            int videoTrackIndex = -1;

            // The loop ends only when outputDone is set. That happens here in finish style 2, or
            // through finishVideo, cancel or setOutputDone.
            while (!outputDone) {
                Canvas canvas = surface.lockCanvas(new Rect(0, 0, stageWidth, stageHeight));
                mediaFrameListener.onFrameGenerate(canvas);
                // For example, 30 of 75 frames reports "40%".
                mediaFrameListener.onProgressChange((int) (nbEncoded / (float) nbFrames * 100) + "%");
                surface.unlockCanvasAndPost(canvas);

                // One frame is drawn per pass, even when the encoder has no output ready.
                int encoderStatus = mediaCodec.dequeueOutputBuffer(outBufferInfo, TIMEOUT_USEC);
                if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // no output available yet
                    Log.d(TAG, "no output from encoder available");
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // not expected for an encoder
                    encoderOutputBuffers = mediaCodec.getOutputBuffers();
                    Log.d(TAG, "encoder output buffers changed");
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // should happen before receiving buffers, and should only happen once
                    if (isMuxerStarted) {
                        throwException("format changed twice");
                    }
                    // Gets the new media format
                    MediaFormat newFormat = mediaCodec.getOutputFormat();

                    // now that we have the Magic Goodies, start the muxer
                    videoTrackIndex = mediaMuxer.addTrack(newFormat);
                    mediaMuxer.start();
                    isMuxerStarted = true;
                } else if (encoderStatus < 0) {
                    throwException("unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                } else {
                    ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];

                    if (encodedData == null) {
                        throwException("encoderOutputBuffer " + encoderStatus + " was null");
                    }

                    if ((outBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // The codec config data was pulled out and fed to the muxer when we got
                        // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                        Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                        // A zero size keeps the config buffer from being written as a sample.
                        outBufferInfo.size = 0;
                    }

                    if (outBufferInfo.size != 0) {
                        if (!isMuxerStarted) {
                            throwException("media muxer hasn't started");
                        }

                        // stamp the frame's presentation time and write it to the muxer
                        outBufferInfo.presentationTimeUs = presentationTimeUs = computePresentationTime(nbEncoded, frameRate);
                        mediaMuxer.writeSampleData(videoTrackIndex, encodedData, outBufferInfo);
                        nbEncoded++;
                        if (finishStyle == 2 && nbEncoded >= nbFrames) {
                            Log.v("testing", "nu " + nbFrames);
                            outputDone = true;
                        }
                    }

                    // Every dequeued buffer must go back to the codec, or the encoder runs out of
                    // output buffers.
                    mediaCodec.releaseOutputBuffer(encoderStatus, false);
                }
            }

            // Only in style 2 does this method release the codec and muxer. In other styles,
            // finishVideo or cancel releases them.
            if (finishStyle == 2) {

                if (mediaCodec != null) {
                    if (isCodecStarted) {
                        mediaCodec.stop();
                        isCodecStarted = false;
                    }
                    mediaCodec.release();
                }

                if (mediaMuxer != null) {
                    if (isMuxerStarted) {
                        mediaMuxer.stop();
                        isMuxerStarted = false;
                    }
                    mediaMuxer.release();
                }

            }

            mediaFrameListener.onSuccess();
        } catch (Exception e) {

            Log.e(TAG, "Encoding exception: " + e.toString());
            Log.d("cjy==error", nbEncoded + "");
            Log.d("cjy==err", nbFrames + "");
            Log.d("cjy==presentationTimeUs", presentationTimeUs + "");

            // Stops and releases what was started before the error.
            cancel();
            mediaFrameListener.onError(e.getMessage());

            e.printStackTrace();
        } finally {
            if (surface != null) {
                surface.release();
            }
        }
    }


    /**
     * Stops the loop and, once generateVideo has ended (it reports success), releases the codec
     * and muxer. The fields and flags stay set afterwards.
     */
    public void finishVideo() {
        outputDone = true;
        synchronized (this) {
            if (mediaCodec != null) {
                if (isCodecStarted) {
                    mediaCodec.stop();
                }
                mediaCodec.release();
            }

            if (mediaMuxer != null) {
                if (isMuxerStarted) {
                    mediaMuxer.stop();
                }
                mediaMuxer.release();
            }
        }

    }

    public int getNbEncoded() {
        return nbEncoded;
    }

    /**
     * Compute the presentation time according to the number of frames available and the
     * current frame rate.
     *
     * @param frameIndex The index of the current frame
     * @param frameRate  The frame rate in number of frames per seconds
     * @return frame to presentation time
     */
    private static long computePresentationTime(int frameIndex, int frameRate) {
        // The cast to long comes before the multiply. Frame 2148 × 1,000,000 already exceeds
        // Integer.MAX_VALUE.
        return (long) frameIndex * 1000000 / frameRate;
    }

    private static void throwException(String message) {
        throw new RuntimeException(message);
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
        // A frame rate of 0 throws ArithmeticException here.
        us = 1_000_000 / frameRate;
    }

    public void setOutputDone(boolean outputDone) {
        this.outputDone = outputDone;
    }

    /**
     * Cancels the video generation and cleans up resources
     */
    public void cancel() {
        Log.d(TAG, "Cancelling video generation");
        // Nulling the fields and clearing the flags below keeps a second cancel from stopping or
        // releasing again. Errors are only logged. A running generateVideo ends its loop first.
        outputDone = true;

        synchronized (this) {
            try {
                if (mediaCodec != null) {
                    if (isCodecStarted) {
                        mediaCodec.stop();
                        isCodecStarted = false;
                    }
                    mediaCodec.release();
                    mediaCodec = null;
                }

                if (mediaMuxer != null) {
                    if (isMuxerStarted) {
                        mediaMuxer.stop();
                        isMuxerStarted = false;
                    }
                    mediaMuxer.release();
                    mediaMuxer = null;
                }
            } catch (Exception e) {
                Log.e(TAG, "Error while cancelling video generation: " + e.getMessage());
            }
        }
    }
}

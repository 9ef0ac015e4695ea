package com.cydavan.activity.utils.recording;

import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

/**
 * 录音控制器.
 */
public class AudioRecorder {
    private String dirPath, outputPath;
    private MediaRecorder recorder;

    /**
     * Creates the directory if missing. The result of mkdirs is not checked.
     */
    public AudioRecorder(String dirPath) {
        this.dirPath = dirPath;
        File file = new File(this.dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private String newFileName() {
        UUID uuid = UUID.randomUUID();
        // A random UUID gives each recording its own file. The content format comes from start(),
        // not from this extension.
        return uuid.toString() + ".mp3";
    }

    public String getOutputPath() {
        return outputPath;
    }

    /**
     * 开始录音
     */
    public void start() {
        try {
            this.recorder = new MediaRecorder();
            // Replaced on every start, so getOutputPath returns the latest recording, or null
            // before the first start or after a failed start.
            this.outputPath = new File(this.dirPath, this.newFileName()).getAbsolutePath();
            this.recorder.setOutputFile(this.outputPath); // 输出文件
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // MediaRecorder requires the audio source before the output format, and the encoder
            // after the format.
            this.recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            this.recorder.prepare();
            this.recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("--------"+e);
            if (this.recorder != null) {
                this.recorder.release();
                this.recorder = null;
            }
            this.outputPath = null;
        }

    }

    /**
     * 停止录音
     */
    public void stop() {
        try {
            if (this.recorder == null) {
                return;
            }
            // stop must come before release. Any exception here is swallowed; release still
            // runs in finally and recorder is cleared.
            this.recorder.stop();
            this.recorder.release();
            this.recorder = null;
        } catch (Exception e) {
        } finally {
            if (this.recorder != null) {
                this.recorder.release();
                this.recorder = null;
            }
        }
    }
}

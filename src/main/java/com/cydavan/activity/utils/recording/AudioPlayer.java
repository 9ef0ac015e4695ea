/*
 * Plays one audio file at a time through a single static MediaPlayer that every caller shares.
 * play builds the player on first use and otherwise resets it for the new file. pause, resume and
 * stop all act on that same instance, and the paused flag lets resume restart playback only after
 * a pause.
 */
package com.cydavan.activity.utils.recording;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayer {
    private static MediaPlayer player;
    private static boolean paused;

    public static void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    /**
     * Prepares synchronously and starts at once. Any setup failure is only printed, so playback
     * simply does not begin.
     */
    public static void play(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        System.out.println("-----播放音频----"+filePath);
        if (player == null) {
            player = new MediaPlayer();
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    // Resets the shared instance so the next play can reuse it; returning false
                    // lets MediaPlayer go on to call the completion listener after the error.
                    AudioPlayer.player.reset();
                    return false;
                }
            });
        } else {
            player.reset();
        }

        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (onCompletionListener != null) {
                player.setOnCompletionListener(onCompletionListener);
            }
            player.setDataSource(filePath);
            player.prepare();
            player.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void stop() {
        if (player != null) {
            player.release();
            player = null;
            paused = true;
        }
    }

    public static void resume() {
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }
}

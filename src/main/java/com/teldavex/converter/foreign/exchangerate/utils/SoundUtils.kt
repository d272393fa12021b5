/*
 * Keeps one MediaPlayer for the click sound; initMedia creates it from App.instance and releases
 * and clears it when playback completes, so each play needs a new create.
 */
package com.teldavex.converter.foreign.exchangerate.utils

import android.media.MediaPlayer

import com.teldavex.converter.foreign.exchangerate.App
import com.teldavex.converter.foreign.exchangerate.R

object SoundUtils {

    private var mediaPlayer: MediaPlayer? = null

    private fun initMedia() {
        mediaPlayer = MediaPlayer.create(App.instance, R.raw.click)
        mediaPlayer?.setOnCompletionListener {
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    fun playButtonClick() {
    }
}

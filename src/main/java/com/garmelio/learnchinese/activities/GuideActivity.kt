/*
 * Runs the first-run guide as a chain of callbacks. onCreate plays the welcome clip and hands the
 * screen to AskChildLanguageCompletionListener for when the clip ends. The choice listeners then
 * call chooseLanguage, which stores isCH and speaks the name prompt through TtsPlayer, passing the
 * same text to PleaseEnterNameTtsListener. The player is created in onCreate and released in
 * onDestroy.
 */
package com.garmelio.learnchinese.activities

import android.media.MediaPlayer
import android.os.Bundle
import com.garmelio.learnchinese.R
import com.garmelio.learnchinese.utils.SPUtils
import com.unisound.sdk.tts.impl.TtsPlayer

/** The first-run guide: language choice, then name entry. */
class GuideActivity : BaseActivity() {
    lateinit var mediaPlayer: MediaPlayer
    val askChineseOrEnglish: String
        get() = getString(R.string.ask_chinese_or_english)

    override fun getLayoutId() = R.layout.activity_blank

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mediaPlayer = MediaPlayer.create(this, R.raw.welcome)
        mediaPlayer.setOnCompletionListener(AskChildLanguageCompletionListener(this))
        mediaPlayer.start()
    }

    /** Stores the language the child chose and asks for a name in it. */
    fun chooseLanguage(isCH: Boolean) {
        SPUtils.getInstance(this).putBoolean("isCH", isCH)
        val prompt = getString(if (isCH) R.string.enter_name_cn else R.string.enter_name_en)
        TtsPlayer(this).play(prompt, PleaseEnterNameTtsListener(this, prompt))
    }

    override fun onDestroy() {
        mediaPlayer.release()
        super.onDestroy()
    }
}

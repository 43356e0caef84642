/*
 * Plays the next step of the guide once an audio clip finishes: it shows a non-cancelable dialog
 * with the activity's language question and a Chinese and an English button, each handing the
 * dialog to its own choice listener, then swaps the activity's shared player for a new one playing
 * the English question clip.
 */
package com.garmelio.learnchinese.activities

import android.media.MediaPlayer
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garmelio.learnchinese.R

class AskChildLanguageCompletionListener(val activity: GuideActivity) :
    MediaPlayer.OnCompletionListener {

    override fun onCompletion(mp: MediaPlayer?) {
        val builder = AlertDialog.Builder(activity)
        val view = View.inflate(activity, R.layout.dialog_choice_language_layout, null)
        val tvContent = view.findViewById<TextView>(R.id.tvContent)
        tvContent.text = activity.askChineseOrEnglish
        builder.setView(view)
        // The dialog can't be dismissed by back press or outside touch, so it closes only through
        // the two choice listeners.
        builder.setCancelable(false)
        val dialog = builder.create()
        val chinese = view.findViewById<Button>(R.id.btnChinese)
        val english = view.findViewById<Button>(R.id.btnEnglish)
        chinese.setOnClickListener(ChineseChoiceListener(this, dialog))
        english.setOnClickListener(EnglishChoiceListener(this, dialog))
        dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_bg)
        dialog.show()
        // The activity's current player is released before a new one is assigned, and the new clip
        // starts only after the dialog is already showing.
        activity.mediaPlayer.release()
        activity.mediaPlayer = MediaPlayer.create(activity, R.raw.ask_language_en)
        activity.mediaPlayer.start()
    }
}

/*
 * Click listeners for the two language buttons. Each closes the dialog it was given, then calls
 * chooseLanguage on the guide screen reached through the completion listener: true for Chinese,
 * false for English.
 */
package com.garmelio.learnchinese.activities

import android.view.View
import androidx.appcompat.app.AlertDialog

class ChineseChoiceListener(private val listener: AskChildLanguageCompletionListener, private val dialog: AlertDialog) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
        listener.activity.chooseLanguage(true)
    }
}

class EnglishChoiceListener(private val listener: AskChildLanguageCompletionListener, private val dialog: AlertDialog) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
        listener.activity.chooseLanguage(false)
    }
}

package com.garmelio.learnchinese.activities

import android.view.View
import androidx.appcompat.app.AlertDialog

/** The child chose Chinese. */
class ChildLanguageChoiceListener1(private val listener: AskChildLanguageCompletionListener, private val dialog: AlertDialog) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
        listener.activity.chooseLanguage(true)
    }
}

/** The child chose English. */
class ChildLanguageChoiceListener2(private val listener: AskChildLanguageCompletionListener, private val dialog: AlertDialog) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
        listener.activity.chooseLanguage(false)
    }
}

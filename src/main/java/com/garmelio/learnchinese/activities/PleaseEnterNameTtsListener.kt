/*
 * Listens for speech-synthesis events and opens a name prompt when event 2201 arrives. The prompt
 * is a non-cancelable dialog whose text field shows enterName as its hint. Its button passes that
 * field and the dialog to EnterNameConfirmListener, which is the only way out of the dialog. Every
 * other event type and every error is ignored.
 */
package com.garmelio.learnchinese.activities

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.garmelio.learnchinese.R
import com.unisound.sdk.tts.impl.ITtsEventListener

class PleaseEnterNameTtsListener(val activity: GuideActivity, private val enterName: String) :
    ITtsEventListener {

    override fun onEvent(eventType: Int) {

        // 2201: the TTS event after which the name dialog is shown
        if (eventType != 2201) {
            return
        }

        val builder = AlertDialog.Builder(activity)
        val view = View.inflate(activity, R.layout.dialog_enter_name_layout, null)
        val etName = view.findViewById<EditText>(R.id.etName)
        etName.hint = enterName
        builder.setView(view)
        builder.setCancelable(false)
        val dialog = builder.create()
        val btName = view.findViewById<Button>(R.id.btnEnglish)
        btName.setOnClickListener(EnterNameConfirmListener(this, etName, dialog))
        dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_bg)
        dialog.show()
    }

    /**
     * Errors create no dialog, so on an error the flow does not move on to name entry.
     */
    override fun onError(errorCode: Int) {

    }
}

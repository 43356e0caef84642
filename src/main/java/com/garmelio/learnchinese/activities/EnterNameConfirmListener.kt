/*
 * The name is trimmed first, so a name of only spaces counts as empty: the field shows the
 * name_needed error and the dialog stays open. Otherwise the name is saved under "name", the
 * dialog is closed and the guide screen reached through the listener is finished.
 */
package com.garmelio.learnchinese.activities

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.garmelio.learnchinese.R
import com.garmelio.learnchinese.utils.SPUtils

/** Stores the name the child entered and ends the guide; a blank name is refused. */
class EnterNameConfirmListener(
    private val listener: PleaseEnterNameTtsListener, private val etName: EditText, private val dialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val name = etName.text.toString().trim()
        if (name.isEmpty()) {
            etName.error = listener.activity.getString(R.string.name_needed)
            return
        }
        SPUtils.getInstance(listener.activity).putString("name", name)
        dialog.dismiss()
        listener.activity.finish()
    }
}

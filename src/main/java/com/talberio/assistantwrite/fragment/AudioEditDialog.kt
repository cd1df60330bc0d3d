/*
 * Shows an edit box holding the current title and, on confirm, sends the trimmed new title to
 * LibraryRepository. The request runs on the IO dispatcher inside a main-thread scope. When the
 * answer has state true and data, that data goes to onSuccess and the dialog closes.
 */
package com.talberio.assistantwrite.fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.bean.Audio
import com.talberio.assistantwrite.repository.LibraryRepository
import com.talberio.common.tools.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Renames an audio of the library; on success hands on the audio as the server now keeps it. */
internal class AudioEditDialog(context: Context, private val audio: Audio) : Dialog(context) {
    private var onSuccess: (Audio) -> Unit = {}
    /**
     * Its coroutines resume on the main thread, so the toast and callback after withContext run
     * there.
     */
    private val scope = MainScope()

    fun setOnSuccessListener(listener: (Audio) -> Unit) {
        onSuccess = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_audio_edit)
        val titleView = findViewById<EditText>(R.id.editTextView)
        titleView.setText(audio.title)
        findViewById<TextView>(R.id.action_candel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.makeSure).setOnClickListener {
            val title = titleView.text.toString().trim()
            // A title made only of spaces trims to empty and is rejected without a request.
            if (title.isEmpty()) {
                Toast.makeText(context, "标题不能为空", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            scope.launch {
                val message = withContext(Dispatchers.IO) {
                    LibraryRepository.updateAudio(UserManager(context).user.accessToken, audio, title)
                }
                // Success needs both state true and data present; state true without data is shown
                // as a failure.
                if (message.state && message.data != null) {
                    onSuccess(message.data)
                    dismiss()
                } else {
                    Toast.makeText(context, message.error?.description ?: "修改失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
        // Cancelling on dismiss stops a request still in flight, so onSuccess never runs for a
        // dialog the user already closed.
        setOnDismissListener { scope.cancel() }
    }
}

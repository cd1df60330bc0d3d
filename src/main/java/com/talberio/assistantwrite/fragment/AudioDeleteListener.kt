/*
 * Closes the sheet, shows the fragment's loading dialog and asks LibraryRepository to delete the
 * audio at index. The row is removed only when the answer's state is true; otherwise the server's
 * error description, or a default text, is shown.
 */
package com.talberio.assistantwrite.fragment

import android.app.Dialog
import android.view.View
import android.widget.Toast
import com.talberio.assistantwrite.repository.LibraryRepository
import com.talberio.common.load
import com.talberio.common.then
import com.talberio.common.tools.UserManager

/** Delete of the delete sheet: deletes the audio on the server, then drops its row. */
internal class AudioDeleteListener(
    private val fragment: AudioLibraryFragment,
    private val index: Int,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        // The audio is read by the index given when the sheet was built, before the request
        // starts.
        val audio = fragment.mAdapter.getItem(index)
        val loading = fragment.getLoadingDialog()
        loading.show()
        load(fragment) {
            LibraryRepository.deleteAudio(UserManager(fragment.requireContext()).user.accessToken, audio)
        } then {
            // Dismissed on every answer, whether the delete worked or not.
            loading.dismiss()
            if (it.state) {
                // Removes by the same index used to read the audio.
                fragment.mAdapter.remove(index)
            } else {
                Toast.makeText(fragment.requireContext(), it.error?.description ?: "删除失败", Toast.LENGTH_SHORT).show()
            }
        }
    }
}

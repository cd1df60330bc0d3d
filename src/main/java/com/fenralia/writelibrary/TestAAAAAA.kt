/*
 * Test screen that opens the writing module's four entry activities directly, one per button in
 * test_aaaaaaa. It skips the DataBridge and HttpUtil setup that IWriteProviderImp.openWrite
 * performs before launching the same screens.
 */
package com.fenralia.writelibrary

import android.content.Intent
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.talberio.assistantwrite.ui.AssistantPhotoGroupActivity
import com.talberio.assistantwrite.ui.AssistantVideoActivity
import com.talberio.assistantwrite.ui.DraftBoxActivity
import com.talberio.tools.EditorActivity

class TestAAAAAA : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.test_aaaaaaa)
        // Button ids do not follow openWrite's position order: mButton opens the video screen and
        // mButton1 the editor.
        findViewById<Button>(R.id.mButton).setOnClickListener {
            startActivity(Intent(this, AssistantVideoActivity::class.java))
        }
        findViewById<Button>(R.id.mButton1).setOnClickListener {
            startActivity(Intent(this, EditorActivity::class.java))
        }
        findViewById<Button>(R.id.mButton2).setOnClickListener {
            startActivity(Intent(this, AssistantPhotoGroupActivity::class.java))
        }
        findViewById<Button>(R.id.mButton3).setOnClickListener {
            // Unlike openWrite's draft-box branch, this intent carries no works_type extra.
            startActivity(Intent(this, DraftBoxActivity::class.java))
        }
    }
}

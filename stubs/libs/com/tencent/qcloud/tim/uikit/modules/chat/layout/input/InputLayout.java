// Stand-in for TUIKit's input bar: photo button (voice_input_switch), text field
// (chat_message_input), more button (face_btn) and send button (send_btn). Send hands the text to
// the owning ChatLayout, which sends it through imsdk.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.fragment.app.FragmentActivity;
import com.ralrevo.app.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreFragment;

public class InputLayout extends LinearLayout {
    public interface Sender {
        void sendText(String text);
        void sendImage(String path);
    }

    private InputMoreFragment mInputMoreFragment;
    private Sender sender;
    private boolean sendFileDisabled, moreInputDisabled;

    public InputLayout(Context context) { this(context, null); }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_input_stubs_sdk, this, true);
        EditText input = findViewById(R.id.chat_message_input);
        findViewById(R.id.send_btn).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.isEmpty() || sender == null) return;
            sender.sendText(text);
            input.setText("");
        });
        findViewById(R.id.voice_input_switch).setOnClickListener(v -> startSendPhoto());
    }

    public void setSender(Sender sender) { this.sender = sender; }

    /**
     * The flag is only stored: the photo button works whatever it holds. In TUIKit this call
     * removes the file-sending action from the more panel.
     */
    public void disableSendFileAction(boolean disable) { sendFileDisabled = disable; }

    public void disableMoreInput(boolean disable) {
        moreInputDisabled = disable;
        findViewById(R.id.face_btn).setVisibility(disable ? GONE : VISIBLE);
    }

    private void startSendPhoto() {
        if (mInputMoreFragment == null && getContext() instanceof FragmentActivity) {
            mInputMoreFragment = new InputMoreFragment();
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction().add(mInputMoreFragment, "inputMoreFragment").commitNow();
        }
        if (mInputMoreFragment != null) mInputMoreFragment.pickPhoto(path -> { if (sender != null) sender.sendImage(path); });
    }
}

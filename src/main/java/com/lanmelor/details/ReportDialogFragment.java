/*
 * Bottom-sheet dialog for reporting an author. It lists report categories fetched through the
 * controller and lets the user toggle several of them. A row whose id is 0 opens a free-text input
 * instead. Submit sends the selected values and ids as comma-separated strings, and send posts the
 * trimmed text with id "0". Both require a logged-in user and otherwise start the login flow. The
 * controller and author id must be set before either action, and dismissing the dialog clears the
 * text and the selection.
 */
package com.lanmelor.details;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.reslib.view.SimpleDialog;
import com.fenralia.app.user.model.UserInfo;
import com.lanmelor.controler.LanmeLorJuBaoController;
import com.lanmelor.details.been.BaseMode;
import com.lanmelor.details.been.report.Report;
import com.lanmelor.details.been.report.ReportMode;

import java.util.ArrayList;
import java.util.List;

public class ReportDialogFragment extends DialogFragment implements View.OnClickListener {
    private View view;
    private RecyclerView recyclerView;
    private MyAdapter adapter;
    /**
     * Replaced as a whole by setReportList and read by MyAdapter by position.
     */
    private List<Report> reportList = new ArrayList<>();
    /**
     * Taken from the arguments. It tints the submit background, the send text and the selected
     * rows.
     */
    private int mainColor;
    /**
     * Reports the user has toggled on. Membership uses contains/remove, so it relies on Report
     * equality.
     */
    private List<Report> mSelectedList = new ArrayList<>();
    private Button submit;
    private LanmeLorJuBaoController juBaoController;
    private EditText mEditText;
    private View mBack;
    /**
     * Only one of these two is visible at a time: the category list or the free-text input.
     */
    private View mainLayout, inputLayout;
    private TextView mSend, mInputNumb;
    private InputMethodManager imm;
    private String authorId;
    private SimpleDialog simpleDialog;

    /**
     * The colour is stored in the arguments so a recreated fragment still finds it in
     * onCreateView.
     */
    public static ReportDialogFragment newInstance(int color) {
        ReportDialogFragment fragment = new ReportDialogFragment();
        Bundle args = new Bundle();
        args.putInt("mainColor", color);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the reference is swapped. When the fragment is not added, the notify in onResume shows
     * the new list later.
     */
    public void setReportList(List<Report> list) {
        reportList = list;
        if (isAdded()) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setJuBaoController(LanmeLorJuBaoController change) {
        setJuBaoController(change, false);
    }

    /**
     * Loads the categories asynchronously. useTipOf picks the tip_off list instead of the number
     * list. On error or state false, the current list is left unchanged.
     */
    public void setJuBaoController(LanmeLorJuBaoController change, final boolean useTipOf) {
        juBaoController = change;
        juBaoController.getReportTypeList(new LanmeLorJuBaoController.GetJuBaoListListener<ReportMode>() {
            @Override
            public void getJuBaoDataResult(ReportMode reportMode) {
                if (reportMode.isState()) {
                    if (!useTipOf) {
                        setReportList(reportMode.getData().getMeta().getNumber());
                    } else {
                        setReportList(reportMode.getData().getMeta().getTip_off());
                    }
                }
            }

            @Override
            public void getJuBaoDataError(String erroMsg) {

            }
        }, ReportMode.class);
    }

    public void setAuthorId(String Id) {
        authorId = Id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Progress dialog shown while a submission is in flight.
        simpleDialog = new SimpleDialog(getActivity());

        // This requires the fragment to have been built through newInstance, otherwise
        // getArguments is null.
        mainColor = getArguments().getInt("mainColor");
        view = inflater.inflate(R.layout.report_action_sheet_layout, container, false);
        mainLayout = view.findViewById(R.id.mainLayout);
        inputLayout = view.findViewById(R.id.inputLayout);
        submit = view.findViewById(R.id.reportSubmit);
        // The cast assumes the layout gives the submit button a shape drawable. Its fill is then
        // recoloured with mainColor.
        GradientDrawable background = (GradientDrawable) submit.getBackground();
        background.setColor(mainColor);
        submit.setBackground(background);
        submit.setOnClickListener(this);
        mEditText = view.findViewById(R.id.reportInputBox);
        mEditText.addTextChangedListener(new MyTextWatcher());
        mBack = view.findViewById(R.id.reportBack);
        mSend = view.findViewById(R.id.reportSend);
        mInputNumb = view.findViewById(R.id.inputNumb);
        mSend.setTextColor(mainColor);
        mSend.setOnClickListener(this);
        mBack.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.sheetRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);

        // Each new view starts with an empty selection.
        mSelectedList = new ArrayList<>();

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDatePickerDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.report_action_sheet_layout);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The window is anchored to the bottom and stretched to full width, so it looks like an
        // action sheet.
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the rows so a list delivered before the view existed is shown.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every dismissal resets the text and the selection, so reopening starts clean.
        mEditText.setText("");
        mSelectedList.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With false, the keyboard is hidden through the activity's decor-view token rather than
        // the edit box's token.
        hiddenKeyBroad(false);
    }

    @Override
    public void onClick(View v) {

        // Leaving text input hides the input and the keyboard, and the category list reappears 200
        // ms later.
        if (v == mBack) {
            inputLayout.setVisibility(View.GONE);
            hiddenKeyBroad(true);
            mainLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainLayout.setVisibility(View.VISIBLE);
                }
            }, 200);
        } else if (v == mSend) {
            UserInfo info = UserInfo.getUserInfo(getActivity());
            // When the user is not logged in, the source label is recorded and login is launched.
            // Nothing is sent, so the user must tap again afterwards.
            if (info.isLogin()) {
                send(info.getUserid());
            } else {
                LoginUtils.request_source = "举报";
                LoginUtils.invokeLogin(getActivity());
            }
        } else if (v == submit) {
            UserInfo info = UserInfo.getUserInfo(getActivity());
            if (info.isLogin()) {
                submit(info.getUserid());
            } else {
                LoginUtils.request_source = "举报";
                LoginUtils.invokeLogin(getActivity());
            }
        } else {
            // Every other click comes from a list row, whose tag is its Report set in
            // onBindViewHolder.
            Report report = (Report) v.getTag();
            // The id-0 row switches to free-text input instead of toggling a selection.
            if (report.getId() == 0) {
                mainLayout.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
                showKeyBroad();
            } else {
                // Toggles membership. For example, tapping A, then B, then A leaves only B
                // selected.
                if (mSelectedList.contains(report)) {
                    mSelectedList.remove(report);
                } else {
                    mSelectedList.add(report);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 隐藏键盘
     */
    private void hiddenKeyBroad(boolean isInputBack) {
        if (imm != null) {
            // true uses the edit box's window token. false uses the activity window, which is the
            // case during view teardown.
            if (isInputBack) {
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            } else {
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }

    /**
     * 唤起键盘
     */
    private void showKeyBroad() {
        if (imm != null) {
            // The keyboard request is posted 100 ms later, after the input layout has been made
            // visible.
            mEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.showSoftInput(mEditText, 0);
                }
            }, 100);
        }
    }

    private void submit(String userId) {
        // With nothing selected, the call does nothing and shows no message.
        if (mSelectedList.size() > 0) {
            simpleDialog.show();
            StringBuilder stringBuilder = new StringBuilder();
            StringBuilder stringBuilder1 = new StringBuilder();
            // Two passes build parallel strings in selection order. For ids 3 and 5 they give
            // values "v3,v5" and ids "3,5".
            for (Report item : mSelectedList) {
                stringBuilder.append(item.getValue());
                stringBuilder.append(",");
            }

            for (Report item : mSelectedList) {
                stringBuilder1.append(item.getId());
                stringBuilder1.append(",");
            }
            // Each builder drops its trailing comma. This always has one to drop, because the list
            // is non-empty.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            stringBuilder1.deleteCharAt(stringBuilder1.length() - 1);

            juBaoController.submitReport(stringBuilder.toString(), stringBuilder1.toString(), authorId, "number", userId, new LanmeLorJuBaoController.SubmitJuBaoListListener<BaseMode>() {
                @Override
                public void submitReportResult(BaseMode baseMode) {
                    simpleDialog.dismiss();
                    if (baseMode.isState()) {
                        // The response can arrive after the fragment is removed, so dismiss and
                        // getString run only while it is still added.
                        if (isAdded()) {
                            dismiss();
                            Utility.showToast(getActivity(), getString(R.string.report_success));
                        }
                    } else {
                        // When state is false, the server's error message is shown and the dialog
                        // stays open.
                        Utility.showToast(getActivity(), baseMode.getError().getMessage());
                    }
                }

                @Override
                public void submitReportError(String erroMsg) {
                    Utility.showToast(getActivity(), erroMsg);
                    simpleDialog.dismiss();
                }
            }, BaseMode.class);
        }
    }

    private void send(String userId) {
        // Whitespace-only input counts as empty and only shows the please-input toast.
        if (mEditText.getText().toString().trim().length() > 0) {
            simpleDialog.show();
            // "0" as the id matches the free-text row's id.
            juBaoController.submitReport(mEditText.getText().toString().trim(), "0", authorId, "number", userId, new LanmeLorJuBaoController.SubmitJuBaoListListener<BaseMode>() {
                @Override
                public void submitReportResult(BaseMode baseMode) {
                    simpleDialog.dismiss();
                    if (baseMode.isState()) {
                        if (isAdded()) {
                            dismiss();
                            Utility.showToast(getActivity(), getString(R.string.report_send_success));
                        }
                    } else {
                        Utility.showToast(getActivity(), baseMode.getError().getMessage());
                    }
                }

                @Override
                public void submitReportError(String erroMsg) {
                    simpleDialog.dismiss();
                    Utility.showToast(getActivity(), erroMsg);
                }
            }, BaseMode.class);
        } else {
            Utility.showToast(getActivity(), getString(R.string.report_please_input_content));
        }
    }

    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the current length against 100. The counter itself does not limit input.
            mInputNumb.setText(mEditText.length() + "/100");
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView enter;
        private TextView title;

        MyViewHolder(View itemView) {
            super(itemView);
            enter = itemView.findViewById(R.id.enter);
            title = itemView.findViewById(R.id.title);
        }
    }

    /**
     * Binds reportList rows. Selected rows take mainColor, others take opaque dark grey, and only
     * the id-0 row shows the enter icon.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.report_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            Report report = reportList.get(position);
            if (mSelectedList.contains(report)) {
                holder.title.setTextColor(mainColor);
            } else {
                holder.title.setTextColor(0xFF333333);
            }
            if (report.getId() == 0) {
                holder.enter.setVisibility(View.VISIBLE);
            } else {
                holder.enter.setVisibility(View.GONE);
            }
            holder.title.setText(report.getValue());
            holder.itemView.setTag(report);
            // Row clicks are handled by the fragment's onClick, which reads the tag set just
            // above.
            holder.itemView.setOnClickListener(ReportDialogFragment.this);
        }

        @Override
        public int getItemCount() {
            return reportList.size();
        }
    }
}

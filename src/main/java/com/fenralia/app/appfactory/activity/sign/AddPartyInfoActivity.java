/*
 * Collects a party member's profile from a form and submits it to the server. initView binds the
 * fields and routes clicks on the submit button and the join-time row to onClick. initNetWorkTools
 * creates the PartyInfoInvoker with its callback, so both run in onCreate before any click can
 * submit. getInputText validates the form and, if it passes, sends it with the stored user's id,
 * token and mobile plus a platform string. The callback then shows a success toast and closes the
 * screen, or shows the server's message or a generic failure toast.
 */
package com.fenralia.app.appfactory.activity.sign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.view.DatePickerDialog;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.newsmodule.utils.PartyInfoInvoker;
import com.fenralia.app.user.model.UserInfo;
import com.utils.ToastUtil;

import java.util.Calendar;

public class AddPartyInfoActivity extends BaseBackActivity4NoDetail implements View.OnClickListener {

   private EditText partyName;//姓名
   private EditText partyID;//身份证号
   private EditText partyDepart;//党内派遣
   /**
    * The join time is a TextView that only the date picker fills; it cannot be typed.
    */
   private TextView partyJoinTime;//入党时间
   private EditText partyNumb;//入党证号
   private View partyJoinLayout;
   private Button sumbit;

   private PartyInfoInvoker partyDataInvoker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      initView();
      initNetWorkTools();
    }

   private void initView(){
        setTitle(R.string.party_data);
        partyName = Utility.findViewById(mRootView, R.id.party_name);
       partyID =Utility.findViewById(mRootView, R.id.party_id);
       partyDepart =Utility.findViewById(mRootView, R.id.party_depart);
       partyNumb =Utility.findViewById(mRootView, R.id.party_numb);
       partyJoinTime =Utility.findViewById(mRootView, R.id.party_joinTime);
       sumbit =Utility.findViewById(mRootView, R.id.partyBtn);
       partyJoinLayout = Utility.findViewById(mRootView, R.id.party_joinTimeLayout);
       partyJoinLayout.setOnClickListener(this);
       sumbit.setOnClickListener(this);
   }
   private void initNetWorkTools(){
       AddPartyInfoCallBack inoCallBack = new AddPartyInfoCallBack();
       partyDataInvoker = new PartyInfoInvoker(inoCallBack);
   }
    @Override
    public int getLayoutResID() {
        return R.layout.activity_add_party_info;
    }
   /**
    * Interprets the submit response. A true state means the data was saved and the screen closes;
    * otherwise the form stays open so the user can correct it and resubmit.
    */
   class AddPartyInfoCallBack implements DataInvokeCallBack<BaseMessageReciver> {
        @Override
        public void success(BaseMessageReciver baseMessageReciver) {
            if (baseMessageReciver.state){
                ToastUtil.showToastCenter(AddPartyInfoActivity.this,R.string.submit_partyinfo_succ);
                finish();
            }else{
                // optString yields an empty string when the response has no message field, so the
                // toast can be blank.
                String message = baseMessageReciver.orginData.optString("message");
                ToastUtil.showToastCenter(AddPartyInfoActivity.this,message);
            }
        }

        @Override
        public void fault(Object o) {
            ToastUtil.showToastCenter(AddPartyInfoActivity.this,getString(R.string.submit_partyinfo_failed));
        }
    }

    /**
     * 获取用户输入
     * */
   private void getInputText(){
       // Inputs are trimmed, so a field that holds only spaces counts as empty.
       String name = partyName.getText().toString().trim();//姓名
       String idNo = partyID.getText().toString().trim();//身份证号
       String depart = partyDepart.getText().toString().trim();//党内派遣
       String numb = partyNumb.getText().toString().trim();//入党证号
       String jointime = partyJoinTime.getText().toString().trim();//入党时间
       // Checks stop at the first problem and show one toast, in this order: name, ID number,
       // dispatch, join time, then ID format. The membership number is never required and may be
       // sent empty.
       if (TextUtils.isEmpty(name)){
           ToastUtil.showToastCenter(AddPartyInfoActivity.this,R.string.partyinfo_nameempty);
           return;
       }
       if (TextUtils.isEmpty(idNo)){
           ToastUtil.showToastCenter(AddPartyInfoActivity.this,R.string.partyinfo_idnoempty);
           return;
       }
       if (TextUtils.isEmpty(depart)){
           ToastUtil.showToastCenter(AddPartyInfoActivity.this,R.string.partyinfo_partydepempty);
           return;
       }
       if (TextUtils.isEmpty(jointime)){
           ToastUtil.showToastCenter(AddPartyInfoActivity.this,R.string.partyinfo_jointimeempty);
           return;
       }
       // The format check runs only after every required field is filled, so an empty form reports
       // the missing name rather than an invalid ID.
       boolean personID = Utility.isPersonID(idNo);
       if (!personID){
           ToastUtil.showToastCenter(AddPartyInfoActivity.this,R.string.partyinfo_iderror);
           return;
       }
       // Identity comes from the saved UserInfo, not the form, so the request carries whatever id,
       // token and mobile are stored for the current login.
       String platform= getResources().getString(R.string.platform_appfactory);
       UserInfo userInfo = UserInfo.getUserInfo(this);
       String phoneno =userInfo.getMobile();
       String token = userInfo.getToken();
       String userid = userInfo.getUserid();
       partyDataInvoker.addPartyInfo(userid,token,name,phoneno,idNo,depart,jointime,numb,platform);
   }

    @Override
    public void onClick(View v) {
       if (v.getId() == R.id.partyBtn){
            getInputText();
       }else if (v.getId() == R.id.party_joinTimeLayout){
           // The picker opens on today's date.
           Calendar calendar = Calendar.getInstance();
           DatePickerDialog pickerDialog=   new DatePickerDialog(this,0, new DatePickerDialog.OnDateSetListener() {
               @Override
               public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                   // The picker's month is zero-based, so one is added and the day is dropped.
                   // Picking March 2015 gives month 2 and stores "2015-03".
                   String time= String.format("%d-%02d",year,month+1);
                partyJoinTime.setText(time);
               }
           }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                   calendar.get(Calendar.DAY_OF_MONTH));
           pickerDialog.show();
       }
    }
}

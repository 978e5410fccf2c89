/*
 * Collects a user's name, phone, address and remark for the campaign in MainActivity.sCampaign and
 * stores them, with the campaign id and end time, in the default SharedPreferences. Confirming or
 * skipping both record the campaign id and end time, then finish with a result code defined in
 * CampaignActivity. The static helpers read the same keys so other code can tell whether this
 * campaign was already handled and whether its end time has passed.
 */
package com.dalrivan.timeart.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.dalrivan.timeart.MainActivity;
import com.dalrivan.timeart.R;
import com.dalrivan.timeart.activities.base.CustomActionBarActivity;

public class UserInfoActivity extends CustomActionBarActivity {
    /**
     * Preference keys shared by the setters and getters below; renaming one orphans values stored
     * under the old key.
     */
    private static final String ACTID = "actID";
    private static final String END_TIME = "endTime";
    private static final String ADDRESS = "address";
    private static final String REMARK = "remark";
    private static final String PHONE = "phone";
    private static final String NAME = "name";

    @InjectView(R.id.user_name)
    EditText mUserName;
    @InjectView(R.id.user_phone)
    EditText mUserPhone;
    @InjectView(R.id.user_addr)
    EditText mUserAddr;
    @InjectView(R.id.user_remark)
    EditText mUserRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Skip button: marks the campaign as seen without saving contact details.
        enableCustom("不再提示", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEndTime(UserInfoActivity.this);
                saveActId(UserInfoActivity.this, MainActivity.sCampaign.getActid());
                setResult(CampaignActivity.RESPONSE_NO_HINT);
                finish();
            }
        });


    }

    @OnClick(R.id.ok)
    void onOkClick() {
        // The product of the lengths is zero when any of name, address or phone is empty, e.g.
        // lengths 2, 0 and 11 give 0 and the prompt toast; remark is optional.
        if (mUserName.getText().length() * mUserAddr.getText().length() * mUserPhone.getText().length() == 0) {
            Toast.makeText(this, "请补充完整信息！", Toast.LENGTH_LONG).show();
        } else {
            saveUserInfo(this, mUserName.getText().toString(), mUserPhone.getText().toString(), mUserAddr.getText().toString(), mUserRemark.getText().toString());
            saveActId(this, MainActivity.sCampaign.getActid());
            setEndTime(this);
            // Preferences are written with commit before finishing, so the values are on disk when
            // the caller receives RESPONSE_CONFIRM.
            setResult(CampaignActivity.RESPONSE_CONFIRM);
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refills name, address and phone from preferences each time the screen resumes, replacing
        // whatever is in those fields; remark is left as is.
        mUserAddr.setText(getUserAddr(this));
        mUserName.setText(getUserName(this));
        mUserPhone.setText(getUserPhone(this));
    }

    /**
     * True when the stored campaign id differs from the current campaign's; TextUtils.equals also
     * treats two nulls as equal.
     */
    public static boolean shouldShowCampain(Context context) {
        String oldActId = getActid(context);
        boolean sameActId = TextUtils.equals(MainActivity.sCampaign.getActid(), oldActId);
        return !sameActId;
    }

    public static boolean isCampainValid(Context context) {
        // A missing end time reads as 0, so this is false until setEndTime has run; e.g. now 1000
        // and end 2000 gives true.
        long endTime = PreferenceManager.getDefaultSharedPreferences(context).getLong(END_TIME, 0);
        return System.currentTimeMillis() < endTime;
    }


    public static void setEndTime(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Stores the campaign's end timestamp in milliseconds, the unit isCampainValid compares
        // against currentTimeMillis.
        sharedPreferences.edit().putLong(END_TIME, MainActivity.sCampaign.getEndTimestampMill()).commit();

    }

    public static void saveUserInfo(Context context, String name, String phone, String addr, String remark) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit()
                .putString(NAME, name)
                .putString(ADDRESS, addr)
                .putString(REMARK, remark)
                .putString(PHONE, phone)
                .commit();
    }


    public static void saveActId(Context context, String actId) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit()
                .putString(ACTID, actId)
                .commit();
    }

    /**
     * Each getter returns an empty string when its key has never been written.
     */
    public static String getUserName(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(NAME, "");
    }

    public static String getUserPhone(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(PHONE, "");
    }

    public static String getUserRemark(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(REMARK, "");
    }

    public static String getUserAddr(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(ADDRESS, "");
    }

    public static String getActid(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(ACTID, "");
    }


}

/*
 * Lists frequently used phone numbers and opens the dialer for the one tapped. Each row is looked
 * up in initView and given the activity as its click listener. onClick maps the row's id to a
 * number, and callPhone passes that number to the system dialer.
 */
package com.example.administrator.baikangxing.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.example.administrator.baikangxing.R;

public class ServiceActivity extends BaseActivity implements View.OnClickListener{

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_service;
    }

    @Override
    public void initView() {
        setTitles("常用电话");
        base_ib_menu.setVisibility(View.INVISIBLE);
        // The rows are local variables because they are needed only to attach the listener.
        LinearLayout service_ll_custom = (LinearLayout) findView(R.id.service_ll_custom);
        LinearLayout service_ll_110 = (LinearLayout) findView(R.id.service_ll_110);
        LinearLayout service_ll_120 = (LinearLayout) findView(R.id.service_ll_120);
        LinearLayout service_ll_122 = (LinearLayout) findView(R.id.service_ll_122);
        LinearLayout service_ll_119 = (LinearLayout) findView(R.id.service_ll_119);
        LinearLayout service_ll_12121 = (LinearLayout) findView(R.id.service_ll_12121);
        LinearLayout service_ll_114 = (LinearLayout) findView(R.id.service_ll_114);

        service_ll_custom.setOnClickListener(this);
        service_ll_110.setOnClickListener(this);
        service_ll_120.setOnClickListener(this);
        service_ll_122.setOnClickListener(this);
        service_ll_119.setOnClickListener(this);
        service_ll_12121.setOnClickListener(this);
        service_ll_114.setOnClickListener(this);

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Each case matches one row id to the number to dial; an id without a case does nothing.
        switch (v.getId()){
            case R.id.service_ll_custom:
                callPhone("400-000-0000");
                break;
            case R.id.service_ll_110:
                callPhone("110");
                break;
            case R.id.service_ll_120:
                callPhone("120");
                break;
            case R.id.service_ll_122:
                callPhone("122");
                break;
            case R.id.service_ll_119:
                callPhone("119");
                break;
            case R.id.service_ll_12121:
                callPhone("12121");
                break;
            case R.id.service_ll_114:
                callPhone("114");
                break;
        }
    }

    private void callPhone(String num){
        // ACTION_DIAL only fills the number into the dialer and the user still has to place the
        // call, so no call permission is involved.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+num));
        // FLAG_ACTIVITY_NEW_TASK starts the dialer in a task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}

/*
 * Last guide page: tapping its enter button records guide state 1 in preferences, opens the login
 * screen and finishes the host activity, so back does not return to the guide.
 */
package com.example.administrator.baikangxing.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.activity.LoginActivity;

public class SplashThreeFragment extends BaseFragment implements View.OnClickListener {

    private TextView splash_bt_enter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.splash_bt_enter:
                // Written before leaving, because finish() below ends the guide activity right
                // after login starts.
                OperateData.saveIntData(getActivity(), "guide_state", 1);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                break;
        }
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_splash_three;
    }

    @Override
    public void initView() {
        splash_bt_enter = (TextView) findView(R.id.splash_bt_enter);
        splash_bt_enter.setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }
}

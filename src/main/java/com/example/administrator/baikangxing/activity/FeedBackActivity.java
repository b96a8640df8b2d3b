/*
 * Collects a feedback text and posts it to the Suggestions endpoint. onClick is wired only to the
 * submit button. It trims the input, rejects empty text with a toast, then sends the content and
 * ext fields. The activity closes only when the server answers errorCode "0". Any other code, or a
 * failed request, leaves the text in place so the user can try again.
 */
package com.example.administrator.baikangxing.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private EditText feed_back_et_content;
    private TextView feed_back_tv_sure;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void initView() {
        setTitles("意见反馈");
        base_ib_menu.setVisibility(View.INVISIBLE);
        feed_back_et_content = (EditText) findView(R.id.feed_back_et_content);
        feed_back_tv_sure = (TextView) findView(R.id.feed_back_tv_sure);
    }

    @Override
    public void initListener() {
        feed_back_tv_sure.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        String content = feed_back_et_content.getText().toString().trim();
        // Trimming first means input of only spaces counts as empty, and no request is sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("反馈内容不能为空");
            return;
        }
        // The two arrays pair up by position: content takes the typed text and ext takes the
        // literal "ext".
        HttpUtil.getInstance().postString(Url.Suggestions, new String[]{"content", "ext"}, new String[]{content, "ext"},
                new HttpUtil.CallBackPostString() {
                    @Override
                    public void onSuccess(JSONObject successString) {
                        try {
                            // errorCode is compared as a string. If errorCode is missing, a
                            // JSONException is thrown and only printed, so the user sees no
                            // message.
                            if (successString.getString("errorCode").equals("0")) {
                                ToastUtil.showToast("感谢您的反馈");
                                finish();
                            } else {
                                ToastUtil.showToast("提交失败，请稍后重试");
                                LogUtil.e("提交反馈失败：" + successString.getString("errorInfo"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(JSONObject failString) {
                        ToastUtil.showToast("网络连接失败");
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {

                    }
                });
    }
}

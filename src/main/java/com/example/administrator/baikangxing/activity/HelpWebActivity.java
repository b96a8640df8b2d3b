/*
 * Shows a help page: reads a HelpBean passed under the "content" extra, uses its title as the
 * screen title, and loads its address into a transparent WebView with a progress dialog around the
 * setup.
 */
package com.example.administrator.baikangxing.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.HelpBean;
import com.example.administrator.baikangxing.utils.ProgressDialogUtils;

public class HelpWebActivity  extends BaseActivity {
    private WebView help_web;
    private ProgressDialog dialog;
    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_help_web;
    }

    @Override
    public void initView() {
        help_web= (WebView) findView(R.id.help_web);
        base_ib_menu.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        dialog= ProgressDialogUtils.createProgressDialog(this,"加载中");
        dialog.show();
        Intent intent=getIntent();
        // The launching Intent must carry a serialized HelpBean under "content", because the cast
        // and getTitle call rely on it.
        HelpBean content = (HelpBean) intent.getExtras().getSerializable("content");
        setTitles(content.getTitle());
        help_web.setBackgroundColor(Color.TRANSPARENT);
        // A null address or the literal "empty.html" skips loading and leaves the WebView blank.
        if (content.getAddress()!=null&&!"empty.html".equals(content.getAddress())){
            help_web.loadUrl(content.getAddress());
        }
        dialog.dismiss();
    }
}

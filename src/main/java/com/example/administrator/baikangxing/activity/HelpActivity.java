/*
 * Lists common questions fetched from the server and opens a web page for a chosen item. initData
 * posts to the help endpoint, and on errorCode 0 the message array becomes helpBeen and a new
 * adapter is attached; any other reply leaves the list empty. Clicking an item passes the whole
 * HelpBean to HelpWebActivity as a Serializable extra named content.
 */
package com.example.administrator.baikangxing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.adapter.HelpAdapter;
import com.example.administrator.baikangxing.bean.HelpBean;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.utils.CommomUtil;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends BaseActivity {
    private ListView help_lv;
    /**
     * Null until the help reply is parsed. No click can reach it earlier, because the list has no
     * adapter before then.
     */
    private ArrayList<HelpBean> helpBeen;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    public void initView() {
        help_lv = (ListView) findView(R.id.help_lv);
        setTitles("常见问题");
        base_ib_menu.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initListener() {
        help_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items whose address is empty.html have no page and do nothing on click. The list
                // has no header, so position indexes helpBeen directly.
                if (!helpBeen.get(position).getAddress().equals("empty.html")) {
                    LogUtil.e("你点击了:" + helpBeen.get(position).getTitle() + "地址是：" + helpBeen.get(position).getAddress());
                    Intent intent = new Intent(HelpActivity.this, HelpWebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("content", helpBeen.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        HttpUtil.getInstance().postHelpString(Url.GetHelps, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        JSONArray message = successString.getJSONArray("message");
                        helpBeen = CommomUtil.parserJsonArrayToList(message, HelpBean.class);
                        HelpAdapter adapter = new HelpAdapter(helpBeen);
                        help_lv.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject failString) {

            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {

            }
        });


    }
}

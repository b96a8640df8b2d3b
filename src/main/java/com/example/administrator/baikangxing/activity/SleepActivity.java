/*
 * Sleep detail screen that shows total, deep and shallow sleep from intent extras and fills
 * SleepTimeView with a randomly built list of sleep segments. The toolbar menu button opens
 * ShareSleepActivity and the statistics row opens StatisticsSleepActivity.
 */
package com.example.administrator.baikangxing.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.SleepBean;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.utils.TimeUtils;
import com.example.administrator.baikangxing.view.SleepTimeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SleepActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout sleep_ll_statistics;
    private TextView sleep_tv_shallow;
    private TextView sleep_tv_sleep;
    private TextView sleep_tv_deep;
    private List<SleepBean> list;//会给睡眠View传入一个List集合【实体类必须有type,time】
    private Random random;
    private SleepTimeView sleep_content;
    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_sleep;
    }

    @Override
    public void initView() {
        setTitles("睡眠");
        setRightIcon(R.drawable.right_share);
        sleep_ll_statistics = (LinearLayout) findView(R.id.sleep_ll_Statistics);
        sleep_content = (SleepTimeView) findView(R.id.sleep_stv_content);
        sleep_tv_shallow = (TextView) findView(R.id.sleep_tv_shallow);
        sleep_tv_sleep = (TextView) findView(R.id.sleep_tv_sleep);
        sleep_tv_deep = (TextView) findView(R.id.sleep_tv_deep);
        sleep_ll_statistics.setOnClickListener(this);
        // Unlike the other screens, the toolbar menu button stays visible here and is wired to
        // onClick, which opens the share screen.
        base_ib_menu.setOnClickListener(this);
    }

    @Override
    public void initListener() {


    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Both extras are numeric strings keyed by HEALTH_TARGET[5] plus a suffix; they are later
        // parsed with Integer.valueOf, so both must be present and numeric.
        String sleep = intent.getStringExtra(Constants.HEALTH_TARGET[5]+"sleep");
        String deep = intent.getStringExtra(Constants.HEALTH_TARGET[5]+"deep");

        int[] sleepTime = TimeUtils.minTohours(sleep);
        int[] deepTime = TimeUtils.minTohours(deep);
        // Shallow sleep is derived rather than passed in: sleep minus deep, so "450" and "120"
        // give "330".
        int[] shallowTime = TimeUtils.minTohours(String.valueOf(Integer.valueOf(sleep) - Integer.valueOf(deep)));

        sleep_tv_sleep.setText(sleepTime[0]+"时"+sleepTime[1]+"分");
        sleep_tv_deep.setText(deepTime[0]+"时"+deepTime[1]+"分");
        sleep_tv_shallow.setText(shallowTime[0]+"时"+shallowTime[1]+"分");



        list = new ArrayList<>();
        random = new Random();
        float sum=0;
        float time_to=7;//当前时间（本例中是睡眠总时间）

        // Builds up to 10 segments; type 0, 1 or 2 adds 0.2, 0.8 or 1.4 to sum, and sleepTime
        // stores that running total, not the segment length. The check runs before adding, so the
        // last segment can push sum past 7, e.g. 6.9 + 1.4 = 8.3.
        for (int i = 0; i < 10; i++) {
            int type = random.nextInt(3);
            if (sum<=time_to){
                sum += (0.2 + 0.6 * type);
                SleepBean sb = new SleepBean();
                sb.setSleepTime(sum);
                sb.setSleepType(type);
                list.add(sb);
            }else{
                break;
            }
        }

        // The final sum, not time_to, is passed as the total, so it equals the end of the last
        // segment.
        sleep_content.setResources(list,sum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sleep_ll_Statistics://睡眠统计
                Intent intent =new Intent(this,StatisticsSleepActivity.class);
                startActivity(intent);

                break;
            case R.id.base_ib_menu:
                Intent intent1 = new Intent(this,ShareSleepActivity.class);
                startActivity(intent1);
                break;
        }

    }
}

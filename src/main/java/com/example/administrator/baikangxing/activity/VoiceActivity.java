/*
 * Records, stores, plays and uploads voice messages sent to one bound device. initView reads the
 * device from the launching intent, loads its saved voice_chat rows into mDatas through findData
 * and binds mDatas to a VoiceListAdapter. Tapping a row plays its file through MediaManager while
 * an animated icon runs. When a recording finishes, MyAudioRecordFinishListener saves a row,
 * appends it to mDatas, then uploads the file Base64-encoded along with its byte count. The trash
 * icon deletes both the local files and their rows after the user confirms, and the lifecycle
 * hooks pause, resume and release MediaManager.
 */
package com.example.administrator.baikangxing.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.MediaManager;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.adapter.VoiceListAdapter;
import com.example.administrator.baikangxing.bean.BindDevice;
import com.example.administrator.baikangxing.bean.Recorder;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.db.MySQLiteOpenHelper;
import com.example.administrator.baikangxing.utils.Base64Utils;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.ToastUtil;
import com.example.administrator.baikangxing.view.AudioRecordButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceActivity extends BaseActivity {


    private AudioRecordButton btnRecord;
    /**
     * Backing list shared with mAdapter; each change to it is followed by notifyDataSetChanged so
     * the list view redraws, as deleteChat and onFinish do.
     */
    private List<Recorder> mDatas = new ArrayList<Recorder>();
    private ListView voiceList;
    private ArrayAdapter<Recorder> mAdapter;
    /**
     * Animation and icon view of the row tapped last, kept so the next tap can put that row's icon
     * back to the static ripple.
     */
    private AnimationDrawable animation;
    private View voiceAnim;
    /**
     * Device passed in by the launching screen; its nickname keys the local voice_chat rows and
     * the title, while select_dev_id holds its devid for uploads.
     */
    private BindDevice chat_dev;
    private MySQLiteOpenHelper openHelper;
    private String select_dev_id;
    /**
     * Byte count of the last file read by readFileAsBase64, sent as the len field; it keeps its
     * old value when a read fails.
     */
    private int voice_length;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_voice;
    }

    @Override
    public void initView() {

        setRightIcon(R.drawable.trash);

        // The activity needs a BindDevice extra under Constants.CHAT_DEVID; without it chat_dev is
        // null and the next line throws.
        Intent intent = getIntent();
        chat_dev = (BindDevice) intent.getSerializableExtra(Constants.CHAT_DEVID);
        select_dev_id = chat_dev.getDevid();
        setTitles(chat_dev.getNickname());

        openHelper = new MySQLiteOpenHelper(MyApplication.context);

        voiceList = (ListView) findViewById(R.id.voiceList);
        btnRecord = (AudioRecordButton) findViewById(R.id.btnRecord);
        btnRecord.setAudioRecordFinishListener(new MyAudioRecordFinishListener());
        // History is loaded into mDatas before the adapter is attached, so the first layout
        // already shows the saved messages.
        findData();
        mAdapter = new VoiceListAdapter(this, mDatas);
        voiceList.setAdapter(mAdapter);
        voiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Resets only the previously tapped row's icon; animation stays non-null after the
                // first tap, so every later tap takes this branch.
                if (animation != null) {  //暂时点其他语言栏，就暂停动画
                    voiceAnim.setBackgroundResource(R.drawable.icon_voice_ripple);
                    voiceAnim = null;
                }

                voiceAnim = view.findViewById(R.id.voiceAnim);
                voiceAnim.setBackgroundResource(R.drawable.anim_play_audio);
                animation = (AnimationDrawable) voiceAnim.getBackground();
                animation.start();

                // The completion callback reads the voiceAnim field when playback ends, so it
                // resets the icon of whichever row was tapped most recently.
                MediaManager.playSound(mDatas.get(position).getFilePath(),
                        new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {   //play结束后动画停止

                                voiceAnim.setBackgroundResource(R.drawable.icon_voice_ripple);
                            }
                        });
            }
        });


        base_ib_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOutDialog();
            }
        });
    }

    private void showOutDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否删除聊天记录");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteChat();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.create().show();
    }

    /**
     * Rows are matched by the logged-in user name from OperateData and the device nickname, the
     * same key findData and onFinish use. Files go first because their paths are known only from
     * the rows; deleting the rows first would leave the files unreachable.
     */
    private void deleteChat() {

        //先删除本地的语音文件
        String find_sql = "select * from voice_chat where  from_user =? and to_user = ?";
        List<Map<String, String>> maps = openHelper.selectList(find_sql, new String[]{OperateData.getStringData(this,
                Constants.USER_NAME), chat_dev.getNickname()});
        for (int i = 0; i < maps.size(); i++) {
            String filepath = maps.get(i).get("filepath");
            File file = new File(filepath);
            // Paths that no longer exist or that name a directory are skipped rather than failing
            // the delete.
            if (file.isFile() && file.exists()) {
                file.delete();
            }
        }

        //删除数据库中的记录
        String sql = "delete from voice_chat where from_user =? and to_user = ?";
        boolean deleted = openHelper.execData(sql, new String[]{OperateData.getStringData(this, Constants.USER_NAME), chat_dev.getNickname()});
        // The in-memory list is cleared only when execData reports success, so a failed delete
        // leaves the old history on screen.
        if (deleted) {
            ToastUtil.showToast("删除成功");
            mDatas.clear();
            mAdapter.notifyDataSetChanged();


        } else {
            ToastUtil.showToast("删除失败");
        }

    }

    //在onCreat()中从数据库读取，在点击发送后再往数据库里增删改查
    private void findData() {

        String sql = "select * from voice_chat where  from_user =? and to_user = ?";
        List<Map<String, String>> maps = openHelper.selectList(sql, new String[]{OperateData.getStringData(this,
                Constants.USER_NAME), chat_dev.getNickname()});

        for (int i = 0; i < maps.size(); i++) {
            // Columns come back as strings, so audioLength is parsed back to a float; for example
            // "3.5" becomes 3.5 seconds.
            float audioLength = Float.parseFloat(maps.get(i).get("audioLength"));
            String filepath = maps.get(i).get("filepath");
            String time = maps.get(i).get("time");
            // onFinish stores time as String.valueOf(new Date()), and the Date(String) constructor
            // parses that text form back into a Date.
            Date date = new Date(time);
            // Any row whose type is not "outVoice" is shown as an incoming comeVoice message.
            if (maps.get(i).get("type").equals("outVoice")) {
                mDatas.add(new Recorder(audioLength, filepath, date, Recorder.Type.outVoice));
            } else {
                mDatas.add(new Recorder(audioLength, filepath, date, Recorder.Type.comeVoice));
            }
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    //内部类,录音结束后创建bean对象，并加到mDatas中
    class MyAudioRecordFinishListener implements AudioRecordButton.AudioRecordFinishListener {
        @Override
        public void onFinish(float second, final String filePath) {
            Recorder recorder = new Recorder(second, filePath, new Date(), Recorder.Type.outVoice);
            ContentValues value = new ContentValues();  //第一个是字段名，第二个是字段的值

            value.put("from_user", OperateData.getStringData(VoiceActivity.this, Constants.USER_NAME)); //点击发送后，存入数据库中
            value.put("to_user", chat_dev.getNickname());
            value.put("time", String.valueOf(new Date()));
            value.put("filepath", filePath);
            value.put("audioLength", second);
            value.put("type", "outVoice");
            openHelper.insertData("voice_chat", null, value);

            mDatas.add(recorder);
            mAdapter.notifyDataSetChanged();
            voiceList.setSelection(mDatas.size() - 1);  //把listView的Item移动到最后一个

            //在这里发送录音到服务器
            String base64_voice = readFileAsBase64(filePath);
            String[] values = {select_dev_id, "ext", voice_length + "", base64_voice};

            LogUtil.e("发送的人是：" + select_dev_id);
            // Parameter names and values pair by position: devid, the literal "ext", the byte
            // length and the Base64 text.
            HttpUtil.getInstance().postString(Url.send_voice, new String[]{"devid", "ext", "len", "voice"}, values, new HttpUtil.CallBackPostString() {
                @Override
                public void onFail(JSONObject failString) {
                }

                @Override
                public void onSuccess(JSONObject successString) {
                    try {
                        // The reply counts as sent only when its errorCode is the string "0"; any
                        // other code shows errorInfo in a toast.
                        if (successString.getString("errorCode").equals("0")) {
                            ToastUtil.showToast("发送成功");
                            LogUtil.e("语音发送成功");
                            saveSqlite(filePath);

                        } else {
                            ToastUtil.showToast("发送失败" + successString.getString("errorInfo"));
                            LogUtil.e("发送失败的原因：" + successString.getString("errorCode") + successString.getString("errorInfo"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                }
            });

        }
    }

    /**
     * Reads the whole file into memory only to measure its size. For example, a 3000-byte file
     * arrives in reads of 1024, 1024 and 952 bytes, giving voice_length 3000. The Base64 text
     * comes from Base64Utils reading the same path again.
     */
    private String readFileAsBase64(String selectedPath) {
        String base64;
        try {
            FileInputStream fis = new FileInputStream(new File(selectedPath));
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
            byte[] buf = new byte[1024];
            int n;
            while ((n = fis.read(buf)) != -1) {
                baos.write(buf, 0, n);
            }
            byte[] bytes = baos.toByteArray();
            voice_length = bytes.length;  //原文件大小
            LogUtil.e("直接获取到的大小为：" + voice_length);
            String s = new String(bytes);
            LogUtil.e("发送的音频原文件为：" + s);

            base64 = Base64Utils.encodeBase64File(selectedPath);
            LogUtil.e("发送的音频base64：" + base64);

            fis.close();
            baos.close();
        } catch (Exception e) {
            base64 = null;
        }
        return base64;
    }


    private void saveSqlite(String filePath) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaManager.release();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // MediaManager is paused here and resumed in onResume, so playback follows the screen's
        // visibility.
        MediaManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaManager.resume();
    }
}

/*
 * Shows a three-page welcome pager and leads to LoginActivity. Each page is a MyFragment showing
 * one drawable from resource. ColorAnimationView is given the pager and the page count, and the
 * page listener is attached through it. Selecting page index 2, the last, adds an "进入" button over
 * the frame. Tapping that button stores guide_state = 1 with OperateData, opens LoginActivity and
 * finishes this screen.
 */
package com.example.administrator.baikangxing.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.view.ColorAnimationView;

public class GuideActivity extends FragmentActivity {
    private static final String TAG = GuideActivity.class.getSimpleName();
    private int guide_state;
    private static final int[] resource = {R.drawable.welcome1,R.drawable.welcome2,
            R.drawable.welcome3};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws, so this line
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);
        initView();

        // 设置状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            //设置透明状态栏,这样才能让 ContentView 向上
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // This adds the translucent status flag again, outside the KitKat check.
        getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }


    public void initView() {
        final FrameLayout guide_frame = (FrameLayout) findViewById(R.id.guide_frame);
        MyFragmentStatePager adapter = new MyFragmentStatePager(getSupportFragmentManager());
        ColorAnimationView colorAnimationView = (ColorAnimationView) findViewById(R.id.guide_ColorAnimationView);
        ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewPager);
        viewPager.setAdapter(adapter);
        // The view is given resource.length (3), so its page count matches the adapter's getCount.
        colorAnimationView.setmViewPager(viewPager, resource.length);

        colorAnimationView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private TextView textView;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("TAG", "onPageScrolled");
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("TAG", "onPageSelected");
                // Index 2 is the last page because resource holds three drawables. Each time page
                // 2 is selected, a new TextView is created and the field is pointed at it.
                if (position == 2) {
                    textView = new TextView(GuideActivity.this);
                    textView.setGravity(Gravity.CENTER);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        textView.setBackground(getResources().getDrawable(R.drawable.edit_bg));
                    }
                    textView.setPadding(20, 10, 20, 10);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams
                            (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(15, 15, 15, 15);
                    textView.setText("进入");
                    textView.setTextColor(getResources().getColor(R.color.orangered));
                    textView.setLayoutParams(lp);
                    // The button is added to the FrameLayout that holds the pager, so it draws
                    // over the pages rather than inside one of them.
                    guide_frame.addView(textView);


                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is stored under the key "guide_state" before leaving, and
                            // this activity is finished so Back does not return to the guide.
                            OperateData.saveIntData(GuideActivity.this, "guide_state", 1);
                            startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                            finish();
                        }
                    });

                }else {
                    // Only the most recently created button is hidden. textView is null until page
                    // 2 has been selected once.
                    if(textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("TAG", "onPageScrollStateChanged");
            }
        });

    }


    @SuppressLint("ValidFragment")
    public static class MyFragment extends Fragment {
        private int position;

        /** Used when the pager's saved fragment is restored; position comes back from the arguments. */
        public MyFragment() {
        }

        /**
         * The position is stored in the arguments Bundle rather than a field, so a fragment
         * rebuilt through the no-argument constructor can still read it.
         */
        public MyFragment(int position) {
            Bundle args = new Bundle();
            args.putInt("position", position);
            setArguments(args);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The position is read back on every view creation. It indexes resource, so it must
            // stay within 0 to 2, which getCount ensures.
            position = getArguments().getInt("position");
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(resource[position]);

            return imageView;
        }


    }

    public class MyFragmentStatePager extends FragmentStatePagerAdapter {
        public MyFragmentStatePager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return new MyFragment(position);
        }

        @Override
        public int getCount() {
            // The pager's page count is tied to the drawable array. Adding a drawable adds a page,
            // and the "enter" index check in onPageSelected must follow.
            return resource.length;
        }

    }
}

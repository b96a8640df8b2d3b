/*
 * First guide page. It inflates a fixed layout without attaching it, leaves attaching to the
 * fragment system, and adds no behavior.
 */
package com.example.administrator.baikangxing.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.baikangxing.R;

/**
 * 第一页新手指引
 */
public class SplashOneFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash_one, container, false);
    }
}

/*
 * Second guide page with no logic: it only inflates its static layout, passing attachToRoot false
 * so the fragment system adds the view to the container itself.
 */
package com.example.administrator.baikangxing.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.baikangxing.R;

public class SplashTwoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash_two, container, false);
    }
}

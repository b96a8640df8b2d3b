/*
 * Supplies a fragment whose view is just the inflated fragment_chat_voice layout, attached by the
 * fragment manager rather than by the inflater.
 */
package com.example.administrator.baikangxing.huan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.baikangxing.R;

public class ChatVoiceFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_voice, container, false);
    }
}

/*
 * Maps numeric call-failure codes to string resource ids and returns a generic failure string for
 * any code that is not in the table.
 */
package com.example.administrator.baikangxing.utils;

import android.util.SparseIntArray;

import com.example.administrator.baikangxing.R;

public class CallFailReason {
    /**
     * Keyed by failure code, with the string resource id as the value; it is filled once in the
     * static block and only read afterwards.
     */
    private static final SparseIntArray sReasonsMap = new SparseIntArray();

    static {
        sReasonsMap.put(175603, R.string.ec_voip_calling_refuse);
        sReasonsMap.put(175404, R.string.ec_voip_calling_notfound);
        sReasonsMap.put(175408, R.string.ec_voip_calling_timeout);
        sReasonsMap.put(175409, R.string.ec_voip_calling_no_answer);
        sReasonsMap.put(175486, R.string.ec_voip_calling_busy);
        sReasonsMap.put(175488, R.string.ec_voip_call_error);
        sReasonsMap.put(175700, R.string.ec_voip_call_fail_connection_failed_auth);
        sReasonsMap.put(175702, R.string.ec_voip_call_fail_not_find_appid);
        sReasonsMap.put(175704, R.string.ec_voip_call_fail_not_online_only_call);
        sReasonsMap.put(175705, R.string.ec_voip_call_auth_failed);
        sReasonsMap.put(175707, R.string.ec_meeting_not_exist);
        sReasonsMap.put(175708, R.string.ec_meeting_pass_error);
        sReasonsMap.put(175710, R.string.ec_voip_call_fail_no_pay_account);
    }
    
    public static int getCallFailReason(int code) {
        // indexOfKey is checked first because SparseIntArray.get returns 0 for a missing key. For
        // example, 175486 returns R.string.ec_voip_calling_busy, while 175000 is absent and falls
        // through to R.string.ec_voip_call_fail.
        if(sReasonsMap != null && sReasonsMap.indexOfKey(code) >= 0) {
            return sReasonsMap.get(code);
        }
        return R.string.ec_voip_call_fail;
    }
}

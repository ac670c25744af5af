/*
 * Hosts one fragment, chosen by class and built from the launch intent's extras, inside the
 * capture layout. startFragmentActivity stores the fragment class under "intent_fragment_name" and
 * merges in the caller's bundle. onCreate reads the class back and hands all extras to
 * setContentFragment.
 */
package com.alterel.ui.capture;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dalrerio.swiper.R;

public class CaptureCommonActivity extends FragmentActivity {

    public static void startFragmentActivity(Context context, Class<? extends Fragment> cls, Bundle bundle) {
        Intent intent = new Intent(context, CaptureCommonActivity.class);
        intent.putExtra("intent_fragment_name", cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // These flags start the activity in a new, cleared task, which also lets a non-Activity
        // context launch it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_capture);
        Class cls = (Class) getIntent().getSerializableExtra("intent_fragment_name");
        // Without a class the activity shows only the empty layout.
        if (cls != null) {
            setContentFragment(cls, getIntent().getExtras());
        }
    }

    protected void setContentFragment(Class<? extends Fragment> cls, Bundle bundle) {
        // The fragment receives every intent extra as its arguments, including the
        // "intent_fragment_name" entry itself.
        Fragment instantiate = Fragment.instantiate(this, cls.getName(), bundle);
        FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.content_frame, instantiate);
        beginTransaction.commit();
    }
}

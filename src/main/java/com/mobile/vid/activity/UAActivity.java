/*
 * Opens an activity whose layout hosts a PrivacyPolicyFragment. start() launches it from any
 * Context, and onCreate adds a new fragment instance into the container view.
 */
package com.mobile.vid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.backup.bpp.R;
import com.mobile.vid.fragment.PrivacyPolicyFragment;

public class UAActivity extends FragmentActivity{


    public static void start(Context context) {
        context.startActivity(new Intent(context,UAActivity.class));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_layout);
        PrivacyPolicyFragment fragment = PrivacyPolicyFragment.newInstance();

        getSupportFragmentManager().beginTransaction().add(R.id.container_layout, fragment).commit();
    }
}

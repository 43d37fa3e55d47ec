/*
 * Screen that puts the notice list fragment in its content area, with a back button that finishes
 * the activity and ignores repeat taps within a second.
 */
package com.caldanor.weihai.main.common;

import android.os.Bundle;
import android.view.View;

import com.caldanor.weihai.R;
import com.caldanor.weihai.base.activity.BaseFragmentActivity;
import com.caldanor.weihai.base.view.NoDoubleClickListener;
import com.caldanor.weihai.main.government.fragment.WHNotificationFragment;

/**
 * 消息：通知公告列表
 */
public class MessageListActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        findViewById(R.id.iv_message_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        // Only on first creation; after recreation the restored fragment is already in the
        // container, and adding again would put a second copy there.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.message_list_content, new WHNotificationFragment()).commit();
        }
    }
}

/*
 * Started through launch with a category id and name. It shows the name in the title bar, closes
 * on the left arrow, and fills R.id.content with a HotAvatarFragment made from type 2 and the
 * category id.
 */
package com.telrara.livewallpaper.avatar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telrara.livewallpaper.R;

/**
 * The avatars of one category: a title bar over HotAvatarFragment with request type 2.
 */
public class AvatarListActivity extends AppCompatActivity {
    /**
     * Extra keys shared by launch and onCreate; both sides must use the same strings.
     */
    private static final String KEY_CID = "cid";
    private static final String KEY_NAME = "name";

    public static void launch(Context context, String cid, String name) {
        Intent intent = new Intent(context, AvatarListActivity.class);
        intent.putExtra(KEY_CID, cid);
        intent.putExtra(KEY_NAME, name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_list);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra(KEY_NAME));
        findViewById(R.id.arrow_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On recreation the fragment manager restores the fragment already added, so adding it
        // again would stack a second copy on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, HotAvatarFragment.getInstance(2, getIntent().getStringExtra(KEY_CID)))
                    .commit();
        }
    }
}

/*
 * Reads the User stored under USER_STORE_KEY, loads its avatar URL into the avatar view with
 * Picasso, and shows its nickname, which is built with the app's resources.
 */
package com.cytavel.gifttalk;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.gifttalk.model.User;
import com.squareup.picasso.Picasso;

/**
 * The signed-in user's profile: avatar and nickname.
 */
public class UserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        getYaActionBar().setTitle(R.string.page_title_user);
        // Precondition: a User must already be stored under this key, because the result is used
        // without a check.
        User user = loadObjectFromStorage("USER_STORE_KEY", User.class);
        Picasso.with(this).load(user.getAvatarURL()).into((ImageView) findViewById(R.id.avatar));
        ((TextView) findViewById(R.id.nickname)).setText(user.getNickname(getResources()));
    }
}

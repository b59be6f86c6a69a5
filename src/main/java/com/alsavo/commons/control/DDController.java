/*
 * Static entry points that open other screens: sign-in, the system share chooser and the picture
 * pager.
 */
package com.alsavo.commons.control;

import android.app.Activity;
import android.content.Intent;

import com.alsavo.app.mc.LoginActivity;
import com.alsavo.ui.activity.DDImagePagerActivity;

public class DDController {

    public static void goToLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * Opens the system share sheet with the title, the content and the url as text.
     */
    public static void share(Activity activity, String title, String content, String url, String imgUrl,
            String platform) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Subject and body are separate extras. The body is content and url joined by one space,
        // so "Hi" and "u" give "Hi u".
        intent.putExtra(Intent.EXTRA_TEXT, content + " " + url);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }

    public static void goToImagePager(Activity activity, int position, String[] pics) {
        Intent intent = new Intent(activity, DDImagePagerActivity.class);
        intent.putExtra("position", position);
        // DDImagePagerActivity reads these same two keys, "position" and "pics".
        intent.putExtra("pics", pics);
        activity.startActivity(intent);
    }
}

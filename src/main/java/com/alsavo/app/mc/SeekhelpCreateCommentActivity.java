/*
 * Same entry screen as a new post, but send targets the comment url for the post's cid and returns
 * result code 400.
 */
package com.alsavo.app.mc;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.http.DDUrlBuilder;

/**
 * Comments on the post of the extra "cid", and returns 400 when the server took it.
 */
public class SeekhelpCreateCommentActivity extends SeekhelpEditActivity {

    @Override
    protected void send(String text) {
        DDUrlBuilder builder = new DDUrlBuilder(DDConfig.appConfig.api.seekHelp.createCommentUrl);
        // If the extra is missing, the builder writes an empty value, "cid=".
        builder.add("cid", getIntent().getStringExtra("cid"));
        post(builder, text, 400);
    }
}

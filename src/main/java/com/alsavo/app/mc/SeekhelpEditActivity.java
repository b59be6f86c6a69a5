/*
 * Text-entry screen whose button checks the input and hands it to send. send picks the endpoint
 * and result code, and post makes the shared request. Subclasses override send, and may restyle
 * contentView after super.onCreate, to reuse the same flow for comments or sign-in.
 */
package com.alsavo.app.mc;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.RequestCallBack;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.http.DDHttp;
import com.alsavo.http.DDUrlBuilder;
import com.alsavo.http.NetCode;
import com.alsavo.http.RequestParams;
import com.alsavo.ui.R;
import com.alsavo.ui.activity.DDBaseActivity;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDToast;

/**
 * A text entry and 发送: posts a new post, and returns 2049 when the server took it.
 */
public class SeekhelpEditActivity extends DDBaseActivity {

    /**
     * Set in onCreate and null before it, so subclasses use it only after calling super.onCreate.
     */
    protected View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = DDUIApplication.getView(R.layout.seekhelp_edit);
        final EditText et_content = (EditText) contentView.findViewById(R.id.et_content);
        contentView.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimming first means input of only spaces counts as empty and shows the toast
                // instead of sending.
                String text = et_content.getText().toString().trim();
                if (text.isEmpty()) {
                    DDToast.showToast(mContext, "请输入内容");
                } else {
                    send(text);
                }
            }
        });
        // This is DDBaseActivity's override, so the layout goes under the action bar rather than
        // replacing it.
        setContentView(contentView);
    }

    protected void send(String text) {
        DDUrlBuilder builder = new DDUrlBuilder(DDConfig.appConfig.api.seekHelp.createHelpUrl);
        // sort_id comes from appInfo in config.json.
        builder.add("sort_id", DDConfig.appConfig.appInfo.sortId);
        post(builder, text, 2049);
    }

    /**
     * Sends the text as "content" with the token and app keys; on success returns resultCode.
     */
    protected void post(DDUrlBuilder builder, String text, final int resultCode) {
        // These query parameters follow any the caller already added. Only the text travels in the
        // form body.
        builder.add("access_token", DDUserSharePreference.getSp().getToken());
        builder.add("appid", DDConstants.APP_ID);
        builder.add("appkey", DDConstants.APP_KEY);
        RequestParams params = new RequestParams();
        params.put("content", text);
        DDHttp.POST(builder.toString(), params, new RequestCallBack<String>() {

            @Override
            public void onResponse(String response) {
                // Only this path gives the caller resultCode. On errors the screen stays open with
                // the text, so it can be sent again.
                setResult(resultCode);
                finish();
            }

            @Override
            public void onError(NetCode netCode) {
                DDToast.showToast(mContext, "发送失败");
            }

            @Override
            protected void onFail(int code, String msg) {
                DDToast.showToast(mContext, msg);
            }
        });
    }
}

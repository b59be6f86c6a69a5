/*
 * Routes a raw response body to onResponse or, through onFail, to onError, depending on its JSON
 * code field.
 */
package com.android.volley;

import com.alsavo.http.NetCode;
import com.alsavo.http.data.ResultBean;
import com.alsavo.utils.DDJsonUtils;

public abstract class RequestCallBack<T> {

    public void onResponse(T response) {
    }

    public abstract void onError(NetCode netCode);

    protected void onFail(int code, String msg) {
        // The code is dropped, and only the message reaches onError, wrapped in a NetCode.
        onError(new NetCode(msg));
    }

    /**
     * Called by DDHttp with a response body: a JSON body whose "code" is not 0 goes to onFail,
     * any other body to onResponse.
     */
    @SuppressWarnings("unchecked")
    public void onResult(String body) {
        ResultBean result = null;
        try {
            result = DDJsonUtils.parseBean(body, ResultBean.class);
        } catch (RuntimeException e) {
        }
        if (result != null && result.code != 0) {
            onFail(result.code, result.msg);
        } else {
            // The cast is unchecked, so onResponse always receives the body String, whatever T is.
            onResponse((T) body);
        }
    }
}

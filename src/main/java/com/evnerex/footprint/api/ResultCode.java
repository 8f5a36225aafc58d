/*
 * Turns a Volley request failure into a long toast, with a string resource chosen by the error's
 * type, and holds the app's integer result codes and two HTTP status values. Errors of any other
 * type, or null, show nothing, and exceptions thrown while building the toast are caught and
 * printed.
 */
package com.evnerex.footprint.api;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.evnerex.footprint.R;
import com.evnerex.footprint.util.FFToast;
import com.evnerex.footprint.utils.util.StringUtils;

public class ResultCode {

	// 错误码

	public static final int ERROR = -1; // 其他错误

	public static final int SUCCESS = 0; // 成功

	public static final int SIGNERROR = 1; // 签名错误

	public static final int SERVERNETERROR = 2; // 服务器通信失败

	public static final int STATIFYERROR = 3; // 接口不存在

	public static final int EXCEPTIONERROR = 4; // 报错异常

	public static final int DATAERROR = 5; // 数据错误

	public static final int PARAMERROR = 6; //参数错误 (非法的参数)

    public static final int WORKERROR = 7;  // 业务错误(更新资料失败)

    /**
     * The first matching instanceof branch wins, so moving a subclass check below its parent's
     * check changes the message shown.
     */
    public static void toastVolleyError(Context mContext, VolleyError volleyError) {
		try {
			if(volleyError instanceof AuthFailureError){
				FFToast.makeText(mContext, StringUtils.getString(R.string.resultcodecontent1), Toast.LENGTH_LONG).show();
			}else if(volleyError instanceof NoConnectionError){
				FFToast.makeText(mContext, StringUtils.getString(R.string.resultcodecontent2), Toast.LENGTH_LONG).show();
			}else if(volleyError instanceof NetworkError){
				FFToast.makeText(mContext, StringUtils.getString(R.string.resultcodecontent6), Toast.LENGTH_LONG).show();
			}else if(volleyError instanceof ParseError){
				FFToast.makeText(mContext, StringUtils.getString(R.string.resultcodecontent3), Toast.LENGTH_LONG).show();
			}else if(volleyError instanceof TimeoutError){
				FFToast.makeText(mContext, StringUtils.getString(R.string.resultcodecontent4), Toast.LENGTH_LONG).show();
			}else if(volleyError instanceof ServerError){
				// ServerError shows the same resultcodecontent6 message as NetworkError.
				FFToast.makeText(mContext, StringUtils.getString(R.string.resultcodecontent6), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class HttpStatusCode {

		public static final int REQUESTERROR = 404; //请求接口失败

		public static final int SERVERERROR = 500; //服务器错误
	}


}

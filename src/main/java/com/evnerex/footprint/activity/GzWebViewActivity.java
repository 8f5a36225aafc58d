/*
 * Hosts a web page in a WebView and lets the user share it through ShareSDK. The intent URL is
 * loaded unchanged, while a copy with its gzno parameter removed becomes the shared link. After
 * each page finishes, and again when the menu button is tapped, injected scripts read the h777,
 * h999 and h888 tags and pass them to the local_obj bridge, which fills the volatile share fields
 * that showShare reads. The bridge also signs JSON sent by the page and replies through getSign2
 * after posting to the main thread, and share results come back through shareHandler.
 */
package com.evnerex.footprint.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.evnerex.footprint.R;
import com.evnerex.footprint.api.ApiConfig;
import com.evnerex.footprint.base.FFBaseActivity;
import com.evnerex.footprint.shareapi.ShareSDKApi;
import com.evnerex.footprint.utils.util.CommonUtils;
import com.evnerex.footprint.utils.util.CryptUtil;
import com.evnerex.footprint.utils.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.TreeMap;

import zuo.biao.library.interfaces.OnBottomDragListener;

/**
 * 活动相关 web 显示
 */
public class GzWebViewActivity extends FFBaseActivity implements
		View.OnClickListener,OnBottomDragListener {

	WebView webView = null;
	/**
	 * Base of the shared link: the intent URL with the gzno placeholder and key removed. Only the
	 * share action uses it; the WebView itself loads url.
	 */
	private String opneUrl = "";
	private ProgressBar mProgressBar;
	/**
	 * Raw intent URL, loaded by initData and used by isOpenedHost as the host that signing
	 * requests must match.
	 */
	private String url;
	/**
	 * When false, the current page title replaces the bar title on each intercepted link.
	 */
	private boolean isHasTitle;
	private boolean right_btn;
	private ImageView btn_refresh;
	private boolean startlink;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview_layout, this);
        initView();
        initData();
    }
    /**
     * Handles share results on the thread that created the activity; msg.what is 0 for done, 1 for
     * error, 2 for cancel, and msg.obj carries the Platform.
     */
    Handler shareHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Platform platform = (Platform) msg.obj;
			switch (msg.what) {
			case 0:// 分享成功
				break;
			// On a failed share to QQ or WeChat, and only if the matching app package is
			// installed, SSO is turned off and showUser(null) is called on a fresh Platform; other
			// platforms, or a missing app, leave the failure silent.
			case 1:// 分享失败
				if(QQ.NAME.equals(platform.getName())){// 弹出QQ登录界面
					if (CommonUtils.checkPackage(GzWebViewActivity.this,
							"com.tencent.mobileqq")
							|| CommonUtils.checkPackage(GzWebViewActivity.this,
									"com.tencent.qqlite")) {
						Platform qq = ShareSDK.getPlatform(QQ.NAME);
						qq.SSOSetting(false);
						qq.showUser(null);
					}
				}else if(Wechat.NAME.equals(platform.getName())){
					if (CommonUtils.checkPackage(GzWebViewActivity.this, "com.tencent.mm")) {
						Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
						wechat.SSOSetting(false);
						wechat.showUser(null);
					}
				}
				break;
			case 2:// 分享取消
				break;
			}

		};
	};

	@Override
	public void initView() {
		url = getIntent().getStringExtra("url");
		// The url extra is required: without it url is null and replaceAll throws. Example:
		// p?gzno={gzno}&a=1 becomes p?gzno=&a=1 after the placeholder pass and p?a=1 after the key
		// pass, while a gzno= with no following & is dropped on its own.
		opneUrl = url.replaceAll("\\{gzno\\}", "");
		if(opneUrl.contains("gzno=&")){
		    opneUrl = opneUrl.replaceAll("gzno=&", "");
		}else if(opneUrl.contains("gzno=")){
		    opneUrl = opneUrl.replaceAll("gzno=", "");
		}
		isHasTitle = getIntent().getBooleanExtra("isHasTitle", true);
		right_btn = getIntent().getBooleanExtra("right_btn", false);
		startlink = getIntent().getBooleanExtra("startlink", false);
		if(getIntent().getStringExtra("actbarTitle")!=null){
			tvBaseTitle.setText(""+getIntent().getStringExtra("actbarTitle"));
		}
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar1);
		webView = (WebView) findViewById(R.id.webview);
		btn_refresh = (ImageView) findViewById(R.id.btn_refresh1);

		btn_refresh.setOnClickListener(this);

		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setJavaScriptEnabled(true);
		// 启用数据库
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			    handler.cancel(); // 证书错误时中止加载
			}
		});
        // The name local_obj must match window.local_obj in the injected scripts, which can run
        // only because JavaScript is enabled above.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        webView.setDownloadListener(new MyDownLoadListener());
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
			}

		});
		webView.setWebViewClient(new WebViewClient() {
			// running counts loads in flight so the bar hides only when the last one finishes.
			// Example: a tapped link sets it to 1, onPageStarted keeps 1, and onPageFinished drops
			// it to 0 and hides the bar; the first load starts from 0 and is lifted to 1 by
			// onPageStarted.
			private int running = 0;// 正在加载的资源数量

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    mProgressBar.setVisibility(View.VISIBLE);
				// The title read here belongs to the page being left, since the new URL has not
				// loaded yet.
				if (!isHasTitle && !TextUtils.isEmpty(view.getTitle())) {
					tvBaseTitle.setText("" + view.getTitle());
				}
				// Returning true means the WebView never navigates on its own: other URLs are
				// loaded here and counted in running, while any URL containing gzinfo.html is
				// swallowed and not opened.
				if (!url.contains("gzinfo.html")) {
					running++;
					view.loadUrl(url);
				}
				return true;
			};

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				running = Math.max(running, 1);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					if (--running == 0) {
						mProgressBar.setProgress(0);
						mProgressBar.setVisibility(View.GONE);
					}
					
					if(view == null)
					    view = webView;
					
					// 读取页面 h777/h999/h888 标签中的分享图片、内容和标题
					view.loadUrl("javascript:window.local_obj.showShareImage(document.getElementsByTagName('h777')[0].innerHTML);");
					// For each of these three calls, if its tag is absent then [0] is undefined,
					// the script throws inside the page and the bridge method is never called, so
					// that field keeps its earlier value.
					view.loadUrl("javascript:window.local_obj.showShareContent(document.getElementsByTagName('h999')[0].innerHTML);");
					view.loadUrl("javascript:window.local_obj.showShareTitle(document.getElementsByTagName('h888')[0].innerHTML);");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Shows the WebView's error text and hides the bar without resetting running.
				Toast.makeText(GzWebViewActivity.this, description, Toast.LENGTH_SHORT).show();
				mProgressBar.setVisibility(View.GONE);
			};

		});

	}

	@Override
	public void initEvent() {

	}

	@Override
	public void initData() {
		// Loads the unmodified url with its gzno parameter; initView must run first because it
		// creates webView.
		webView.loadUrl(url);
	}

	/**
	 * super runs first; the WebView is destroyed afterwards and the field is not cleared.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.destroy();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_back:
			finish();
			break;
		case R.id.btn_refresh1:
			webView.reload();
			break;
		case R.id.btn_more_menu:
			// The page runs the three scripts in order, and each bridge call returns before its
			// script ends, so the share fields are set once the last script has answered.
			webView.evaluateJavascript("window.local_obj.showShareImage(document.getElementsByTagName('h777')[0].innerHTML);", null);
			webView.evaluateJavascript("window.local_obj.showShareContent(document.getElementsByTagName('h999')[0].innerHTML);", null);
			webView.evaluateJavascript("window.local_obj.showShareTitle(document.getElementsByTagName('h888')[0].innerHTML);", new ValueCallback<String>() {
				
				@Override
				public void onReceiveValue(String value) {
					// showShare runs from the last script's callback on the main thread, using
					// whatever the bridge stored or the defaults.
					showShare();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Falls back to a fixed image URL when the page gave no h777 value, so the returned URL is
	 * never empty.
	 */
	private String getShareImageUrl() {
		String shareImageUrl = shareImage;
		
		if (TextUtils.isEmpty(shareImage)) {
			shareImageUrl = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1535604437131&di=d0d8879213c8589fa9ccdb899b0f1ae8&imgtype=0&src=http%3A%2F%2Fpic36.photophoto.cn%2F20150804%2F0017029458743174_b.jpg";
		}
		
		return shareImageUrl;
	}
	/**
	 * Written on the bridge's thread and read by showShare on the main thread, hence volatile; the
	 * defaults stay until the page supplies non-empty values.
	 */
	private volatile String shareTitle = "小树点分享";
	private volatile String shareImage = "";
	private volatile String shareContent = "小树点分享";
	
	private void showShare() {
		// The link gets app=false after ? or &, depending on whether opneUrl already has a query:
		// p becomes p?app=false and p?a=1 becomes p?a=1&app=false. Each listener callback only
		// forwards the platform and a code to shareHandler.
		ShareSDKApi.showShare(this, shareTitle, shareContent, opneUrl+(opneUrl.contains("?") ? "&" : "?")+"app=false", getShareImageUrl(), new PlatformActionListener() {
		    public void onError(Platform platform, int action, Throwable t) {
		        //失败的回调
		        
		        Message msg = new Message();
		        msg.what = 1;
		        msg.obj = platform;
		        shareHandler.sendMessage(msg);
		    }
		    public void onComplete(Platform platform, int action,  HashMap<String, Object> res) {
		        //分享成功的回调
		        Message msg = new Message();
		        msg.what = 0;
		        msg.obj = platform;
		        shareHandler.sendMessage(msg);
		    }
		    public void onCancel(Platform platform, int action) {
		        //取消操作的回调
		        Message msg = new Message();
		        msg.what = 2;
		        msg.obj = platform;
		        shareHandler.sendMessage(msg);
		    }

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first and consumes the key; with no history the activity
		// finishes and the key still goes to super. Exceptions are swallowed and also fall through
		// to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				if (webView != null && webView.canGoBack()) {  
					webView.goBack();
					return true;
			    } else
			    {
			    	if(startlink){
			    		
			    	}
			    	this.finish();
			    }
			} catch (Exception e) {
			}

		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Holds a signature only between computing it and handing it to the page; it is reset to empty
	 * right after.
	 */
	private String signText = "";

	/**
	 * True only when both URLs are non-empty and their hosts match ignoring case, as a.b and A.B
	 * do; a URL without a host never matches.
	 */
	private boolean isOpenedHost(String pageUrl) {
		if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(url)) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
	}
	/**
	 * 与js交互时用到的方法，在js里直接调用的
	 */
	final class InJavaScriptLocalObj {
		
		public InJavaScriptLocalObj() {
		}

        @JavascriptInterface
        public void showShareContent(String content) {
        	// An empty string keeps the current value. Text of 30 or more chars is cut to the
        	// first 30 plus "...", so 45 chars become 33, and exactly 30 chars also gains the
        	// dots. A null passes the empty check and is stored as null.
        	if(!"".equals(content)){
            	if(content != null && content.length() >= 30){
            		shareContent = content.subSequence(0, 30).toString()+"...";
            	}else{
            		shareContent = content;
            		
            	}
            }
        }
		
        @JavascriptInterface
        public void showShareTitle(String content) {
        	// An empty string keeps the current title; anything else, null included, replaces it
        	// with no length limit.
        	if(!"".equals(content)){
            	shareTitle = content;
            }
        }
        
        @JavascriptInterface
        public void showShareImage(String content) {
        	// Same rule as the title: an empty string keeps the current image, and any other value
        	// replaces it.
        	if(!"".equals(content)){
            	shareImage = content;
            }
        }

        @JavascriptInterface
        public void setInfo() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
        @JavascriptInterface
        public void setSign(String json) {
        	// Bridge calls arrive off the main thread, so parsing happens here and the WebView
        	// work is posted to mHandler.
        	if (json == null || "".equals(json)) {
				return;
			}
        	// A TreeMap keeps the pairs sorted by key, so sign receives them in key order.
        	final TreeMap<String, String> treeMap = JsonUtil.getMode(json, new TypeToken<TreeMap<String, String>>(){}.getType());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                	// Signs only while the current page is on the same host as the intent URL;
                	// otherwise the request is dropped without a reply.
                	if (webView == null || !isOpenedHost(webView.getUrl())) {
                		return;
                	}
                	signText = CryptUtil.sign(treeMap, ApiConfig.HTTP_KEY);
                	// The result goes back by calling the page's getSign2, quoted as a JavaScript
                	// string.
                	webView.loadUrl("javascript:getSign2('" + signText + "')");
					signText = "";
                }
            });
        }
    }
	/**
	 * Created with the activity, so posted runnables run on the main thread, where the WebView
	 * must be used.
	 */
	Handler mHandler = new Handler();
	/**
	 * Downloads go to whatever app handles ACTION_VIEW for the URL; if none does, startActivity
	 * throws ActivityNotFoundException.
	 */
	private class MyDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);  
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent); 
		}
	}

	@Override
	public void onDragBottom(boolean rightToLeft) {
		finish();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void onReturnClick(View v) {
		finish();
	}
}

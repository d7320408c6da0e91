/*
 * Base for the SDK web screens: it inflates a shared layout with a header, back and close buttons,
 * a WebView and a progress bar, wires up the buttons and applies the SDK WebView settings.
 * Subclasses must call super.onCreate before they use these fields, then load one of the URLs
 * built by centerUrl or h5WebUrl.
 */
package com.mimerix.sbasdk.activitys;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimerix.sbasdk.support.HTTPTools;
import com.mimerix.sbasdk.support.SbaBase;
import com.mimerix.utils.BasicUtil;
import com.mimerix.utils.Contents;
import com.mimerix.utils.ResUtils;

import java.util.HashMap;
import java.util.TimeZone;

/**
 * 加载WEB页公共部分
 * */

public class BaseWebActivity extends BaseActivity {
	/** 返回键*/
	protected ImageButton backButton;
	/** 头部区域*/
	protected RelativeLayout headerLayout;
	/** 标题栏 */
	protected TextView titleView;
	/** 关闭*/
	protected ImageButton closeButton;
	/** web容器View*/
	protected WebView webView;
	/** 进度条*/
	protected ProgressBar progressBar;
	/** 当前Activity*/
	protected BaseWebActivity mInstance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtils.getLayoutId(this, "layout_web_personcenter"));
		// mInstance has to be set before the getView calls below, because getView looks up views
		// through it.
		mInstance = this;
		backButton =  (ImageButton) getView("imgbtn_personal_center_header_back_mu");
		headerLayout = (RelativeLayout) getView("rela_personal_center_header_mu");
		titleView = (TextView) getView("tv_personal_centertitle_mu");
		closeButton = (ImageButton)getView("img_personal_centerclose_img_mu");
		webView = (WebView)getView("webview_personal_center_mu");
		progressBar = (ProgressBar) getView("progressbar_personal_center_mu");
		initListener();
		SbaBase.getInstance().webViewSettings(webView,mInstance);
	}
	
	/**
	 * Views are found by resource name at runtime through ResUtils, not through generated ids.
	 */
	private View getView(String name){
		return mInstance.findViewById(ResUtils.getViewId(mInstance, name));
	}
	
	private void initViews(){
		
	}
	/**
	 * 初始化Listener
	 */
	private void initListener(){
		//返回键
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The back button steps through the WebView history first and closes the activity
				// only when there is nothing left to go back to.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					BaseWebActivity.this.finish();
				}
			}
		});
		//关闭
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (mInstance != null) {
					mInstance.finish();
				}
			}
		});
	}
	
	/**
	 * 个人中心
	 * @return url
	 */
	protected String centerUrl(){
		// The center URL passes "yes" to getWebUrl and also adds the short display name of the
		// device time zone, such as "PST"; pingGetUrl joins the map into a GET query on the host
		// constant.
		HashMap<String, String> paramMap = BasicUtil.getWebUrl("yes",mInstance);
		paramMap.put("displayName", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
		return HTTPTools.pingGetUrl(Contents.CENTER_HOST_USER_CENTER_URL, paramMap);
		
	}
	/**
	 * H5支付页面
	 * @return url
	 */
	protected String h5WebUrl(){
		HashMap<String, String> paramMap = BasicUtil.getWebUrl("no",mInstance);
		return HTTPTools.pingGetUrl(Contents.CENTER_HOST_H5_PAY_URL, paramMap);
	}
}

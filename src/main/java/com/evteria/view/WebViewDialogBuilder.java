package com.evteria.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evteria.device.AdRequest;
import com.evteria.sundry.ApkDownloader;

public class WebViewDialogBuilder extends AlertDialog{
	
	
	
	private RelativeLayout.LayoutParams layoutParams;
	private WebView webView;
	private int type=0;
	private String currentUrl="";
	private Context context;
	private String downloadUrl;
	
	/**
	 * getURL tests the prefixes at indexes 0, 2 and 6, while indexes 4 and 5 make up the source
	 * suffix.
	 */
	public static final String [] startStr={"load:","detail:","download:",";","&","source=","http://","ewin"};
	/**
	 * Static so WebViewProgressClient can dismiss it; each new dialog replaces the reference.
	 */
	static ProgressDialog progressDialog;
	private Handler handler;
	
	public WebViewDialogBuilder(Context context,Handler handler,String url,int width,int height,int type) {
		super(context);
		this.context=context;
		this.handler=handler;
		this.type=type;
		initWebView();
		layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
		webView.setWebViewClient(new WebViewDialogClient(this));
		webView.setWebChromeClient(new WebViewProgressClient(this));
		// The dialog is shown before its window is sized and given the web view as content.
		super.show();		
		getWindow().setLayout(width, height);
		getWindow().setContentView(webView,layoutParams);
		progressDialog= ProgressDialog.show(context,null,"加载中，请稍候....",true,true);
		
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// A positive type tags the first URL with its source; for example, type 2 appends
		// "&source=2".
		if(type>0)
			url+=buildSourceSuffix(type);
		this.currentUrl=url;
		webView.loadUrl(url); 
	}

	private String buildSourceSuffix(int type){
		// Yields "&source=" followed by the type, such as "&source=3" for type 3.
		return startStr[4]+startStr[5]+type;
	}
	

	
	public void getURL(String str){
		String requestStr="";
		// Types 1 to 3 send load: links to the fixed ad server base.
		switch (this.type) {
		
		default:
			 requestStr=str;
			
			break;
		case 1:
		case 2:
		case 3:
			 requestStr="http://ad.adserver.example/SmartphoneServer/";
			 
			break;
		}
		if(str.startsWith(startStr[0])) {
			// Drops the prefix and the link's last character, then appends the last ad query
			// without its '?' and the source suffix. For example, with type 1, "load:ad?id=7;" and
			// a query of "?a=b", the request is the base followed by "ad?id=7&a=b&source=1".
			String loadUrl=requestStr+str.substring(startStr[0].length(),str.length()-1)+"&"+AdRequest.lastQuery.replace("?", "")+buildSourceSuffix(this.type);
			webView.loadUrl(loadUrl);
			currentUrl=loadUrl;
		}
		else if(str.startsWith(startStr[2])) {
			// Trimmed like a load: link: the prefix and the last character are removed.
			this.downloadUrl=str.substring(startStr[2].length(),str.length()-1);
			startDownload(downloadUrl);
		}
		else if(str.startsWith(startStr[6]))
		{
			webView.loadUrl(str);
			currentUrl=str;
		}
		else{
			
			String loadUrl=str+buildSourceSuffix(this.type);
			webView.loadUrl(loadUrl);
			currentUrl=loadUrl;
		}
		
	}
	
	public void initWebView(){
		webView=new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		// Before 4.2 a page's script reaches every public method of a bridge, reflection included.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			webView.addJavascriptInterface(new JsBridge(this), "zhidian");
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true;
		// Back steps through the page history first; only when no history is left does the
		// dialog's own key handling run.
		if((keyCode == KeyEvent.KEYCODE_BACK)&&(webView.canGoBack())){
			webView.goBack();
			
		}
		else
		{
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
	public void reload(int width,int height){
		
		// Skipped while currentUrl is still empty, before any page has been loaded.
		if(!this.currentUrl.equals(""))
		{
			getWindow().setLayout(width, height);
			webView.loadUrl(currentUrl);
		}
	}
	
	public void startDownload(String url){
		Toast.makeText(context, "开始下载，请稍后。。", Toast.LENGTH_SHORT).show();
		// The dialog type, as text, is passed to the downloader as the download's source.
		ApkDownloader downloader=new ApkDownloader(handler, context, url,this.type+"");
		downloader.start();
	}
	
	
	
}

/*
 * Shows a web page whose address arrives as the "url" string extra of the launching Intent, in a
 * full-activity WebView with JavaScript enabled.
 */
package j2ab.android.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/*
 * 显示第三方网站
 */
public class ShowWebViewActivity extends Activity {
	public WebView wv;
	public String Url;
	
	private class MyWebViewClient extends WebViewClient { 
		@Override 
		public boolean shouldOverrideUrlLoading(WebView view, String url) { 
			// Loading the link in the same view and returning true keeps navigation inside this
			// activity instead of handing it to another app.
			view.loadUrl(url); 
			return true; 
		} 
	} 
	
		
    protected void onCreate(Bundle savedInstanceState) {
    	 super.onCreate(savedInstanceState);
    	Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
    	Url = bundle.getString("url");
    	System.out.println("Url = bundle.getString" + Url);
        wv = new WebView(this);
        wv.setWebViewClient(new MyWebViewClient());
        
        wv.getSettings().setJavaScriptEnabled(true);
        wv.loadUrl(Url);
        setContentView(wv);
        
    }
}

/*
 * Shows a web page whose URL comes from an intent extra in a full-screen WebView, with JavaScript
 * on and this activity exposed to page scripts under the name "lorlalin". The client keeps links
 * on the start page's host inside the view, hands links to other hosts to an external ACTION_VIEW
 * activity, lets the WebView load .apk links itself and consumes tel: links without acting on
 * them. A bottom text bar is shown from page start to page finish. While it is visible, a timer
 * animates trailing dots through the UI-thread handler. Back walks the page history before
 * finishing.
 */
package lorlalin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class LorlalinWebActivity extends Activity{
	private TextView loadingView;
	private WebView webView;
	/**
	 * Created during field initialisation, so it posts to the thread that builds the activity; the
	 * timer and script-bridge callbacks use it to reach the UI thread.
	 */
	private Handler ddHandler=new Handler();
	/**
	 * Runs the dot animation on its own thread until onDestroy cancels it.
	 */
	private Timer timer=new Timer();
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		String url=getIntent().getStringExtra("lorlalin.startLorlalinWebActivity.url");
		// With no extra the host parses to null, so every link the page offers is sent to an
		// external activity.
		if(url==null)url="";
		final String host=Uri.parse(url).getHost();
		webView=new WebView(this);
		WebSettings webSettings=webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		// Page scripts can call this activity's public methods, such as jsBackToGame and jsGoBack,
		// through this name.
		webView.addJavascriptInterface(this, "lorlalin");
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,String url){
				// Returning true tells the WebView not to load the URL itself; the branches below
				// decide what happens instead.
				boolean ret=true;
				// Returning false lets the WebView handle the .apk link as it would by default.
				if(url.endsWith(".apk")){
					ret=false;
				}else if(!url.startsWith("tel:")){
					if(host!=null&&host.equals(Uri.parse(url).getHost()))view.loadUrl(url);
					else startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));//other sites open outside, away from the script bridge
				}
				return ret;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// loadingView is created before loadUrl is called, so it is never null when these
				// callbacks run.
				loadingView.setVisibility(TextView.VISIBLE);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				loadingView.setVisibility(TextView.INVISIBLE);
			}
		});
		RelativeLayout rlayout=new RelativeLayout(this);
		setContentView(rlayout);
		LinearLayout llayout=new LinearLayout(this);
		llayout.setOrientation(LinearLayout.HORIZONTAL);
		llayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		rlayout.addView(llayout);
		LinearLayout.LayoutParams lps=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		webView.setLayoutParams(lps);
		llayout.addView(webView);
		loadingView=new TextView(this);
		loadingView.setBackgroundColor(Color.BLACK);
		loadingView.setTextColor(Color.WHITE);
		loadingView.setGravity(Gravity.CENTER_HORIZONTAL);
		loadingView.setText("载入中...");
		RelativeLayout.LayoutParams rlps=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rlps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlayout.addView(loadingView,rlps);
		loadingView.setVisibility(TextView.VISIBLE);
		webView.loadUrl(url);
		// Ticks every second after a one-second delay. The six-character starting text resets to
		// the three-character base on the first tick; later ticks add one dot each until the
		// length reaches six again.
		timer.schedule(new TimerTask(){ @Override public void run(){if(loadingView.getVisibility()==TextView.VISIBLE)ddHandler.post(new Runnable(){@Override public void run(){if(loadingView.getText().length()<6)loadingView.setText(loadingView.getText()+".");else loadingView.setText("载入中");}});}}, 1000, 1000);
	}
	@Override
	protected void onDestroy(){timer.cancel();super.onDestroy();}
	@Override
    public void onBackPressed(){if(webView.canGoBack())webView.goBack();else backToGame();}	
	public void backToGame(){finish();}	
	/**
	 * Script bridge calls can arrive off the UI thread, so finish is posted through the handler.
	 */
	public void jsBackToGame(String param){ddHandler.post(new Runnable(){@Override public void run(){backToGame();}});}
	public void jsGoBack(){webView.goBack();}
}

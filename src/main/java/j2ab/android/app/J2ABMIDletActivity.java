/*
 * Hosts a MIDlet-style game inside an Android activity and acts as its Toolkit. onCreate records
 * the UI thread and a handler bound to it, collects device info and shows a splash view. The first
 * onResume waits on a background thread until that view is laid out, then creates and starts the
 * game. Lifecycle callbacks, the BACK key and menu creation are forwarded to the MIDlet. A second
 * handler parses payment results, checks their signature and passes the order fields to a static
 * listener. Much of the state is static, so other classes reach the most recently constructed
 * instance.
 */
package j2ab.android.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.evvevia.GameMIDlet;
import com.evvevia.R;
import com.evvevia.zhushen.alipay.IAliPayMessage;

import dalvik.system.VMRuntime;

import j2ab.android.alipay.BaseHelper;
import j2ab.android.alipay.ResultChecker;
import j2ab.android.io.LogOutputStream;
import j2ab.android.lcdui.Toolkit;

import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class J2ABMIDletActivity extends Activity implements Toolkit {

	private static final String MIDLET_PROPERTY = "midlet";
	
	private static final String JAD_PROPERTIES = "jad.properties";
	
	/**
	 * Written only by initScreen, which runs on configuration changes, so these stay 0 until the
	 * first such change.
	 */
	public static int displayWidth;
	public static int displayHeight;
	public static int orientation;

	private static final String SYSTEM_ERR = "System.err";
	private static final String SYSTEM_OUT = "System.out";
	
	// 商户PID
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	// 商户收款账号
	public static final String SELLER = "YOUR_ALIPAY_PARTNER_ID";
	
	private MIDlet midlet;
	private Menu menu;
	
	private View defaultView;
	
	private static final float TARGET_HEAP_UTILIZATION = 0.8f;
	
	/**
	 * Set in the constructor, so it always points at the most recently constructed instance;
	 * payment dialogs use it as their context.
	 */
	public static J2ABMIDletActivity DEFAULT_ACTIVITY;
	
	public static String clientId;
	/**
	 * Overwritten by subString on each result whose signature check returns 2, and read right
	 * after by mHandler; they hold values with one delimiter character stripped from each side.
	 */
	private String tradeStatus_Out_Trade_No;
	private String tradeStatus_Subject;
	private String tradeStatus_Body;
	private String tradeStatus_total_fee;
	
	public J2ABMIDletActivity() {
		DEFAULT_ACTIVITY = this;
	}

	private Handler handler;
	/**
	 * The thread that ran onCreate, i.e. the UI thread; invokeAndWait compares against it to
	 * decide whether to run inline.
	 */
	private Thread eventThread;
	/**
	 * Monitor shared by invokeAndWait's caller and the posted runnable for the wait/notify
	 * handshake.
	 */
	private Object lock = new Object();
	
    //创建MIDlet
	private MIDlet createMIDlet() {
		// The static hooks are set before the game is constructed, so code run from its
		// constructor can already reach this activity and toolkit.
		MIDlet.DEFAULT_ACTIVITY = this;
		MIDlet.DEFAULT_TOOLKIT = this;
		
		MIDlet crb = new GameMIDlet();
		// A menu that onCreateOptionsMenu received before the MIDlet existed is handed over now,
		// and the field is cleared so it is not handed over twice.
		if (this.menu != null) {
			crb.setMenu(menu);
			this.menu = null;
		}
		return crb;	
	}
	
	/**
	 * Depth-first: logs the entries under path, then recurses on path + entry name; a plain file
	 * lists zero entries, which ends that branch.
	 */
	private void list(String path, AssetManager asm) throws IOException {
		String[] assets = asm.list(path);
		Log.v(getClass().getName(), "found " + assets.length + " assets for " + path);
		for (int i = 0; i < assets.length; i++) {
			String asset = assets[i];
			Log.v(getClass().getName(), "asset " + i + "=" + asset);
			list(path + asset, asm);
		}
	}
	
	@Override
	public View inflate(int resID) {
    	return getLayoutInflater().inflate(resID, null, false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		
		// Created on the UI thread, so it posts to the main looper; getHandler and invokeAndWait
		// depend on that.
		handler = new Handler();
		eventThread = Thread.currentThread();
		
        //第一時間設置設備信息
        setDeviceInfo();
		
		// From here on, System.err and System.out output goes through LogOutputStream under these
		// names instead of the console.
		System.setErr(new PrintStream(new LogOutputStream(SYSTEM_ERR)));
		System.setOut(new PrintStream(new LogOutputStream(SYSTEM_OUT)));

        // 初始化个推
        PushManager.getInstance().initialize(this.getApplicationContext());

        View view = getLayoutInflater().inflate(R.layout.splash, null, false);
		
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    //优化内存配置，
		VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
		
		// The splash view doubles as the measuring surface: getScreenWidth/Height and the wait in
		// onResume read its size.
		defaultView = view;
		
		setContentView(view);
        setTheme(R.style.MyTheme);
	}
	
	@Override
	protected void onDestroy() {
		try {
			// The MIDlet gets its destroy call before the process is killed; killProcess ends
			// every thread, including one still in onResume's startup loop.
			if (midlet != null) {
				midlet.doDestroyApp(true);
				midlet = null;
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			throw new RuntimeException("unable to destroy", e);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
	    try {
	        // A failure while pausing is rethrown as a RuntimeException, so it propagates out of
	        // onPause instead of being swallowed.
	        if (midlet != null) {
	        	midlet.doPauseApp();
	        }
	        Log.d("javalzy", "Debug.stopMethodTracing()");
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	throw new RuntimeException("unable to freeze app", e);
	    }
	    super.onPause();
	}
	
	@Override	
	protected void onResume() {	
		super.onResume();	
		// Only the first resume builds the game; later resumes call doStartApp on the UI thread
		// with the existing MIDlet.
		if (midlet == null) {	
			new Thread() {	
				public void run() {
					// 等待视图完成布局后再启动MIDlet
					while(defaultView.getWidth()==0) {
						try {
							Thread.sleep(500);
							System.out.println("W:"+defaultView.getWidth()
									+",H:"+defaultView.getHeight()
									+",MW:"+defaultView.getMeasuredWidth()
									+",MH:"+defaultView.getMeasuredHeight());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// The MIDlet is created and started on this background thread, so its startup
					// code runs here rather than on the UI thread.
					midlet = createMIDlet();
					if(midlet != null) {
						try {
							midlet.doStartApp();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}	
			}.start();	
		} else {
			midlet.doStartApp();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Debug.stopMethodTracing();
			// Before the MIDlet has shown a screen, BACK is taken and does nothing.
			javax.microedition.lcdui.Displayable current = midlet == null ? null
					: javax.microedition.lcdui.Display.getDisplay(midlet).getCurrent();
			return current == null || current.onCancel();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Covers both orders: a live MIDlet gets the menu directly, otherwise it waits in the
		// field for createMIDlet.
		if (midlet != null) {
			midlet.setMenu(menu);
		} else {
			this.menu = menu;
		}
		return super.onCreateOptionsMenu(menu);
	}

	public MIDlet getMIDlet() {
		return midlet;
	}
	
	public View getDefaultView() {
		return this.defaultView;
	}

	public static String TAG = "J2ABMIDletActivity";  
	
	/**
	 * 商户初始化
	 */
    public static boolean checkInfo() {
        // True only when both account strings are non-null and non-empty.
        if (PARTNER == null || PARTNER.length() <= 0
                || SELLER == null || SELLER.length() <= 0){
            return false;
        }
        return true;
    }
    
	/**
	 * 生成交易号
	 */
	public static String getOutTradeNo() {
		// Builds a 15-character order number: 10 digits of MMddHHmmss plus the first 5 characters
		// of a random int's decimal text. Example: a random value of 987654321 contributes 98765.
		SimpleDateFormat df = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String key = df.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}
	/**
	 * Single shared progress dialog; closeProgress dismisses it and clears the field, so repeated
	 * calls do nothing.
	 */
	public static ProgressDialog mProgress = null;
	public static void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Routes a dialog cancel to the activity's BACK handling; on this class's BACK path the null
     * event is never read.
     */
    public static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
        Activity mcontext;
        public AlixOnCancelListener(Activity context) {
            mcontext = context;
        }
        
        public void onCancel(DialogInterface dialog) {
            mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
    }
	
	/**
	 * the handler use to receive the pay result.
	 * 这里处理交易返回结果
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// msg.obj must be the raw result string; any other object makes the cast throw,
				// and the outer catch only logs it.
				String ret = (String) msg.obj;
				Log.e(TAG, ret);
				
				switch (msg.what) {
				case 1:
					closeProgress();
					BaseHelper.log(TAG, ret);
					try {
	                    // 获取交易状态码，具体状态代码请参看文档（去掉值两侧的定界符）
	                    String tradeStatus = "resultStatus=";
	                    int imemoStart = ret.indexOf("resultStatus=");
	                    // Example: for ...resultStatus={abc};memo=... the +1 skips the brace after
	                    // the key and the -1 stops before the one ahead of ";memo=", giving abc.
	                    tradeStatus = ret.substring(imemoStart+tradeStatus.length()+1, ret.indexOf(";memo=")-1);
						// 先验签通知
						ResultChecker resultChecker = new ResultChecker(ret);
						// The value returned picks the branch: 1 shows the failure dialog, 2
						// parses the order fields and notifies the listener, and any other value
						// does nothing.
						int retVal = resultChecker.checkSign();
						System.out.println("J2ABMIDletActivity- mHandler--------->"+retVal);
						// 验签失败
						if (retVal == 1) {
							BaseHelper.showDialog(DEFAULT_ACTIVITY, "提示", getResources().getString(R.string.check_sign_failed),
									android.R.drawable.ic_dialog_alert);
						} else {// 验签成功。验签成功后再判断交易状态码
							if (retVal == 2) {
								subString(ret);
								// With no listener registered, the parsed fields are stored in the
								// instance fields and nobody is notified.
								if(IAlipayAuthenticate!=null) {
									IAlipayAuthenticate.sendAliPay_MessageAuthenticat(tradeStatus, tradeStatus_Out_Trade_No, tradeStatus_Subject, tradeStatus_Body, tradeStatus_total_fee);
								}
								
							}
						}
					} catch (Exception e) {
						// Any exception while parsing or checking, such as a missing marker, shows
						// the raw result string to the user instead.
						e.printStackTrace();
						BaseHelper.showDialog(DEFAULT_ACTIVITY, "提示", ret, R.drawable.infoicon);
					}

					break;
				}

				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Extracts four values, each running from one character past its key to one character before
	 * the next key, so the keys must appear in the order out_trade_no, subject, body, total_fee,
	 * notify_url. Example: out_trade_no="A1"&subject= yields A1. A missing or misordered key gives
	 * -1 or a bad range, substring throws, and mHandler's catch shows the raw result.
	 */
	private void subString(String resuly_Message) {
		// Each field first holds its key only to measure the key's length, then is overwritten
		// with the extracted value.
		tradeStatus_Out_Trade_No = "out_trade_no=";
		int _out_trade_no_ = resuly_Message.indexOf("out_trade_no=");
		_out_trade_no_ += tradeStatus_Out_Trade_No.length();
		int _subject_ = resuly_Message.indexOf("&subject=");//subject
		tradeStatus_Out_Trade_No = resuly_Message.substring(_out_trade_no_+1, _subject_-1);//subString 出 订单号
		
		tradeStatus_Subject = "&subject=";
		_subject_ += tradeStatus_Subject.length();
		int _body_ = resuly_Message.indexOf("&body=");//body
		tradeStatus_Subject = resuly_Message.substring(_subject_+1,_body_-1);// subString出 subject
		
		tradeStatus_Body = "&body=";
		_body_ += tradeStatus_Body.length();
		int _total_fee_ = resuly_Message.indexOf("&total_fee=");//total_fee
		tradeStatus_Body = resuly_Message.substring(_body_+1, _total_fee_-1);// subString出 body
		
		tradeStatus_total_fee = "&total_fee=";
		_total_fee_ += tradeStatus_total_fee.length();
		int _notify_url_ = resuly_Message.indexOf("&notify_url=");//notify_url
		tradeStatus_total_fee = resuly_Message.substring(_total_fee_+1, _notify_url_-1);// subString出total_fee
		
	}

    /**
     * 设备信息
     */
    private static String[] deviceInfo = new String[6];
    /**
     * deviceInfo[0]=IMEI
     * deviceInfo[1]=phone number
     * deviceInfo[2]=Network Operator
     * deviceInfo[3]=CPU
     * deviceInfo[4]=Model
     * deviceInfo[5]=ROM Version
     */
	public static final byte INFO_IMEI = 0;
	public static final byte INFO_PHONE_NUM = 1;
	public static final byte INFO_NETWORK_OPERATOR = 2;
	public static final byte INFO_CPU = 3;
	public static final byte INFO_MODEL= 4;
	public static final byte INFO_VERSION_RELEASE= 5;
    /**
     * Returns the shared static array itself, not a copy; its entries are null until an activity's
     * onCreate has run.
     */
    public static String[] getDeviceInfo() {
        return deviceInfo;
    }
    private void setDeviceInfo() {
    	// Runs on every onCreate and overwrites the static array, so the last created activity's
    	// readings are the ones kept.
    	TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    	deviceInfo[INFO_IMEI] = tm.getDeviceId();										// IMEI
    	deviceInfo[INFO_PHONE_NUM] = tm.getLine1Number();								// Phone Number
    																					//   Phone Number 不為 null 代表 SIM card is installed。不過部分機型，而無法讀出該值
    	if (deviceInfo[INFO_PHONE_NUM] == null)
    		deviceInfo[INFO_PHONE_NUM] = "*******";										// 即使無法讀出該值，還是要給他一個值 ...@@ 
    	deviceInfo[INFO_NETWORK_OPERATOR] = tm.getNetworkOperatorName();				// Network Operator
    	deviceInfo[INFO_CPU] = android.os.Build.CPU_ABI;								// CPU
    	deviceInfo[INFO_MODEL] = android.os.Build.MODEL;								// Model
    	deviceInfo[INFO_VERSION_RELEASE] = android.os.Build.VERSION.RELEASE;			// ROM Version
    }
    
	/**
	 * Static listener for results whose signature check returns 2; setChannelAuthenticate replaces
	 * it, and null turns notification off.
	 */
	private static IAliPayMessage IAlipayAuthenticate;
	public static void setChannelAuthenticate(IAliPayMessage channelAuthenticate) {
		IAlipayAuthenticate = channelAuthenticate;
	}
	public static IAliPayMessage getChannelAuthenticate() {
		return IAlipayAuthenticate;
	}
	
	/**
	 * Handler on the main looper, created in onCreate; it is null before onCreate runs.
	 */
	public Handler getHandler() {
		return handler;
	}

	public void setCurrentDisplay(Displayable next) {
		// Replaces the whole activity content with the displayable's view; like any view change,
		// this must happen on the UI thread, e.g. via invokeAndWait.
		setContentView(next.getView());
	}

	public void invokeAndWait(final Runnable runnable) {
		// Running inline on the UI thread avoids posting to its own queue and then blocking on it,
		// which would never return.
		if (Thread.currentThread() == eventThread) {
			runnable.run();
		} else {

			Runnable wrapped = new Runnable() {
				public void run() {
					synchronized (lock) {
						runnable.run();
						lock.notify();
					}
				}
			};
			// The lock is taken before posting, and wrapped needs the same lock to run, so its
			// notify cannot fire until wait has released the lock and is already waiting.
			synchronized (lock) {
				handler.post(wrapped);
				try {
					lock.wait();
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public int getScreenWidth() {
		// Returns 0 until the splash view has been laid out, which is why onResume waits before
		// creating the MIDlet.
		return defaultView.getWidth();
	}

	public int getScreenHeight() {
		return defaultView.getHeight();
	}

	@Override
	public void setContentView(View view) {
		
		super.setContentView(view);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){  
            Log.d("", "********this is a portrait");  
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){  
            Log.d("", "this is a landscape *************");  
        }
		// Refreshes the static display fields after a rotation or other configuration change.
		initScreen();
		
	}
	
	private void initScreen() {
		Display d = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		displayWidth = d.getWidth();
		displayHeight = d.getHeight();
		// getOrientation returns the display rotation, not the portrait/landscape Configuration
		// value logged above.
		orientation = d.getOrientation();
	}

	@Override
	public void setDefualTypeface(TextView edt) {
	}
}

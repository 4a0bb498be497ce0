/*
 * Runs the game as one Android activity that links a native library, the systools helpers and a
 * carrier billing SDK. A static block loads "GameMidlet". onCreate then reads a channel name from
 * a bundled XML resource and sets up the systools, YayoNetwork, YayoPay and GameInterface modules.
 * It also hands the screen size and the root view to systools. The activity stores itself in the
 * static field ygm, so the static dialog, toast and billing helpers work only after onCreate has
 * run. Key events become small integer game codes sent to systools.sstl, while lifecycle callbacks
 * and a screen-state receiver start and stop sound and timer 0. Purchases go through yayoPay_java
 * into GameInterface.doBilling, and payCallback reports each result to sstl and YayoStatistic.
 */
package com.obdetra.pndr2.qh360;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import tangram.engine.tools.YayoNetwork;
import tangram.engine.tools.YayoPay;
import tangram.engine.tools.systools;
import tangram.engine.tools.systoolsex;

public class YayoGameMidlet extends Activity {
	/**
	 * Set in onCreate. Every static helper that builds a dialog, a progress dialog or a billing
	 * call uses it as its Context, so none of them may run before onCreate.
	 */
	static public YayoGameMidlet ygm;
	static protected DisplayMetrics dm;	
	/**
	 * One shared toast; showMsseage only replaces its text before each show.
	 */
	static Toast YayoToast;
	/**
	 * Item id of the purchase in progress, stored by yayoPay_java before the id is zero-padded;
	 * payCallback reports it.
	 */
	public static String proAlias;
	private static ProgressDialog mProgressDialog;
	/**
	 * Price string picked from the item id in yayoPay_java. It keeps the previous purchase's value
	 * when the id matches no case.
	 */
	public static String proMoney;
	public static int dingnum;

	public static int userID;
	

	// 计费SDK的 APPID 和 APPKEY
	public static final String APPID = "YOUR_APP_ID";
	private static final String APPKEY = "YOUR_APP_KEY";
	
	public int payresult;
	public static String qudaoname;	
	/**
	 * Opened by creatLog. It stays null when external storage is not mounted or opening fails, and
	 * onWrite then silently does nothing useful.
	 */
	private static FileOutputStream osw;
	private static final String PATH = "/sdcard/yayolog";
	private static final String FILENAME = "/log.txt";
	private ScreenBroadcastReceiver mScreenReceiver;
	/**
	 * Set when the screen goes off and cleared only on unlock, so onResume does not restart sound
	 * while the lock screen shows.
	 */
	private static boolean isscreenoff=false;
	/**
	 * True between onResume and onPause. The unlock handler restarts sound only while this is set.
	 */
	private static boolean inFront=false;
	/**
	 * Kept in a static field so the "No" button's listener can dismiss the same dialog.
	 */
	public static Dialog mdialog;
	
	/**
	 * Handles the result of every purchase. It first restarts music if yayoPay_java paused it,
	 * then passes the raw result code to sstl.yayoCallback. Finally it reports proAlias and
	 * proMoney with "T" for code 1, or with a message holding the billing index for code 2 and for
	 * any other code.
	 */
	final static GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {

		@Override
		public void onResult(int resultCode,  String billingIndex,
				Object obj) {
			String result = "";
			// yayoPay_java sets this only when a player existed, so music that was off before
			// paying stays off.
			if(isMusicOn){
				systools.tt_sound.startThisSound();	
			}
			systools.sstl.yayoCallback(resultCode);
			switch (resultCode) {

			case 1: // 计费成功
				YayoStatistic.payResultSync(proAlias, proMoney, "T");
				break;

			case 2: // 计费失败
				result = "购买道具：[" + billingIndex + "] 失败！";
				YayoStatistic.payResultSync(proAlias, proMoney, result);
				break;

			default:
				result = "购买道具：[" + billingIndex + "] 取消！";
				YayoStatistic.payResultSync(proAlias, proMoney, result);
				break;

			}
			

		}
	};

	static {
		// Runs at class load, so the library is present before the native yayoGetDingdanNum can be
		// called.
		System.loadLibrary("GameMidlet");
	}
	static boolean isMusicOn=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {			
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		new systools();
		YayoNetwork.initPay();

		// 获得手机分辨率
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Must be set before initActivityInfo below, which receives it.
		ygm = this;
		creatLog();
		// Fills qudaoname before anything can ask yayoGetQudao_java for it.
		aboutReadXML("/channel.xml");

		// Passes the activity, a per-package folder on external storage (storage root, "/",
		// package name, "/") and the yayoGame view.
		systools.initActivityInfo(
				ygm,
				Environment.getExternalStorageDirectory().getPath() + "/"
						+ getPackageName()+'/',
				findViewById(R.id.yayoGame));
		systools.sstl.yayoInitMidlet(dm.widthPixels, dm.heightPixels);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		YayoPay.initPay();
		// The x offset is half the screen width, for example 360 on a 720-pixel-wide screen.
		YayoToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		YayoToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
				dm.widthPixels / 2, 0);

		// Created once here; showProgressDialog makes a new one only if this is null.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍候...");
		
		   // 初始化 SDK
		GameInterface.initializeApp(this);
		
		 // fontminsys becomes the smaller of two sizes: the first text size whose glyph is at
		 // least 8 pixels wide, and the first whose line is at least 8 pixels high. For example, 9
		 // and 7 give 7.
		 systools.fontwsys = 8;
         if (getStrW(systools.fontwsys)<getStrH(systools.fontwsys)) {
        	 systools.fontminsys=getStrW(systools.fontwsys);
         }else {
        	 systools.fontminsys=getStrH(systools.fontwsys);
         }
         //动态注册广播接收者
             IntentFilter filter = new IntentFilter();  
             // Screen off, screen on and unlock events drive isscreenoff and the sound restart in
             // ScreenBroadcastReceiver.
             filter.addAction(Intent.ACTION_SCREEN_ON); 
             filter.addAction(Intent.ACTION_SCREEN_OFF); 
             filter.addAction(Intent.ACTION_USER_PRESENT); 
             //实例化BroadcastReceiver子类
             mScreenReceiver = new ScreenBroadcastReceiver();
             //注册Receiver 
             registerReceiver(mScreenReceiver, filter);
             // When the device model string is "sdk" or "google_sdk", onDestroy runs at once. It
             // unregisters the receiver and ends the process through System.exit.
             if(Build.MODEL.equals("sdk") || Build.MODEL.equals("google_sdk"))
            	 onDestroy();
             YayoStatistic.startAndSync();
	}
    /**
     * Screen-off sets isscreenoff and unlock clears it, so sound waits for the user to unlock
     * rather than for the screen to turn on. Unlock restarts sound only while the activity is in
     * front.
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null; 
        @Override public void onReceive(Context context, Intent intent) {
        	action = intent.getAction(); 
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏 
            	
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
            	isscreenoff=true;
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {  // 解锁 
            	isscreenoff=false;
            	if(inFront){
            		systools.tt_sound.startThisSound();
            	}        
            	
            }
        } 
    }
    /**
     * Builds an exit prompt that a touch outside cannot close. "Yes" finishes ygm and "No"
     * dismisses the dialog through mdialog.
     */
    static public void onShowHintDialog() {
    	mdialog = new AlertDialog.Builder(ygm).setTitle("友情提示").setMessage("是否退出游戏？")
                .setIcon(R.drawable.ic_launcher).setPositiveButton("是", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ygm.finish();
					}
                	
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                    	mdialog.dismiss();
                    }
                }).create();
    	mdialog.setCanceledOnTouchOutside(false);
    	mdialog.show();
    }
	/**
	 * Returns true only when an active network exists and reports both isConnected and state
	 * CONNECTED. A missing service, no active network or any exception gives false.
	 */
	public static boolean isConnect(Context context) {
        boolean connect = false;
        try {
	        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (connectivity != null) {
	            NetworkInfo info = connectivity.getActiveNetworkInfo();
	            if (info != null && info.isConnected()) {
	                if (info.getState() == NetworkInfo.State.CONNECTED) {
	                    connect = true;
	                }
	            }
	        }
        } catch (Exception e) {
            Log.v("error", e.toString());
        }        
        return connect;
    }
	
	
	/**
	 * Works only after onCreate has created YayoToast.
	 */
	public static void showMsseage(String s) {
		YayoToast.setText(s);
		YayoToast.show();
	}

	
	@Override
	public void onPause() {
		super.onPause();
		systools.TGRM_stopTimer(0);
		systools.tt_sound.stopThisSound();
		YayoGameMidlet.inFront=false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// While the screen is off, sound is left for the unlock handler to restart.
		if(!isscreenoff){
			systools.tt_sound.startThisSound();
		}		
		systools.TGRM_startTimer(0);
		YayoGameMidlet.inFront=true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		YayoPay.yayoPay_Handler.removeCallbacks(null);
		unregisterReceiver(mScreenReceiver);
		// Ends the whole process, so static state does not survive into the next launch.
		System.exit(0);
		
	}

	/**
	 * Starts a purchase. YayoPropId must parse as a decimal int, or parseInt throws
	 * NumberFormatException before billing starts.
	 */
	public static void yayoPay_java(String YayoGameId, String YayoPropId,
			String YayoPrice, String YayoTitle, String YayoContent) {
		proAlias=YayoPropId;
		// Only a live player marks music as on, so payCallback restarts sound only in that case.
		if(systools.tt_sound.palyer!=null){
			isMusicOn=true;
			systools.tt_sound.stopThisSound();
		}
		// Only ids 1 to 22 set a price; any other id leaves proMoney as it was.
		switch (Integer.parseInt(YayoPropId)) {
		case 1:
			proMoney="5";
			break;
		case 2:
			proMoney="12";
			break;
		case 3:
			proMoney="2";
			break;
		case 4:
			proMoney="20";
			break;
		case 5:
			proMoney="1";
			break;
		case 6:
			proMoney="1";
			break;
		case 7:
			proMoney="2";
			break;
		case 8:
			proMoney="1";
			break;
		case 9:
			proMoney="2";
			break;
		case 10:
			proMoney="1";
			break;
		case 11:
			proMoney="2";
			break;
		case 12:
			proMoney="1";
			break;
		case 13:
			proMoney="2";
			break;
		case 14:
			proMoney="1";
			break;
		case 15:
			proMoney="2";
			break;
		case 16:
			proMoney="1";
			break;
		case 17:
			proMoney="2";
			break;
		case 18:
			proMoney="2";
			break;
		case 19:
			proMoney="8";
			break;
		case 20:
			proMoney="14";
			break;
		case 21:
			proMoney="1";
			break;
		case 22:
			proMoney="0.1";
			break;
		}
		
		
		// Pads the id to three digits for the billing index. For example, "7" becomes "007" and
		// "15" becomes "015", while ids of 100 or more stay unchanged.
		if(Integer.parseInt(YayoPropId)<10)
		{
			YayoPropId="00"+YayoPropId;
		}
		else if(Integer.parseInt(YayoPropId)<100)
		{
			YayoPropId="0"+YayoPropId;
		}
		
		// 执行计费接口
		GameInterface.doBilling(ygm, true, true, YayoPropId, null, payCallback);
		
	}

	
	
	
	// 物理按键对应游戏键的键值
	static int getKeycode(int keyCode) {
		// The starting 0 equals the digit-0 code, so each case and the default assign the value
		// explicitly.
		int j2meCode = 0;
		// Digits map to 0 to 9, star to 10 and pound to 11. D-pad up, down, left and right map to
		// 12 to 15, centre to 20, and soft left and right to 17 and 18. Any other key maps to 888.
		switch (keyCode) {
		case KeyEvent.KEYCODE_SOFT_LEFT:
			j2meCode = 17;
			break;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			j2meCode = 18;
			break;
		case KeyEvent.KEYCODE_0:
			j2meCode = 0;
			break;
		case KeyEvent.KEYCODE_1:
			j2meCode = 1;
			break;
		case KeyEvent.KEYCODE_2:
			j2meCode = 2;
			break;
		case KeyEvent.KEYCODE_3:
			j2meCode = 3;
			break;
		case KeyEvent.KEYCODE_4:
			j2meCode = 4;
			break;
		case KeyEvent.KEYCODE_5:
			j2meCode = 5;
			break;
		case KeyEvent.KEYCODE_6:
			j2meCode = 6;
			break;
		case KeyEvent.KEYCODE_7:
			j2meCode = 7;
			break;
		case KeyEvent.KEYCODE_8:
			j2meCode = 8;
			break;
		case KeyEvent.KEYCODE_9:
			j2meCode = 9;
			break;
		case KeyEvent.KEYCODE_STAR:
			j2meCode = 10;
			break;
		case KeyEvent.KEYCODE_POUND:
			j2meCode = 11;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			j2meCode = 12;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			j2meCode = 13;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			j2meCode = 14;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			j2meCode = 15;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			j2meCode = 20;
			break;
		default:
			j2meCode = 888; // code for none key
		}
		return j2meCode;
	}
	@Override
	public void onAttachedToWindow(){
		super.onAttachedToWindow();
	}
	/**
	 * Returns true, so every key is consumed. A repeated Back or Home press (repeat count above 0)
	 * fails its branch and falls to the last else, which sends code 888. Back in scenes other than
	 * 1 or 2 does nothing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			systools.tt_sound.addVolume();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			systools.tt_sound.decVolume();
		} else if (keyCode == KeyEvent.KEYCODE_BACK	&& msg.getRepeatCount() == 0) {
			if (systoolsex.eyoGetCurScene() == 2) {
				systools.sstl.yayoKeyPress(KeyEvent.KEYCODE_BACK);
			}else if(systoolsex.eyoGetCurScene() == 1){
				systoolsex.eyo_j_pop_exit_box();
			}
		} else if (keyCode == KeyEvent.KEYCODE_HOME	&& msg.getRepeatCount() == 0) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
		}else if(keyCode==KeyEvent.KEYCODE_DPAD_CENTER){
		}
		else{
			systools.sstl.yayoKeyPress(getKeycode(keyCode));
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		// Centre is skipped here as in onKeyDown. Every other key, volume included, sends a
		// release, and unmapped keys send 888.
		if(keyCode!=KeyEvent.KEYCODE_DPAD_CENTER){
			systools.sstl.yayoKeyRelease(getKeycode(keyCode));
		}
		return true;
	}
	
	/**
	 * Consumes multiple-key events without acting on them.
	 */
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return true;
	}

	// Native functions

	public native int yayoGetDingdanNum();
	  /**
	   * Tries text sizes 1, 2, 3 and upward until one fixed glyph measures at least txtSide pixels
	   * wide, then returns that size. A txtSide of 0 or less returns 0.
	   */
	  public static int getStrW(int txtSide)
	    {
	       float j = 0;
	       int i = 0;
	       while (j < txtSide)
	       {
	           i++;
	           TextPaint FontPaint = new TextPaint();
	           FontPaint.setTextSize(i);
	           j = FontPaint.measureText("减");
	       }
	       return i;
	    }
	    /**
	     * Same search as getStrW, but measures line height as descent minus ascent, using a
	     * typeface looked up by family name.
	     */
	    public static int getStrH(int txtSide)
	    {
	     float j = 0;
	     int i = 0;
	     while (j < txtSide)
	     {
	         i++;
	        Paint p = new Paint();
	        Typeface font = Typeface.create("宋体", Typeface.NORMAL);
	        p.setTypeface(font);
	        p.setTextSize(i);
	        Paint.FontMetrics fm = p.getFontMetrics();
	        j = fm.descent - fm.ascent;
	     }
	     return i;
	    }
	/**
	 * Ignores its argument. It returns null if the XML had no channel element or could not be
	 * read.
	 */
	public static  String yayoGetQudao_java(int qudaoid) {
		return qudaoname;
	}
	public static void yayoGetWarn_java(String str) {
		showMsseage(str);
	}
	public static String yayoGetUser_java(int i){
		return null;		
	}
	public static void yayoInitSDK_java(int i){
		
	}
	public static void yayoLogin_java(int i){
		
	}
	
	public static void yayoFloat_java(boolean i){
		
	}
	/**
	 * Stores the values given by the caller for later use by other code.
	 */
	public static void yayoInitUserData_java(int userid, int dingdannum) {
		userID=userid;
		dingnum=dingdannum;
	}
	
	
	public static void getUserMessage_java(String juesename, int jueselv,
			int fuID, String funame) {
		
	}
	
	
	
	
	public ProgressDialog getProgressDialog() {
		return mProgressDialog;
	}
	/**
	 * Shows at most one dialog; a call while it is already showing does nothing.
	 */
	public static void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(YayoGameMidlet.ygm);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}
	public void dismissProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}

	}
	
	    /**
	     * Creates the folder and file if needed. FileOutputStream without append truncates the
	     * file, so each launch starts an empty log, and any exception leaves osw unset.
	     */
	    private static void creatLog(){
	    	try{
		        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
		                File file = new File(PATH);
		                File tf = new File(PATH + FILENAME);
		                if(!file.exists()){
		                    file.mkdirs();
		                }
		                if (!tf.exists()) {
		                	tf.createNewFile();
	 				}
		                osw=new FileOutputStream(tf);
		        }
	    	}catch(Exception ex){
		 
		        }
		}
	    
	    /**
	     * Writes the number and a space; for example, 42 writes "42 ". Write errors, including a
	     * null osw, are ignored.
	     */
	    public static void onWrite(int i){
	     try{
	            String name = Integer.toString(i);
	            name=name+" ";
	            osw.write(name.getBytes());
	     }catch(Exception ex){
	 
	        }
	    }
	    
	    /**
	     * Reads the named resource from the classpath with a pull parser. Each channel start tag
	     * sets qudaoname, so with several the last one wins. Errors are printed and leave
	     * qudaoname as it was.
	     */
	    public void aboutReadXML(String xmlName) {
    		try (InputStream input = this.getClass().getResourceAsStream(
    					xmlName)) {
    			// 1.获得pull的解析实例
    			XmlPullParser parser = Xml.newPullParser();
    			// 2.设置xml文件的字符编码.输入需要解析的内容
    			parser.setInput(input, "UTF-8");
    			// 3.获取当前事件类型，如果没有完成就一直循环。
    			int type = parser.getEventType();
    			while (type != XmlPullParser.END_DOCUMENT) {
    				// 4.用switch语句去判断当前的事件类型属于哪一种，排除得到下一个事件，记住循环调用
    				switch (type) {
    				case XmlPullParser.START_DOCUMENT:
    					break;
    				case XmlPullParser.START_TAG:
    					if(parser.getName().equals("channel")){
    						// Steps past the start tag. getText then returns the element's text,
    						// or null when the element is empty and the next event is its end tag.
    						parser.next();
    						qudaoname=parser.getText();
    						
    					}
    					break;

    				}
    				type = parser.next();
    				
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
				// Every path, with or without a returned intent, ends in sstl.yayoCallback(0).
				if (data == null) {
		        	systools.sstl.yayoCallback(0);
				} else {
		            /*
		             * 支付控件返回字符串:
		             * success、fail、cancel 
		             * 分别代表支付成功，支付失败，支付取消
		             */
		            String result = data.getExtras().getString("pay_result");
		            if (result.equalsIgnoreCase("success")) {
		            } else if (result.equalsIgnoreCase("fail")) {
		            } else if (result.equalsIgnoreCase("cancel")) {
		            }
			        systools.sstl.yayoCallback(0);
				}
		}
}

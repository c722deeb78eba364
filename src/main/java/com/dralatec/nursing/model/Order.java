/*
 * A process-wide singleton that limits daily uses. getMax computes today's start and stop
 * timestamps, then on a background thread fetches the day's maximum over HTTP. recordNumber then
 * stores the window and that maximum in the default SharedPreferences and resets the used count
 * once a stored stop time has passed. canUse checks the stored count against the maximum inside
 * the stored window, and setNumber increments the count when allowed and otherwise calls getMax
 * again. init must run first, because every preference access uses the static context it stores.
 */
package com.dralatec.nursing.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Order extends Activity {
	/**
	 * The one shared instance that getInstence returns; maxNumber and the time window fields live
	 * on it.
	 */
	private static Order sInstence = new Order();
	private Date date;
	public static int order=10;
	/**
	 * Daily maximum set by UpNumber; it keeps its previous value, 0 at first, if the fetch throws.
	 */
	public int maxNumber;
	public int usedNumber;
	public Long startLongTime;
	public Long stopLongTime;
	private static Context context ;
	public  static Order getInstence() {
		Log.i("order==", "getInstence执行");
		return sInstence;
	}
	public  void init(Context context){
		Order.context = context;
       getMax();
	}
	//获取今天要领取的最大次数
	public void getMax() {
		getTime();
		UpNumber thread = new UpNumber();
		new Thread(thread).start();
	}

	// sharedpreferences记录数据
	public void recordNumber() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// A missing stoptime reads as now, so usednumber is reset only after an earlier stored
		// window has ended; today's window then overwrites it.
		if( System.currentTimeMillis()>sharedPreferences.getLong("stoptime", System.currentTimeMillis())){
			editor.putInt("usednumber", 0);
		}
		 editor.putLong("starttime", startLongTime);
		 editor.putLong("stoptime",stopLongTime );
		 editor.putInt("maxnumber", maxNumber);
		 // commit writes synchronously, which is acceptable here since this runs on the UpNumber
		 // thread.
		 editor.commit();
		 Log.i("GetNumber=getNumber==",""+maxNumber);
	}



	//增加用过的次数
	public  Boolean setNumber() {
       SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
       SharedPreferences.Editor editor= sharedPreferences.edit();
       editor =sharedPreferences.edit();
       Boolean truefalse=false;
       // canUse already shows a refusal toast; on refusal getMax refreshes the window and maximum
       // asynchronously, so this call still returns false.
       if(canUse()){
    	  editor.putInt("usednumber", sharedPreferences.getInt("usednumber", 0)+1);
		   editor.commit();
		   // Remaining is the stored maximum minus the just-committed count, e.g. maximum 10 and
		   // used 3 shows 7.
		   Toast.makeText(context, "今天的剩余可用次数为" + (sharedPreferences.getInt("maxnumber",101) - sharedPreferences.getInt("usednumber",101)) , Toast.LENGTH_SHORT).show();
		Log.i("order==",""+sharedPreferences.getInt("usednumber",100));
		truefalse=true;
	}else{
		getMax();
	}
	return truefalse;
}
	//判断是否可以使用
	public Boolean canUse(){
		    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	        Boolean trueFalse =false;
	        if(System.currentTimeMillis()<sharedPreferences.getLong("stoptime", System.currentTimeMillis())){
	        	// A missing maxnumber reads as 0, so no use is allowed until a maximum has been
	        	// recorded.
	        	if(sharedPreferences.getInt("usednumber", 0)<sharedPreferences.getInt("maxnumber", 0)){
	        		trueFalse=true;
	        	}else{
	        		Toast.makeText(context,"今天的剩余可用次数已用完，请充值或明天再使用", Toast.LENGTH_SHORT).show();
	        	}
	        }else{
	    		Toast.makeText(context, "请充值或明天再使用",Toast.LENGTH_SHORT).show();
	    	}

	    	return trueFalse;
	    }
    //次数显示
	public int getUsedNumber(){
		 SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	       SharedPreferences.Editor editor =sharedPreferences.edit();
	       // Shows and returns usednumber, reading 101 when nothing has been stored yet.
	       Toast.makeText(context, "次数="+sharedPreferences.getInt("usednumber",101), Toast.LENGTH_SHORT).show();
		return  sharedPreferences.getInt("usednumber",101);
	}
	//计算时间戳
	public void getTime(){
		Log.i("order==", "getTime执行");
		date=new Date();
		// The pattern prints today's date with a literal midnight time, so parsing it back gives
		// local midnight in milliseconds.
		SimpleDateFormat simpleDateFormat1 =new SimpleDateFormat("yyyy-MM-dd 00:00:00");
		String starttime=simpleDateFormat1.format(date);
		try {
			startLongTime =simpleDateFormat1.parse(starttime).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stop is midnight plus 86,400,000 ms minus 1,000 ms, i.e. 23:59:59 the same day.
		stopLongTime=startLongTime+24*60*60*1000-1000;
	}
	//获取每日最大次数线程
	public class UpNumber implements Runnable{
		@Override
		public void run(){
			Log.i("order==", "UpNumber执行");
			try {
				Log.i("order==", "try执行");
				// Expects the whole response body to be a JSON object with an integer maxcnt
				// field.
				URL url = new URL("http://api.service.example/a/maxcnt");
				HttpURLConnection httpURLConnection = (HttpURLConnection) url
						.openConnection();
				httpURLConnection.setRequestMethod("GET");
				httpURLConnection.setConnectTimeout(5000);
				// getInputStream sends the GET; only the connect step has the 5000 ms timeout.
				InputStream inputStream = httpURLConnection.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuilder response = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					response.append(line);
				}
				JSONObject object=new JSONObject(response.toString());
		        maxNumber=object.getInt("maxcnt");
 			} catch (Exception e) {
			}
			 // Runs whether or not the fetch succeeded, so the preferences always receive today's
			 // window.
			 recordNumber();

		}

	}



}

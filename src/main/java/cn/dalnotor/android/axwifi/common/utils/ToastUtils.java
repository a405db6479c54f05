/*
 * Shows short toasts from any thread by posting the work to the main looper ahead of messages
 * already queued. Overloads take either text or a string resource id. The one-argument forms use
 * the static context, which must be assigned beforehand. Failures while posting are printed only
 * when logging is enabled.
 */
package cn.dalnotor.android.axwifi.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * toast统一管理类
 */
public class ToastUtils {
	
	public static Context context;
	
	public static void showToast(final Context context, final String msg) {
		try {
			// A Handler on the main looper lets callers on background threads have the toast
			// created and shown on the UI thread.
			Handler handle = new Handler(Looper.getMainLooper());  
			handle.postAtFrontOfQueue(new Runnable(){
	
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();		
				}
				
			});
					
		} catch (Exception e) {
			if (Logger.enabled) {
				e.printStackTrace();
			}
		}

	}
	
	
	public static void showToastById(final Context context, final int strId) {
		try {
			Handler handle = new Handler(Looper.getMainLooper());  
			handle.postAtFrontOfQueue(new Runnable(){
	
				public void run() {
					Toast.makeText(context, strId, Toast.LENGTH_SHORT).show();
				}
				
			});
			
		} catch (Exception e) {
			if (Logger.enabled) {
				e.printStackTrace();
			}
		}

	}
	
    /**
     * Posts and shows the resource-id toast the same way showToastById does.
     */
    public static void showToastByIdFront(final Context context, final int strId) {
        try {
            Handler handle = new Handler(Looper.getMainLooper());  
            handle.postAtFrontOfQueue(new Runnable(){
    
                public void run() {
                    Toast.makeText(context, strId, Toast.LENGTH_SHORT).show();
                }
                
            });
            
        } catch (Exception e) {
            if (Logger.enabled) {
                e.printStackTrace();
            }
        }

    }
	
	/**
	 * Uses the static context field; if it is still null, the failure happens later inside the
	 * posted runnable.
	 */
	static public void showToast(String strMsg) {
		showToast(context,strMsg);
	}
	
	static public void showToastById(int strId) {
		showToastById(context, strId);
	}

	
}

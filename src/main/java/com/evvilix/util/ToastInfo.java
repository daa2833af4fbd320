/*
 * Keeps one Android Toast for the whole app, so repeated messages replace each other instead of
 * queuing up. getInstance creates it lazily with double-checked locking on a volatile field.
 * Callers then set text, gravity or view and call show, which first cancels the toast if its view
 * is still shown.
 */
package com.evvilix.util;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.Toast;

public class ToastInfo {
	private Toast toast;
	private static volatile ToastInfo instance;
	public void setText(String string){
		toast.setText(string);
	}
	
	public void setText(int resId){
		toast.setText(resId);
	}
	
	public void show(){
		if(toast.getView() != null && toast.getView().isShown())
			toast.cancel();
		toast.show();
	}
	
	public void cancel(){
		if(toast.getView() != null && toast.getView().isShown())
			toast.cancel();
	}
	
	public void setGravity(int gravity, int xOffset, int yOffset){
		if(toast == null)
			return;
		
		toast.setGravity(gravity, xOffset, yOffset);
	}
	
	public void setView(LinearLayout ll) {
		 if(toast == null)
			 return;
		 
		 toast.setView(ll);
	 }
	
	/**
	 * Assigns the singleton itself once its toast is made. The context passed on the first call is
	 * the one the toast keeps.
	 */
	private ToastInfo(Context context){
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		instance = this;
	}
	
	public static ToastInfo getInstance(Context context){
		if (instance == null) {

            synchronized (ToastInfo.class) {
				if (instance == null) {
					instance = new ToastInfo(context);
				}
			}
        }
		return instance;
	}
}

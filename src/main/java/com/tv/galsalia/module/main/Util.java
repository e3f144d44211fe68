/*
 * Maps a menu label code to a drawable resource id, looked up by name at runtime in the package
 * named by the package_name string resource. Each label is trimmed and compared in turn; a few
 * codes share one icon. A label with no match returns 0, and so does a drawable name that is not
 * found, so callers cannot tell the two cases apart. The label must not be null.
 */
package com.tv.galsalia.module.main;

import android.content.Context;

import com.galsalia.SDK.utils.SDLog;
import com.tv.galsalia.res.R;

public class Util {

	public static int getMenuIconRes(String lable,Context context){
		// Stays 0 when no branch matches, which is the value callers get for an unknown label.
		int res=0;
		
		// Each comparison trims again, so labels with surrounding spaces still match.
		if(lable.trim().equals("101")){
			// getIdentifier returns 0 if no drawable with this name exists in the given package.
			res=context.getResources().getIdentifier("main_btn_yaojinbi", "drawable", context.getResources().getString(R.string.package_name));
		}else if(lable.trim().equals("102")){
			res=context.getResources().getIdentifier("main_btn_ggk", "drawable", context.getResources().getString(R.string.package_name));
		}else if(lable.trim().equals("103")){
			res=context.getResources().getIdentifier("main_btn_shop", "drawable", context.getResources().getString(R.string.package_name));
		}else if(lable.trim().equals("104")){
			res=context.getResources().getIdentifier("main_btn_youjinxi", "drawable", context.getResources().getString(R.string.package_name));
		}else if(lable.trim().equals("105")){
			res=context.getResources().getIdentifier("main_btn_zhuanjingbi", "drawable", context.getResources().getString(R.string.package_name));
		}else if(lable.trim().equals("106")){
			res=context.getResources().getIdentifier("main_btn_leyouxi", "drawable", context.getResources().getString(R.string.package_name));
		}else if(lable.trim().equals("10601")){
			res=context.getResources().getIdentifier("main_btn_yaosaizi", "drawable", context.getResources().getString(R.string.package_name));
		}else if(lable.trim().equals("10602")){
			res=context.getResources().getIdentifier("main_btn_yaoshen", "drawable", context.getResources().getString(R.string.package_name));
		}else if(lable.trim().equals("10603")){
			res=context.getResources().getIdentifier("main_btn_unique", "drawable", context.getResources().getString(R.string.package_name));
		}else if(lable.trim().equals("10604")){
			res=context.getResources().getIdentifier("main_btn_guess_blue", "drawable", context.getResources().getString(R.string.package_name));
		}else if(lable.trim().equals("10605")){
			res=context.getResources().getIdentifier("main_btn_fangkuai", "drawable", context.getResources().getString(R.string.package_name));
		}else if(lable.trim().equals("107")){
			res=context.getResources().getIdentifier("main_btn_meishihui", "drawable", context.getResources().getString(R.string.package_name));
		}else if(lable.trim().equals("108")){
			res=context.getResources().getIdentifier("main_btn_ilvyou", "drawable", context.getResources().getString(R.string.package_name));
		}else if(lable.trim().equals("109")){
			res=context.getResources().getIdentifier("main_btn_eshenhuo", "drawable", context.getResources().getString(R.string.package_name));
		}else if(lable.trim().equals("110")){
			res=context.getResources().getIdentifier("main_btn_video", "drawable", context.getResources().getString(R.string.package_name));
		}else if(lable.trim().equals("111")){
			res=context.getResources().getIdentifier("main_btn_dapingpai", "drawable", context.getResources().getString(R.string.package_name));
		}else if(lable.trim().equals("112")){
			res=context.getResources().getIdentifier("main_btn_bao", "drawable", context.getResources().getString(R.string.package_name));
		}else if(lable.trim().equals("113")){
			res=context.getResources().getIdentifier("main_btn_caipiao", "drawable", context.getResources().getString(R.string.package_name));
		}else if(lable.trim().equals("114")){
			res=context.getResources().getIdentifier("main_btn_kuaizixun", "drawable", context.getResources().getString(R.string.package_name));
		}else if(lable.trim().equals("115")){
			res=context.getResources().getIdentifier("main_btn_guoxue", "drawable", context.getResources().getString(R.string.package_name));			
		}else if(lable.trim().equals("122")){
			res=context.getResources().getIdentifier("main_btn_msyl", "drawable", context.getResources().getString(R.string.package_name));
		}else if(lable.trim().equals("2035")||lable.trim().equals("2028")){
			res=context.getResources().getIdentifier("main_btn_ims", "drawable", context.getResources().getString(R.string.package_name));
		}else if(lable.trim().equals("2025")||lable.trim().equals("2029")){
			res=context.getResources().getIdentifier("main_btn_lyg", "drawable", context.getResources().getString(R.string.package_name));
		}else if(lable.trim().equals("20_pwxx")||lable.trim().equals("2027")){
			res=context.getResources().getIdentifier("main_btn_pwxx", "drawable", context.getResources().getString(R.string.package_name));
		}else if(lable.trim().equals("1022")){
			res=context.getResources().getIdentifier("main_btn_carmarket", "drawable", context.getResources().getString(R.string.package_name));
		}
		
		// Logs the result, including 0, at info level.
		SDLog.i("info","res id "+res);
		return res;
	}
}

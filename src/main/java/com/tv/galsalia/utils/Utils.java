/*
 * Static helpers for text, numbers, files and installed packages, with no shared state besides the
 * static event bus. Most helpers stand alone. The share image is written into CacheUtils' image
 * folder. The installed-app check matches the user-installed list from getAllApps() against a
 * target package name taken from BackendUtil or, failing that, from a string resource.
 */
package com.tv.galsalia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.galsalia.SDK.utils.EventBusUtils;
import com.galsalia.SDK.utils.ImageUtils;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.net.BackendUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Utils {

    /**
     * One process-wide instance created at class load and shared by every caller that reads this
     * field.
     */
    public static EventBusUtils eventBusForHostErr = new EventBusUtils();

    public static boolean isPhoneNumber(String phone) {
        // matches() requires the whole string to fit: 11 digits starting with 13, 14, 15, 17 or
        // 18, so "13812345678" passes and "16812345678" fails; a null phone throws
        // NullPointerException.
        String phoneRegex = "^(13|14|15|17|18)[0-9]{9}$";
        return phone.matches(phoneRegex);
    }

    public static int upInt(int sum, int zhang_size) {
        int sum_hong = 0;
        // Ceiling division: sum 10 with size 3 gives 3.33 > 3, so the result is 4; sum 9 gives 3
        // == 3, so the result is 3. A size of 0 throws ArithmeticException from the integer
        // division.
        if (((double)sum) / zhang_size > sum / zhang_size) {
            sum_hong = sum / zhang_size + 1;
        } else {
            sum_hong = sum / zhang_size;
        }
        return sum_hong;
    }

    /**
     * 
     * @param context
     * @param num
     * @param text_size
     * @param res res[0]--->ysz_god_num0 res[1]--->ysz_god_num1
     * res[2]--->ysz_god_num2 res[3]--->ysz_god_num3
     * res[4]--->ysz_god_num4 res[5]--->ysz_god_num5
     * res[6]--->ysz_god_num6 res[7]--->ysz_god_num7
     * res[8]--->ysz_god_num8 res[9]--->ysz_god_num9
     */
    public static CharSequence numTextToImg(Context context, String num, int text_size, int[] res) {
        // A null or empty input shows "00", and a single digit is left-padded, so "5" becomes
        // "05"; longer strings are used as given.
        if (num == null || TextUtils.isEmpty(num)) {
            num = "00";
        } else {
            if(num.length() == 1){
                num = "0"+num;
            }
        }
        SpannableString spannable = new SpannableString(num);
        if (context != null) {
            int i = 0;
            for (; i < num.length(); i++) {
                Drawable d = null;
                // Each character is parsed on its own, so any non-digit character throws
                // NumberFormatException; res needs at least ten entries, indexed by digit.
                int n = Integer.valueOf(num.substring(i, i + 1));
                switch (n) {
                    case 0:
                        d = context.getResources().getDrawable(res[0]);
                        break;
                    case 1:
                        d = context.getResources().getDrawable(res[1]);
                        break;
                    case 2:
                        d = context.getResources().getDrawable(res[2]);
                        break;
                    case 3:
                        d = context.getResources().getDrawable(res[3]);
                        break;
                    case 4:
                        d = context.getResources().getDrawable(res[4]);
                        break;
                    case 5:
                        d = context.getResources().getDrawable(res[5]);
                        break;
                    case 6:
                        d = context.getResources().getDrawable(res[6]);
                        break;
                    case 7:
                        d = context.getResources().getDrawable(res[7]);
                        break;
                    case 8:
                        d = context.getResources().getDrawable(res[8]);
                        break;
                    case 9:
                        d = context.getResources().getDrawable(res[9]);
                        break;
                    default:
                        d = context.getResources().getDrawable(R.drawable.ysz_god_num0);
                        break;
                }
                // 图片大小按文字高度等比例自动计算
                if (0 != text_size) {
                    // Scales the width to keep the aspect ratio at the target height: a 30x40
                    // drawable with text_size 20 gets bounds of 15x20.
                    int intrinsicwidth = (int)(d.getIntrinsicWidth() * ((float)text_size) / d.getIntrinsicHeight());
                    d.setBounds(0, 0, intrinsicwidth, text_size);
                } else {
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                }
                
                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                int start = i;
                int end = i + 1;
                // Each span covers exactly one character, so that digit is drawn as its image;
                // with a null context the padded text is returned without spans.
                spannable.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * 取一个范围的随机数
     * 
     * @param aFrom
     * @param aTo
     * @return
     */
    public static int getRandomByRange(int aFrom, int aTo) {
        final Random random = new Random();
        // The unsigned shift makes the value non-negative before the modulo, so the result lies in
        // aFrom..aTo inclusive. For example, 3..5 gives a span of 3 and values 3, 4 or 5. A zero
        // span (aTo equal to aFrom - 1) throws ArithmeticException.
        return (random.nextInt() >>> 1) % (aTo - aFrom + 1) + aFrom;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5px.
        return (int)(dpValue * scale + 0.5f);
    }

    // 将数字加密成对应的字母
    public static String encryptNumberOffen(String num, int len) {
        // Doubled digits are replaced first, and each replace scans left to right without overlap.
        // So "333" becomes "b3" and then "bc", and "1001" becomes "1o1" and then "zoz".
        num = num.replace("00", "o");
        num = num.replace("11", "l");
        num = num.replace("22", "d");
        num = num.replace("33", "b");
        num = num.replace("44", "e");
        num = num.replace("55", "f");
        num = num.replace("66", "w");
        num = num.replace("77", "g");
        num = num.replace("88", "y");
        num = num.replace("99", "v");

        num = num.replace("0", "k");
        num = num.replace("1", "z");
        num = num.replace("2", "a");
        num = num.replace("3", "c");
        num = num.replace("4", "h");
        num = num.replace("5", "i");
        num = num.replace("6", "m");
        num = num.replace("7", "s");
        num = num.replace("8", "x");
        num = num.replace("9", "p");
        // Results shorter than len are left-padded with "o", so "zoz" with len 5 becomes "oozoz";
        // longer results are returned unchanged.
        int num_l = num.trim().length();
        if (num_l < len) {
            for (int i = 0; i < len - num_l; i++) {
                num = "o" + num;
            }
            return num;
        } else {
            return num;
        }
    }

    /**
     * 保存微博等分享所需要的图片
     * 
     * @return
     */
    public static File getSharePicFile(Context context) {
        String tmp_path = CacheUtils.DIR_CACHE_IMAGE + "web_share_tmp.jpg";
        // The launcher icon must resolve to a BitmapDrawable, or the cast throws; each call
        // overwrites the same web_share_tmp.jpg file.
        Bitmap bm_share = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.a_icon_launcher)).getBitmap();
        ImageUtils.saveImg(tmp_path, bm_share);
        return new File(tmp_path);
    }

    /**
     * 获取当前应该的版本号 正常的返回:比如1.0.0,2.1.0; 异常:返回""
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception or a missing version name yields an empty string; otherwise the name is
        // returned trimmed.
        if (versionName == null) {
            return "";
        }
        return versionName.trim();
    }

    public static void openFile(File file, Context context) {
        if(null != file) {
            Intent intent = new Intent();
            // 设置intent的Action属性
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // The APK MIME type routes the file to the package installer, and
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it; a null file does
            // nothing.
            String type = "application/vnd.android.package-archive";
            intent.setDataAndType(Uri.fromFile(file), type);// 设置intent的data和Type属性。
            context.startActivity(intent);
        }
    }

    /**
     * 判断别的app是否已安装
     * 
     * @param context
     * @return
     */
    public static boolean whetherStartTaoLeShanApp(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages = getAllApps(context);
        // Builds one string of user-installed package names, each followed by "|", and logs the
        // label and name of every package; the target name is then searched for in that string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            String appLabel = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
            String packName = packageInfo.packageName;
            sb.append(packName + "|");
            Log.d("" + i, appLabel + "  " + packName);
        }
        String pname = BackendUtil.getInstance(context).getPackageName();
        // The backend-supplied package name wins; when it is null or empty, the string resource
        // url_other_app_packagename is used instead, and an empty result from both yields false.
        if(pname==null||pname.equals("")){
            pname = context.getString(R.string.url_other_app_packagename);
        }
        boolean result = false;
        if(StringUtil.isEmpty(pname)){
            result = false;
        }else{
            SDLog.i("info", "pname==>"+pname);
            result = sb.toString().contains(pname);
        }
        return result;
    }

    /**
     * 本机安装所有的app软件
     * 
     * @param context
     * @return
     */
    private static List<PackageInfo> getAllApps(Context context) {
        List<PackageInfo> apps = new ArrayList<PackageInfo>();
        PackageManager pManager = context.getPackageManager();
        // 获取手机内所有应用
        List<PackageInfo> paklist = pManager.getInstalledPackages(0);
        // Keeps only packages whose FLAG_SYSTEM bit is clear, so preinstalled system apps are
        // never matched by the installed-app check.
        for (int i = 0; i < paklist.size(); i++) {
            PackageInfo pak = paklist.get(i);
            // 判断是否为系统预装的应用程序
            if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                // customs applications
                apps.add(pak);
            }
        }
        return apps;
    }
    
    public static GradientDrawable getBGDrawable(int color){
        // Gives a fully transparent fill, a 2px stroke in the given color and 6px rounded corners;
        // a new drawable is built on each call, so callers can change theirs without affecting
        // others.
        GradientDrawable gd = new GradientDrawable();
        int strokeColor = color;
        int fillColor = 0x00ffffff;
        gd.setColor(fillColor);
        int roundRadius = 6;
        gd.setCornerRadius(roundRadius);
        int strokeWidth = 2;
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }

}

/*
 * Static helpers shared across the app: default and stored grid data, network checks, intents for
 * contacts, SMS and mail, zip extraction, date, number and string parsing, text formatting for
 * plain text and HTML, and bitmap and view measurement. Most methods are independent and
 * stateless. Two pieces of shared preference state link them: "FONT_SIZE" is written by
 * setControlFont and read by getReplaceString, and "getMoveGrid_new_01" caches the grid list. The
 * pid links built by keyWordHighlightHerf and keyWordHighlightHerfByPid have the same text form
 * that LinkMovementMethodExt parses before handing the pid to zytt, which opens the detail screen.
 */
package com.prirozo.Common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract.Intents;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.core.codec.text.TextDecoder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.App;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Course.activity.SysHtmlDetail;
import com.prirozo.Main.control.FixedDurationScroller;
import com.prirozo.Main.entity.EaxmListEnity;
import com.prirozo.Main.entity.MainMoveEntity;
import com.prirozo.riddles.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PublicUtil {

    private static PopupWindow InfoPopupWindow;
    private static View popView;
    private static DisplayMetrics dm;

    /**
     * Builds the default grid as id/title pairs in a fixed order. The ids are not in ascending
     * order, so callers must match on the id and not on list position.
     */
    private static List<MainMoveEntity> CreateMainNineData() {
        List<MainMoveEntity> getMoveGrid = new ArrayList();
        getMoveGrid.add(new MainMoveEntity(0, "中药"));
        getMoveGrid.add(new MainMoveEntity(18,"知识点"));
        getMoveGrid.add(new MainMoveEntity(5, "中医课程笔记"));
        getMoveGrid.add(new MainMoveEntity(7, "经典医书"));
        getMoveGrid.add(new MainMoveEntity(1, "看图识中药"));
        getMoveGrid.add(new MainMoveEntity(2, "快乐学方剂"));
        getMoveGrid.add(new MainMoveEntity(3, "趣味学内科"));
        getMoveGrid.add(new MainMoveEntity(4, "易学针灸"));
        getMoveGrid.add(new MainMoveEntity(6, "中医课程导图"));
        getMoveGrid.add(new MainMoveEntity(8, "经络腧穴"));
        getMoveGrid.add(new MainMoveEntity(9, "查疾病"));
        getMoveGrid.add(new MainMoveEntity(16,"中药识方"));
        getMoveGrid.add(new MainMoveEntity(11,"名家医案"));
        getMoveGrid.add(new MainMoveEntity(10,"中药比赛"));
        getMoveGrid.add(new MainMoveEntity(12,"简版内科学"));
        getMoveGrid.add(new MainMoveEntity(13,"简版方剂学"));
        getMoveGrid.add(new MainMoveEntity(14, "中医养生"));
        getMoveGrid.add(new MainMoveEntity(15, "常用中成药"));
        getMoveGrid.add(new MainMoveEntity(19, "日记本"));
        getMoveGrid.add(new MainMoveEntity(17, "猜谜语"));

        getMoveGrid.add(new MainMoveEntity(20, "小工具"));
        return getMoveGrid;
    }
    /*
        获取九格成员数据
     */
    public static List<MainMoveEntity> GetMainNineData(Context ctx) {
        // Reads the cached JSON list, or the defaults if the cache is missing, then writes the
        // result back. After the first call the stored list is what every later call returns.
        List<MainMoveEntity> getMoveGrid = new ArrayList<MainMoveEntity>();
        Gson gson = new Gson();
        String json = SharedPreferencesUtil.getString(ctx, "getMoveGrid_new_01");
        // Any stored value shorter than 100 characters counts as absent, so a short or empty
        // string falls back to the defaults instead of being parsed.
        if (json.length() < 100) getMoveGrid = CreateMainNineData();
        else getMoveGrid = gson.fromJson(json, new TypeToken<ArrayList<MainMoveEntity>>() {}.getType());
        SharedPreferencesUtil.putString(ctx, "getMoveGrid_new_01", gson.toJson(getMoveGrid));
        return getMoveGrid;
    }

    /**
     * Splits on a single space. For example, "a b" gives ["a","b"]. Null or empty input returns
     * null, not an empty array.
     */
    public static String[] converArray(String contact) {
        if (contact == null || "".equals(contact)) {
            return null;
        }
        return contact.split(" ");
    }
    /**
     * 判断是否为手机号码
     *
     * @param mobiles
     * @return
     */
    public static boolean isMobileNO(String mobiles) {
        // Only checks that the string is non-empty and starts with "1". Length and the other
        // digits are not checked, so "1x" passes.
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        if (mobiles.startsWith("1")) {
            return true;
        }
        return false;
    }

    /**
     * 把数组组成以" "分隔的字符串
     *
     * @param args
     * @return
     */
    public static String converString(String... args) {
        // Joins the arguments with single spaces and trims the one trailing space by cutting at
        // the last space. For example, ("a","b") gives "a b".
        if (args == null || "".equals(args)) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (String str : args) {
            sb.append(str);
            sb.append(" ");
        }
        return sb.substring(0, sb.lastIndexOf(" "));
    }


    /**
     * 判断wifi是否连接
     *
     * @param context
     * @return
     */
    public static boolean isWifi(Context context) {
        // True only when an active network exists and its type is Wi-Fi. No active network gives
        // false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }

        return false;
    }



    /**
     * 当前是否有网络连接
     *
     * @param context
     * @return boolean
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context or no active network gives false. Otherwise the result is the network's
        // availability flag.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }


    /**
     * 清除Bitmap分配的内存
     *
     * @param bitmap bitmap
     */
    public static void clearBitmapMemory(Bitmap bitmap) {
        // Recycles only a non-null bitmap that is not already recycled. Any exception from recycle
        // is swallowed.
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 清除Bitmap分配的内存
     *
     * @param bitmap bitmap
     */
    public static void clearBitmapMemory(final Bitmap bitmap, final ImageView view) {
        // Same recycle logic as the single-argument overload.
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 是否是一个空的字符串，包括null值。
     *
     * @param charSequence 要检查的字符串
     * @return 是否为空
     */
    public static boolean isEmpty(CharSequence charSequence) {
        // Treats whitespace-only text as empty. For example, "  " returns true, because the
        // trimmed string is checked as well.
        return TextUtils.isEmpty(charSequence) || TextUtils.isEmpty(charSequence.toString().trim());
    }

    /***
     * 是否为PAD
     *
     * @param context
     * @return
     */
    public static int isPad(Context context) {
        // The size class of screenLayout: large or xlarge counts as a pad.
        int large = Configuration.SCREENLAYOUT_SIZE_LARGE;
        // The result is an int flag, 1 for a tablet-sized layout and 0 otherwise, not a boolean.
        int isPad = 0;
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= large) {
            isPad = 1;  // 平板
        } else {
            isPad = 0; // 手机
        }
        return isPad;
    }

    /*+ 添加联系人 +*/
    public static void addContact(Context ctx, String[] contacts, String name, String email) {
        // Launches the system insert-contact screen prefilled with name, email and up to three
        // phone numbers. Entries past the third are ignored.
        try {
            Intent contactIntent = new Intent(Intent.ACTION_INSERT);
            contactIntent.setType("vnd.android.cursor.dir/person");
            contactIntent.setType("vnd.android.cursor.dir/contact");
            contactIntent.setType("vnd.android.cursor.dir/raw_contact");
            contactIntent.putExtra(Intents.Insert.NAME, name);
            contactIntent.putExtra(Intents.Insert.EMAIL, email);
            // A null array still sets the phone extra, as an empty string.
            if (contacts == null) {
                contactIntent.putExtra(Intents.Insert.PHONE, "");
            } else {
                // Index 0 becomes the primary phone, 1 the secondary and 2 the tertiary, each with
                // its own numeric phone type.
                for (int i = 0, length = contacts.length; i < length; i++) {
                    if (i == 0) {
                        contactIntent.putExtra(Intents.Insert.PHONE, contacts[i]);
                        contactIntent.putExtra(Intents.Insert.PHONE_TYPE, 2);
                    } else if (i == 1) {
                        contactIntent.putExtra(Intents.Insert.SECONDARY_PHONE, contacts[i]);
                        contactIntent
                                .putExtra(Intents.Insert.SECONDARY_PHONE_TYPE, 1);
                    } else if (i == 2) {
                        contactIntent.putExtra(Intents.Insert.TERTIARY_PHONE, contacts[i]);
                        contactIntent
                                .putExtra(Intents.Insert.TERTIARY_PHONE_TYPE, 3);
                    }
                }
            }
            ctx.startActivity(contactIntent);
        } catch (Exception ex) {
            // Any failure, such as no app handling the intent, ends in a short toast instead of an
            // exception reaching the caller.
            MyToastDefine.makeText(ctx, "NO Intent FoundException", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * 发信息
     *
     * @param ctx
     * @param phone 电话号码
     * @param Text  文本
     */
    public static void sendMessage(Context ctx, String phone, String Text) {
        try {
            Intent intent;
            // With no number, opens the generic messaging screen with only the body filled in.
            // With a number, it addresses the message through an smsto: URI.
            if (TextUtils.isEmpty(phone)) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra("sms_body", Text);
                intent.setType("vnd.android-dir/mms-sms");
            } else {
                Uri uri = Uri.parse("smsto:" + phone);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra("sms_body", Text);
            }
            ctx.startActivity(intent);
        } catch (Exception ex) {
            MyToastDefine.makeText(ctx, "NO Intent FoundException",
                    Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * 发信件
     *
     * @param ctx
     * @param email 电子邮件地址
     */
    public static void sendEmail(Context ctx, String email) {
        try {
            // ACTION_SENDTO with a mailto: URI limits handlers to mail apps. The address is
            // appended unencoded.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            Uri data = Uri.parse("mailto:" + email);
            intent.setData(data);
            ctx.startActivity(intent);
        } catch (Exception ex) {
            MyToastDefine.makeText(ctx, "NO Intent FoundException",
                    Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * Extracts every entry of the stream under outpath. When rewrite is false, entries that
     * already exist are left untouched. Both the stream passed in and the zip stream are closed on
     * normal completion.
     */
    public static void unZip(Context context, InputStream fin, String outpath, boolean rewrite) throws IOException {

        File file = new File(outpath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The canonical root with a trailing separator is the prefix each entry's resolved path
        // must start with, so entries such as "../x" that resolve outside outpath are skipped.
        String outRoot = file.getCanonicalPath() + File.separator;
        ZipInputStream zin = new ZipInputStream(fin);
        ZipEntry entry = zin.getNextEntry();
        int size;
        // One 1 MB buffer is reused for every entry. read returns -1 at the end of each entry,
        // which ends the copy loop.
        byte[] buffer = new byte[1024 * 1024];
        while (entry != null) {
            // 跳过指向解压目录之外的条目
            if (!new File(outpath + File.separator + entry.getName()).getCanonicalPath().startsWith(outRoot)) {
                entry = zin.getNextEntry();
                continue;
            }
            if (entry.isDirectory()) {
                // 文件夹
                file = new File(outpath + File.separator + entry.getName());
                if (rewrite || !file.exists()) file.mkdir();
            } else {
                // 文件
                file = new File(outpath + File.separator + entry.getName());
                // Any entry whose name contains ".apk" is deleted first, so the existence check
                // below passes and it is always rewritten, whatever the rewrite flag.
                if (entry.getName().indexOf(".apk") >= 0) file.delete();
                if (rewrite || !file.exists()) {
                    // Creates missing parent folders, because entries can arrive before their
                    // directory entries or without them.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    FileOutputStream out = new FileOutputStream(file);
                    while ((size = zin.read(buffer)) > 0) {
                        out.write(buffer, 0, size);
                    }
                    out.close();
                }
            }
            entry = zin.getNextEntry();
        }
        zin.close();
    }

    /**
     * 获取当前的年份
     */
    public static String getCurrentYear() {
        // Formats with the default locale and time zone. Each call creates its own formatter, so
        // no formatter is shared between threads.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        return formatter.format(new Date());
    }

    /**
     * 获取当前年月日 yyyy-MM-dd
     */
    public static String getYYYYMMDD() {
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        return formater.format(new Date());
    }

    /**
     * Treats two floats as equal when they differ by less than 0.000001. For example, 0.1f+0.2f
     * compared with 0.3f gives true.
     */
    public static boolean equal(float a, float b) {
        return (a - b) > -0.000001
                && (a - b) < 0.000001;
    }

    /*
     *  获得文件URI
     */
    public static Uri getUriFromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile
                    (context, context.getApplicationInfo().processName + ".fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /*
        获取指定内容相差天数
     */
    public static int daysBetween(String startTime, String endTime) {
        // Parses two yyyy-MM-dd strings and divides the millisecond gap by one day, truncating.
        // For example, a start one day before the end gives 1, and a reversed pair gives -1.
        int d = -1;
        try {
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = formater.parse(startTime);
            Date date2 = formater.parse(endTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date1);
            long stime = cal.getTimeInMillis();
            cal.setTime(date2);
            long etime = cal.getTimeInMillis();
            //两者相差的毫秒数
            String s = String.valueOf((etime - stime) / (1000 * 3600 * 24));
            d = Integer.parseInt(s);
        } catch (Exception e) {
            // An unparseable or null date returns -1, the same value as a one-day negative gap, so
            // callers cannot tell the two apart.
            return -1;
        }
        return d;
    }


    /**
     * 获取文件存储路径
     */
    public static String getFilePath(Context context) {
        File fileRoot;
        // Prefers the app's external files directory when storage is mounted. If that throws,
        // including when the directory is null, it falls back to the cache directory. Unmounted
        // storage uses the internal files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                fileRoot = context.getExternalFilesDir(null);
                return fileRoot.getAbsolutePath();
            } catch (Exception e) {
                fileRoot = context.getCacheDir();
            }
        } else {
            fileRoot = context.getFilesDir();
        }
        return fileRoot.getAbsolutePath();
    }

    /*
        指定控件的字体大小
     */
    public static void setControlFont(Context ctx, TextView tv, int size) {
        // A size of 0 means "use the stored preference", which defaults to 1. Then 1 maps to
        // small, 2 to medium and anything else to large.
        if (size == 0) size = SharedPreferencesUtil.getInt(ctx, "FONT_SIZE", 1);
        tv.setTextAppearance(ctx, size == 1 ? R.style.TextAppearanceSmall :
                (size == 2 ? R.style.TextAppearanceMedium : R.style.TextAppearanceLarge));
        // Stores the chosen size so later calls with 0, and getReplaceString, use the same
        // setting.
        if (size != 0) SharedPreferencesUtil.putInt(ctx, "FONT_SIZE", size);
    }

    /**
     * Null or non-numeric input gives 0, so 0 cannot be told apart from a failed parse.
     */
    public static int valueOf(String str) {
        if (str == null) {
            return 0;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }

    /**
     * 生成订单号
     */
    public static String getOutTradeNo() {
        // Takes the 14-digit timestamp plus the text of a random int, then keeps 15 characters, so
        // only the first character of the random part survives.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = df.format(date);
        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        // A negative random int puts "-" in the 15th character. It is replaced with "0" so the
        // result is all digits, for example timestamp+"-5..." becomes timestamp+"0".
        if (key.indexOf("-") >= 0) key = key.replace("-", "0");
        return key;
    }

    /**
     * 判断内容是否包含屏蔽词
     * 包括： 广告词，联系方式，秘方等
     *
     * @param content
     * @return
     */
    public static boolean checkContent(String content) {
        // Returns true at the first listed word found as a plain substring. The check is
        // case-sensitive, which is why both "QQ" and "qq" are listed. Content must not be null.
        if (content.indexOf("广告") >= 0) return true;
        if (content.indexOf("电话") >= 0) return true;
        if (content.indexOf("专治") >= 0) return true;
        if (content.indexOf("祖传") >= 0) return true;
        if (content.indexOf("QQ") >= 0) return true;
        if (content.indexOf("qq") >= 0) return true;
        if (content.indexOf("微信") >= 0) return true;
        if (content.indexOf("秘方") >= 0) return true;
        if (content.indexOf("手机") >= 0) return true;
        if (content.indexOf("根除") >= 0) return true;
        if (content.indexOf("根治") >= 0) return true;
        if (content.indexOf("不复发") >= 0) return true;
        if (content.indexOf("见效快") >= 0) return true;
        if (content.indexOf("不吃药") >= 0) return true;
        if (content.indexOf("不手术") >= 0) return true;
        if (content.indexOf("低成本") >= 0) return true;
        if (content.indexOf("新疗法") >= 0) return true;
        if (content.indexOf("保密配方") >= 0) return true;
        if (content.indexOf("无副作用") >= 0) return true;
        if (content.indexOf("临床验证") >= 0) return true;
        if (content.indexOf("邮箱") >= 0) return true;
        if (content.indexOf("免费") >= 0) return true;
        return false;
    }

    /**
     * 获取包信息
     */
    public static PackageInfo getPackageInfo(Context context) {
        // Returns null if the package lookup throws, so callers must check for null.
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return pi;
    }

    /**
     * 返回手机型号
     */
    public static String getPhoneModel() {
        // Both the model and manufacturer helpers return "unknown" if reading the field throws.
        try {
            return Build.MODEL;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "unknown";
        }
    }

    /**
     * 返回手机的制造商
     */
    public static String getPhoneManufacturer() {
        try {
            return Build.MANUFACTURER;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "unknown";
        }
    }

    /**
     * 获取手机DEVICEID 并存储到本地，获取不到时返回随机值
     *
     * @param context
     * @return
     */
    public static String getIMEI(Context context) {
        // Returns the cached id from preferences when present. Otherwise it resolves ANDROID_ID,
        // substitutes Build.SERIAL when that is empty or shorter than 5 characters, and caches the
        // result.
        String DEVICE_ID = SharedPreferencesUtil.getString(context, "DEVICEID");
        try {
            if (DEVICE_ID == null || "".equals(DEVICE_ID)) {
                DEVICE_ID = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(DEVICE_ID)) DEVICE_ID = Build.SERIAL;
                else {
                    if (DEVICE_ID.length() < 5) DEVICE_ID = Build.SERIAL;
                }
                SharedPreferencesUtil.putString(context, "DEVICEID", DEVICE_ID);
            }
        } catch (Throwable e) {
            if (DEVICE_ID != null && DEVICE_ID.length() < 5) DEVICE_ID = Build.SERIAL;
        }
        // The random UUID is used only when no id could be resolved, and it is not stored, so each
        // such call returns a different value.
        return (DEVICE_ID == null ? UUID.randomUUID().toString() : DEVICE_ID);
    }

    /**
     * Pixel size of the default display, read through WindowManager, for both the width and the
     * height helpers.
     */
    public static int getWindowWidth(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay().getWidth();
    }

    public static int getWindowHeight(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay().getHeight();
    }

    /**
     * The argument must be an Activity because of the cast. The top of the visible frame is 0
     * before layout, and in that case the height is read by reflection from the platform's
     * internal status_bar_height dimension.
     */
    public static int getStatusHeight(Context activity) {
        Rect frame = new Rect();
        ((Activity) activity).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = activity.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                // If reflection fails, the method returns 0.
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /*
        将数字转为大写字符串
     */
    public static String get01234toLargerString(int index) {
        // Maps a zero-based index to a one-based Chinese numeral label. For example, 0 gives "一"
        // and 29 gives "三十". Indexes outside 0 to 29 give an empty string.
        String letter = "";
        switch (index) {
            case 0:
                letter = "一";
                break;
            case 1:
                letter = "二";
                break;
            case 2:
                letter = "三";
                break;
            case 3:
                letter = "四";
                break;
            case 4:
                letter = "五";
                break;
            case 5:
                letter = "六";
                break;
            case 6:
                letter = "七";
                break;
            case 7:
                letter = "八";
                break;
            case 8:
                letter = "九";
                break;
            case 9:
                letter = "十";
                break;
            case 10:
                letter = "十一";
                break;
            case 11:
                letter = "十二";
                break;
            case 12:
                letter = "十三";
                break;
            case 13:
                letter = "十四";
                break;
            case 14:
                letter = "十五";
                break;
            case 15:
                letter = "十六";
                break;
            case 16:
                letter = "十七";
                break;
            case 17:
                letter = "十八";
                break;
            case 18:
                letter = "十九";
                break;
            case 19:
                letter = "二十";
                break;
            case 20:
                letter = "二十一";
                break;
            case 21:
                letter = "二十二";
                break;
            case 22:
                letter = "二十三";
                break;
            case 23:
                letter = "二十四";
                break;
            case 24:
                letter = "二十五";
                break;
            case 25:
                letter = "二十六";
                break;
            case 26:
                letter = "二十七";
                break;
            case 27:
                letter = "二十八";
                break;
            case 28:
                letter = "二十九";
                break;
            case 29:
                letter = "三十";
                break;
            default:
                break;
        }

        return letter;
    }

    /*
        转换为AB C DE
     */
    public static String getABCDE(int a) {
        // Maps option indexes 0 to 4 to the letters A to E. Any other index gives an empty string.
        // getABCDEto01234 is the inverse mapping.
        String letter = "";
        switch (a) {
            case 0:
                letter = "A";
                break;
            case 1:
                letter = "B";
                break;
            case 2:
                letter = "C";
                break;
            case 3:
                letter = "D";
                break;
            case 4:
                letter = "E";
                break;
            default:
                break;
        }

        return letter;
    }

    /*
        转换为012 34
     */
    public static int getABCDEto01234(String a) {
        // Returns -1 for anything other than an exact uppercase "A" to "E". The argument must not
        // be null.
        int value = -1;
        if (a.equals("A")) {
            value = 0;
        } else if (a.equals("B")) {
            value = 1;
        } else if (a.equals("C")) {
            value = 2;
        } else if (a.equals("D")) {
            value = 3;
        } else if (a.equals("E")) {
            value = 4;
        }
        return value;

    }

    /*
        考试类别列表
     */
    public static List<EaxmListEnity> getEaxmList() {
        // Pairs exam ids with titles. The ids skip 3, so positions in the list do not equal ids.
        List<EaxmListEnity> titleEntities = new ArrayList<>();
        titleEntities.add(new EaxmListEnity(1, "初级中药士"));
        titleEntities.add(new EaxmListEnity(2, "初级中药师"));
        titleEntities.add(new EaxmListEnity(4, "执业中药师"));
        titleEntities.add(new EaxmListEnity(5, "执业助理中医师"));
        titleEntities.add(new EaxmListEnity(6, "执业中医师"));
        titleEntities.add(new EaxmListEnity(7, "中西医结合执业助理医师"));
        titleEntities.add(new EaxmListEnity(8, "中西医结合执业医师"));
        return titleEntities;
    }

    /**
     * 根据kid，返回 考试名称
     */
    public static String getEaxmName(int q) {
        // Linear search by id. An unknown id, such as 3, returns an empty string.
        List<EaxmListEnity> titleBeen = getEaxmList();
        for (int i = 0; i < titleBeen.size(); i++) {
            if (q == titleBeen.get(i).getKsid()) {
                return titleBeen.get(i).getTitle();
            }
        }
        return "";
    }

    /*
        获取number的等级
     */
    public static String getNumberGrade(final int number) {
        // Maps membership levels 1 to 6 to titles. Any other number gives an empty string.
        String title = "";

        if (number == 1) {
            title = "注册用户";
        } else if (number == 2) {
            title = "月卡会员";
        } else if (number == 3) {
            title = "季卡会员";
        } else if (number == 4) {
            title = "年卡会员";
        } else if (number == 5) {
            title = "半年卡会员";
        } else if (number == 6) {
            title = "永久会员";
        }
        return title;
    }

    /**
     * Scales the bitmap uniformly by the smaller of the width and height ratios so it fits inside
     * the given bounds.
     */
    public static Bitmap getBitmap(Bitmap bitmap, int screenWidth, int screenHight) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scale = (float) screenWidth / w;
        float scale2 = (float) screenHight / h;

        // Example: a 200x100 bitmap with a 400x400 box gives ratios 2 and 4. The smaller ratio, 2,
        // is kept, so the result is 400x200 and still fits.
        if (!(scale < scale2))
            scale = scale2;
        matrix.postScale(scale, scale);

        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

    }

    /*
        隐藏输入法
     */
    public static void hidenSoftInput(Context activity, View view) {
        // Uses the view's window token, so the view must be attached to a window for the call to
        // have an effect.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /*
        显示输入（点击EditText 按钮的时候）
     */
    public static void showSoftInput(Context ctx, View edit) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit, 0);
    }

    /**
     * 根据字体大小设置替换样式字符串
     */
    public static String getReplaceString(Context context, String str) {
        // Rewrites fixed CSS snippets in the HTML to match the stored font size. Size 2 maps
        // 14px/20px to 18px/28px, and anything above 2 maps them to 22px/32px. The padding rule
        // also gains the new size so elements styled only by padding grow too.
        int fontSize = SharedPreferencesUtil.getInt(context, "FONT_SIZE", 1);
        if (fontSize == 1) {
            str = str.replaceAll("font-size:14px", "font-size:14px")
                    .replaceAll("line-height: 20px", "line-height: 20px")
                    .replaceAll("padding: 5px 0 0 0;", "padding: 5px 0 0 0;");
        } else if (fontSize == 2) {
            str = str.replaceAll("font-size:14px", "font-size:18px")
                    .replaceAll("line-height: 20px", "line-height: 28px")
                    .replaceAll("padding: 5px 0 0 0;", "padding: 5px 0 0 0;font-size:18px;line-height: 28px;");
        } else {
            str = str.replaceAll("font-size:14px", "font-size:22px")
                    .replaceAll("line-height: 20px", "line-height: 32px")
                    .replaceAll("padding: 5px 0 0 0;", "padding: 5px 0 0 0;font-size:22px;line-height: 32px;");
        }
        return str;
    }

    /*
        集合不为空
     */
    public static boolean isNotEmpty(Object collect) {
        // True only for a Collection with at least one element. Null and non-collection objects
        // give false.
        if (collect instanceof Collection && collect != null && ((Collection) collect).size() > 0) {
            return true;
        }
        return false;
    }

    public static String getStringNotNull(Object value) {
        // Treats both null and the literal text "null" as an empty string.
        return ((value == null) || ("null".equals(value)) ? "" : value.toString());
    }

    /**
     * 从Base64 转换
     */
    public static String getFromBase64(String input) {
        String s = null;
        if (input != null) {
            // Decodes with Base64.DEFAULT and builds the string with the platform default charset.
            // Null input returns null.
            s = new String(Base64.decode(input.getBytes(), Base64.DEFAULT));
        }
        return s;
    }


    /*-----------------------------------------------------------------------------+
     | 替换字符串开始第一行如果为空格则删掉，且每段为显示开头空两格
     +-----------------------------------------------------------------------------*/
    public static String formatToString(String str) {
        // Splits on CRLF, strips byte-order marks and doubled ideographic spaces, drops blank
        // lines, and writes each remaining line as a four-space indented line ending in "\n". Null
        // input returns an empty string.
        if (str != null) {
            StringBuilder sb = new StringBuilder();
            try {
                String[] pieces = str.split("\r\n");
                for (int i = 0; i < pieces.length; i++) {
                    String s = pieces[i];
                    // A leading byte-order mark is removed first, then any others left in the
                    // line.
                    if (s.startsWith("\uFEFF")) {
                        s = s.substring(1).replace("\uFEFF", "");
                    }
                    if (s.indexOf("\u3000\u3000") >= 0) {
                        s = s.replaceAll("\u3000\u3000", "");
                    }
                    if (!s.trim().equals("")) sb.append("    " + s.trim() + "\n");
                }
                return sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 将String的换行符转为BR标签,并且每段开头空两格
     */
    public static String formatToStringBR(String str) {
        // Same cleanup as formatToString, but each paragraph is indented with three &nbsp; and
        // ended with <br />, for display as HTML.
        if (str != null) {
            StringBuilder sb = new StringBuilder();
            try {
                String[] pieces = str.split("\r\n");
                for (int i = 0; i < pieces.length; i++) {
                    String s = pieces[i];
                    if (s.startsWith("\uFEFF")) {
                        s = s.substring(1).replace("\uFEFF", "");
                    }
                    if (s.indexOf("\u3000\u3000") >= 0) {
                        s = s.replaceAll("\u3000\u3000", "");
                    }
                    if (!s.trim().equals("")) sb.append("&nbsp;&nbsp;&nbsp;" + s.trim() + "<br />");
                }
                // A bare "\n" inside a paragraph, one not part of a CRLF, also becomes a line
                // break followed by the indent.
                return sb.toString().replace("\n", "<br />&nbsp;&nbsp;&nbsp;");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 将字符串 转为浮点型
     */
    public static float parseFloat(String value) {
        // Null or unparseable input gives 0.
        if (value == null) return 0;
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }

    /**
     * 将字符串 四舍五入转为整型
     */
    public static int parseDouble(String value) {
        // Parses as a double and rounds half up. For example, "2.5" gives 3 and "-2.5" gives -2.
        // Null or unparseable input gives 0.
        if (value == null) return 0;
        try {
            long l = Math.round(Double.parseDouble(value));
            return (int) l;
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }

    /**
     * Accepts decimal text and rounds it, so "7.6" gives 8. Null or unparseable input returns the
     * default.
     */
    public static long parseLong(String value, long defvalue) {
        if (value == null) return defvalue;
        try {
            return Math.round(Double.parseDouble(value));
        } catch (NumberFormatException nfe) {
            return defvalue;
        }
    }

    /**
     * Unlike the primitive overload, this uses Long.valueOf, so decimal text such as "7.6" returns
     * the default. The text "null" also ends up as the default.
     */
    public static Long parseLong(String s, Long defvalue) {
        if (s == null)
            return defvalue;
        try {
            return Long.valueOf(getStringNotNull(s));
        } catch (Exception e) {
            return defvalue;
        }
    }

    /**
     * Works on the object's toString text. Null, or the text "null", returns the default, because
     * getStringNotNull turns "null" into an empty string that fails to parse.
     */
    public static int parseInt(Object s, int defvalue) {
        if (s == null)
            return defvalue;
        try {
            return Integer.parseInt(getStringNotNull(s));
        } catch (NumberFormatException e) {
            return defvalue;
        }
    }

    /**
     * Truncates to a width budget where each multibyte character counts as two units, and appends
     * "..." when cut. Text whose UTF-8 byte length is within the limit is returned whole.
     */
    public static String getSubString(String str, int length) {
        String str2;
        try {
            if (str == null || "".equals(str)) {
                return str;
            }
            str2 = new String(str.getBytes(), "UTF-8");
        } catch (Exception e) {
            return str;
        }
        try {
            if (length > 0 && length < str2.getBytes("UTF-8").length) {
                StringBuffer buff = new StringBuffer();
                // Each multibyte character lowers the loop limit by one. For example, "中文abc" with
                // length 4 appends '中' (limit 3) and '文' (limit 2), then stops, giving "中文...".
                for (int i = 0; i < length; i++) {
                    char c = str2.charAt(i);
                    buff.append(c);
                    if (isChineseChar(c)) {
                        length--;
                    }
                }
                return buff.toString() + "...";
            } else {
                return str2;
            }
        } catch (Exception e) {
            return str2;
        }
    }

    /**
     * Counts any character that encodes to more than one UTF-8 byte, so accented Latin letters
     * count as well as Chinese ones.
     */
    private static boolean isChineseChar(char c) throws UnsupportedEncodingException {
        return String.valueOf(c).getBytes("UTF-8").length > 1;
    }


    /**
     * 读取本地图片资源
     */
    public static Bitmap readBitMap(Context context, int resId) {
        // RGB_565 uses 2 bytes per pixel instead of 4, at the cost of the alpha channel.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opt);
    }

    /**
     * 关键字高亮显示
     */
    public static String keyWordHighlightHerf(String html) {
        // Two passes over the list from LinkDataUtil.zyLinkData(). The first turns every title
        // into its pid and the second turns every pid into a link, so link markup inserted by the
        // second pass is not matched again by title patterns.
        List<LinkDataEntity> zyLinkData = LinkDataUtil.zyLinkData();
        for (int i = 0; i < zyLinkData.size(); i++) {
            LinkDataEntity linkData = zyLinkData.get(i);
            html = html.replaceAll(linkData.getTitle(), linkData.pid);
        }
        for (int i = 0; i < zyLinkData.size(); i++) {
            LinkDataEntity linkData = zyLinkData.get(i);
            // The href has the form javascript:android.zytt("pid"), which LinkMovementMethodExt
            // strips back to the pid.
            html = html.replaceAll(linkData.pid, "<font color='#88ab9d'><u><a href='javascript:android.zytt(\"" + linkData.getPid() + "\")'>" + linkData.getTitle() + "</a></u></font>");
        }
        return html;
    }

    /**
     * 根据pid生成超链接
     */
    public static Spanned keyWordHighlightHerfByPid(String title, String pid) {
        // Builds the same link markup as keyWordHighlightHerf for one title and pid, and returns
        // it as a Spanned for use in a TextView.
        String content = "<font color='#88ab9d'><u><a href='javascript:android.zytt(\"" + pid + "\")'>" + title + "</a></u></font>";
        return Html.fromHtml(content);
    }

    /**
     * 解密字符串
     */
    public static String mCryptDecrypt(String src) {
        // Decodes through TextDecoder and builds the string with the default charset. Any failure
        // is swallowed and returns an empty string.
        TextDecoder d = new TextDecoder();
        String info = "";
        try {
            byte[] bytes = d.decode(src);
            info = new String(bytes);
        } catch (Exception e) {
        }
        return info;
    }

    /**
     * 将秒数转换成 00:00:00样式
     *
     * @param s
     * @return
     */
    public static String secToTime(int s) {
        // Formats seconds as HH:MM:SS. For example, 125 gives "00:02:05" and 3725 gives
        // "01:02:05". Zero or negative input gives "00:00:00".
        String ret = "00:00:00";
        if (s <= 0) return ret;
        int tt = s / 60;

        if (tt < 60) {
            ret = "00:" + unitFormat(tt) + ":" + unitFormat(s % 60);
        } else {
            int hh = tt / 60;
            // More than 99 hours is capped at "99:59:59" so the hour field stays at two digits.
            if (hh > 99) ret = "99:59:59"; // 忽略不计
            else {
                tt = tt % 60;
                ret = "" + unitFormat(hh);
                ret += ":" + unitFormat(tt);
                ret += ":" + unitFormat((s - hh * 60 * 60 - tt * 60));
            }
        }
        return ret;
    }

    /**
     * Pads values 0 to 9 with a leading zero. Other values are printed as they are.
     */
    private static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }


    /**
     * Handles taps on the pid links as a single shared instance. A tap on a link opens the detail
     * screen through zytt instead of following the URL.
     */
    public static class LinkMovementMethodExt extends LinkMovementMethod {
        private static LinkMovementMethod sInstance;
        /**
         * Character offset of the last tap. It is kept across events, so if the position lookup
         * fails the previous offset is used.
         */
        int off = 0;

        /**
         * Lazily creates one instance that is shared by every TextView using it.
         */
        public static MovementMethod getInstance() {
            if (sInstance == null)
                sInstance = new LinkMovementMethodExt();

            return sInstance;
        }

        /**
         * Acts only on ACTION_UP. The touch point is shifted by the padding and scroll into layout
         * space, then turned into a line and a character offset.
         */
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                try {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    off = layout.getOffsetForHorizontal(line, x);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Looks for a URLSpan covering the tapped character. The pid is recovered by
                    // removing the javascript prefix and the closing parenthesis, and zytt strips
                    // the remaining quotes.
                    URLSpan[] link = buffer.getSpans(off, off + 1, URLSpan.class);
                    if (link.length > 0) {
                        String text = link[0].getURL();
                        zytt(text.replace("javascript:android.zytt(", "").replace(")", ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Returns true for every event, so the TextView never gets default link or selection
            // handling from this method.
            return true;
        }
    }

    /*
        打开pid对应的详情页
     */
    public static void zytt(final String pid) {
        Intent intent = new Intent(App.getInstance(), SysHtmlDetail.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pid", (pid == null ? pid : pid.replace("\"", "").replace("\u2780", "")));
        App.getInstance().startActivity(intent);
    }

    /*
        Viewpager 的速度
     */
    public static void setViewPagerSpeed(ViewPager pager, FixedDurationScroller scroller) {
        // Replaces ViewPager's private mScroller by reflection so the given scroller controls page
        // animation speed. Any failure is ignored and the default speed stays.
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(pager, scroller);
        } catch (Exception e) {
        }
    }


    /**
     * 按※分割后以\r\n连接
     *
     * @return
     */
    public static String splitFJ(String s) {
        // Splits on the ※ character and joins the pieces with CRLF, with no trailing break. For
        // example, "a※b" gives "a\r\nb".
        String[] myTestStr = TextUtils.split(s, "\u203b");
        String content = "";
        for (int i = 0; i < myTestStr.length; i++) {
            if (i == myTestStr.length - 1)
                content += myTestStr[i];
            else
                content += myTestStr[i] + "\r\n";
        }
        return content;
    }

    /**
     * 按※分割为List
     *
     * @return
     */
    public static List<String> splitFJArrayList(String s) {
        // Same split as splitFJ, but returns the pieces as a list.
        List<String> content = new ArrayList<String>();
        String[] myTestStr = TextUtils.split(s, "\u203b");
        for (int i = 0; i < myTestStr.length; i++) {
            content.add(myTestStr[i]);
        }
        return content;
    }

    /**
     * 分割字符串，分别为每段加序号,第一个空
     *
     * @param s 原字符串
     * @return
     */
    public static String splitString(String s) {
        // Splits on a digit followed by "、", drops the text before the first number and renumbers
        // from 1. For example, "题1、甲2、乙" gives "1、甲\n2、乙". A null argument is caught and returned
        // as is.
        try {
            String[] myTestStr = s.split("[0-9]\u3001");
            String content = "";
            for (int i = 1; i < myTestStr.length; i++) {
                if (i == myTestStr.length - 1)
                    content += i + "\u3001" + myTestStr[i].trim();
                else
                    content += i + "\u3001" + myTestStr[i].trim() + "\n";
            }
            return content;
        } catch (Exception e) {
            return s;
        }
    }

    public static int getTVHeight(Context cxt, TextView tv, String text, float witch) {
        // Estimates the pixel height of text in a TextView that takes witch percent of the screen
        // width, after 16dp of outer padding and 6dp of inner padding are removed.
        int width = cxt.getResources().getDisplayMetrics().widthPixels;
        width = width - DimenUtils.dip2px(cxt, 16);//减去左右padding
        double tv_width = ((double) width * witch / 100) - DimenUtils.dip2px(cxt, 6);//textview的宽度要减去padding
        String[] tClist = text.split("\r");
        float lineCount = 0;
        Double d;
        // Each \r-separated paragraph takes ceil(text width / view width) lines.
        for (int i = 0; i < tClist.length; i++) {
            float textWidth = tv.getPaint().measureText(tClist[i]);
            d = Math.ceil(textWidth / tv_width);
            lineCount += d;
        }
        int gapLines = tClist.length > 1 ? (tClist.length - 1) : 0;//两段文字之间需要加1行
        // Adds 6dp for each line and for each gap between paragraphs. For example, two one-line
        // paragraphs give 2 × lineHeight plus 3 × 6dp.
        int h = (int) Math.ceil((tv.getLineHeight() * lineCount) + ((gapLines + lineCount) * DimenUtils.dip2px(cxt, 6)));
        return h;
    }
}

/*
 * Static helpers built on LibraryCoreAPI's context: random numbers and a cache-busting URL suffix,
 * storage paths and directory checks, and a three-line Base64 login file in internal storage. They
 * also cover MIME lookup, integer parsing with a fallback, and typed access to the "APPSHARE"
 * SharedPreferences file. SaveLoginInfo writes the file that GetLoginRemember, GetLoginUser and
 * GetLoginPassword each read by line position, so the write order sets the read order. SaveValue,
 * GetValue and ClearValue share the one preferences file, and a value's stored type follows its
 * boxed class.
 */
package com.telleria.library_core.utils;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import androidx.core.app.ActivityCompat;

import com.telleria.library_core.LibraryCoreAPI;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public final class Utils {
    private Utils(){}

    /** 获取指定范围的随机值
     * @param Min:起始数值
     * @param Max:结束数值
     * @return 随机产生的一道数值（受Min、Max影响）
     */
    public static int getRandomNum(int Min, int Max) {
        // The result lies in [Min, Max) because nextInt excludes its bound, so
        // getRandomNum(1000000, 8000000) gives 1000000 to 7999999. When Max is not above Min the
        // result is 0.
        int TempNum=0;
        if (Max > Min) {
            TempNum = new Random().nextInt(Max - Min) + Min;   // to generate random number
        }

        return TempNum;
    }
    /**
     * 得到指定格式的形式 yyyyMMddHHmmss
     */
    public static String getFormatDate(String format) {
        Date dt = new Date();
        // Pattern letters follow SimpleDateFormat, so "yyyyMMddHHmmss" yields 14 digits taken from
        // the current time.
        SimpleDateFormat sdf = new SimpleDateFormat(format, new Locale("CHINA"));
        return sdf.format(dt);
    }
    /** 防止Http/https缓存
     * @param URL (url刚刚好)
     * @return  处理后的地址*/
    public static String URLAntiCacheRandomizer(String URL) {
        // Two seven-digit random numbers plus the 14-digit timestamp give a 28-digit value, which
        // makes two requested addresses unlikely to match.
        String sTemp = ""+getRandomNum(1000000,8000000)+getRandomNum(1000000,8000000);
        sTemp+=getFormatDate("yyyyMMddHHmmss");
        return URL + "?p=" + sTemp;
    }
    /** 获取文件存放路径
     * @param Storage: 0,应用内部存储，其他值,外部存储（未挂载时使用应用内部存储）
     */
    public static String Get_SavePath(int  Storage)
    {

        // Storage 0 always means the internal files directory; any other value tries external
        // storage first.
        if(Storage==0){
            return  LibraryCoreAPI.getContext().getFilesDir().getAbsolutePath();
        }
        String sdcardState=Environment.getExternalStorageState();
        String sdcardPathString="";
        if(sdcardState.equals(Environment.MEDIA_MOUNTED)){
            sdcardPathString=Environment.getExternalStorageDirectory().toString();
        }else
        {
            // Unmounted external storage falls back to the same internal directory that Storage 0
            // returns.
            sdcardPathString=LibraryCoreAPI.getContext().getFilesDir().getAbsolutePath();
        }

        return sdcardPathString;
    }
    /** 检查外部存储下某个路径是否存在
     * @param Create: 不存在时是否创建
     * @param Path: 相对外部存储的路径
     */
    public static boolean CheckDirExists(boolean Create,String Path)
    {
        try {
            // Without write permission, or if the check itself throws, the method reports false
            // and touches nothing.
            int storagePermission = ActivityCompat.checkSelfPermission(LibraryCoreAPI.getContext(), WRITE_EXTERNAL_STORAGE);
            if (PackageManager.PERMISSION_GRANTED != storagePermission) {
                return false;
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

        // The path is resolved under Get_SavePath(1), so it lands in internal storage when
        // external storage is not mounted.
        String path = Get_SavePath(1)+"/"+Path;
        File destDir = new File(path);
        if (!destDir.exists()) {
            if(Create)
            {
                destDir.mkdirs();
            }

            // Returns false even after creating the directory, so true means the directory already
            // existed before this call.
            return false;
        }

        return true;
    }

    //保存用户密码
    public static boolean SaveLoginInfo(String FileName,int Remember,String User,String Password)
    {
        // Same folder that the file path below uses: the internal files directory, then FileName,
        // then autoregist.
        String dirName= Get_SavePath(0)+"/".concat(FileName).concat("/autoregist");
        LogUtils.d("Dir Name:"+dirName);
        File temp_file=new File(dirName);
        if(!temp_file.exists()){
            temp_file.mkdirs();
        }
        dirName=Get_SavePath(0)+"/"+FileName+"/autoregist/data1.txt";
        temp_file=new File(dirName);

        if(!temp_file.exists()){
            try {
                temp_file.createNewFile();
            }catch (IOException e) {
                e.printStackTrace();
                return  false;
            }
        }

        // FileWriter without append replaces any earlier content, so the file only ever holds one
        // login.
        try (BufferedWriter output = new BufferedWriter(new FileWriter(temp_file))) {
            String value=String.valueOf(Remember);
            // Base64.DEFAULT ends its output with a line break, so the three writes give three
            // lines. They hold the remember flag, the user name and the password, the order the
            // Get methods read them in.
            value=Base64.encodeToString(value.getBytes(), Base64.DEFAULT);
            String username=Base64.encodeToString(User.getBytes(), Base64.DEFAULT);
            String password=Base64.encodeToString(Password.getBytes(), Base64.DEFAULT);

            output.write(value);
            output.write(username);
            output.write(password);


            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    //获取记住密码标志
    public static int GetLoginRemember(String FileName)
    {
        int Result=0;
        String dirName=Get_SavePath(0)+"/"+FileName+"/autoregist/data1.txt";
        File dir=new File(dirName);
        // A missing file or a non-numeric first line lands in the catch and leaves 0.
        try (BufferedReader br=new BufferedReader(new FileReader(dir)))
        {
            String data="";
            while ((data=br.readLine())!=null) {

                // Only the first line is decoded; the loop breaks after one pass, so it acts as a
                // single read.
                byte[] bt=android.util.Base64.decode(data, Base64.DEFAULT);

                data=new String(bt);
                String UserName = br.readLine();
                String Password = br.readLine();
                Result=Integer.valueOf(data);
                break;
            }
        }
        catch (Exception e) {

            e.printStackTrace();
        }

        return Result;
    }

    //获取用户名
    public static String GetLoginUser(String FileName)
    {
        String Result=null;
        String dirName=Get_SavePath(0)+"/"+FileName+"/autoregist/data1.txt";
        File dir=new File(dirName);
        try (BufferedReader br=new BufferedReader(new FileReader(dir)))
        {
            String data="";
            while ((data=br.readLine())!=null) {

                byte[] bt=android.util.Base64.decode(data, Base64.DEFAULT);

                 data=br.readLine();
                byte[] bt2=android.util.Base64.decode(data, Base64.DEFAULT);
                data=br.readLine();
                // The user name is the second line. A missing file or a missing second line ends
                // in the catch, so null is returned.
                Result=new String(bt2);
                break;
            }
        }
        catch (Exception e) {

            e.printStackTrace();
        }
        return Result;
    }

    //获取用户密码的函数
    public static String GetLoginPassword(String FileName)
    {
        String Result=null;
        String dirName=Get_SavePath(0)+"/"+FileName+"/autoregist/data1.txt";
        File dir=new File(dirName);
        try (BufferedReader br=new BufferedReader(new FileReader(dir)))
        {
            String data="";
            while ((data=br.readLine())!=null) {

                byte[] bt=android.util.Base64.decode(data, Base64.DEFAULT);

                // Skips the user-name line so that the third line, the password, is the one
                // decoded.
                br.readLine();
                data=br.readLine();
                byte[] bt2=android.util.Base64.decode(data, Base64.DEFAULT);

                Result=new String(bt2);
                break;
            }
        }
        catch (Exception e) {

            e.printStackTrace();
        }
        return Result;
    }


    public static String getMimeType(File file) {

        // The extension is taken from the absolute path and lowercased before lookup, so that
        // "PNG" and "png" map to the same type.
        String suffix = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());

        /* 获取文件的MIME类型 */
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension( suffix.toLowerCase(Locale.getDefault()));
    }

    /**
     * 将字符串转成int类型数据，如果转化失败返回默认值
     *
     * @param str 待转换的字符串
     * @param defaultInt 转换失败时的默认值
     * @return 转换结果
     */
    public static int parseIntOrDefault(final String str, int defaultInt) {
        int value;// 用于接收转化后的int值
        try {
            // Null or non-numeric input, including a number past int range, falls back to
            // defaultInt and is logged.
            value = Integer.parseInt(str);
        } catch (Exception e) {
            // 捕捉异常，维修改返回值为默认值
            value = defaultInt;
            LogUtils.e("parseIntOrDefault:" + e);
        }
        return value;
    }

    /**
     * 将从start开始截取的子串转成int类型数据，截取或转化失败时返回默认值
     *
     * @param str 待转换的字符串
     * @param start 截取起始位置
     * @param defaultInt 失败时的默认值
     * @return 转换结果
     */
    public static int parseIntOrDefault(final String str, final int start, int defaultInt) {
        int value;// 用于接收转化后的int值
        try {
            // Example: ("ID42", 2, -1) parses "42" to 42; a start past the string's length throws
            // and yields -1.
            value = Integer.parseInt(str.substring(start));
        } catch (Exception e) {
            // 捕捉异常，维修改返回值为默认值
            value = defaultInt;
            LogUtils.e("parseIntOrDefault:" + e);
        }
        return value;
    }

    /**
     * 将[start, end)范围内的子串转成int类型数据，截取或转化失败时返回默认值
     *
     * @param str 待转换的字符串
     * @param start 截取起始位置
     * @param end 截取结束位置（不含）
     * @param defaultInt 失败时的默认值
     * @return 转换结果
     */
    public static int parseIntOrDefault(final String str, final int start, final int end, int defaultInt) {
        int value;// 用于接收转化后的int值
        try {
            // Example: ("12345", 1, 3, 0) parses "23" to 23; a bad range such as end before start
            // yields 0.
            value = Integer.parseInt(str.substring(start, end));
        } catch (Exception e) {
            // 捕捉异常，维修改返回值为默认值
            value = defaultInt;
            LogUtils.e("parseIntOrDefault:" + e);
        }
        return value;
    }


    //保存参数
    public static void  SaveValue(String sKey, Object objValue){
        // A null value returns early, leaving any earlier value stored under sKey as it was.
        if(objValue==null){
            return;
        }
        try {
        String className = objValue.getClass().getSimpleName();
            SharedPreferences.Editor mEditor = LibraryCoreAPI.getContext().getSharedPreferences("APPSHARE", Context.MODE_PRIVATE).edit();
            // Dispatch goes by boxed class name, so a type not listed, such as Double, matches no
            // case and nothing is stored for it. Any exception in this block is dropped without
            // logging.
            switch (className) {
                case "Integer"://int
                    mEditor.putInt(sKey,  (Integer) objValue);
                    break;
                case "String"://String
                    mEditor.putString(sKey,  (String) objValue);
                    break;
                case "Boolean"://Bool
                    mEditor.putBoolean(sKey,  (Boolean) objValue);
                    break;
                case "Float":    //Float
                    mEditor.putFloat(sKey,  (Float) objValue);
                    break;
                case "Long":    //Long
                    mEditor.putLong(sKey,  (Long) objValue);
                    break;
            }
            // apply writes to disk in the background, so a write failure is not reported to the
            // caller.
            mEditor.apply();
        }catch (Exception e){}
    }

    /**
     * 读取SharedPreferences中的值，类型由默认值决定
     */
    @SuppressWarnings("unchecked")
    public static <T> T GetValue(final String key, Object defaultObject) {
        // The default fixes the type that is read. A null default throws here, and a class outside
        // the five handled ones throws in the final else.
        String className=defaultObject.getClass().getSimpleName();
        SharedPreferences mSharedPreferences =LibraryCoreAPI.getContext().getSharedPreferences("APPSHARE", Context.MODE_PRIVATE);
        if ("Integer".equals(className)) {
            // If the key was saved as another type, SharedPreferences throws ClassCastException
            // here.
            return (T) (Integer) mSharedPreferences.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(className)) {
            return (T) (Boolean) mSharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if ("String".equals(className)) {
            return (T) mSharedPreferences.getString(key, (String) defaultObject);
        } else if ("Float".equals(className)) {
            return (T) (Float) mSharedPreferences.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(className)) {
            return (T) (Long) mSharedPreferences.getLong(key, (Long) defaultObject);
        } else{
            throw new RuntimeException("get SharedPrefrences error!");
        }
    }

    public static void ClearValue(){
        // Removes every key in "APPSHARE", including all those saved through SaveValue.
        LibraryCoreAPI.getContext().getSharedPreferences("APPSHARE", Context.MODE_PRIVATE).edit().clear().apply();
    }

}

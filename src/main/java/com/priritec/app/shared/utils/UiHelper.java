package com.priritec.app.shared.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Window;
import android.view.WindowManager;

import com.priritec.app.ui.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UiHelper {

    private Typeface typeface = null;
    private static SimpleDateFormat dateFormat=null;
    private Activity activity;
    public UiHelper(Activity activity) {
        this.activity = activity;
    }


    public static int getColor(Context context,int id){
        return android.support.v4.content.ContextCompat.getColor(context, id);
    }

    public String getRenderUrlBase(){
        return "https://www.quizapp.example/render?id=";
    }

    public int getColor(int id){
        return android.support.v4.content.ContextCompat.getColor(activity, id);
    }

    /**
     * Loaded once per UiHelper. loadTypeface below loads a new one on each call.
     */
    public Typeface getTypeface() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(activity.getAssets(), "Fonts/IRANSans.ttf");
        }
        return typeface;
    }

    public static Typeface loadTypeface(Activity activity) {
        return Typeface.createFromAsset(activity.getAssets(), "Fonts/IRANSans.ttf");
    }

    public static SpannableString styleText(Activity activity, String title){
        SpannableString s = new SpannableString(title);
        // All titles share the key "MyTypeface.otf", so only the first loaded typeface is ever
        // used for them.
        s.setSpan(new CachedTypefaceSpan("MyTypeface.otf", UiHelper.loadTypeface(activity)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /**
     * given a html string, returns a spanned object, or null if the string is null. watch for api level when using
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html){
        if(html==null){
            return null;
        }else{
            // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
            // we are using this flag to give a consistent behaviour
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                return Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
            }else{
                return Html.fromHtml(html);
            }
        }
    }

    /**
     * @return the long value of the field, zero if the field name does not exist
     */
    public static Long getLongOrZero(JSONObject js,String field_name)throws JSONException
    {
        // isNull is true both for a missing field and for an explicit JSON null. A value that
        // cannot be read as a number throws JSONException.
        if(js.isNull(field_name))return 0L;
        else return js.getLong(field_name);
    }

    /**
     * @return the long value of the field (nullable)
     */
    public static Long getNullableLong(JSONObject js,String field_name)throws JSONException{
        if(js.isNull(field_name))return null;
        else return js.getLong(field_name);
    }

    /**
     * @return the formatted date for time object
     */
    public static String formatDate(Date date){
        if(date==null)return "";
        return getDateFormat().format(date);
    }

    public static SimpleDateFormat getDateFormat(){
        // Created lazily and then shared by every caller.
        if(dateFormat==null){
            dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }
        return dateFormat;
    }

    /**
     * @return the int value of the field, zero if the field name does not exist
     */
    public static int getIntOrZero(JSONObject js,String field_name)throws JSONException{
        if(js.isNull(field_name))return 0;
        else return js.getInt(field_name);
    }

    /**
     * Null for a missing or JSON-null field, unlike the zero default above.
     */
    public static Integer getNullableInteger(JSONObject js,String field_name)throws JSONException{
        if(js.isNull(field_name))return null;
        else return js.getInt(field_name);

    }

    /**
     * @return the short value of the field, zero if the field name does not exist
     */
    public static short getShortOrZero(JSONObject js,String field_name)throws JSONException
    {
        if(js.isNull(field_name))return (short)0;
        else return (short)js.getInt(field_name);
    }
    public static Short getNullableShort(JSONObject js,String field_name)throws JSONException
    {
        if(js.isNull(field_name))return null;
        else return (short)js.getInt(field_name);
    }
    /**
     * @return the double value of the field, zero if the field name does not exist
     */
    public static Double getDoubleOrZero(JSONObject js,String field_name)throws JSONException{
        if(js.isNull(field_name))return 0.0;
        else return js.getDouble(field_name);
    }

    public static Double getNullableDouble(JSONObject js,String field_name)throws JSONException{
        if(js.isNull(field_name))return null;
        else return js.getDouble(field_name);
    }

    /**
     * @return the byte value of the field, zero if the field name does not exist
     */
    public static byte getByteOrZero(JSONObject js,String field_name)throws JSONException
    {
        if(js.isNull(field_name))return (byte)0;
        else return (byte)js.getInt(field_name);
    }

    public static Byte getNullableByte(JSONObject js,String field_name)throws JSONException
    {
        if(js.isNull(field_name))return null;
        else return (byte)js.getInt(field_name);
    }

    /**
     * @return the boolean value of the field, false if the field name does not exist
     */
    public static boolean getBooleanOrFalse(JSONObject js,String field_name)throws JSONException{
        if(js.isNull(field_name))return false;
        else return js.getBoolean(field_name);
    }

    /**
     * @return the date value of the field, null if the field name does not exist
     */
    public static Date getDate(JSONObject js,String field_name)throws JSONException{
        if(js.isNull(field_name))return null;
        long date_milies=js.getLong(field_name);
        // A value of 0 milliseconds is read as "no date", the same as a missing field.
        if(date_milies==0)return null;
        else return new Date(date_milies);
    }

    /**
     * barColor is a color resource id, resolved here. The activity must be a MainActivity,
     * otherwise the cast fails and nothing changes.
     */
    public static void setActionBarTitleAndColor(Activity activity, int barColor, int barTitle){
        try{
            ((MainActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getColor(activity,barColor)));
            ((MainActivity) activity).getSupportActionBar().setTitle(activity.getString(barTitle));
            SpannableString s = new SpannableString(activity.getString(barTitle));
            s.setSpan(new CachedTypefaceSpan("MyTypeface.otf", UiHelper.loadTypeface(activity)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((MainActivity) activity).getSupportActionBar().setTitle(s);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                // The status bar colour only applies with this flag set, and both calls exist only
                // from Lollipop on.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getColor(activity,barColor));
            }
        }
        catch (Exception e){}
    }

    public static void setActionBarColor(Activity activity, int barColor){
        try{
            ((MainActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getColor(activity,barColor)));

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getColor(activity,barColor));
            }
        }
        catch (Exception e){}
    }

    public static void setStatusBarColor(Activity activity,int statusBarColor){
        try{
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getColor(activity,statusBarColor));
            }
        }
        catch (Exception e){}
    }
}

/*
 * Static helpers: showing a toast from any thread, reading a sandbox flag from the ysdkconf.ini
 * asset, percent-encoding strings, and turning parameter maps into strings or an md5 signature
 * ordered by key.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import prj.iyinghun.platform.sdk.common.Cryptography;
import prj.iyinghun.platform.sdk.common.Log;

public class MyCommon {
    public static void showText(final Context context, final String text){
        // Posting to the main looper lets callers on any thread show a toast.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                   if (context != null && !TextUtils.isEmpty(text)){
                       Toast.makeText(context,text,Toast.LENGTH_SHORT).show();
                   }else{
                       Log.e("Toast Error");
                   }
                }
        });
    }

    /**
     * Returns 1 when the last uncommented YSDK_URL line contains "test", otherwise 2, which is
     * also the result when the asset is missing or unreadable.
     */
    public static int getYsdkSandBox(Activity activity) {
        InputStream in = null;
        String line = "";
        try {
            in = activity.getAssets().open("ysdkconf.ini");
            InputStreamReader inputStreamReader = new InputStreamReader(in, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String temp;
            while ((temp = bufferedReader.readLine()) != null) {
                // Lines starting with ";" are ignored, and a later match replaces an earlier one.
                if (temp.contains("YSDK_URL") && !temp.startsWith(";")) {
                    line = temp;
                }
            }
            if (line.contains("test")) {
                return 1;
            } else {
                return 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
        return 2;
    }

    /**
     * Null or empty gives "". URLEncoder form-encodes, then the replacements change its output,
     * e.g. "a b*~" becomes "a+b*%7E" and then "a%20b%2A~".
     */
    public static String percentEncode(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8")
                    .replace("+", "%20")
                    .replace("*", "%2A")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Keys are walked in sorted order, but the result is a HashMap, so that order is not kept;
     * each value becomes its String.valueOf form.
     */
    public static Map<String, String> getMapString(Map<String, Object> paramsMap) {
        Map<String, String> paramsMapString = new HashMap<String, String>();

        for (String key : new TreeSet<String>(paramsMap.keySet())) {
            paramsMapString.put(key, String.valueOf(paramsMap.get(key)));
        }
        return paramsMapString;
    }

    /**
     * Joins key=value pairs sorted by key with no separators, adds the pay sign, and hashes: {b=2,
     * a=1} gives md5("a=1b=2" + paySign).
     */
    public static String getSign(Map<String, Object> data) {
        String signStr = "";

        Set<String> keySet = new TreeSet<String>(data.keySet());
        for (String key : keySet) {
            signStr += key + "=" + data.get(key);
        }
        signStr += ChannelManager.getInstance().getPaySign();
        return Cryptography.md5(signStr);
    }
}

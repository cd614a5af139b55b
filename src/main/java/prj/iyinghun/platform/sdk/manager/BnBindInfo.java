/*
 * Keeps a binding record for the logged-in channel account. savaBnUserInfo decodes and decrypts a
 * bind payload with the pay sign and stores it as JSON in SharedPreferences named by the app ID,
 * keyed by the login uid. Each save also registers the user name with UserInfoService if it is
 * absent, writes game and role fields under CHANNEL_MOVE_ROLE, and copies the record without its
 * password into a per-app file on external storage. updateBnBindInfo reloads a stored record and
 * saves it again with role data. Failures are logged and never thrown to the caller.
 */
package prj.iyinghun.platform.sdk.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.utils.RC4;
import com.jaltano.sdk.utils.SdkManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Map;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.Cryptography;
import prj.iyinghun.platform.sdk.common.Log;

@SuppressLint({"WrongConstant", "WorldReadableFiles"})
public class BnBindInfo {
    // Eager singleton; the class has no fields of its own, so all state lives in
    // SharedPreferences, UserInfoService and the external file.
    public static final BnBindInfo instance = new BnBindInfo();

    public static BnBindInfo getInstance() {
        return instance;
    }

    public void savaBnUserInfo(Activity activity, String bindData){
        // Two ids are used: getBnUid becomes the stored user_id, while getUid (passed at the save
        // call below) is the key the record is stored under.
        String uid = BnSdkData.getInstance().getChannelLoginEntity().getBnUid();
        String username = BnSdkData.getInstance().getChannelLoginEntity().username;
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(username) || TextUtils.isEmpty(bindData)){
            Log.e("No Bind Information Exists");
        } else {
            try {
                // Malformed Base64 throws IllegalArgumentException, which the catch below logs, so
                // nothing is stored.
                byte[] bindBytes = Base64.decode(bindData, Base64.DEFAULT);
                // The decoded bytes and the pay sign go to RC4.decry_RC4, and its string result is
                // saved as the record's pass.
                String pass = RC4.decry_RC4(bindBytes,ChannelManager.getInstance().getPaySign()); //解密
                // roleInfo is null here, so the first save has no role_name or server keys;
                // updateBnBindInfo adds them later.
                savaBnBindInfo(activity,true,BnSdkData.getInstance().getChannelLoginEntity().getUid(), uid,username,pass,null);
            }catch (Exception e){
                e.printStackTrace();
                Log.e("Bind Info Data Exception");
            }
        }
    }

    // Returns null when no entry exists for uid or when the stored text is not valid JSON.
    private JSONObject getBnBindInfo(Activity activity, String uid){
        String bindInfo = activity.getSharedPreferences(ChannelManager.getInstance().getAppID(), Context.MODE_APPEND).getString(uid,"");
        if (TextUtils.isEmpty(bindInfo)){
            return null;
        } else {
            try{
                JSONObject object = new JSONObject(bindInfo);
                // The opt results are discarded; the object is returned exactly as parsed, so
                // absent keys stay absent and callers read them with opt defaults.
                object.optBoolean("isBind");
                object.optString("user_id");
                object.optString("user_name");
                object.optString("pass");
                object.optString("app_id");
                object.optString("game_name");
                object.optString("role_name","");
                object.optString("server_id","");
                object.optString("server_name","");
                return object;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    private void savaBnBindInfo(Activity activity, boolean isBind, String uid, String user_id, String user_name, String pass, Map<String,Object> roleInfo){
        try {
            JSONObject object = new JSONObject();
            object.put("isBind",isBind);
            object.put("user_id",user_id);
            object.put("user_name",user_name);
            object.put("pass",pass);
            // app_id comes from SdkManager's SdkInfo, while the preferences file name below comes
            // from ChannelManager.getAppID; these are separate lookups.
            object.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
            // game_name is the app's display label, taken from the package manager for this
            // package.
            object.put("game_name", activity.getPackageManager().getPackageInfo(activity.getApplication().getPackageName(), 0).applicationInfo.loadLabel(activity.getPackageManager()).toString());
            if (roleInfo != null){
                // Keys rn, sid and sn map to role_name, server_id and server_name; a missing key
                // is stored as an empty string.
                object.put("role_name", roleInfo.containsKey("rn") ? roleInfo.get("rn") : "");
                object.put("server_id", roleInfo.containsKey("sid") ? roleInfo.get("sid") : "");
                object.put("server_name", roleInfo.containsKey("sn") ? roleInfo.get("sn") : "");
            }
            // putString replaces the whole entry for uid, so fields not written in this call are
            // lost from the stored record.
            SharedPreferences.Editor save = activity.getSharedPreferences(ChannelManager.getInstance().getAppID(),Context.MODE_APPEND).edit();
            save.putString(uid,object.toString());
            save.apply();
            Log.d("BnBindInfo Sava Success , Uid : " + uid);
            //渠道转移：兵鸟账号存入账号库，原游戏与角色供账号列表显示
            if (!UserInfoService.isHaveUser(user_name)) UserInfoService.insertUser(user_name, pass);
            // When roleInfo was null the role keys are absent, and optString turns each into an
            // empty string.
            JSONObject moveRole = new JSONObject();
            moveRole.put("gameName", object.optString("game_name"));
            moveRole.put("roleName", object.optString("role_name"));
            moveRole.put("serverName", object.optString("server_name"));
            moveRole.put("serverId", object.optString("server_id"));
            // Keyed by user_name rather than uid, so different uids with the same user name share
            // one entry and the last save wins.
            activity.getSharedPreferences("CHANNEL_MOVE_ROLE", Context.MODE_PRIVATE).edit().putString(user_name, moveRole.toString()).apply();
            // The external copy is written last, and its failures are caught inside
            // sdSavaBnBindInfo without affecting the preferences save.
            sdSavaBnBindInfo(object);
        }catch (Exception e){
            e.printStackTrace();
            Log.d("Sava BnBindInfo Fail , Data Exception");
        }
    }

    //更新账号数据
    public void updateBnBindInfo(Activity activity, Map<String,Object> roleInfo){
        // The same login uid that savaBnUserInfo used as the key, so only a record saved for this
        // login is found.
        String uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
        JSONObject object = getBnBindInfo(activity, uid);
        if (object != null){
            boolean isBind = object.optBoolean("isBind");
            String user_id = object.optString("user_id");
            String user_name = object.optString("user_name");
            String pass = object.optString("pass");
            String app_id = object.optString("app_id");
            String game_name = object.optString("game_name");
            // All fields must be non-empty and roleInfo non-null, otherwise nothing is written; on
            // success app_id and game_name are recomputed from current values.
            if (isBind && !TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(user_name) && !TextUtils.isEmpty(pass) && !TextUtils.isEmpty(app_id) && !TextUtils.isEmpty(game_name) && roleInfo != null){
                savaBnBindInfo(activity, isBind, uid, user_id, user_name, pass, roleInfo);
            } else {
                Log.d("Update BnBindInfo Fail , Missing Parameters");
            }
        } else {
            Log.d("Current Account Does Not Exist BnBindInfo");
        }
    }

    //删除账号数据
    private void removeBnBindInfo(Activity activity, String uid){
        try {
            // The preferences entry is removed only if it is non-empty, but removal from external
            // storage is attempted either way.
            SharedPreferences save = activity.getSharedPreferences(ChannelManager.getInstance().getAppID(),Context.MODE_APPEND);
            SharedPreferences.Editor editor = save.edit();
            String bindInfo = save.getString(uid,"");
            if (TextUtils.isEmpty(bindInfo)){
                Log.d("Remove BnBindInfo Fail UID Does Not Exist, uid : " + uid);
            } else {
                editor.remove(uid);
                editor.apply();
                Log.d("Remove BnBindInfo Success , UID : " + uid);
            }
            sdRemoveBnBindInfo(uid);
        }catch (Exception e){
            e.printStackTrace();
            Log.d("Remove BnBindInfo Fail , Data Exception");
        }
    }

    private JSONObject sdGetBnBindInfo(String uid){
        try {
            StringBuilder jsonString = new StringBuilder();
            String result;
            // Path is the external storage root, then jaltano, then the md5 of "bnBindInfo", then
            // a file named by the app ID; a missing file throws and returns null.
            String name = Environment.getExternalStorageDirectory() + "/jaltano/" + Cryptography.md5("bnBindInfo");
            File fp = new File(name + "/" + ChannelManager.getInstance().getAppID());
            BufferedReader reader = new BufferedReader(new FileReader(fp));
            // Lines are joined without separators, which matches the single-line JSON written by
            // sdSavaBnBindInfo.
            while ((result=reader.readLine()) != null){
                jsonString.append(result);
            }
            reader.close();
            return new JSONObject(jsonString.toString());
        }catch (Exception e){
            e.printStackTrace();
            Log.d("Get SD Card BnBindInfo Fail , Data Exception");
            return null;
        }
    }

    private void sdSavaBnBindInfo(JSONObject dataInfo){
        try{
            // When external storage is not mounted nothing is written and the preferences copy
            // stands alone.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                Log.d("No Permission Read SD Card , Sava Fail");
            } else {
                // The existing file is merged so other uids' entries survive; an absent or
                // unreadable file starts an empty object.
                JSONObject object = sdGetBnBindInfo(UserInfo.getInstance().getUid());
                if (object == null) object = new JSONObject();
                //共享存储中不保存账号密码
                JSONObject sharedInfo = new JSONObject(dataInfo.toString());
                sharedInfo.remove("pass");
                // Each entry is stored as a JSON string, not a nested object, so readers must
                // parse it again.
                object.put(UserInfo.getInstance().getUid(),sharedInfo.toString());
                String fileName = Environment.getExternalStorageDirectory() + "/jaltano/" + Cryptography.md5("bnBindInfo");
                File file = new File(fileName);
                // mkdirs creates both jaltano and the hashed directory when either is absent.
                if (!file.exists()){
                    file.mkdirs();
                }
                // FileWriter truncates the file, so the whole merged object is rewritten each
                // time.
                try (FileWriter writer = new FileWriter(file + "/" + ChannelManager.getInstance().getAppID())) {
                    writer.flush();
                    writer.write(object.toString());
                }
                Log.d("BnBindInfo SD Card Sava Success");
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.d("Sava SD Card Fail , Data Exception");
        }
    }

    private void sdUpdateBnBindInfo(Map<String,Object> roleInfo){
        try {
            String uid = UserInfo.getInstance().getUid();
            JSONObject object = sdGetBnBindInfo(uid);
            if (object != null){
                // A file without an entry for this uid is skipped without a log message.
                if (object.has(uid)){
                    String bindinfo = object.optString(uid);
                    JSONObject info = new JSONObject(bindinfo);
                    boolean isBind = info.optBoolean("isBind");
                    String user_id = info.optString("user_id");
                    String user_name = info.optString("user_name");
                    String pass = info.optString("pass");
                    String app_id = info.optString("app_id");
                    String game_name = info.optString("game_name");
                    if (isBind && !TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(user_name) && !TextUtils.isEmpty(pass) && !TextUtils.isEmpty(app_id) && !TextUtils.isEmpty(game_name) && roleInfo != null){
                        sdSavaBnBindInfo(info);
                    }else {
                        Log.d("Update BnBindInfo Fail , Missing Parameters");
                    }
                }
            } else {
                Log.d("Current Game Does Not Exist BnBindInfo");
            }
        }catch (Exception e){
            Log.d("UpDate SD Card BnBindInfo Fail , Data Exception");
        }
    }

    private void sdRemoveBnBindInfo(String uid){
        try {
            JSONObject object = sdGetBnBindInfo(uid);
            String info = object.optString(uid);
            // Nothing is changed when the uid has no entry or an empty one.
            if (!TextUtils.isEmpty(info)){
                object.remove(uid);
                sdSavaBnBindInfo(object);
                Log.d("Remove SD Card BnBindInfo Success");
            }
        }catch (Exception e){
            Log.d("Remove SD Card BnBindInfo Fail , Data Exception");
        }
    }
}

/*
 * Fills gaps in two config entities with built-in defaults, so callers always get a usable object
 * back. judgeAccountInfo creates the entity if it is null. When the entity's service_info list is
 * null or empty, it replaces the list with three contact entries of type "1", "2" and "3"; a
 * non-empty list is left untouched. judgeInitEntity makes sure float_setting holds entries with id
 * "1" and "5", adding only the missing ones, then drops null entries and logs the result as JSON.
 * Both methods change and return the object they were given.
 */
package com.jaltano.sdk.utils;

import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.statistics.BnLog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * ====desc====
 * 为缺失的配置数据补充默认值
 */

public class BnDefaultDataUtils
{
    /**
     * Same as passing null: returns a fresh entity holding only the three default contact entries.
     */
    public static AccountInfoEntity judgeAccountInfo(){
        return judgeAccountInfo(null);
    }
    public static AccountInfoEntity judgeAccountInfo(AccountInfoEntity accountInfoEntitys){
        if (accountInfoEntitys == null){
            accountInfoEntitys = new AccountInfoEntity();
        }
        // An existing list with at least one entry is kept as it is; defaults are never merged
        // into it.
        if (accountInfoEntitys.service_info == null || accountInfoEntitys.service_info.size() <= 0){
            accountInfoEntitys.service_info = new ArrayList<>();
            AccountInfoEntity.ServiceInfo accountinfoQQ = new AccountInfoEntity.ServiceInfo();
            accountinfoQQ.type = "1";
            accountinfoQQ.name = "客服QQ";
            accountinfoQQ.desc = "(工作日10：00-21：00)";
            accountinfoQQ.value = "123456789";
            accountinfoQQ.link = "调起QQ的地址";
            accountInfoEntitys.service_info.add(accountinfoQQ);
            AccountInfoEntity.ServiceInfo accountinfoPhone = new AccountInfoEntity.ServiceInfo();
            accountinfoPhone.type = "2";
            accountinfoPhone.name = "客服热线";
            accountinfoPhone.desc = "(工作日10：00-21：00)";
            accountinfoPhone.value = "000-00000000";
            accountInfoEntitys.service_info.add(accountinfoPhone);
            AccountInfoEntity.ServiceInfo accountinfoWechat = new AccountInfoEntity.ServiceInfo();
            accountinfoWechat.type = "3";
            accountinfoWechat.name  = "微信公众号";
            accountinfoWechat.desc  = "示例游戏";
            accountinfoWechat.value ="example_game";
            accountInfoEntitys.service_info.add(accountinfoWechat);
        }
        return accountInfoEntitys;
    }

    public static InitEntity judgeInitEntity(InitEntity initEntity){
        if (initEntity == null){
            initEntity = new InitEntity();
            initEntity.float_setting = new ArrayList<>();
        }
        // When the list is empty or was just created, both required ids are added in the order
        // "1", "5".
        if (initEntity.float_setting == null || initEntity.float_setting.size() <= 0){
            if (initEntity.float_setting == null){
                initEntity.float_setting = new ArrayList<>();
            }
            InitEntity.FloatSetting floatSetting = new InitEntity.FloatSetting();
            floatSetting.id ="1";
            InitEntity.FloatSetting floatSetting2 =  new InitEntity.FloatSetting();
            floatSetting2.id ="5";
            initEntity.float_setting.add(floatSetting);
            initEntity.float_setting.add(floatSetting2);
        }else {
            // Scans the existing entries for the ids "1" and "5". Matching uses string equals, so
            // "01" or " 1" does not count. Duplicate ids are left in place.
            boolean has1 = false;
            boolean has5 = false;
            for (int i = 0;i<initEntity.float_setting.size();i++){
                //为空检查
                if (initEntity.float_setting.get(i) == null) continue;
                if ("1".equals(initEntity.float_setting.get(i).id)) {
                    has1 = true;
                }
                if ("5".equals(initEntity.float_setting.get(i).id)){
                    has5 = true;
                }
            }
            if (!has1){
                InitEntity.FloatSetting floatSetting = new InitEntity.FloatSetting();
                floatSetting.id ="1";
                initEntity.float_setting.add(floatSetting);
            }
            if (!has5){
                InitEntity.FloatSetting floatSetting = new InitEntity.FloatSetting();
                floatSetting.id ="5";
                initEntity.float_setting.add(floatSetting);
            }
        }
        // Null entries are removed only after the scan. So a list holding only nulls, such as
        // [null], takes the else branch, gains "1" and "5", and ends as ["1", "5"].
        initEntity.float_setting.removeAll(Collections.singleton(null));
        // Logging failures are caught, so a serialization problem never stops the entity from
        // being returned.
        try {
            BnLog.easyLog("init","the init result is: " + JsonUtils.toJson(initEntity));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initEntity;
    }
}

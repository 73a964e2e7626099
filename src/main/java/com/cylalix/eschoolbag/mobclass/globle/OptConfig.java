/*
 * Builds the list of panel operations for the current teacher mode. Each mode key stores, in
 * preferences, a string of OptType ids joined by "_", and a per-mode default is used when nothing
 * is saved. initConfig picks the key and getOptTypes turns that string into OptType values.
 * getAllConfig gives the candidates a mode may offer.
 */
package com.cylalix.eschoolbag.mobclass.globle;

import android.content.Context;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptConfig {
    private static final String TAG = "OptConfig";
    public static int pageSize = 6;
    /**
     * Shared list that getOptTypes refills in place, so every list returned by initConfig is this
     * same object and changes on the next call.
     */
    public static List<OptType> optTypes = new ArrayList<OptType>();
    public static final String OPTCONFIG = "OPTCONFIG";
    public static final String OPTCONFIG_UNAUTH = "OPTCONFIG_UNAUTH";
    public static final String OPTCONFIG_UNLOGIN = "OPTCONFIG_UNLOGIN";
    /**
     * Default for the authorized mode, "1_2_3_16_15_17_4_18_5_6_7_8_10_12_9_11_14_19_20_21". The
     * panel follows this order, not the order of AllConfig.
     */
    private static String Default_Config = OptType.PIC.getId() + "_" + OptType.LIVE.getId() + "_" + OptType.VIDEO.getId() + "_"
            + OptType.UPLOADFILE.getId() + "_" + OptType.MARK.getId() + "_"
            + OptType.PROJECTION.getId() + "_" + OptType.SCORE.getId()+ "_" + OptType.HONOR.getId()
            + "_" + OptType.RANDOM.getId() + "_" + OptType.RANDOM_GROUP.getId() + "_" + OptType.VIE.getId() + "_" + OptType.TIMER.getId()
            + "_" + OptType.ANSWER.getId() + "_" + OptType.LOCK.getId() + "_" + OptType.VIEW.getId() + "_" + OptType.DEMO.getId() + "_" + OptType.SPOTLIGHT.getId()
            + "_" + OptType.SHUTDOWN.getId()+ "_" + OptType.SCREENCAST.getId()+ "_" + OptType.RECORDLESSON.getId();
    /**
     * Unauthorized default: the full default without VIE, ANSWER, LOCK, VIEW, DEMO, SHUTDOWN and
     * SCREENCAST.
     */
    private static String UnAuthorized_Config = OptType.PIC.getId() + "_" + OptType.LIVE.getId() + "_" + OptType.VIDEO.getId() + "_"
            + OptType.UPLOADFILE.getId() + "_" + OptType.MARK.getId() + "_"
            + OptType.PROJECTION.getId() + "_" + OptType.SCORE.getId() + "_" + OptType.HONOR.getId()
            + "_" + OptType.RANDOM.getId() + "_" + OptType.RANDOM_GROUP.getId() + "_" + OptType.TIMER.getId() + "_" + OptType.SPOTLIGHT.getId()+ "_" + OptType.RECORDLESSON.getId();
    /**
     * Not-logged-in default: the unauthorized default without HONOR, RANDOM and RANDOM_GROUP.
     */
    private static String UnLogin_Config = OptType.PIC.getId() + "_" + OptType.LIVE.getId() + "_" + OptType.VIDEO.getId() + "_"
            + OptType.UPLOADFILE.getId() + "_" + OptType.MARK.getId() + "_"
            + OptType.PROJECTION.getId() + "_" + OptType.SCORE.getId() + "_" + OptType.TIMER.getId() + "_" + OptType.SPOTLIGHT.getId()+ "_" + OptType.RECORDLESSON.getId();
    /**
     * 操作面板
     */
    private static List<OptType> AllConfig = new ArrayList<OptType>() {
        {
            // AllConfig lists every OptType except NONE and serves as the id lookup table in
            // getOptTypes, so a saved id that is not listed here is dropped.
            this.add(OptType.PIC);
            this.add(OptType.LIVE);
            this.add(OptType.VIDEO);
            this.add(OptType.SCORE);
            this.add(OptType.RANDOM);
            this.add(OptType.RANDOM_GROUP);
            this.add(OptType.VIE);
            this.add(OptType.TIMER);
            this.add(OptType.VIEW);
            this.add(OptType.ANSWER);
            this.add(OptType.DEMO);
            this.add(OptType.LOCK);
            this.add(OptType.SPOTLIGHT);
            this.add(OptType.MARK);
            this.add(OptType.UPLOADFILE);
            this.add(OptType.PROJECTION);
            this.add(OptType.HONOR);
            this.add(OptType.SHUTDOWN);
            this.add(OptType.SCREENCAST);
            this.add(OptType.RECORDLESSON);
        }
    };
    /**
     * Candidates for the unauthorized mode; the members and order match UnAuthorized_Config.
     */
    private static List<OptType> UnAuthConfig = new ArrayList<OptType>() {
        {
            this.add(OptType.PIC);
            this.add(OptType.LIVE);
            this.add(OptType.VIDEO);
            this.add(OptType.UPLOADFILE);
            this.add(OptType.MARK);
            this.add(OptType.PROJECTION);
            this.add(OptType.SCORE);
            this.add(OptType.HONOR);
            this.add(OptType.RANDOM);
            this.add(OptType.RANDOM_GROUP);
            this.add(OptType.TIMER);
            this.add(OptType.SPOTLIGHT);
            this.add(OptType.RECORDLESSON);
        }
    };
    /**
     * Candidates for the not-logged-in mode; the members and order match UnLogin_Config.
     */
    private static List<OptType> UnLoginConfig = new ArrayList<OptType>() {
        {
            this.add(OptType.PIC);
            this.add(OptType.LIVE);
            this.add(OptType.VIDEO);
            this.add(OptType.UPLOADFILE);
            this.add(OptType.MARK);
            this.add(OptType.PROJECTION);
            this.add(OptType.SCORE);
            this.add(OptType.TIMER);
            this.add(OptType.SPOTLIGHT);
            this.add(OptType.RECORDLESSON);
        }
    };

    public static List<OptType> initConfig(ClassSuperBean superBean) {
        // Login type 0 chooses between the authorized and unauthorized keys; any other login type
        // uses the not-logged-in key whatever the authorization.
        if (superBean.getTeacherLoginType() == 0) {
            if (!superBean.isAuthorized()) {
                return getOptTypes(OPTCONFIG_UNAUTH);
            } else {
                return getOptTypes(OPTCONFIG);
            }
        } else {
            return getOptTypes(OPTCONFIG_UNLOGIN);
        }
    }

    /**
     * 获取对应的操作面板配置字符串（以"_"分隔的功能id），未保存时返回默认配置
     *
     * @return
     */
    public static String getConfig(Context context, String config_type) {
        // The mode key itself is the preferences key.
        String config = PreferencesUtil.getStringData(context, config_type);
        Log.d(TAG, "getConfig: config = " + config);
        // An empty saved value falls back to that mode's default; for a key other than the three
        // constants, the value read is returned as is.
        if (TextUtil.isEmpty(config)) {
            if (config_type.equals(OPTCONFIG)) {
                config = Default_Config;
            } else if (config_type.equals(OPTCONFIG_UNAUTH)) {
                config = UnAuthorized_Config;
            } else if (config_type.equals(OPTCONFIG_UNLOGIN)) {
                config = UnLogin_Config;
            }
        }
        return config;
    }

    /**
     * 保存对应的操作面板配置字符串
     *
     * @param context
     * @param config
     */
    public static void setConfig(Context context, String config_type, String config) {
        Log.d(TAG, "setConfig: config = " + config);
        // getOptTypes later parses this string with Integer.parseInt, so it must be ids joined by
        // "_"; saving an empty string brings back the default.
        PreferencesUtil.setStringData(context, config_type, config);
    }

    /**
     * 根据 Config 获取 OptType 的集合
     *
     * @param config
     * @return
     */
    private static List<OptType> getOptTypes(String config) {
        String config_temp = getConfig(AppContext.getContext(), config);
        // Each piece must parse as an int; a non-numeric piece throws NumberFormatException out
        // through initConfig.
        String[] configs = config_temp.split("_");
        List<Integer> config_i = new ArrayList<Integer>();
        for (int i = 0; i < configs.length; i++) {
            config_i.add(Integer.parseInt(configs[i]));
        }
        // Cleared before refilling because the list is shared across calls.
        optTypes.clear();
        Map<Integer, OptType> allConfigMap = new HashMap<Integer, OptType>();
        for (int j = 0; j < AllConfig.size(); j++) {
            OptType type = AllConfig.get(j);
            allConfigMap.put(type.getId(), type);
        }
        // Saved order is kept, unknown ids and id 0 are skipped, and a repeated id is added twice;
        // for example, "1_99_1" yields PIC, PIC.
        for (int i = 0; i < config_i.size(); i++) {
            OptType type = allConfigMap.get(config_i.get(i));
            if (type == null || type.getId() == 0) {
                continue;
            }
            optTypes.add(type);
        }
        return optTypes;
    }

    /**
     * An unrecognized key gets AllConfig, and the static list itself is returned, so changes to it
     * affect later calls.
     */
    public static List<OptType> getAllConfig(Context context, String config) {
        List<OptType> allConfig = AllConfig;
        if (config.equals(OPTCONFIG)) {
            allConfig = AllConfig;
        } else if (config.equals(OPTCONFIG_UNAUTH)) {
            allConfig = UnAuthConfig;
        } else if (config.equals(OPTCONFIG_UNLOGIN)) {
            allConfig = UnLoginConfig;
        }
        return allConfig;
    }
}

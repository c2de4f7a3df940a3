/*
 * Decides whether a caller should retry by comparing a value with the string stored under
 * configKey in the appconfig store. It stops once the two match, or after ten reads that find the
 * key unset.
 */
package com.zenbedor.ui.waterfall;

import android.text.TextUtils;

import com.zenbedor.base.config.ConfigFacade;

/**
 * 根据配置值控制重试次数
 */
public class ConfigRetryLimiter {

    private static final int MAX_RETRIES = 10;
    private static final String DEFAULT_VALUE = "-1";
    private int retryCount = 0;
    private boolean matched = false;

    private String configKey;

    public ConfigRetryLimiter(String configKey) {
        this.configKey = configKey;
    }

    /**
     * 读取配置
     *
     * @return 配置项值，未设置时为-1
     */
    private String readConfig() {
        return ConfigFacade.getString("appconfig", configKey, DEFAULT_VALUE);
    }

    /**
     * 写入配置
     *
     * @param value 配置项值
     */
    public void writeConfig(String value) {
        ConfigFacade.setString("appconfig", configKey, value, false);
    }

    /**
     * 重置重试状态
     */
    public void reset() {
        retryCount = 0;
        matched = false;
    }

    /**
     * 将传入值与配置值比较，判断是否要重试
     *
     * @param encrptedPwd 待比较的值
     * @return true表示需要重试，false表示不需要重试
     */
    public boolean shouldRetry(String encrptedPwd) {
        boolean willRetry = false;

        // Once matched, or after MAX_RETRIES unset reads, this returns false until reset. Only
        // unset reads are counted; a mismatch asks for a retry without counting. For example, ten
        // reads of -1 make the eleventh call return false, while a stored value that never matches
        // keeps returning true.
        if (!matched && retryCount < MAX_RETRIES) {
            //没匹配过，并且没达到重试上限
            String configValue = readConfig();
            if (TextUtils.equals(configValue, DEFAULT_VALUE)) {
                //配置未设置，计一次重试
                ++retryCount;
                willRetry = true;
            } else if (TextUtils.equals(configValue, encrptedPwd)) {
                //与配置值一致
                matched = true;
            } else {
                //与配置值不一致
                willRetry = true;
            }

        }

        return willRetry;
    }


}

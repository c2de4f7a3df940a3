/*
 * Ad record parsed from a server JSON object, plus typed views of it and mappings from codes to
 * enums. parse() reads each field by its short key, passing a default, and turns numeric strings
 * into enums through fromValue, which falls back to a fixed constant for unknown codes. The text
 * and image fields are package-private. Outside the package they are reached only through the
 * get...Content methods, each of which returns a new adapter wrapping this same instance.
 */
package com.baidu.ads.core;

import com.baidu.ads.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdInfo {
    /**
     * 广告正文内容获取接口
     * 
     */
    public interface AdMarkupContent {
        /**
         * 获取广告正文
         * 
         * @return 广告内容
         */
        String getMarkup();
    }

    /**
     * 广告adi内容显示接口
     * 
     */
    public interface AdIdContent {
        /**
         * 获取广告的adi内容
         * 
         * @return 图片URL地址
         */
        String getId();

        /**
         * 设置广告的adi内容
         * 
         * @param id URL地址
         */
        void setId(String id);
    }

    /**
     * 带背景色文本的广告内容显示接口
     * 
     */
    public interface AdTextContent {
        /**
         * 获取广告标题
         * 
         * @return 广告标题
         */
        String getTitle();

        /**
         * 获取广告文字的颜色
         * 
         * @return 颜色代码
         */
        String getTextColor();

        /**
         * 获取广告描述
         * 
         * @return 广告描述
         */
        String getDescription();

        /**
         * 获取广告背景图片
         * 
         * @return 背景照片URL地址
         */
        String getBgImage();

        /**
         * 设置广告的背景图片
         * 
         * @param url URL地址
         */
        void setBgImage(String url);

        /**
         * 获取广告背景色
         * 
         * @return 颜色代码
         */
        String getBgColor();
    }

    /**
     * 带背景色文本及小图标的广告内容显示接口
     * 
     */
    public interface AdImageTextContent extends AdTextContent {
        /**
         * 设置广告的小图标
         * 
         * @param url 图标照片URL地址
         */
        void setIconUrl(String url);

        /**
         * 获取广告的小图标URL地址
         * 
         * @return 图标URL地址
         */
        String getIconUrl();
    }

    /**
     * 获取广告正文
     */
    public AdMarkupContent getMarkupContent() {
        // Every call makes a new adapter. All adapters share this AdInfo, so a write through one
        // is seen by the others.
        return new AdMarkupContentAdapter(this);
    }

    /**
     * 获取广告的adi内容
     */
    public AdIdContent getIdContent() {
        return new AdIdContentAdapter(this);
    }

    /**
     * 获取带背景色文本及小图标的广告内容
     */
    public AdImageTextContent getImageTextContent() {
        return new AdImageTextContentAdapter(this);
    }

    /**
     * 获取带背景色文本的广告内容
     */
    public AdTextContent getTextContent() {
        return new AdTextContentAdapter(this);
    }

    /**
     * 从JSON对象中解析
     * 
     * @param json 广告JSON对象
     * @return 解析后的广告信息
     */
    public static AdInfo parse(JSONObject json) {
        // A null json gives null, not an empty AdInfo.
        AdInfo info = null;
        if (null != json) {
            String temp = null;

            info = new AdInfo();
            // Numeric fields arrive as strings. Integer.valueOf throws NumberFormatException on a
            // value such as "abc", and parse does not catch it.
            temp = JsonUtils.getString(json, "admt", "0");
            // For example, admt "2" maps to ADFORM_IMAGE_TEXT. The default "0" matches no form and
            // falls back to ADFORM_TEXT.
            info.form = AdForm.fromValue(Integer.valueOf(temp));
            info.markup = JsonUtils.getString(json, "adm", "");
            info.id = JsonUtils.getString(json, "adi", "");
            info.iconUrl = JsonUtils.getString(json, "adicon", "");
            info.title = JsonUtils.getString(json, "adt", "");
            info.description = JsonUtils.getString(json, "ads", "");
            temp = JsonUtils.getString(json, "rm", "0.0");
            // For example, rm "1.5" gives 1.5f; the default "0.0" gives 0.0f.
            info.rate = Float.valueOf(temp);
            info.bgImage = JsonUtils.getString(json, "bgimage", "");
            info.textColor = JsonUtils.getString(json, "textcolor", "");
            info.bgColor = JsonUtils.getString(json, "bgcolor", "");
            temp = JsonUtils.getString(json, "ad_direction", "0");
            // Both the default 0 and any unknown code give ADDIR_RANDOM.
            info.direction = AdDirection.fromValue(Integer.valueOf(temp));
            info.imageUrls = JsonUtils.getArray(json, "iurlArr");
            info.clickUrls = JsonUtils.getArray(json, "curlArr");
            info.clickUrl = JsonUtils.getString(json, "adcurl", "");
            temp = JsonUtils.getString(json, "adct", "0");
            // The default "0" is ADCLICK_DOWNLOAD_APP. Codes 2 and 3 are not defined, so they also
            // map to download.
            info.clickType = AdClickType.fromValue(Integer.valueOf(temp));
            info.requestId = JsonUtils.getString(json, "requestid", "");
            info.md5 = JsonUtils.getString(json, "md5", "");
            info.appIdentifier = JsonUtils.getString(json, "appidentifier", "");
            temp = JsonUtils.getString(json, "ft", "0");
            // Only the exact value 1 means full screen; "0", "2" or the default all give false.
            info.fullScreen = Integer.valueOf(temp) == 1;
            temp = JsonUtils.getString(json, "attr", "0");
            // The default 0 matches no AdType and falls back to ADTYPE_HOR, not ADTYPE_DIALOG.
            info.type = AdType.fromValue(Integer.valueOf(temp));
        }
        return info;
    }

    public AdType type;

    public AdDirection direction;

    public AdForm form;

    public AdClickType clickType;

    public boolean fullScreen;

    public String requestId;

    public float rate;

    /**
     * Parsed from adm and read through AdMarkupContent.
     */
    String markup;

    /**
     * Parsed from adi. AdManager treats it as an image url to prefetch and later overwrites it
     * with a local path, or with "" if the load fails.
     */
    String id;

    /**
     * Parsed from adicon; AdManager prefetches it and overwrites it the same way as id.
     */
    String iconUrl;

    String title;

    String description;

    /**
     * Parsed from bgimage; AdManager prefetches it and overwrites it the same way as id.
     */
    String bgImage;

    String textColor;

    String bgColor;

    public String clickUrl;

    public JSONArray imageUrls;

    public JSONArray clickUrls;

    public String md5;

    public String appIdentifier;

    /**
     * Not sent by the server, so it stays false and clicks go through without a confirm prompt.
     */
    public boolean needConfirm;

    /**
     * 广告方向
     * 
     */
    public enum AdDirection {
        ADDIR_RANDOM(0),
        ADDIR_FROM_UP(1),
        ADDIR_FROM_DOWN(2),
        ADDIR_FROM_LEFT(3),
        ADDIR_FROM_RIGHT(4);

        private int value = 0;

        private AdDirection(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear scan over the constants; the first one with a matching code wins.
         */
        public static AdDirection fromValue(int value) {
            AdDirection[] types = values();

            for (int i = 0; i < types.length; ++i) {
                if (types[i].getValue() == value) {
                    return types[i];
                }
            }

            return ADDIR_RANDOM;
        }
    }

    /**
     * 广告点击时的行为
     * 
     */
    public enum AdClickType {
        ADCLICK_DOWNLOAD_APP(0),
        ADCLICK_WEB_PAGE(1),
        /**
         * Code 4; there are no constants for 2 and 3.
         */
        ADCLICK_OTHERS(4);

        private int value = 0;

        private AdClickType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static AdClickType fromValue(int value) {
            AdClickType[] types = values();

            for (int i = 0; i < types.length; ++i) {
                if (types[i].getValue() == value) {
                    return types[i];
                }
            }

            return ADCLICK_DOWNLOAD_APP;
        }
    }

    /**
     * 广告的展现位置
     * 
     */
    public enum AdPosition {
        /**
         * Codes start at 0 here, while AdDirection starts at 1 because 0 there means random. The
         * same side has different codes in the two enums: from-up is 0 here and 1 in AdDirection.
         */
        ADPOS_FROM_UP(0),
        ADPOS_FROM_DOWN(1),
        ADPOS_FROM_LEFT(2),
        ADPOS_FROM_RIGHT(3);

        private int value = 0;

        private AdPosition(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 广告形式
     * 
     */
    public enum AdForm {
        ADFORM_IMAGE(1),
        ADFORM_IMAGE_TEXT(2),
        ADFORM_TEXT(3),
        ADFORM_HTML(4);

        private int value = 0;

        private AdForm(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static AdForm fromValue(int value) {
            AdForm[] types = values();

            for (int i = 0; i < types.length; ++i) {
                if (types[i].getValue() == value) {
                    return types[i];
                }
            }

            // Used for the default 0 and for any other unknown code.
            return ADFORM_TEXT;
        }
    }

    /**
     * 广告类型
     * 
     */
    public enum AdType {
        ADTYPE_DIALOG(1),
        ADTYPE_HOR(2),
        ADTYPE_FULL(3),
        ADTYPE_OTHER(5);

        private int value = 0;

        private AdType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static AdType fromValue(int value) {
            AdType[] types = values();

            for (int i = 0; i < types.length; ++i) {
                if (types[i].getValue() == value) {
                    return types[i];
                }
            }

            // Used for the default 0 and for any other unknown code, including 4.
            return ADTYPE_HOR;
        }
    }
}

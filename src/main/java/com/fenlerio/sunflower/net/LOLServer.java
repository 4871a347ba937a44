/*
 * Translates a server region name into a short label of network group and ordinal, such as 祖安 to
 * 电信二.
 */
package com.fenlerio.sunflower.net;

import java.util.HashMap;
import java.util.Map;

public class LOLServer {

    /**
     * Double-brace initialization fills an anonymous HashMap subclass once at class load: nineteen
     * 电信 entries, seven 网通 and one 教育.
     */
    private static final Map<String, String> lolSererName = new HashMap<String, String>() {
        {
            put("艾欧尼亚", "电信一");
            put("祖安", "电信二");
            put("诺克萨斯", "电信三");
            put("班德尔城", "电信四");
            put("皮尔特沃夫", "电信五");
            put("战争学院", "电信六");
            put("巨神峰", "电信七");
            put("雷瑟守备", "电信八");
            put("裁决之地", "电信九");
            put("黑色玫瑰", "电信十");
            put("暗影岛", "电信十一");
            put("钢铁烈阳", "电信十二");
            put("均衡教派", "电信十三");
            put("水晶之痕", "电信十四");
            put("影流", "电信十五");
            put("守望之海", "电信十六");
            put("征服之海", "电信十七");
            put("卡拉曼达", "电信十八");
            put("皮城警备", "电信十九");
            put("比尔吉沃特", "网通一");
            put("德玛西亚", "网通二");
            put("弗雷尔卓德", "网通三");
            put("无畏先锋", "网通四");
            put("恕瑞玛", "网通五");
            put("扭曲丛林", "网通六");
            put("巨龙之巢", "网通七");
            put("教育网专区", "教育一");
        }

    };

    public static String getServer(String key) {

        // Exact string match only; unknown names, and null, return null rather than a default
        // label.
        return lolSererName.get(key);
    }


}

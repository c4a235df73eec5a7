/*
 * Turns a semicolon-separated string of key={value} entries into a user's unionid, nickname, sex
 * and headimgurl, and toString writes them back in the same shape. Each entry is matched by its
 * leading key and its value is cut out by getValue. A null or empty input, or an absent key,
 * leaves the empty-string or zero defaults.
 */
package com.telleria.library_admob.data;

import android.text.TextUtils;

import com.telleria.library_core.utils.Utils;

public class UserDataInfo {

    private String UnionID = "";// 用户在一个开放平台下的唯一标识 unionid
    private String Nickname = "";// 用户昵称 nickname
    private int Sex = 0;// 性别 sex
    private String HeadimgURL = "";// 头像URL headimgurl

    // 解析形如 key={value};key={value} 的字符串
    public UserDataInfo(String datastr){

        if (TextUtils.isEmpty(datastr)){
            return;
        }

        // Splits only on a ';' that starts the next key={, so a value may itself contain ';'.
        String[] data = datastr.split(";(?=\\w+=\\{)");
        for (String str:data){

            if (str.startsWith("unionid")){
                this.UnionID = getValue(str,"unionid");
            }

            if (str.startsWith("nickname")){
                this.Nickname = getValue(str,"nickname");
            }

            if (str.startsWith("sex")){
                String sex = getValue(str,"sex");
                // Sex is the only numeric field; its text goes to Utils.parseIntOrDefault with 0
                // as the fallback argument.
                this.Sex = Utils.parseIntOrDefault(sex,0);
            }

            if (str.startsWith("headimgurl")){
                this.HeadimgURL = getValue(str,"headimgurl");
            }
        }
    }

    @Override
    public String toString() {
        return "unionid={"+ UnionID +"}" +
                ";nickname={"+ Nickname +"}" +
                ";sex={"+ Sex +"}" +
                ";headimgurl={"+ HeadimgURL+"}";
    }

    /**
     * Cuts from just after key={ to the entry's last }. For example, sex={1} gives indexes 5 and
     * 6, so the result is 1. An entry without } makes substring throw.
     */
    private String getValue(String str, String key){
        return str.substring(str.indexOf(key+"={") + (key+"={").length(), str.lastIndexOf("}"));
    }

    public String getUnionID() {
        return UnionID;
    }

    public String getNickname() {
        return Nickname;
    }

    public int getSex() {
        return Sex;
    }

    public String getHeadimgURL() {
        return HeadimgURL;
    }
}

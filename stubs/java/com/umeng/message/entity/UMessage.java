// Stand-in for the Umeng push SDK: a delivered push message.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public Map<String, String> extra = new HashMap<>();
    public String title;
    public String text;
    public String alias;
}

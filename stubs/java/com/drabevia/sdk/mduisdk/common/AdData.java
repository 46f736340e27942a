// Stand-in for the mduisdk ad SDK: one ad task as the ad server describes it (fields named as in its
// JSON, filled by a JSON reader such as Gson).
package com.drabevia.sdk.mduisdk.common;

public class AdData {
    private int id;
    private String created = "";
    private String name = "";
    private String guide = "";
    private String logo = "";
    private int task_prop;
    private String package_name = "";
    private int adtype;
    private double uprice;
    private String exdw = "";
    private long request_time;
    private String type = "";
    private String from = "";

    public int getId() {
        return id;
    }

    public String getCreated() {
        return created;
    }

    public String getName() {
        return name;
    }

    public String getGuide() {
        return guide;
    }

    public String getLogo() {
        return logo;
    }

    public int getTask_prop() {
        return task_prop;
    }

    public String getPackage_name() {
        return package_name;
    }

    public int getAdtype() {
        return adtype;
    }

    public double getUprice() {
        return uprice;
    }

    public String getExdw() {
        return exdw;
    }

    public long getRequest_time() {
        return request_time;
    }

    public String getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }
}

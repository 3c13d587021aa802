/*
 * Holds one report entry: its type, code, name, description and address, plus device fields and a
 * timestamp. insert fills five of these and hands the entry to ElkLogUploader, which stamps and
 * queues it.
 */
package com.yx.basic.utils.log;

/**
 * One ELK report entry; its field names are the JSON keys sent to the log server.
 */
public class ElkLog {
    private String type;
    private String code;
    private String name;
    private String desc;
    private String url;
    private String platform_version;
    private String net_type;
    private int lang_type;
    private String uuid;
    private long time;

    /**
     * Time is left at 0, so ElkLogUploader.upload stamps the entry with the current milliseconds.
     * Here platform_version, net_type and uuid stay null, and lang_type stays 0.
     */
    public static void insert(String type, String code, String name, String desc, String url) {
        ElkLog log = new ElkLog();
        log.setType(type);
        log.setCode(code);
        log.setName(name);
        log.setDesc(desc);
        log.setUrl(url);
        ElkLogUploader.upload(log);
    }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    /**
     * These four fields have setters but no getters in this class.
     */
    public void setPlatform_version(String platform_version) { this.platform_version = platform_version; }
    public void setNet_type(String net_type) { this.net_type = net_type; }
    public void setLang_type(int lang_type) { this.lang_type = lang_type; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
}

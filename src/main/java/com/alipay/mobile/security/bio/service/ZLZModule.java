/*
 * Holds the name, index and version of a module listed by BioMetaInfo.getModules; only the name
 * can be read back.
 */
package com.alipay.mobile.security.bio.service;

public class ZLZModule {
    private String name;
    private int index;
    private int version;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setIndex(int index) { this.index = index; }
    public void setVersion(int version) { this.version = version; }
}

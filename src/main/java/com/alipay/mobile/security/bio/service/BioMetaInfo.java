/*
 * Collects app descriptions in the order they are added and leaves the module list to subclasses.
 * getApplications returns the live list, so changing that list changes this registry.
 */
package com.alipay.mobile.security.bio.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class BioMetaInfo {
    private final List<BioAppDescription> applications = new ArrayList<BioAppDescription>();

    public void addApplication(BioAppDescription description) {
        applications.add(description);
    }

    public List<BioAppDescription> getApplications() {
        return applications;
    }

    public abstract List<ZLZModule> getModules(Context context);
}

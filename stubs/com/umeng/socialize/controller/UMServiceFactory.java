/* Stand-in for Umeng's share service factory (an outside service, not rebuilt). */
package com.umeng.socialize.controller;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}

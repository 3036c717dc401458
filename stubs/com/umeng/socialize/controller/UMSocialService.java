/* Stand-in for Umeng's share service (an outside service, not rebuilt): the app only holds one. */
package com.umeng.socialize.controller;

public class UMSocialService {
}

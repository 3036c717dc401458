/*
 * Gives the content-screen tests a way to wait a fixed time for a reply that leaves the screen
 * unchanged.
 */
package com.bridevio.expert.activity.home;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.activity.AccountTestCase;

/** The content screens' tests, which also wait out a page that changes nothing. */
public abstract class ContentTestCase extends AccountTestCase {

    /** Lets a request that changes nothing on screen come back (a page past the end). */
    public static void settle() {
        // The condition never holds, so this always waits the full 1500 ms.
        AppDriver.waitFor(() -> false, 1500);
    }
}

/*
 * Starts one in-process kiosk server, publishes its address through the system property the app
 * reads, and resets the server before every test. start is called both early by the test
 * application and from before. The static server field and the STARTED_HERE property stop these
 * calls from launching a second server. When the property already held some other address, no
 * server is started and server() stays null.
 */
package com.ee.jaldatix.core;

import com.ee.jaldatix.core.constants.KioskServerSetting;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;

import kiosk.server.KioskServer;

/**
 * Gives a test the kiosk-server stand-in (stubs/kiosk/server) with its data set as it ships: the server runs
 * in-process on a free port of this machine, and the setting "kiosk.server" points the app's URLs at it. The server
 * is started once per Robolectric sandbox, before the app's classes load (TestStoryboardKIWIApplication calls
 * start()), so the URLs built at class load follow it too; the rule resets its data and records before each test.
 * A server given on the command line (-Dkiosk.server=http://127.0.0.1:8080/) is used instead and not reset.
 */
public class KioskServerRule extends ExternalResource {

    /** Set to the address of the server that start() launched, to tell it from one given on the command line. */
    private static final String STARTED_HERE = "kiosk.server.inprocess";

    private static KioskServer server;

    /** Starts the in-process server unless it runs already or another one was given; returns the app's address. */
    public static synchronized String start() {
        String given = System.getProperty(KioskServerSetting.PROPERTY, "");
        // A server starts only when nothing was given, or when the given address is one an earlier
        // start set. The static field is fresh in each sandbox, while system properties are
        // shared.
        if (server == null && (given.isEmpty() || given.equals(System.getProperty(STARTED_HERE)))) {
            try {
                // Port 0 lets the system choose a free port; address() then reports the chosen
                // one.
                server = KioskServer.start(0, new File(KioskServer.DEFAULT_DATA));
            } catch (IOException e) {
                throw new IllegalStateException("kiosk server stand-in did not start", e);
            }
            System.setProperty(KioskServerSetting.PROPERTY, server.address());
            System.setProperty(STARTED_HERE, server.address());
        }
        return System.getProperty(KioskServerSetting.PROPERTY);
    }

    @Override
    protected void before() throws IOException {
        start();
        // A server given on the command line is never reset, because server stays null for it.
        if (server != null) {
            server.reset();
        }
    }

    /** The in-process server, to read what it recorded; null when a server was given on the command line. */
    public KioskServer server() {
        return server;
    }

    /** The server's address, "http://127.0.0.1:<port>/". */
    public String address() {
        return System.getProperty(KioskServerSetting.PROPERTY);
    }
}

package com.dalnonix.playervideo;

import org.junit.After;
import org.junit.BeforeClass;

import stubserver.StandIn;
import unnamed.Database;

/** Tests of the app: the stand-in server answers its web calls, and each test gets a new database. */
public abstract class AppTestBase {

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Started once per test class, before any test builds an activity that makes web calls.
        StandIn.start();
    }

    /** The connection is static; closing it lets the next test open its own database. */
    @After
    public void closeDatabase() {
        if (Database.database != null) Database.database.close();
    }
}

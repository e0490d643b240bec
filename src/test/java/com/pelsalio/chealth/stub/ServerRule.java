package com.pelsalio.chealth.stub;

import com.pelsalio.chealth.db.DBHelper;

import org.junit.rules.ExternalResource;

import framework.aid.CWHelper;

/**
 * Runs the server stand-in for one test with the app pointed at it (chealth.api); afterwards logs
 * out, closes the user's database and stops the server.
 */
public final class ServerRule extends ExternalResource {

    public final HealthServer server = new HealthServer();

    @Override
    protected void before() throws Throwable {
        System.setProperty("chealth.api", server.start());
    }

    @Override
    protected void after() {
        CWHelper.getInstance().logout();
        DBHelper.getInstance().release();
        System.clearProperty("chealth.api");
        server.stop();
    }
}

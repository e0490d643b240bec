/*
 * Opens the app's database with no user logged in and checks its file name, schema version and
 * five tb_ tables, then exercises BpHistoryDao saves and paged reads. Rows are keyed by their
 * create time and pages hold ten rows, newest first. tearDown calls release on the DBHelper
 * singleton after every test.
 */
package com.pelsalio.chealth.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelsalio.chealth.bean.Bp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @After
    public void tearDown() {
        DBHelper.getInstance().release();
    }

    @Test
    public void createsTheFiveTablesInTheUsersFile() {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        // No one is logged in: the session part of the file name is empty.
        assertTrue(db.getPath().endsWith("/_c_health.db"));
        assertEquals(2, db.getVersion());
        List<String> tables = new ArrayList<>();
        // Only names starting with tb_ are read, so SQLite's own tables and android_metadata stay
        // out of the list.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE 'tb_%' ORDER BY name", null);
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        assertEquals("[tb_benecheck_history, tb_bpg_history, tb_dev_connect_history, tb_medi_record, tb_medi_remind]",
                tables.toString());
    }

    @Test
    public void bpRowsAreKeyedByCreateTimeAndPagedNewestFirst() {
        BpHistoryDao dao = BpHistoryDao.openDatabase();
        // Saves rows with create times 1001 to 1012 and systolic values 121 to 132.
        for (int i = 1; i <= 12; i++) {
            Bp bp = new Bp(120 + i, 80, 70, 0);
            bp.setCreate(1000 + i);
            dao.save(bp, null);
        }
        // This row has the same create time as the twelfth, so it replaces that row instead of
        // adding a thirteenth; the newest row now reads 99 and the count stays 12.
        Bp again = new Bp(99, 60, 60, 0);
        again.setCreate(1012);
        dao.save(again, null);

        List<Bp> first = dao.listPage(0);
        assertEquals(10, first.size());
        assertEquals(99, first.get(0).gethPressure());
        // Twelve rows over pages of 10 leave 2 on page 1, and listAfter(1010) counts only 1011 and
        // 1012.
        assertEquals(2, dao.listPage(1).size());
        assertEquals(2, dao.listAfter(1010).size());
    }

    @Test
    public void aReopenedDaoStillSavesAndReads() {
        BpHistoryDao dao = BpHistoryDao.openDatabase();
        // After reopen the DAO must still take writes and serve reads.
        dao.reopen();
        Bp bp = new Bp(120, 80, 70, 0);
        bp.setCreate(1000);
        dao.save(bp, null);
        assertEquals(1, dao.listPage(0).size());
    }
}

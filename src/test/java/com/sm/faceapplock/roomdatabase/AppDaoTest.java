/*
 * Exercises the AppDao from the SelectedAppDatabase singleton. It inserts two apps, changes the
 * lock and three status flags of one by package name, and confirms the other row keeps its face
 * status. It then deletes one row by package and finally clears the table.
 */
package com.sm.faceapplock.roomdatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sm.faceapplock.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDaoTest {

    @Test
    public void storesUpdatesAndDeletesAppsByPackage() {
        Screens.reset();
        AppDao dao = SelectedAppDatabase.getInstance(RuntimeEnvironment.getApplication()).getAppDao();
        dao.insertApp(Screens.lockedApp("com.example.mail", "Mail", 0, 0));
        dao.insertApp(Screens.lockedApp("com.example.chat", "Chat", 0, 0));
        List<InstalledAppModel> all = dao.getAllApps();
        assertEquals(2, all.size());
        // Only the first row's id is checked, and only for being positive.
        assertTrue(all.get(0).getAppId() > 0);

        dao.updateAppLock("com.example.chat", 1, "4321");
        dao.updateFaceStatus("com.example.chat", 1);
        dao.updateNotificationId("com.example.chat", 1);
        dao.updateAdvanceStatus("com.example.chat", 1);
        InstalledAppModel chat = dao.getAppByPackage("com.example.chat");
        assertEquals("4321", chat.getPersonalLock());
        assertEquals(Integer.valueOf(1), chat.getIsPersonal());
        assertEquals(Integer.valueOf(1), chat.getIsFace());
        assertEquals(Integer.valueOf(1), chat.getIsNotification());
        assertEquals(Integer.valueOf(1), chat.getIsAdvance());
        // The mail row still reads 0, so the updates changed only the named package.
        assertEquals(Integer.valueOf(0), dao.getAppByPackage("com.example.mail").getIsFace());

        dao.deleteByPackage("com.example.chat");
        // A package with no row reads as null rather than throwing.
        assertNull(dao.getAppByPackage("com.example.chat"));
        assertEquals(1, dao.getAllApps().size());
        dao.deleteAll();
        assertEquals(0, dao.getAllApps().size());
    }
}

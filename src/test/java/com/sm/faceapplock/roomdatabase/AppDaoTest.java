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

    private static InstalledAppModel app(String pkg, String name) {
        InstalledAppModel model = new InstalledAppModel();
        model.setPackageName(pkg);
        model.setAppName(name);
        model.setIsSelected(1);
        model.setIsFace(0);
        model.setIsNotification(0);
        model.setIsAdvance(0);
        model.setIsPersonal(0);
        return model;
    }

    @Test
    public void storesUpdatesAndDeletesAppsByPackage() {
        Screens.reset();
        AppDao dao = SelectedAppDatabase.getInstance(RuntimeEnvironment.getApplication()).getAppDao();
        dao.insertApp(app("com.example.mail", "Mail"));
        dao.insertApp(app("com.example.chat", "Chat"));
        List<InstalledAppModel> all = dao.getAllApps();
        assertEquals(2, all.size());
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
        assertEquals(Integer.valueOf(0), dao.getAppByPackage("com.example.mail").getIsFace());

        dao.deleteByPackage("com.example.chat");
        assertNull(dao.getAppByPackage("com.example.chat"));
        assertEquals(1, dao.getAllApps().size());
        dao.deleteAll();
        assertEquals(0, dao.getAllApps().size());
    }
}

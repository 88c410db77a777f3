/*
 * Checks that the running application has registered its logic objects and loaded its brand
 * configuration. The first test walks LOGICS, a table of 26 interface and implementation pairs.
 * For each pair it asks LogicFactory for the object registered under the interface and compares
 * that object's exact class. It then checks that the application instance and its database handle
 * exist. The second test compares fixed GlobalConstants values, then reflects over every public
 * static field of GlobalConstants.Common whose name contains "_URL", requiring each one to start
 * with the server's base URL and exactly 15 of them to exist.
 */
package com.dorbetro.nuonuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brireza.base.manager.LogicFactory;
import com.dorbetro.nuonuo.common.GlobalConstants;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Extends AppTest, which supplies the inherited server whose baseUrl the address checks compare
 * against.
 */
public class NuoApplicationTest extends AppTest {

    /** interface -> the logic NuoApplication.initAllLogic registers for it (26) */
    private static final Class<?>[][] LOGICS = {
            {com.dorbetro.nuonuo.logic.inf.IInitModuleLogic.class, com.dorbetro.nuonuo.logic.InitModuleLogic.class},
            {com.dorbetro.nuonuo.logic.inf.IUserModuleLogic.class, com.dorbetro.nuonuo.logic.UserModuleLogic.class},
            {com.dorbetro.nuonuo.logic.inf.IDevModuleLogic.class, com.dorbetro.nuonuo.logic.DevModuleLogic.class},
            {com.dorbetro.nuonuo.logic.inf.ILocationModuleLogic.class, com.dorbetro.nuonuo.logic.LocationModuleLogic.class},
            {com.dorbetro.nuonuo.logic.inf.IFriendModuleLogic.class, com.dorbetro.nuonuo.logic.FriendModuleLogic.class},
            {com.dorbetro.nuonuo.logic.inf.IGroupModuleLogic.class, com.dorbetro.nuonuo.logic.GroupModuleLogic.class},
            {com.dorbetro.nuonuo.logic.inf.IAppModuleLogic.class, com.dorbetro.nuonuo.logic.AppModuleLogic.class},
            {com.dorbetro.nuonuo.logic.inf.IAppUpdateModuleLogic.class, com.dorbetro.nuonuo.logic.AppUpdateModuleLogic.class},
            {com.dorbetro.nuonuo.logic.inf.IWorksModuleLogic.class, com.dorbetro.nuonuo.logic.WorksModuleLogic.class},
            {com.dorbetro.nuonuo.logic.inf.ISchoolModuleLogic.class, com.dorbetro.nuonuo.logic.SchoolModuleLogic.class},
            {com.dorbetro.nuonuo.logic.inf.IOtherModuleLogic.class, com.dorbetro.nuonuo.logic.OtherModuleLogic.class},
            {com.dorbetro.nuonuo.logic.inf.IImLogic.class, com.dorbetro.nuonuo.logic.ImLogic.class},
            {com.dorbetro.nuonuo.logic.inf.IActionsLogic.class, com.dorbetro.nuonuo.logic.ActionsLogic.class},
            {com.dorbetro.nuonuo.logic.inf.IProductLogic.class, com.dorbetro.nuonuo.logic.ProductLogic.class},
            {com.dorbetro.nuonuo.logic.inf.IPracticetLogic.class, com.dorbetro.nuonuo.logic.PracticeLogic.class},
            {com.dorbetro.nuonuo.logic.inf.IWrongLogic.class, com.dorbetro.nuonuo.logic.WrongLogic.class},
            {com.dorbetro.nuonuo.modulehomework.logic.inf.IUploadModuleLogic.class, com.dorbetro.nuonuo.modulehomework.logic.UploadLogic.class},
            {com.dorbetro.nuonuo.modulehomework.logic.inf.IHomeWorkModuleLogic.class, com.dorbetro.nuonuo.modulehomework.logic.HomeWorkModelLogic.class},
            {com.dorbetro.nuonuo.modulehomework.logic.inf.IResourcesLogic.class, com.dorbetro.nuonuo.modulehomework.logic.ResourcesLogic.class},
            {com.dorbetro.nuonuo.newversion.logic.inf.IUserModuleLogic.class, com.dorbetro.nuonuo.newversion.logic.UserModuleLogic.class},
            {com.dorbetro.nuonuo.newversion.logic.inf.IQuestionModuleLogic.class, com.dorbetro.nuonuo.newversion.logic.QuestionModuleLogic.class},
            {com.dorbetro.nuonuo.newversion.logic.inf.IClassModuleLogic.class, com.dorbetro.nuonuo.newversion.logic.ClassModuleLogic.class},
            {com.dorbetro.nuonuo.moduleorder.logic.inf.IOrderLogic.class, com.dorbetro.nuonuo.moduleorder.logic.OrderLogic.class},
            {com.dorbetro.nuonuo.modulestatistics.logic.IStatisticsLogic.class, com.dorbetro.nuonuo.modulestatistics.logic.StatisticsLogicImpl.class},
            {com.dorbetro.nuonuo.modulelistenspeak.logic.IListenSpeakLogic.class, com.dorbetro.nuonuo.modulelistenspeak.logic.ListenSpeakLogic.class},
            {com.dorbetro.nuonuo.modulestatistics.logic.IWrongQuestionLogic.class, com.dorbetro.nuonuo.modulestatistics.logic.WrongQuestionLogic.class},
    };

    @Test
    public void startRegistersEveryLogic() {
        // The length is pinned, so a pair added to or dropped from LOGICS without updating the
        // count fails here before any lookup is made.
        assertEquals(26, LOGICS.length);
        for (Class<?>[] pair : LOGICS) {
            // pair[0] is the interface used as the lookup key and pair[1] is the class expected to
            // be registered under it.
            Object logic = LogicFactory.getLogicByClass(pair[0]);
            // A missing logic is mapped to a null class, so the failure names the interface
            // instead of throwing NullPointerException; an exact class compare also fails if a
            // subclass was registered.
            assertEquals(pair[0].getName(), pair[1], logic == null ? null : logic.getClass());
        }
        // Both the singleton and the static mNuoDB field must be set after startup, and either one
        // being null fails this single assertion.
        assertTrue(NuoApplication.getInstance() != null && NuoApplication.mNuoDB != null);
    }

    /** the brand config comes from assets/brand.properties; every address is the stand-in server's */
    @Test
    public void brandConfigPointsEveryAddressAtTheServer() throws Exception {
        assertEquals("20003", GlobalConstants.CLIENT_ID);
        assertEquals(false, GlobalConstants.DEBUG_MODE);
        assertEquals("wx5c1e0a7d3b94f286", GlobalConstants.BrandConstants.WEIXIN_APP_ID);
        // Each address is the server's base URL plus one path segment: with base B, SERVER_URL
        // must equal B + "ac/" and UPLOAD_URL must equal B + "user/".
        assertEquals(server.baseUrl() + "ac/", GlobalConstants.Common.SERVER_URL);
        assertEquals(server.baseUrl() + "user/", GlobalConstants.Common.UPLOAD_URL);
        assertEquals(server.baseUrl() + "spoken/", GlobalConstants.Common.LISTEN_SPEAK_URL);
        assertEquals(server.baseUrl() + "fs/", GlobalConstants.Common.UPLOAD_ANSWER_URL);
        assertEquals(server.baseUrl() + "web/", GlobalConstants.Common.WEBVIEW_URL);
        int urls = 0;
        // getFields returns only public fields, including inherited ones, so a non-public address
        // constant is neither checked nor counted.
        for (Field f : GlobalConstants.Common.class.getFields()) {
            // The name test is a substring match, so any static field with _URL anywhere in its
            // name is checked, not only names ending in it.
            if (Modifier.isStatic(f.getModifiers()) && f.getName().contains("_URL")) {
                // f.get(null) is valid because the field is static; the cast expects every
                // matching field to hold a String.
                String url = (String) f.get(null);
                // The failure message carries both the field name and its value, so it shows which
                // address does not point at the server.
                assertTrue(f.getName() + " = " + url, url.startsWith(server.baseUrl()));
                urls++;
            }
        }
        // The count of matched fields: the five addresses compared above are among these 15, and
        // adding or renaming an address constant changes the total.
        assertEquals(15, urls);
    }
}

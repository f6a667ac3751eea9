/*
 * Checks the rights and site that LoginInfo reports: first for the seeded administrator after
 * TestDatabase.login, then for a user passed straight to setUser whose group has one active code
 * and one inactive code.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import entity.User;

import javax.persistence.EntityManager;

import org.junit.Test;

import support.TestDatabase;

/**
 * A user's rights are the active access codes of the user's group, read at setUser.
 */
public class LoginInfoTest {

    @Test
    public void seededAdminHoldsEveryRightAndItsSite() throws Exception {
        TestDatabase.reset();
        EntityManager em = TestDatabase.login();
        assertTrue(LoginInfo.hasRights("Stock Transfer - Edit Approved"));
        assertTrue(LoginInfo.hasRights("Net Profit/Loss - View"));
        // A code that differs from a granted one only in case is not granted.
        assertFalse(LoginInfo.hasRights("Sales - edit"));
        assertEquals("MAIN", LoginInfo.getSite().getSiteCode());
        em.close();
    }

    @Test
    public void onlyActiveCodesOfTheUsersGroupCount() throws Exception {
        TestDatabase.reset();
        TestDatabase.execute("INSERT INTO usergroup (GroupCode, CreatedID, CreatedDate) VALUES ('CLERK', 'ADMIN', NOW());"
                + "INSERT INTO user (UserCode, UserName, Password, GroupCode, CreatedID, CreatedDate)"
                + " VALUES ('ANA', 'Ana', 'secret1', 'CLERK', 'ADMIN', NOW());"
                + "INSERT INTO usergroupaccess (GroupCode, AccessCode, Status, CreatedID, CreatedDate)"
                + " VALUES ('CLERK', 'Sales - View', 'A', 'ADMIN', NOW()), ('CLERK', 'Sales - Edit', 'I', 'ADMIN', NOW())");
        EntityManager em = TestDatabase.factory().createEntityManager();
        // The user comes from em and goes straight to setUser, so no login dialog or password
        // check runs, and the rights come from the rows inserted above.
        LoginInfo.setUser(em.find(User.class, "ANA"), em);
        assertTrue(LoginInfo.hasRights("Sales - View"));
        assertFalse(LoginInfo.hasRights("Sales - Edit"));      // not active
        assertFalse(LoginInfo.hasRights("Sales - Delete"));    // only ADMIN's group has it
        // The inserted user has no SiteCode, so no site is reported.
        assertNull(LoginInfo.getSite());
        em.close();
    }
}

/*
 * Holds the logged-in user's session data in static fields, so one set of values is shared by the
 * whole process. setUser fills all of them: the user's group access codes with status 'A', the
 * user's site, and every brand and unit of measure. The getters return null until setUser has run.
 */
package common;

import entity.Brand;
import entity.Site;
import entity.Unitofmeasure;
import entity.User;

import java.util.HashSet;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public class LoginInfo {

    private static Site site;
    private static User user;
    private static HashSet menus;
    private static List<Brand> brandList; 
    private static List<Unitofmeasure> unitList;

    public static List<Brand> getBrandList(){
        return brandList;
    }
    public static List<Unitofmeasure> getUnitList(){
        return unitList;
    }
    public static Site getSite(){
        return site;
    }
    
    public static User getUser(){
        return user;
    }

    public static void setUser(User u,EntityManager entityManager) {
        user = u;
        menus = new HashSet();
        Query query;
        query = entityManager.createQuery("SELECT u.accessCode.accessCode FROM Usergroupaccess u WHERE u.groupCode = :group AND u.status = 'A'");
        query.setParameter("group", u.getGroupCode());
        List<String> accessList = query.getResultList();

        for(String access: accessList)
            menus.add(access);
        
        // The site comes from the user entity, not from a separate query.
        site = user.getSiteCode();
        
        brandList =entityManager.createQuery("SELECT b FROM Brand b").getResultList();
        unitList = entityManager.createQuery("SELECT u FROM Unitofmeasure u").getResultList();
    }

    /**
     * Calling this before setUser throws a NullPointerException, since menus is still null.
     */
    public static boolean hasRights(String value) {
        if(menus.contains(value))
            return true;
        else 
            return false;
    }

}

package support;

import common.LoginInfo;
import entity.User;
import form.BaseForm;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.SwingUtilities;

/**
 * The tests' database: reloads db/schema.sql (tables and seed) into the database of unit "PU",
 * logs in the seeded user and runs plain SQL for checks.
 */
public final class TestDatabase {

    private static EntityManagerFactory factory;

    private TestDatabase() {
    }

    public static EntityManagerFactory factory() {
        if (factory == null) {
            factory = Persistence.createEntityManagerFactory("PU");
            factory.createEntityManager().close(); // the factory's properties are filled at its first EntityManager
        }
        return factory;
    }

    private static Connection connect() throws Exception {
        Map<String, Object> p = factory().getProperties();
        return DriverManager.getConnection(p.get("javax.persistence.jdbc.url") + "?allowMultiQueries=true",
                (String) p.get("javax.persistence.jdbc.user"), (String) p.get("javax.persistence.jdbc.password"));
    }

    // Drops and recreates every table with its seed, and empties the shared cache. Forms and
    // windows an earlier test left open are closed first: a form left adding or editing holds its
    // transaction's locks.
    public static void reset() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                closeForms(w);
                w.dispose();
            }
        });
        String script = new String(Files.readAllBytes(Paths.get("db/schema.sql")), "UTF-8");
        try (Connection c = connect(); Statement s = c.createStatement()) {
            // A form a failed test left adding or editing holds its locks: fail, do not wait.
            s.execute("SET SESSION lock_wait_timeout = 30");
            s.execute(script);
        }
        factory().getCache().evictAll();
    }

    private static void closeForms(Component c) {
        if (c instanceof BaseForm) ((BaseForm) c).dispose();
        else if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) closeForms(child);
    }

    // Logs in the seeded user, as the login dialog does, and returns an EntityManager.
    public static EntityManager login() {
        EntityManager em = factory().createEntityManager();
        LoginInfo.setUser(em.find(User.class, "ADMIN"), em);
        return em;
    }

    public static void execute(String sql) throws Exception {
        try (Connection c = connect(); Statement s = c.createStatement()) {
            s.execute(sql);
        }
        factory().getCache().evictAll();
    }

    // The first column of the first row, or null when there is none.
    public static Object value(String sql) throws Exception {
        try (Connection c = connect(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            return rs.next() ? rs.getObject(1) : null;
        }
    }
}

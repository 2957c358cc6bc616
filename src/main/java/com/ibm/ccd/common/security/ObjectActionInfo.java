package com.ibm.ccd.common.security;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import com.ibm.ccd.common.context.DBContext;

/** The object actions (SEC_OAC_OBJECT_ACTION): their names and ids. A page's view action is "<page id>__view". */
public class ObjectActionInfo {

    public static final int Admin__access = 1;
    public static final int Security__modify_roles_access = 2;
    public static final int Catalog__list = 3;
    public static final int Catalog__view_items = 4;

    private static Map<String, Integer> ids;
    private static Map<Integer, String> names;

    /**
     * Synchronized so the table is read once. The maps are built locally and stored only when
     * complete.
     */
    private static synchronized void load() {
        // Once loaded, the maps are never read again, so actions added later are not seen.
        if (ids == null) {
            Map<String, Integer> idsByName = new HashMap<>();
            Map<Integer, String> namesById = new HashMap<>();
            try {
                // Uses its own DBContext, not one of a request.
                for (Object[] r : new DBContext().query("SELECT OAC_ID, NAME FROM SEC_OAC_OBJECT_ACTION")) {
                    // A name that repeats keeps the id of the row read last.
                    idsByName.put((String) r[1], (Integer) r[0]);
                    namesById.put((Integer) r[0], (String) r[1]);
                }
            } catch (SQLException e) {
                // A failed read leaves the maps unset, so the next call reads again.
                throw new IllegalStateException(e);
            }
            ids = idsByName;
            names = namesById;
        }
    }

    /** The id of the named action; -1 when there is none. */
    public static int getObjectActionId(String name) {
        load();
        Integer id = ids.get(name);
        return id == null ? -1 : id;
    }

    /** The name of the action; "" when there is none. */
    public static String getObjectActionName(int id) {
        load();
        String name = names.get(id);
        return name == null ? "" : name;
    }
}

/*
 * Writes one row per security change into EVT_QUE_EVENT_QUEUE. Each of the four public methods
 * passes its own event type to enQueue, which adds the company and user from the session and the
 * current time.
 */
package com.ibm.ccd.common.event;

import java.sql.SQLException;
import java.util.Date;

import com.ibm.ccd.common.context.AustinContext;

/** Records security changes as events in the event queue (EVT_QUE_EVENT_QUEUE) for whoever processes them. */
public class Enqueue {

    private static void enQueue(AustinContext ctx, String eventType, String message, String objectName) {
        try {
            // The insert runs at once through the session's database context, and the row gets the
            // caller's message and object name unchanged.
            ctx.getDBContext().update("INSERT INTO EVT_QUE_EVENT_QUEUE (COMPANY_ID, USER_ID, EVENT_TYPE, MESSAGE, OBJECT_NAME, EVENT_TIME)"
                    + " VALUES (?, ?, ?, ?, ?, ?)", ctx.getCompanyId(), ctx.getSecurityContext().getUserId(), eventType, message,
                    objectName, new Date());
        } catch (SQLException e) {
            // The SQLException is rethrown unchecked, so the public methods declare no exception
            // but still fail when the insert does.
            throw new IllegalStateException(e);
        }
    }

    public static void enQueueRoleAdded(AustinContext ctx, String message, String roleName) {
        enQueue(ctx, "ROLE_ADDED", message, roleName);
    }

    public static void enQueueRoleModified(AustinContext ctx, String message, String roleName) {
        enQueue(ctx, "ROLE_MODIFIED", message, roleName);
    }

    public static void enQueueRoleDeleted(AustinContext ctx, String message, String roleName) {
        enQueue(ctx, "ROLE_DELETED", message, roleName);
    }

    /** The role lost all its rights. */
    public static void enQueueRoleObgsDeleted(AustinContext ctx, String message, String roleName) {
        enQueue(ctx, "ROLE_OBGS_DELETED", message, roleName);
    }
}

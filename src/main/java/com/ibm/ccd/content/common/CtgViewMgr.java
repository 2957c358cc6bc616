/*
 * Builds CtgView objects from the database for the context's company, with no cache: every call
 * reads again. getById reads the view's container, its attribute groups in position order, and the
 * tabs of that sub-view and container with their groups, then assembles them;
 * getWorkflowStepViewById checks that a workflow step uses the view before delegating to getById.
 * SQL failures become AustinException.
 */
package com.ibm.ccd.content.common;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.ContainerTypeEnum;
import com.ibm.ccd.common.enums.gen.TabAttrOrderEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenCtgEtpEntryTabbedPane;
import com.ibm.ccd.common.gendb.GenCtgEtpEntryTabbedPaneTable;
import com.ibm.ccd.common.gendb.GenCtgTpaTabbedPaneAttr;
import com.ibm.ccd.common.gendb.GenCtgTpaTabbedPaneAttrTable;
import com.ibm.ccd.content.interfaces.ICtgView;
import com.ibm.ccd.element.interfaces.IContainer;
import com.ibm.ccd.workflow.interfaces.IWorkflowStep;

/** Reads the company's catalog views with their tabs, afresh on each call. */
public class CtgViewMgr implements Serializable {

    private final AustinContext ctx;

    public CtgViewMgr(AustinContext ctx) {
        this.ctx = ctx;
    }

    /** The container's (a null one: any container's) view of that id in the sub-view with its tabs; null when none. */
    public ICtgView getById(IContainer container, int ctgViewId, CtgSubView subView, boolean fromCache) throws AustinException {
        int companyId = ctx.getCompanyId();
        try {
            String sql = "SELECT CONTAINER_TYPE, CONTAINER_ID FROM CTG_VIW_CTG_VIEW WHERE COMPANY_ID = ? AND CTG_VIEW_ID = ?";
            // With a container, the extra conditions make a view of another container return null;
            // without one, any of the company's views of that id matches.
            List<Object[]> rows = container == null ? ctx.getDBContext().query(sql, companyId, ctgViewId)
                    : ctx.getDBContext().query(sql + " AND CONTAINER_TYPE = ? AND CONTAINER_ID = ?", companyId, ctgViewId,
                            container.getTypeEnum().db, container.getId());
            if (rows.isEmpty()) {
                return null;
            }
            // The container found here, not the argument, keys the tab query below.
            String containerType = (String) rows.get(0)[0];
            int containerId = (Integer) rows.get(0)[1];
            List<Object[]> groups = ctx.getDBContext().query(
                    "SELECT ATTR_GROUP_ID FROM CTG_VAG_VIEW_ATTR_GROUP WHERE CTG_VIEW_ID = ? ORDER BY POSITION", ctgViewId);
            int[] attrGroupIds = new int[groups.size()];
            for (int i = 0; i < attrGroupIds.length; i++) {
                attrGroupIds[i] = (Integer) groups.get(i)[0];
            }
            CtgView view = new CtgView(ctx, ctgViewId, companyId, containerType, containerId, subView, attrGroupIds);
            // Only tabs of this sub-view number and this container are read; the same view's tabs
            // for other sub-views are left out.
            for (GenCtgEtpEntryTabbedPane row : GenCtgEtpEntryTabbedPaneTable.getByViewIdContainerTypeId(ctx, companyId, ctgViewId,
                    subView.getCatalogViewEnum().num, containerType, containerId)) {
                List<Integer> tabGroups = new ArrayList<>();
                for (GenCtgTpaTabbedPaneAttr attr : GenCtgTpaTabbedPaneAttrTable.getByTabId(ctx, companyId, row.getTabId())) {
                    tabGroups.add(attr.getAttrGroupId());
                }
                // Each tab's groups keep the order getByTabId returns them in, and its attribute
                // order comes from the stored db name.
                view.addCtgTab(new CtgTab(ctx, view, row.getTabId(), row.getTabName(),
                        TabAttrOrderEnum.getEnumFromDbName(row.getTabAttrOrder()), tabGroups));
            }
            return view;
        } catch (SQLException e) {
            throw new AustinException(e.getMessage(), e);
        }
    }

    /** The view in the sub-view, when the step uses that view in any sub-view; else null. The container is not used. */
    public ICtgView getWorkflowStepViewById(int ctgViewId, IContainer container, CtgSubView subView, IWorkflowStep step,
            boolean fromCache) throws AustinException {
        if (step != null) {
            // The step's views are matched by id only; a match is read afresh with no container
            // filter, in the requested sub-view.
            for (Object view : step.getViews().values()) {
                if (((ICtgView) view).getId() == ctgViewId) {
                    return getById(null, ctgViewId, subView, false);
                }
            }
        }
        // A null step, or one that does not use the view, gives null.
        return null;
    }

    /** Views are not cached (each call reads them afresh), so there is nothing to drop. */
    public void cleanCacheForSubView(ContainerTypeEnum type, int containerId, int ctgViewId, int subViewNum) {
    }
}

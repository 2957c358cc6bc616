-- The rows a first start needs (run when SEC_CMP_COMPANY is empty): the company, its administrator
-- (user admin, password admin, company code acme), the object actions and a role holding them all.

INSERT INTO SEC_CMP_COMPANY (COMPANY_ID, COMPANY_CODE, COMPANY_NAME) VALUES (1, 'acme', 'Acme');

INSERT INTO SEC_SCU_USER (USER_ID, COMPANY_ID, USERNAME, PASSWORD, FIRST_NAME, LAST_NAME)
    VALUES (1, 1, 'admin', RAWTOHEX(HASH('SHA-256', 'admin')), 'System', 'Administrator');

INSERT INTO SEC_OBG_OBJECT_GROUP (OBG_ID, COMPANY_ID, NAME, IS_DEFAULT) VALUES (1, 1, 'Default', 'Y');

-- ObjectActionInfo's named actions keep the ids 1 to 99; a page's view action is 100 + its page id
INSERT INTO SEC_OAC_OBJECT_ACTION (OAC_ID, NAME, OBJECT_TYPE_ID) VALUES
    (1, 'Admin__access', 0),
    (2, 'Security__modify_roles_access', 0),
    (3, 'Catalog__list', 1),
    (4, 'Catalog__view_items', 1),
    (101, 'HELP_SYSTEM_CATEGORY_TREE__view', 0),
    (102, 'HELP_SYSTEM_HELP_SEARCH__view', 0),
    (103, 'PAGE_OBJ_ADM_DISPLAY_USERS_FOR_ROLE__view', 0),
    (104, 'PAGE_OBJ_ADM_EFF_COMPANY__view', 0),
    (105, 'PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS__view', 0),
    (106, 'PAGE_OBJ_CATEGORY_DATA_ENTRY__view', 0),
    (107, 'PAGE_OBJ_CAT_BROWSE_SELECT__view', 0),
    (108, 'PAGE_OBJ_CAT_ITEM_SEL_DYNAMIC__view', 0),
    (109, 'PAGE_OBJ_CAT_PREVIEW_SELECT__view', 0),
    (110, 'PAGE_OBJ_CTG_LEFT_NAV_PANE__view', 0),
    (111, 'PAGE_OBJ_CTG_TAB_VIEW__view', 0),
    (112, 'PAGE_OBJ_DATA_SOURCE_CREATE__view', 0),
    (113, 'PAGE_OBJ_DATA_SRC_CONSOLE__view', 0),
    (114, 'PAGE_OBJ_EDIT_PARAMS__view', 0),
    (115, 'PAGE_OBJ_EDIT_SCREEN_ACCESS_POPUP__view', 0),
    (116, 'PAGE_OBJ_EDIT_SCRIPT__view', 0),
    (117, 'PAGE_OBJ_ENTER_LOGIN__view', 0),
    (118, 'PAGE_OBJ_ITEM_DATA_ENTRY__view', 0),
    (119, 'PAGE_OBJ_ITEM_WORKFLOW_STEP__view', 0),
    (120, 'PAGE_OBJ_JPROFILER__view', 0),
    (121, 'PAGE_OBJ_MAP_CONTAINER_TO_LOCALES__view', 0),
    (122, 'PAGE_OBJ_NO_PRIVILEGE__view', 0),
    (123, 'PAGE_OBJ_RENDERER__view', 0),
    (124, 'PAGE_OBJ_ROLE_SECURITY_ACCESS__view', 0),
    (125, 'PAGE_OBJ_SAVE_PARAMS__view', 0),
    (126, 'PAGE_OBJ_SECURE_INVOKER__view', 0),
    (127, 'PAGE_OBJ_SELECTIONS_CONSOLE__view', 0),
    (128, 'PAGE_OBJ_SIGN_OUT__view', 0),
    (129, 'PAGE_OBJ_STATIC_ERROR__view', 0),
    (130, 'PAGE_OBJ_TEST_WIDGETS__view', 0),
    (131, 'PAGE_OBJ_WPC_PROFILER_MAIN__view', 0),
    (132, 'PAGE_OBJ_YOURKIT__view', 0),
    (99, 'PAGE_OBJ_TRIGO_ENTERPRISE__view', 0);

INSERT INTO SEC_ROL_ROLE (ROLE_ID, COMPANY_ID, ROLE_NAME, ROLE_DESC) VALUES (1, 1, 'Admin', 'Administrator: every right');
INSERT INTO SEC_URM_USER_ROLE_MAP (USER_ID, ROLE_ID) VALUES (1, 1);
INSERT INTO SEC_ORM_OBJECT_ROLE_MAP (COMPANY_ID, ROLE_ID, OBG_ID, OAC_ID) SELECT 1, 1, 1, OAC_ID FROM SEC_OAC_OBJECT_ACTION;

package com.ibm.ccd.common.enums.gen;

import com.ibm.ccd.common.context.AustinContext;

/** The kinds of dynamic rule: the query of a dynamic selection. */
public class DynamicRuleTypeEnum {

    public static final DynamicRuleTypeEnum SELECTION_RULE_ENUM = new DynamicRuleTypeEnum("Selection rule");

    private final String name;

    private DynamicRuleTypeEnum(String name) {
        this.name = name;
    }

    public String toString(AustinContext ctx) {
        // Returns the fixed English name; the context is not used.
        return name;
    }
}

package com.ibm.ccd.common.selectBeans;

/** A selection step of a wizard screen run by a SelectBeanManager. */
public interface ISelectBean {
}

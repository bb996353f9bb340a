/*
 * Declares one callback that takes any number of untyped arguments.
 */
package com.sms.interfaceses;

public interface MenuAction {
    public void Action(Object...args);
}

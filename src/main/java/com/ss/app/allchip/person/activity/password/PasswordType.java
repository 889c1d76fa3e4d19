/*
 * Input modes a password entry widget can be switched between via setPasswordType.
 */
package com.ss.app.allchip.person.activity.password;

public enum PasswordType {
    NUMBER, TEXT, TEXTVISIBLE, TEXTWEB
}

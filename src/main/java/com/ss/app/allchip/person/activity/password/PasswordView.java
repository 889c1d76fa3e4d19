package com.ss.app.allchip.person.activity.password;

/**
 * interface contract of the entry widget that are passible to passwords
 */
interface PasswordView {

    /** clear what has been entered */
    void clearPassword();

    /** return text that has been entered to this password entry widget */
    String getPassWord();

    /** set listener for updates */
    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener listener);

    /** programmatically set the password */
    void setPassword(String password);

    /** set the password type */   
    void setPasswordType(PasswordType passwordType);

    /** set password visibility */
    void setPasswordVisibility(boolean visible);

    /** toggle password visibility */
    void togglePasswordVisibility();
}

/*
 * Holds three mutable string settings for the popup application, a role name, a display name and a
 * short identifier, each starting from a built-in default until its setter replaces it.
 */
package net.garvolor.y9.configuration.app.y9popup;

public class Y9PopupProperties {

    /**
     * 角色名称
     */
    private String roleName = "系统弹窗类管理员";

    /**
     * 应用中文名称
     */
    private String systemCnName = "弹窗管理";

    /**
     * 应用英文标识
     */
    private String systemName = "popup";

    public String getRoleName() {
        return roleName;
    }

    public String getSystemCnName() {
        return systemCnName;
    }

    public String getSystemName() {
        return systemName;
    }

    /**
     * Stores the value as given, with no null or blank check, so a null replaces the default.
     */
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setSystemCnName(String systemCnName) {
        this.systemCnName = systemCnName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

}

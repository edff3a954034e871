/*
 * Holds a fixed set of server settings for the Dynamic Views console, set once through the
 * constructor and read back through getters. Every field is final, so an instance cannot change
 * after construction. Only getOvDocsUrlBase derives a new value, by joining a caller-supplied host
 * name with the stored port string. toString renders every field as text.
 */
package com.hp.ov.console.console_util;

import java.io.Serializable;

/**
 * Wrapper class for the DynamicViews server configuration.
 *
 */
public final class DynamicViewsServerConfig implements Serializable {
    
    /**
     * Includes its own leading colon, as the getter's comment states, because getOvDocsUrlBase
     * appends it straight after the host name with no separator of its own.
     */
    private final String classicServerPortStr;
    
    private final String menuSettingsUri;
    
    private final String styleXmlUri;
    
    private final String ovBinPath;
    
    private final String serverIPaddr;
    
    private final boolean isServerWindows;
    
    private final boolean isExtTopoEnabled;
    
    private final boolean isOspfEnabled;
    
    private final boolean isHsrpEnabled;
    
    private final boolean isIpV6Enabled;
    
    private final boolean isDupIpEnabled;
    
    
    /**
     * Stores each argument as given with no checks, so null strings are kept and later appear as
     * "null" in getOvDocsUrlBase and toString.
     */
    public DynamicViewsServerConfig(
            final String classicServerPortStr,
            final String menuSettingsUri,
            final String styleXmlUri,
            final String ovBinPath,
            final String serverIPaddr,
            final boolean isServerWindows,
            final boolean isExtTopoEnabled,
            final boolean isOspfEnabled,
            final boolean isHsrpEnabled,
            final boolean isIpV6Enabled,
            final boolean isDupIpEnabled) {
        
        this.classicServerPortStr = classicServerPortStr;
        this.menuSettingsUri = menuSettingsUri;
        this.styleXmlUri = styleXmlUri;
        this.ovBinPath = ovBinPath;
        this.serverIPaddr = serverIPaddr;
        this.isServerWindows = isServerWindows;
        this.isExtTopoEnabled = isExtTopoEnabled;
        this.isOspfEnabled = isOspfEnabled;
        this.isHsrpEnabled = isHsrpEnabled;
        this.isIpV6Enabled = isIpV6Enabled;
        this.isDupIpEnabled = isDupIpEnabled;
    }
    
    /**
     * @return the classic server port as a string on the form ":NNNN".
     */
    public String getClassicServerPortStr() {
        return this.classicServerPortStr;
    }
    
    /**
     * @param serverName the name of the Dynamic Views server e.g. "myhost.example"
     * @return The OvDocs base url on the form "http://server:port/OvDocs/"
     */
    public String getOvDocsUrlBase (final String serverName) {
        final StringBuffer url = new StringBuffer();
        url.append("http://");
        url.append(serverName);
        url.append(this.classicServerPortStr);
        url.append("/OvDocs/");
        return url.toString();
    }

    public String getMenuSettingsUri() {
        return this.menuSettingsUri;
    }
    
    public String getStyleXmlUri() {
        return this.styleXmlUri;
    }
    
    public String getOvBinPath() {
        return this.ovBinPath;
    }
    
    public String getServerIPaddr() {
        return this.serverIPaddr;
    }
    
    public boolean getIsServerWindows() {
        return this.isServerWindows;
    }
    
    public boolean getIsExtTopoEnabled() {
        return this.isExtTopoEnabled;
    }
    
    /**
     * These getters return the flags in a different order than the constructor takes them (HSRP
     * before OSPF), so match constructor arguments by position in its parameter list, not by the
     * order of the getters.
     */
    public boolean getIsHsrpEnabled() {
        return this.isHsrpEnabled;
    }
    
    public boolean getIsOspfEnabled() {
        return this.isOspfEnabled;
    }
    
    public boolean getIsIpV6Enabled() {
        return this.isIpV6Enabled;
    }
    
    public boolean getIsDupIpEnabled() {
        return this.isDupIpEnabled;
    }
    
    /**
     * Renders every field as space-separated name:value pairs in declaration order, e.g.
     * "classicServerPortStr::8080 menuSettingsUri:...", where the port's own colon follows the
     * label's colon. Booleans print as true or false and null strings as null.
     */
    public String toString() {
        final StringBuffer retBuf = new StringBuffer();
        
        retBuf.append("classicServerPortStr:");
        retBuf.append(this.classicServerPortStr);
        
        retBuf.append(" ");        
        retBuf.append("menuSettingsUri:");
        retBuf.append(this.menuSettingsUri);
        
        retBuf.append(" ");        
        retBuf.append("styleXmlUri:");
        retBuf.append(this.styleXmlUri);
        
        retBuf.append(" ");        
        retBuf.append("ovBinPath:");
        retBuf.append(this.ovBinPath);
        
        retBuf.append(" ");        
        retBuf.append("serverIPaddr:");
        retBuf.append(this.serverIPaddr);
        
        retBuf.append(" ");        
        retBuf.append("isServerWindows:");
        retBuf.append(this.isServerWindows);
        
        retBuf.append(" ");        
        retBuf.append("isExtTopoEnabled:");
        retBuf.append(this.isExtTopoEnabled);
        
        retBuf.append(" ");        
        retBuf.append("isOspfEnabled:");
        retBuf.append(this.isOspfEnabled);
        
        retBuf.append(" ");        
        retBuf.append("isHsrpEnabled:");
        retBuf.append(this.isHsrpEnabled);
        
        retBuf.append(" ");        
        retBuf.append("isIpV6Enabled:");
        retBuf.append(this.isIpV6Enabled);
        
        retBuf.append(" ");        
        retBuf.append("isDupIpEnabled:");
        retBuf.append(this.isDupIpEnabled);
        
        return retBuf.toString();
    }
    
    
    
    
}

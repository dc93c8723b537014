// Stand-in for the Mekanism mod: something with an owner and a security mode.
package mekanism.api.security;

public interface ISecurityObject extends IOwnerObject {
    SecurityMode getSecurityMode();

    void setSecurityMode(SecurityMode mode);
}

// Stand-in for the Mekanism mod: the owner and security mode of an item stack, read from and written to its data components.
package mekanism.common.capabilities.security;

import java.util.UUID;
import mekanism.api.security.ISecurityObject;
import mekanism.api.security.SecurityMode;
import mekanism.common.registries.MekanismDataComponents;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class SecurityObject implements ISecurityObject {

    protected final ItemStack stack;

    public SecurityObject(ItemStack stack) {
        this.stack = stack;
    }

    @Nullable
    @Override
    public UUID getOwnerUUID() {
        return stack.get(MekanismDataComponents.OWNER);
    }

    @Override
    public void setOwnerUUID(@Nullable UUID owner) {
        if (owner == null) {
            stack.remove(MekanismDataComponents.OWNER);
        } else {
            stack.set(MekanismDataComponents.OWNER, owner);
        }
    }

    @Override
    public SecurityMode getSecurityMode() {
        return stack.getOrDefault(MekanismDataComponents.SECURITY, SecurityMode.PUBLIC);
    }

    @Override
    public void setSecurityMode(SecurityMode mode) {
        stack.set(MekanismDataComponents.SECURITY, mode);
    }
}

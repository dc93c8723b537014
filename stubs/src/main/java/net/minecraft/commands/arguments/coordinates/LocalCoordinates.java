// Stand-in for Minecraft: net.minecraft.commands.arguments.coordinates.LocalCoordinates, ^left ^up ^forward relative to the source's facing.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public record LocalCoordinates(double left, double up, double forwards) implements Coordinates {
    @Override
    public Vec3 getPosition(CommandSourceStack source) {
        Vec2 rotation = source.getRotation();
        // The game measures a local coordinate from the source's anchor, which is its feet or its
        // eyes. This stub always uses the source's position, so the results differ when the anchor
        // is the eyes.
        Vec3 origin = source.getPosition();
        double yaw = Math.toRadians(rotation.y + 90.0F);
        double pitch = Math.toRadians(-rotation.x);
        double pitchUp = Math.toRadians(-rotation.x + 90.0F);
        double cosYaw = Math.cos(yaw);
        double sinYaw = Math.sin(yaw);
        Vec3 forward = new Vec3(cosYaw * Math.cos(pitch), Math.sin(pitch), sinYaw * Math.cos(pitch));
        Vec3 upward = new Vec3(cosYaw * Math.cos(pitchUp), Math.sin(pitchUp), sinYaw * Math.cos(pitchUp));
        Vec3 leftward = new Vec3(forward.y * upward.z - forward.z * upward.y, forward.z * upward.x - forward.x * upward.z,
                forward.x * upward.y - forward.y * upward.x);
        double dx = forward.x * forwards + upward.x * up - leftward.x * left;
        double dy = forward.y * forwards + upward.y * up - leftward.y * left;
        double dz = forward.z * forwards + upward.z * up - leftward.z * left;
        return new Vec3(origin.x + dx, origin.y + dy, origin.z + dz);
    }

    @Override
    public boolean isXRelative() {
        return true;
    }

    @Override
    public boolean isYRelative() {
        return true;
    }

    @Override
    public boolean isZRelative() {
        return true;
    }

    public static LocalCoordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        double left = readDouble(reader, start);
        if (!reader.canRead() || reader.peek() != ' ') {
            reader.setCursor(start);
            throw BlockPosArgument.ERROR_NOT_COMPLETE.createWithContext(reader);
        }
        reader.skip();
        double up = readDouble(reader, start);
        if (!reader.canRead() || reader.peek() != ' ') {
            reader.setCursor(start);
            throw BlockPosArgument.ERROR_NOT_COMPLETE.createWithContext(reader);
        }
        reader.skip();
        double forwards = readDouble(reader, start);
        return new LocalCoordinates(left, up, forwards);
    }

    private static double readDouble(StringReader reader, int start) throws CommandSyntaxException {
        if (!reader.canRead()) {
            // At the end of the input this stub reports "Expected integer", where the game reports
            // that a double was expected.
            throw WorldCoordinate.ERROR_EXPECTED_INT.createWithContext(reader);
        }
        if (reader.peek() != '^') {
            reader.setCursor(start);
            throw BlockPosArgument.ERROR_MIXED_TYPE.createWithContext(reader);
        }
        reader.skip();
        return reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0.0;
    }
}

// Stand-in for the host server's API: only the members the plug-in calls.
package org.bukkit;

public class Location {
    private final World world;
    /**
     * Fixed once built, unlike Bukkit's Location, whose setX, setY and setZ change them.
     */
    private final double x;
    private final double y;
    private final double z;
    private float pitch;
    private float yaw;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public float getYaw() {
        return yaw;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }
}

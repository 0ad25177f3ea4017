// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public enum Direction {
    DOWN(0, -1, 0, -1, Axis.Y),
    UP(0, 1, 0, -1, Axis.Y),
    NORTH(0, 0, -1, 2, Axis.Z),
    SOUTH(0, 0, 1, 0, Axis.Z),
    WEST(-1, 0, 0, 1, Axis.X),
    EAST(1, 0, 0, 3, Axis.X);

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    private final Vec3i normal;
    private final int data2d;
    private final Axis axis;

    Direction(int x, int y, int z, int data2d, Axis axis) {
        this.normal = new Vec3i(x, y, z);
        this.data2d = data2d;
        this.axis = axis;
    }

    public int getStepX() { return normal.getX(); }
    public int getStepY() { return normal.getY(); }
    public int getStepZ() { return normal.getZ(); }

    public Vec3i getNormal() { return normal; }

    public Axis getAxis() { return axis; }

    public int get2DDataValue() { return data2d; }

    public static Direction from2DDataValue(int value) {
        // Negatives wrap here, so -1 gives EAST; Minecraft takes the absolute value of value % 4,
        // so -1 gives WEST.
        return BY_2D[Math.floorMod(value, 4)];
    }

    /** The horizontal direction an entity with this yaw faces. */
    public static Direction fromYRot(double yRot) {
        return from2DDataValue((int) Math.floor(yRot / 90.0 + 0.5) & 3);
    }

    /** Yaw in degrees facing this way: south 0, west 90, north 180, east 270. */
    public float toYRot() {
        return (data2d & 3) * 90.0F;
    }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    public String getName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    /** The direction whose normal is closest to the given vector. */
    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
        // A zero vector gives DOWN here, since its dot of 0 beats negative infinity; Minecraft
        // starts above zero and keeps NORTH.
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction direction : values()) {
            double dot = x * direction.getStepX() + y * direction.getStepY() + z * direction.getStepZ();
            if (dot > bestDot) {
                bestDot = dot;
                best = direction;
            }
        }
        return best;
    }

    public static Direction getNearest(Vec3 vector) {
        return getNearest(vector.x, vector.y, vector.z);
    }

    public enum Axis {
        X, Y, Z;

        public double choose(double x, double y, double z) {
            return switch (this) {
                case X -> x;
                case Y -> y;
                case Z -> z;
            };
        }

        public boolean isHorizontal() {
            return this != Y;
        }
    }
}

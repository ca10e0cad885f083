// Stand-in for Minecraft's axis-aligned box.
package net.minecraft.world.phys;

import java.util.Optional;

public record AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
  public AABB expandTowards(Vec3 by) {
    return new AABB(minX + Math.min(0, by.x()), minY + Math.min(0, by.y()), minZ + Math.min(0, by.z()),
        maxX + Math.max(0, by.x()), maxY + Math.max(0, by.y()), maxZ + Math.max(0, by.z()));
  }

  public AABB inflate(double by) {
    return new AABB(minX - by, minY - by, minZ - by, maxX + by, maxY + by, maxZ + by);
  }

  public boolean intersects(AABB other) {
    return minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY
        && minZ < other.maxZ && maxZ > other.minZ;
  }

  /** Where the segment enters the box, when it does. */
  public Optional<Vec3> clip(Vec3 from, Vec3 to) {
    double[] start = {from.x(), from.y(), from.z()};
    double[] step = {to.x() - from.x(), to.y() - from.y(), to.z() - from.z()};
    double[] min = {minX, minY, minZ};
    double[] max = {maxX, maxY, maxZ};
    double enter = 0;
    double exit = 1;
    for (int axis = 0; axis < 3; axis++) {
      if (step[axis] == 0) {
        if (start[axis] < min[axis] || start[axis] > max[axis]) return Optional.empty();
        continue;
      }
      double t1 = (min[axis] - start[axis]) / step[axis];
      double t2 = (max[axis] - start[axis]) / step[axis];
      enter = Math.max(enter, Math.min(t1, t2));
      exit = Math.min(exit, Math.max(t1, t2));
    }
    // A segment that starts inside the box yields its start point here; Minecraft's clip returns
    // empty for it.
    return enter <= exit ? Optional.of(from.add(new Vec3(step[0], step[1], step[2]).scale(enter))) : Optional.empty();
  }
}

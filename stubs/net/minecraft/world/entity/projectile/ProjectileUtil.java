// Stand-in for Minecraft's ray test against entities: the nearest box of the current world the ray enters.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
  private ProjectileUtil() {}

  public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB area,
      Predicate<Entity> filter, double maxDistanceSquared) {
    EntityHitResult nearest = null;
    double best = maxDistanceSquared;
    // Searches the current world with unenlarged boxes; Minecraft searches the shooter's level and
    // inflates each box by the entity's pick radius.
    for (Entity entity : Minecraft.getInstance().level.entities) {
      if (entity == shooter || !filter.test(entity) || !entity.getBoundingBox().intersects(area)) continue;
      Optional<Vec3> hit = entity.getBoundingBox().clip(from, to);
      double distance = hit.map(point -> from.distanceTo(point) * from.distanceTo(point)).orElse(Double.MAX_VALUE);
      if (distance < best) {
        nearest = new EntityHitResult(entity, hit.get());
        best = distance;
      }
    }
    return nearest;
  }
}

/*
 * Unit-tests the rules under the variant scan and the baby pack: EtfRules reading skins and baby
 * flags from properties text and choosing which properties file applies, PackVariants numbering
 * look files against a base texture, and BabyPackWriter's key shifting and baby model check.
 * Objects and file lists are built in memory; no packs are loaded.
 */
package com.mg37.variantpicker.variant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mg37.texturemixer.conflict.Category;
import com.mg37.texturemixer.conflict.ConflictScanner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

/** The rules the baby pack and the looks rest on. */
class RulesTest {

  private static final ResourceLocation ZOMBIE = id("textures/entity/zombie/zombie.png");

  private static ResourceLocation id(String path) {
    return ResourceLocation.fromNamespaceAndPath("minecraft", path);
  }

  private static EtfRules parse(String properties) {
    return EtfRules.parse(properties.getBytes(StandardCharsets.UTF_8));
  }

  @Test
  void etfRulesSplitSkinsByAudience() {
    // Rule 1 marks 2 and 3 as baby, but 3 also sits in rule 3 with no baby flag, so only 2 is
    // baby-only; rule 2's baby=false makes 4 to 6 adult-only; commas separate numbers as spaces
    // do.
    EtfRules rules = parse("skins.1=2 3\nbaby.1=true\nskins.2=4-6\nbaby.2=false\nskins.3=3,7\n");
    assertEquals(Set.of(2), rules.babyOnly());
    assertEquals(Set.of(4, 5, 6), rules.adultOnly());
    assertEquals(Set.of(2, 3, 4, 5, 6, 7), rules.mentioned());
    // Null bytes give the shared NONE instance.
    assertSame(EtfRules.NONE, EtfRules.parse(null));
  }

  @Test
  void etfRulesSkipMalformedEntriesAndCapRanges() {
    // textures.1 counts as skins.1, and of its tokens only 8 is kept, while 5-2, x and 2- are
    // dropped; CRLF endings and TRUE are read; the commented line, the colon form and the key with
    // an extra part add nothing.
    EtfRules rules = parse("textures.1=5-2 x 2- 8\r\nbaby.1=TRUE\r\n# skins.2=9\nskins.3: 4\nskins.4.x=5\n");
    assertEquals(Set.of(8), rules.mentioned());
    assertTrue(rules.isBaby(8));
    // A huge range is capped: 1-100000 yields 513 numbers.
    assertEquals(513, parse("skins.1=1-100000").mentioned().size());
  }

  @Test
  void propertiesFilePrefersTheLastSourceThenTheRootOrder() {
    Map<String, List<ResourceLocation>> files = new LinkedHashMap<>();
    files.put("low", List.of(id("optifine/random/entity/zombie/zombie.properties")));
    files.put("high", List.of(id("textures/entity/zombie/zombie.properties"),
        id("etf/random/entity/zombie/zombie.properties")));
    ConflictScanner.ConflictObject object = new ConflictScanner.ConflictObject("mobs/minecraft:zombie",
        Category.MOBS, "minecraft", "zombie", files);

    // With no pack given, the last source wins, and within it the etf/random file is chosen over
    // textures/entity; naming a pack limits the lookup to that pack; a base with no properties
    // file gives null.
    assertEquals(id("etf/random/entity/zombie/zombie.properties"), EtfRules.propertiesFile(object, null, ZOMBIE));
    assertEquals(id("optifine/random/entity/zombie/zombie.properties"), EtfRules.propertiesFile(object, "low", ZOMBIE));
    assertNull(EtfRules.propertiesFile(object, null, id("textures/item/apple.png")));
    List<String> read = new ArrayList<>();
    EtfRules rules = EtfRules.forTexture(object, null, ZOMBIE, (pack, file) -> {
      read.add(pack + " " + file.getPath());
      return "skins.1=2\nbaby.1=true".getBytes(StandardCharsets.UTF_8);
    });
    // forTexture reads only the chosen file, through the reader it is given.
    assertEquals(List.of("high etf/random/entity/zombie/zombie.properties"), read);
    assertEquals(Set.of(2), rules.babyOnly());
  }

  @Test
  void packVariantsTakeCanonicalNumbersAndOneOnlyFromTheEntityFolder() {
    Map<Integer, ResourceLocation> variants = PackVariants.of(List.of(ZOMBIE,
        id("optifine/random/entity/zombie/zombie.png"), id("optifine/random/entity/zombie/zombie2.png"),
        id("etf/random/entity/zombie/zombie2.png"), id("etf/random/entity/zombie/zombie02.png"),
        id("optifine/mob/zombie/zombie3.png"), id("optifine/mob/zombie/zombie12345.png"),
        ResourceLocation.fromNamespaceAndPath("other", "optifine/random/entity/zombie/zombie4.png")), ZOMBIE);
    // Look 1 is only the base itself, not zombie.png under optifine/random; optifine/random's look
    // 2 wins over etf/random's; zombie02, zombie12345 and the other namespace are dropped;
    // optifine/mob counts.
    assertEquals(Map.of(1, ZOMBIE, 2, id("optifine/random/entity/zombie/zombie2.png"),
        3, id("optifine/mob/zombie/zombie3.png")), variants);

    ResourceLocation cat = id("textures/entity/cat/cat1.png");
    // For the base cat1, cat1.2 is look 2 and cat12 is not read as a look.
    assertEquals(Set.of(2), PackVariants.of(List.of(id("optifine/random/entity/cat/cat1.2.png"),
        id("optifine/random/entity/cat/cat12.png")), cat).keySet());
    // A list holding only the base has no variants.
    assertFalse(PackVariants.hasVariants(List.of(ZOMBIE), ZOMBIE));
  }

  @Test
  void shiftRulesMovesEveryNumberedKeyAtLineStart() {
    // Every numbered key at a line start has its first number raised by one, even after leading
    // spaces; comments and keys like skins.3x stay as they are, and a final newline is added.
    assertEquals("skins.10=1 2\n  baby.10 = true\nnbt.2.name=x\n# skins.1=2\nskins.3x=3\nweights.2=1\n",
        BabyPackWriter.shiftRules("skins.9=1 2\n  baby.9 = true\nnbt.1.name=x\n# skins.1=2\nskins.3x=3\nweights.1=1"));
  }

  @Test
  void babyModelsAreTheBabyFilesOfTheModelFolders() {
    // Only cem-folder files named with _baby, an optional number after it, and a .jem or .jpm
    // ending count.
    assertTrue(BabyPackWriter.isBabyModel("optifine/cem/zombie_baby.jem"));
    assertTrue(BabyPackWriter.isBabyModel("emf/cem/mobs/zombie_baby2.jpm"));
    assertFalse(BabyPackWriter.isBabyModel("optifine/cem/zombie.jem"));
    assertFalse(BabyPackWriter.isBabyModel("optifine/cem/zombie_baby.png"));
    assertFalse(BabyPackWriter.isBabyModel("textures/entity/zombie_baby.jem"));
  }
}

package com.mg37.variantpicker.variant;

import com.mg37.texturemixer.api.TextureMixerApi;
import com.mg37.texturemixer.compat.Packs;
import com.mg37.texturemixer.conflict.Category;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.conflict.DependencyResolver;
import com.mg37.texturemixer.util.Ids;
import com.mg37.texturemixer.variant.VariantPaths;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.IoSupplier;

import org.jetbrains.annotations.Nullable;

/**
 * Lets baby mobs use a different pack than adults.
 *
 * For every mob whose baby pick differs from the adult pack, the baby pack's baby models are copied
 * and other packs' baby models are neutralised. The baby pack's textures are copied as random
 * variants numbered from {@code 900}, declared in rule 1 together with {@code baby.1=true}; the
 * adult pack's rules follow with their indices shifted up by one.
 */
public final class BabyPackWriter implements TextureMixerApi.PackWriter {
    /** First variant number used for the copied baby textures. */
    private static final int FIRST_NUMBER = 900;

    /**
     * The base game as a pack. Its baby skin is the base texture itself, not a numbered variant.
     */
    private static final String VANILLA = "vanilla";

    /** Baby model files of OptiFine/EMF custom entity models. */
    private static final Pattern BABY_MODEL =
            Pattern.compile("(?:optifine|emf)/cem/(?:.*/)?[a-z_]*_baby\\d*\\.(?:jem|jpm|properties)");

    /** Numbered property keys at line start, as shifted by {@link #shiftRules}. */
    private static final Pattern RULE_INDEX = Pattern.compile("(?m)^(\\s*[A-Za-z_]+)\\.(\\d+)(?=[.=:\\s])");

    @Override
    public void write(ConflictScanner.ConflictScanResult scan, Map<String, String> winners,
                      Map<String, String> babyPicks, Map<String, PackResources> packSources,
                      Map<String, byte[]> module) throws IOException {
        for (Map.Entry<String, String> entry : babyPicks.entrySet()) {
            ConflictScanner.ConflictObject object = scan.get(entry.getKey());
            // Skips picks that are not scanned objects, are not mobs, or are locked.
            if (object == null || object.category() != Category.MOBS || object.isLocked(scan)) {
                continue;
            }

            String babyPack = entry.getValue();
            // With no recorded winner, the adult pack is the object's default winner.
            String adultPack = winners.getOrDefault(entry.getKey(), object.defaultWinner());

            // Only mobs for which the baby pack offers textures need a baby pack.
            if (babyPack.equals(adultPack) || !object.sources().contains(babyPack)) {
                continue;
            }

            // Models are handled once per mob. Textures are handled once per built-in base
            // texture, because a mob can have several.
            writeModels(object, babyPack, packSources, module);
            for (ResourceLocation base : baseTextures(object, scan)) {
                writeTextures(object, base, babyPack, adultPack, packSources, module);
            }
        }
    }

    /**
     * Copies the baby pack's baby models with their parts and replaces the baby models of all other
     * packs with neutral files.
     */
    private void writeModels(ConflictScanner.ConflictObject object, String babyPack,
                             Map<String, PackResources> packSources, Map<String, byte[]> module) {
        List<ResourceLocation> ownBaby = object.files(babyPack).stream()
                .filter(id -> isBabyModel(id.getPath()))
                .toList();

        PackResources babySource = packSources.get(babyPack);
        if (babySource != null && !ownBaby.isEmpty()) {
            module.putAll(DependencyResolver.modelsWithParts(babySource, ownBaby));
        }

        for (String source : object.sources()) {
            for (ResourceLocation id : object.files(source)) {
                String path = id.getPath();
                // Ids the baby pack also ships are skipped so a neutral file never overwrites the
                // model copied just above.
                if (source.equals(babyPack) || !isBabyModel(path) || ownBaby.contains(id)) {
                    continue;
                }

                // Only .jem and .properties get neutral replacements. Other packs' baby .jpm files
                // are left as they are.
                if (path.endsWith(".jem")) {
                    module.put(DependencyResolver.packPath(id), DependencyResolver.NEUTRAL_JEM);
                } else if (path.endsWith(".properties")) {
                    module.put(DependencyResolver.packPath(id), DependencyResolver.NEUTRAL_PROPERTIES);
                }
            }
        }
    }

    private void writeTextures(ConflictScanner.ConflictObject object, ResourceLocation base,
                               String babyPack, String adultPack,
                               Map<String, PackResources> packSources, Map<String, byte[]> module) {
        String baseRelative = VariantPaths.relativePath(base);
        if (baseRelative == null) {
            return;
        }

        // Source pack textures selected as baby skins.
        List<ResourceLocation> babyFiles = new ArrayList<>();
        if (VANILLA.equals(babyPack)) {
            babyFiles.add(base);
        } else {
            TreeMap<Integer, ResourceLocation> babyTextures = PackVariants.of(object.files(babyPack), base);
            // Skin 1 is the pack's own copy of the base texture, when it ships one.
            if (object.files(babyPack).contains(base)) {
                babyTextures.put(1, base);
            }

            // The baby pack's own rules may restrict some variants to babies.
            EtfRules babyRules = EtfRules.forTexture(object, babyPack, base,
                    (packId, id) -> read(packSources.get(packId), id));
            // Example: variants {1,2,3} and baby-only {3,7} keep {3}. With baby-only {7} the
            // result is empty, so all three are kept.
            Set<Integer> babySkins = new TreeSet<>(babyTextures.keySet());
            if (!babyRules.babyOnly().isEmpty()) {
                babySkins.retainAll(babyRules.babyOnly());
                if (babySkins.isEmpty()) {
                    // None of the available variants is baby-only; use all of them.
                    babySkins.addAll(babyTextures.keySet());
                }
            }
            // The TreeSet gives ascending source numbers, so copies are numbered 900, 901, ... in
            // that order.
            babySkins.forEach(n -> babyFiles.add(babyTextures.get(n)));
        }

        if (babyFiles.isEmpty()) {
            return;
        }

        PackResources babySource = packSources.get(babyPack);
        StringBuilder skins = new StringBuilder();
        // Numbers are consecutive from 900 whatever the source numbers. An unreadable texture is
        // skipped without using up a number.
        int number = FIRST_NUMBER;

        for (ResourceLocation texture : babyFiles) {
            byte[] bytes = read(babySource, texture);
            if (bytes == null) {
                continue;
            }

            module.put(variantPath(base, baseRelative, number), bytes);

            // Copy the emissive texture (_e) alongside, if present.
            byte[] emissive = read(babySource, Ids.of(texture.getNamespace(),
                    texture.getPath().replace(".png", "_e.png")));
            // The emissive copy uses the same variant number as its texture.
            if (emissive != null) {
                module.put(variantPath(base, baseRelative, number).replace(".png", "_e.png"), emissive);
            }

            // Space-separated, e.g. "900 901 902".
            skins.append(skins.isEmpty() ? "" : " ").append(number);
            number++;
        }

        // No texture could be read, so no properties file is written for this base.
        if (skins.isEmpty()) {
            return;
        }

        StringBuilder properties = new StringBuilder();
        properties.append("# Generated by Texture Mixer / Variant Picker: babies use a different pack\n");
        // The adult rules are shifted so their indices start at 2 and never reuse index 1.
        properties.append("skins.1=").append(skins).append('\n');
        properties.append("baby.1=true\n");

        // The adult pack's rules follow, shifted past rule 1.
        String rules = adultRules(object, base, adultPack, packSources);
        // null when the adult pack has no properties file or numbered variants, or when its file
        // could not be read. Only the baby rule is then written.
        if (rules != null) {
            properties.append(shiftRules(rules));
        }

        // Always written under optifine/random/entity/, whichever root the adult pack's own file
        // used.
        String propertiesPath = "assets/" + base.getNamespace()
                + "/optifine/random/entity/" + baseRelative + ".properties";
        module.put(propertiesPath, properties.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The adult pack's random-texture rules: its own properties file, or else a rule listing its
     * numbered variants; {@code null} when it has neither.
     */
    private @Nullable String adultRules(ConflictScanner.ConflictObject object, ResourceLocation base,
                                        String adultPack, Map<String, PackResources> packSources) {
        ResourceLocation properties = EtfRules.propertiesFile(object, adultPack, base);
        if (properties != null) {
            // An unreadable properties file yields null. It does not fall back to a generated
            // rule.
            byte[] bytes = read(packSources.get(adultPack), properties);
            return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
        }

        // Without a properties file, numbered variants still need a skin rule.
        TreeMap<Integer, ResourceLocation> textures = PackVariants.of(object.files(adultPack), base);
        // With only the base texture, or nothing at all, the adult pack needs no skin rule.
        if (textures.keySet().stream().noneMatch(n -> n > 1)) {
            return null;
        }

        Set<Integer> skins = new TreeSet<>(textures.keySet());
        // Skin 1 is always listed. Example: variants {2,3} give "skins.1=1 2 3".
        skins.add(1);
        StringBuilder rule = new StringBuilder("skins.1=");
        skins.forEach(n -> rule.append(n).append(' '));
        return rule.toString().trim() + '\n';
    }

    /** Shifts every numbered property key from line start up by one: {@code skins.9} -> {@code skins.10}. */
    static String shiftRules(String rules) {
        // Example: "skins.9=1 2" with "baby.9=true" becomes "skins.10=1 2" with "baby.10=true".
        // Only keys at line start are shifted, and the index must be followed by '.', '=', ':' or
        // whitespace.
        Matcher matcher = RULE_INDEX.matcher(rules);
        StringBuilder out = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(out, Matcher.quoteReplacement(
                    matcher.group(1) + '.' + (Integer.parseInt(matcher.group(2)) + 1)));
        }
        matcher.appendTail(out);
        // The output always ends with a newline.
        return out.toString().endsWith("\n") ? out.toString() : out + "\n";
    }

    private static String variantPath(ResourceLocation base, String baseRelative, int number) {
        // The cut relies on the suffixed id still starting with textures/entity/ after the colon.
        String variantId = VariantPaths.withVariantSuffix(base.toString(), number);
        // Path within the namespace relative to textures/entity/.
        String variantPath = variantId.substring(variantId.indexOf(':') + 1 + "textures/entity/".length());
        return "assets/" + base.getNamespace() + "/optifine/random/entity/" + variantPath;
    }

    /**
     * Built-in entity textures among the object's files, excluding emissive, blink and enchant
     * overlays.
     */
    static List<ResourceLocation> baseTextures(ConflictScanner.ConflictObject object,
                                                       ConflictScanner.ConflictScanResult scan) {
        // Drops ids that several sources share, keeping the order in which they were first seen.
        Set<ResourceLocation> result = new LinkedHashSet<>();
        for (String source : object.sources()) {
            for (ResourceLocation id : object.files(source)) {
                String path = id.getPath();
                // Name without .png, used only to exclude overlay files by suffix.
                String fileName = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
                if (!path.startsWith("textures/entity/") || !path.endsWith(".png")
                        || !scan.builtInFiles().contains(id)
                        || fileName.endsWith("_e") || fileName.endsWith("_blink")
                        || fileName.endsWith("_blink2") || fileName.endsWith("_enchant")) {
                    continue;
                }
                result.add(id);
            }
        }
        return List.copyOf(result);
    }

    static boolean isBabyModel(String path) {
        return BABY_MODEL.matcher(path).matches();
    }

    /**
     * A missing pack, a missing resource or an IOException all give null, which callers treat as
     * "not available".
     */
    private static byte @Nullable [] read(@Nullable PackResources source, ResourceLocation id) {
        if (source == null) {
            return null;
        }
        try {
            IoSupplier<InputStream> supplier = Packs.resource(source, id);
            if (supplier == null) {
                return null;
            }
            try (InputStream is = supplier.get()) {
                return is.readAllBytes();
            }
        } catch (IOException e) {
            return null;
        }
    }
}

package com.mg37.variantpicker.variant;

import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.util.Ids;
import com.mg37.texturemixer.variant.VariantPaths;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * The baby/adult audience of the skin numbers in an ETF/OptiFine random-entity {@code .properties}
 * file, read from its {@code textures.<n>}/{@code skins.<n>} lists and {@code baby.<n>} flags. A skin
 * is baby-only when every rule listing it has {@code baby=true}, adult-only when every such rule has
 * {@code baby=false}, otherwise neither.
 */
public record EtfRules(Set<Integer> babyOnly, Set<Integer> adultOnly, Set<Integer> mentioned) {
    /**
     * Result for absent input. All three sets are empty and immutable.
     */
    public static final EtfRules NONE = new EtfRules(Set.of(), Set.of(), Set.of());

    private static final Pattern TEXTURES = Pattern.compile("(?:textures|skins)\\.(\\d+)");
    private static final Pattern BABY = Pattern.compile("baby\\.(\\d+)");

    /** Folders searched for a texture's properties file, in order of preference. */
    private static final String[] ROOTS = {
            "optifine/random/entity/",
            "etf/random/entity/",
            "optifine/mob/",
            "textures/entity/"
    };

    /** Whether the skin number is for babies only. */
    public boolean isBaby(int number) {
        return babyOnly.contains(number);
    }

    public static EtfRules parse(byte @Nullable [] properties) {
        if (properties == null) {
            return NONE;
        }

        Map<Integer, List<Integer>> lists = new HashMap<>();
        Map<Integer, Boolean> flags = new HashMap<>();
        // \R splits on any line break, so CRLF files parse like LF files.
        for (String raw : new String(properties, StandardCharsets.UTF_8).split("\\R")) {
            String line = raw.trim();
            int separator = line.indexOf('=');
            // Lines without '=' are ignored, so "key: value" entries are not read.
            if (line.isEmpty() || line.startsWith("#") || separator < 0) {
                continue;
            }

            String key = line.substring(0, separator).trim();
            String value = line.substring(separator + 1).trim();

            // matches() needs the whole key, so "textures" without an index or "skins.2.x" is
            // ignored.
            Matcher list = TEXTURES.matcher(key);
            if (list.matches()) {
                // Repeated list keys for one rule add up rather than replace.
                lists.computeIfAbsent(Integer.parseInt(list.group(1)), k -> new ArrayList<>()).addAll(numbers(value));
                continue;
            }

            Matcher flag = BABY.matcher(key);
            if (flag.matches()) {
                // Any value other than "true" (in any case) counts as false. A later flag for the
                // same rule replaces an earlier one.
                flags.put(Integer.parseInt(flag.group(1)), Boolean.parseBoolean(value));
            }
        }

        Set<Integer> mentioned = new TreeSet<>();
        Map<Integer, Set<Boolean>> audiences = new HashMap<>();
        lists.forEach((rule, skins) -> {
            // A rule without a baby flag records null, which keeps its skins out of both sets.
            Boolean audience = flags.get(rule);
            for (int skin : skins) {
                mentioned.add(skin);
                audiences.computeIfAbsent(skin, k -> new HashSet<>()).add(audience);
            }
        });

        Set<Integer> babyOnly = new TreeSet<>();
        Set<Integer> adultOnly = new TreeSet<>();
        audiences.forEach((skin, set) -> {
            // Example: skin 2 in rule 1 (baby=true) and rule 3 (no flag) has {true, null}, so it
            // is neither baby-only nor adult-only.
            if (set.size() == 1 && Boolean.TRUE.equals(set.iterator().next())) {
                babyOnly.add(skin);
            } else if (set.size() == 1 && Boolean.FALSE.equals(set.iterator().next())) {
                adultOnly.add(skin);
            }
        });
        return new EtfRules(babyOnly, adultOnly, mentioned);
    }

    /** Numbers and {@code a-b} ranges, separated by whitespace or commas. */
    private static List<Integer> numbers(String value) {
        List<Integer> result = new ArrayList<>();
        for (String part : value.split("[\\s,]+")) {
            try {
                // The search starts at index 1, so "-3" is read as one number, not a range.
                int dash = part.indexOf('-', 1);
                if (dash > 0) {
                    int from = Integer.parseInt(part.substring(0, dash));
                    // A range stops at its start plus 512, so a huge upper bound cannot flood the
                    // list. "5-2" adds nothing, and "2-" is skipped as malformed.
                    int to = Math.min(Integer.parseInt(part.substring(dash + 1)), from + 512);
                    for (int n = from; n <= to; n++) {
                        result.add(n);
                    }
                } else if (!part.isEmpty()) {
                    result.add(Integer.parseInt(part));
                }
            } catch (NumberFormatException ignored) {
                // Skip malformed entries.
            }
        }
        return result;
    }

    /**
     * The rules from the texture's {@code .properties} file in {@code pick}, or, when {@code pick} is
     * {@code null}, in the last source that has it.
     */
    public static EtfRules forTexture(ConflictScanner.ConflictObject object, @Nullable String pick,
                                      ResourceLocation base,
                                      BiFunction<String, ResourceLocation, byte @Nullable []> reader) {
        ResourceLocation file = propertiesFile(object, pick, base);
        if (file == null) {
            return NONE;
        }
        // Walks sources from last to first, so the last source holding the file wins.
        List<String> sources = pick != null ? List.of(pick) : new ArrayList<>(object.sources());
        for (int i = sources.size() - 1; i >= 0; i--) {
            if (object.files(sources.get(i)).contains(file)) {
                return parse(reader.apply(sources.get(i), file));
            }
        }
        return NONE;
    }

    /**
     * The texture's properties file in {@code pick}, or in the last source having one when
     * {@code pick} is {@code null}, preferring roots in {@link #ROOTS} order.
     */
    public static @Nullable ResourceLocation propertiesFile(ConflictScanner.ConflictObject object,
                                                            @Nullable String pick, ResourceLocation base) {
        String relative = VariantPaths.relativePath(base);
        if (relative == null) {
            return null;
        }

        List<ResourceLocation> candidates = new ArrayList<>();
        for (String root : ROOTS) {
            ResourceLocation id = Ids.tryBuild(base.getNamespace(), root + relative + ".properties");
            if (id != null) {
                candidates.add(id);
            }
        }

        List<String> sources = pick != null ? List.of(pick) : new ArrayList<>(object.sources());
        // Within each source, checked from the last, the first root in ROOTS order wins. A later
        // source's etf file beats an earlier source's optifine file.
        for (int i = sources.size() - 1; i >= 0; i--) {
            for (ResourceLocation candidate : candidates) {
                if (object.files(sources.get(i)).contains(candidate)) {
                    return candidate;
                }
            }
        }
        return null;
    }
}

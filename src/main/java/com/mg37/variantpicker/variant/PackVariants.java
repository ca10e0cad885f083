package com.mg37.variantpicker.variant;

import com.mg37.texturemixer.variant.VariantPaths;

import java.util.List;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;

/**
 * Enumerates the numbered variant textures a pack offers for one base texture, across the OptiFine,
 * ETF, legacy OptiFine mob and plain entity texture folders.
 */
public final class PackVariants {
    /**
     * Same folders and order as EtfRules.ROOTS.
     */
    private static final String[] ROOTS = {
            "optifine/random/entity/",
            "etf/random/entity/",
            "optifine/mob/",
            "textures/entity/"
    };

    private PackVariants() {
    }

    /**
     * The pack's variants of {@code base} keyed by number; number 1 is only taken from the plain
     * entity texture folder. Only canonical numbers (no leading zeros, at most four digits) qualify.
     */
    public static TreeMap<Integer, ResourceLocation> of(List<ResourceLocation> packFiles, ResourceLocation base) {
        TreeMap<Integer, ResourceLocation> result = new TreeMap<>();
        String relative = VariantPaths.relativePath(base);
        if (relative == null) {
            return result;
        }

        String baseId = base.toString();
        for (ResourceLocation id : packFiles) {
            String path = id.getPath();
            // Only PNGs in the base's own namespace count.
            if (!path.endsWith(".png") || !id.getNamespace().equals(base.getNamespace())) {
                continue;
            }

            for (String root : ROOTS) {
                if (!path.startsWith(root + relative)) {
                    continue;
                }

                // The text between the base's relative path and ".png". Empty means the base name
                // itself, which is number 1.
                String rest = path.substring(root.length() + relative.length(), path.length() - ".png".length());
                int number = rest.isEmpty() ? 1 : parseNumber(rest);
                if (number < 1) {
                    continue;
                }

                // parseNumber accepts both "2" and ".2". Only the spelling withVariantSuffix
                // builds for that number passes this check.
                String expected = VariantPaths.withVariantSuffix(baseId, number);
                String expectedPath = expected.substring(expected.indexOf(':') + 1 + "textures/entity/".length());
                if ((root + expectedPath).equals(path) && (number > 1 || root.equals("textures/entity/"))) {
                    // When several files map to one number, the first in packFiles order wins.
                    result.putIfAbsent(number, id);
                }
            }
        }
        return result;
    }

    /** A canonical positive number (no sign, no leading zeros, at most four digits), or -1. */
    private static int parseNumber(String rest) {
        String digits = rest.startsWith(".") ? rest.substring(1) : rest;
        // Example: "", "07" and "12345" give -1, while "12" and ".12" give 12.
        if (digits.isEmpty() || digits.length() > 4 || digits.charAt(0) == '0') {
            return -1;
        }
        for (int i = 0; i < digits.length(); i++) {
            if (!Character.isDigit(digits.charAt(i))) {
                return -1;
            }
        }
        return Integer.parseInt(digits);
    }

    public static boolean hasVariants(List<ResourceLocation> packFiles, ResourceLocation base) {
        // True only when some variant numbered above 1 exists; the base texture alone does not
        // count.
        return of(packFiles, base).keySet().stream().anyMatch(number -> number > 1);
    }
}

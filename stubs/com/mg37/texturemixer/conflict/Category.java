// A small working replacement for Texture Mixer's object categories.
package com.mg37.texturemixer.conflict;

public enum Category { MOBS, ITEMS }
